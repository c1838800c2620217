/*
 * Shows the account screen in an MVP setup: the activity builds an empty form and asks its
 * presenter for user info. The presenter answers through the MineAccountView callback createForm,
 * which fills that form. The title bar's save action hands the same form back to the presenter for
 * submission. The form also receives activity results and is destroyed with the activity.
 */
package com.brarato.modules.usercenter.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View

import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.modules.usercenter.service.presenter.MineAccountPresenter
import com.brarato.modules.usercenter.service.presenter.view.MineAccountView
import com.brarato.modules.usercenter.ui.form.create.CreateUserInfoForm
import com.brarato.service.entity.response.UserInfoZipResponse

import org.jetbrains.anko.startActivity

/**
 * 我的帐号界面
 */
class MineAccountActivity : BaseMvpActivity<MineAccountView, MineAccountPresenter>(), MineAccountView {

    /**
     * Lets other screens open this one; MineAccountManagerActivity uses it for its profile row.
     */
    companion object {
        fun actionStart(context: Context) {
            context.startActivity<MineAccountActivity>()
        }
    }

    private lateinit var form: Form

    override fun createPresent(): MineAccountPresenter {
        return MineAccountPresenter(this, this, this)
    }

    override fun buildView(): Int {
        return R.layout.form_layout
    }

    override fun viewDidCreated() {
        initTitleBar()
        // form must exist before getUserInfo, because createForm writes into it when the presenter
        // replies.
        form = Form(context, findViewById<RecyclerView>(R.id.recyclerView))
        getUserInfo()
    }

    private fun initTitleBar() {
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setNormalColor(this)
        titleBar.setTitle(getString(R.string.title_account))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
                .addAction(object : TitleBar.TextAction("保存") {
                    override fun performAction(view: View) {
                        submitAccountInfo()
                    }
                })
    }

    private fun getUserInfo() {
        mPresent.getUserInfo()
    }

    private fun submitAccountInfo() {
        mPresent.submitAccountInfo(form)
    }

    /**
     * Presenter callback: CreateUserInfoForm fills the existing form from the response, so this
     * activity builds no rows itself.
     */
    override fun createForm(userInfoZipResponse: UserInfoZipResponse) {
        CreateUserInfoForm.create(form, userInfoZipResponse)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the form after the base class has handled it.
        form.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
    }
}
