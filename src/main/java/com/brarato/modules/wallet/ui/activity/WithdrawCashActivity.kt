/*
 * Screen for withdrawing the wallet balance to a bank card. It asks its presenter for the card
 * list once, when the view is created, and for the withdrawable balance on every start. The
 * presenter answers through getBanksSucceed and getProceedSucceed, and those results fill the card
 * row, the picker labels, and the amount hint and limit. The withdraw button checks the typed
 * amount against that limit, then hands the amount and the chosen card's id to a bottom-sheet
 * fragment.
 */
package com.brarato.modules.wallet.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import butterknife.OnClick
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.brarato.R
import com.brarato.app.ext.setNormalColor
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.wallet.service.enity.response.BankInfoResponse
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo
import com.brarato.modules.wallet.service.presenter.WithdrawCashPresenter
import com.brarato.modules.wallet.service.presenter.view.WithdrawCashView
import com.brarato.modules.wallet.ui.fragment.WithDrawCashFragment
import com.brarato.ui.widget.DefaultTextWatcher
import com.brarato.utils.EmptyUtils
import com.brarato.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_withdraw_cash_layout.*

class WithdrawCashActivity: BaseMvpActivity<WithdrawCashView, WithdrawCashPresenter>(), WithdrawCashView {

    // The activity is passed for all three presenter arguments, and the presenter's replies come
    // back through the WithdrawCashView methods below.
    override fun createPresent(): WithdrawCashPresenter = WithdrawCashPresenter(this, this, this)

    // Picker labels, one per card and in the same order as banks, so a picker position is also an
    // index into banks.
    private val bankStr: MutableList<String> = ArrayList()
    private var banks: List<BankInfoResponse>? = null
    // Stays 0 until a card is picked, and it points at a real card only while banks is non-empty.
    private var currentBankIndex: Int = 0
    // Last balance from the presenter. While it is still null, the withdraw button skips the
    // upper-limit check and withdraw-all does nothing.
    private var proceedsInfoResponse: WalletProceedsInfo? = null

    override fun buildView(): Int = R.layout.activity_withdraw_cash_layout

    // Cards are fetched only here, while the balance is fetched again in onStart.
    override fun viewDidCreated() {
        initTitleBar()
        mPresent.getBankInfo()
        editAmount()
    }

    override fun onStart() {
        super.onStart()
        // Each return to the screen starts with an empty amount while a fresh balance is
        // requested.
        edit_money.setText("")
        mPresent.getProceedInfo()
    }

    private fun initTitleBar() {
        titleBar.setNormalColor(this)

        titleBar.setTitle("提现")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { finish() })
    }

    override fun getBanksSucceed(banks: List<BankInfoResponse>?) {
        this.banks = banks
        // A null or empty list is still stored, but the card row and the picker stay empty.
        if(banks != null && !banks.isEmpty()){
            // The first card is shown by default.
            currentBankIndex = 0
            fillBankInfo()
            // Each label is built from the third and fifth fields of the entry.
            banks.forEach { (_, _, bankName, _, bankNumber) ->
                bankStr.add("$bankName 尾号 $bankNumber")
            }
        }
    }

    override fun getProceedSucceed(r: WalletProceedsInfo) {
        this.proceedsInfoResponse = r
        proceedsInfoResponse?.let {
            // The hint shows the available amount, so 500.0 gives "可提现金额500.0元".
            setAmountHint("可提现金额${it.available_Vol}元")

            // The tip explains that amounts above canQuickBalance arrive T+1 or T+2, depending on
            // a 15:00 cutoff.
            tx_tip.text = "可实时到账金额：${it.canQuickBalance}元\n" +
                    "若转出金额大于“可实时到账金额”，按以下规则到账：\n" +
                    "(i)15:00前提现：T+1到账\n" +
                    "(ii)15:00后提现：T+2到账\n" +
                    "T:交易日,周末和节假日不属于T日（交易日）"
        }
    }

    private fun setAmountHint(hint: String) {
        edit_money.hint = ViewUtils.smallHint(14, hint)
    }

    private fun editAmount() {
        edit_money.addTextChangedListener(object : DefaultTextWatcher(){
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Every edit is mirrored into tx_amount, so clearing edit_money in onStart clears
                // it too.
                tx_amount.text = s
            }
        })
    }

    private fun fillBankInfo() {
        banks?.let {
            // The current card is destructured with the third field as its name, the fourth as its
            // number and the eighth as its image source.
            val (_, _, bankName, bankNumber, _, _, _, backImg) = it[currentBankIndex]
            // The image is loaded as a bitmap into a custom target rather than straight into the
            // view.
            Glide.with(context).load(backImg).asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        // A failed load leaves whatever image img_bank already shows.
                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) { }

                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                            img_bank.setImageBitmap(resource)
                        }
                    })

            tx_bank_name.text = bankName
            tx_bank_no.text = bankNumber
        }
    }

    @OnClick(R.id.constraint_bank_info, R.id.btn_withdraw, R.id.tx_withdraw_all)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.constraint_bank_info -> { // click bank layout
                pickBank()
            }
            R.id.btn_withdraw -> { // click withdraw button
                // Empty or non-numeric text becomes 0.0: "abc" gives 0.0 and the enter-amount
                // toast, while "12.5" gives 12.5.
                val inputAmount = edit_money.text.toString()
                var doubleAmount = 0.0
                if (EmptyUtils.isNotEmpty(inputAmount)) {
                    doubleAmount = inputAmount.toDoubleOrNull() ?: 0.0
                }

                // Zero and negative amounts such as "-3" are rejected here.
                if (doubleAmount <= 0) {
                    Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show()
                    return
                }
                proceedsInfoResponse?.let {
                    // With available_Vol at 100.0, typing 150 shows the maximum toast and stops,
                    // while exactly 100 passes.
                    if (doubleAmount > it.available_Vol) {
                        Toast.makeText(this, "可提现金额最高为" + it.available_Vol, Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                withDrawCash(doubleAmount)
            }
            R.id.tx_withdraw_all -> { // click withdraw all
                proceedsInfoResponse?.let {
                    // Fills in the full available amount, and the text watcher copies it into
                    // tx_amount as well.
                    edit_money.setText(it.available_Vol.toString())
                }
            }
        }
    }

    private fun pickBank() {
        // Builds a single-choice list of the bankStr labels.
        val build = MaterialDialog.Builder(this)
                .title("请选择银行卡")
                .titleGravity(GravityEnum.CENTER)
                .itemsGravity(GravityEnum.CENTER)
                .itemsColor(Color.parseColor("#4d4d4d"))
                .items(*bankStr.toTypedArray())
                .itemsCallback(object : MaterialDialog.ListCallback {
                    override fun onSelection(dialog: MaterialDialog, itemView: View, position: Int, text: CharSequence) {
                        // withDrawCash reads the index to pick the bank id.
                        currentBankIndex = position
                        fillBankInfo()
                    }
                }).build()
        // Highlights the card that is already shown.
        build.setSelectedIndex(currentBankIndex)
        build.getRecyclerView().addItemDecoration(ElementDecoration())
        build.show()
    }

    private fun withDrawCash(cash: Double) {
        // If banks is null, the id is null and the sheet still opens with it.
        val bankInfoId = banks?.get(currentBankIndex)?.id
        WithDrawCashFragment.newInstance(cash, bankInfoId).show(supportFragmentManager, R.id.bottomsheet)
    }
}
