/*
 * Builds the account management menu: a form of rows for profile, apartment data and logout, split
 * into groups by blank headers. The profile and apartment rows open their screens, and the logout
 * row opens a confirmation dialog. Confirming calls the user manager's logout, and on success
 * restarts at the login screen in a fresh task. The dialog is kept so onDestroy can dismiss it
 * along with releasing the form.
 */
package com.brarato.modules.usercenter.ui.activity

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.service.manager.UserManager
import com.brarato.ui.activity.login.LoginActivity
import com.brarato.ui.form.ItemCheckElement

import io.reactivex.functions.Consumer

import org.jetbrains.anko.intentFor

/**
 * 账户管理 页面
 */
class MineAccountManagerActivity : BaseActivity() {
    private lateinit var form: Form
    /**
     * Null until the logout dialog is first shown; it then holds the latest dialog so onDestroy
     * can close it.
     */
    private var materialDialog: MaterialDialog? = null

    override fun buildView(): Int {
        return R.layout.form_layout
    }

    override fun viewDidCreated() {
        initTitleBar()
        initFormItems()
    }

    private fun initTitleBar() {
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setNormalColor(this)
        titleBar.setTitle(getString(R.string.title_account_manager))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener({ onBackPressed() })
    }

    private fun initFormItems() {
        val list = ArrayList<Element<*>>()
        // Blank headers split the list into two groups: the two data rows, then the logout row.
        list.add(Header.blank())
        list.add(ItemCheckElement.createInstance()
                .setTitle("个人资料")
                .onClick(Consumer { MineAccountActivity.actionStart(this) }))
        list.add(ItemCheckElement.createInstance()
                .setTitle("公寓资料")
                .onClick(Consumer { MineAptActivity.actionStart(this) }))
        list.add(Header.blank())
        list.add(ItemCheckElement.createInstance()
                .setTitle("退出登录")
                .onClick(Consumer { showDialogLogout() }))
        form = Form(context, findViewById<RecyclerView>(R.id.recyclerView))
        form.replaceElements(list)
    }

    private fun showDialogLogout() {
        materialDialog = MaterialDialog.Builder(context)
                .title("是否退出")
                .content("退出后不会删除任何历史数据, 下次登录依然可以使用本账号")
                .negativeText("取消")
                .positiveText("退出登录")
                .contentColor(ContextCompat.getColor(context, R.color.gray))
                .negativeColor(ContextCompat.getColor(context, R.color.black))
                .positiveColor(ContextCompat.getColor(context, R.color.themeColor))
                .onPositive(MaterialDialog.SingleButtonCallback { dialog, _ ->
                    logout()
                    // The dialog is dismissed right after logout() is called; navigation to the
                    // login screen happens only in the subscriber's consumer.
                    dialog.dismiss()
                })
                .show()
    }

    private fun logout() {
        // CommonSubscribe wraps the consumer, which receives the Retrofit Response<Void> of the
        // logout call and ignores it.
        UserManager.getInstance().logout().subscribe(
                CommonSubscribe.newInstance<retrofit2.Response<Void>>(context, Consumer {
                    startActivity(intentFor<LoginActivity>().apply {
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so pressing back from the login screen cannot return to this menu.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    })
                }))
    }

    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
        // The null check covers the case where logout was never tapped. Dismissing closes a dialog
        // that is still showing when the activity is destroyed.
        if (materialDialog != null) {
            materialDialog!!.dismiss()
        }
    }
}
