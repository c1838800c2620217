/*
 * Shared screen for settling a bill. It builds a Form on the layout's RecyclerView and lets the
 * subclass read its intent extras. It then wires the title bar and the next button, and asks the
 * subclass to load the payment data. Subclasses drive BillSettlementPresenter through mPresent and
 * receive its form-building callbacks through BillSettlementView. The presenter reports a finished
 * payment through showSubmitSuccessDialog.
 */
package com.brarato.modules.billcenter.ui.activity

import android.support.v7.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.form.helper.Form
import com.brarato.modules.billcenter.service.presenter.BillSettlementPresenter
import com.brarato.modules.billcenter.service.presenter.view.BillSettlementView
import kotlinx.android.synthetic.main.bill_receivable.*

abstract class BaseBillSettlementActivity : BaseMvpActivity<BillSettlementView, BillSettlementPresenter>(), BillSettlementView {
    // Created first in viewDidCreated, so subclasses can use it from initBundle onward; it is
    // released in onDestroy.
    protected lateinit var mForm: Form
    private var mSubmitDialog: MaterialDialog? = null
    override fun createPresent(): BillSettlementPresenter = BillSettlementPresenter(this, this, this)

    override fun viewDidCreated() {
        mForm = Form(this, findViewById<RecyclerView>(R.id.recyclerView))
        // Extras must be read before getPaymentInfo, which sends the ids they hold.
        initBundle()
        initTitleBar()
        initView()
        getPaymentInfo()
    }

    abstract fun initBundle()

    private fun initTitleBar() {
        with(title_bar) {
            setNormalColor(this@BaseBillSettlementActivity)
        }
        title_bar
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener({ onBackPressed() })
    }

    private fun initView() {
        btn_next.onClick {
            submit()
        }
    }

    abstract fun getPaymentInfo()

//===============  实现view接口 ==============

    override fun showSubmitSuccessDialog() {
        // A second success callback while the dialog is still open is ignored, so dialogs never
        // stack.
        if (null != mSubmitDialog && mSubmitDialog!!.isShowing) {
            return
        }
        // Confirming leaves the screen through onBackPressed.
        mSubmitDialog = MaterialDialog.Builder(this)
                .content("支付完成")
                .positiveText("确定")
                .onPositive { dialog, which ->
                    onBackPressed()
                }
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here so the dialog does not outlive the activity window.
        mSubmitDialog?.dismiss()
        mForm.onDestroy()
    }

//========== 子类需要实现的方法 ============

    /**
     * 提交
     */
    abstract fun submit()


    override fun buildView(): Int {
        return R.layout.bill_receivable
    }

}
