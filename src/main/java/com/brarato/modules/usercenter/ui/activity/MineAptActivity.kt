/*
 * Hosts an editable form inside a RecyclerView. On creation it builds the Form, sets up the title
 * bar and asks the presenter for company info. The presenter answers through createForm, which
 * fills the form via CreateAptForm. The title bar's save action hands that same form back to the
 * presenter. The form is assigned first because both the fill and the save paths read it.
 */
package com.brarato.modules.usercenter.ui.activity

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.modules.usercenter.service.presenter.MineAptPresenter
import com.brarato.modules.usercenter.service.presenter.view.MineAptView
import com.brarato.modules.usercenter.ui.form.create.CreateAptForm
import com.brarato.service.entity.response.CompanyInfoResponse

import org.jetbrains.anko.startActivity

class MineAptActivity : BaseMvpActivity<MineAptView, MineAptPresenter>(), MineAptView {



    private var materialDialog: MaterialDialog? = null

    /**
     * The presenter receives this activity for all three constructor arguments.
     */
    override fun createPresent(): MineAptPresenter =
            MineAptPresenter(this, this, this)

    override fun viewDidCreated() {
        // Must run before getCompanyInfo and before any save tap, because both paths read the
        // lateinit form; touching it earlier throws UninitializedPropertyAccessException.
        form = Form(context, findViewById(R.id.recyclerView) as RecyclerView)
        initTitleBar()
        getCompanyInfo()
    }

    /**
     * Applies the shared bar colour, then the title, a back arrow and a text action that triggers
     * submitAptInfo.
     */
    private fun initTitleBar() {
        (findViewById(R.id.title_bar) as TitleBar).setNormalColor(this)
        (findViewById(R.id.title_bar) as TitleBar)
                .setTitle(getString(R.string.title_apt))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
                .addAction(object : TitleBar.TextAction("保存") {
                    override fun performAction(view: View) {
                        submitAptInfo()
                    }
                })
    }

    private fun getCompanyInfo() {
        mPresent.getCompanyInfo()
    }

    private fun submitAptInfo() {
        // Hands the whole Form object, not extracted values, to the presenter.
        mPresent.submitAptInfo(form)
    }

    /**
     * View callback that fills the existing form from the response instead of creating a new one.
     */
    override fun createForm(companyInfoResponse: CompanyInfoResponse) {
        CreateAptForm.create(form, companyInfoResponse)
    }

    /**
     * Releases the form's resources after the base teardown and closes any dialog still showing,
     * so no window outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
        materialDialog?.dismiss()
    }

    override fun buildView(): Int {
        return R.layout.form_layout
    }

    private lateinit var form: Form

    companion object {
        /**
         * Starts the screen with no extras; all data is requested after creation.
         */
        fun actionStart(context: Context) {
            context.startActivity<MineAptActivity>()
        }
    }
}
