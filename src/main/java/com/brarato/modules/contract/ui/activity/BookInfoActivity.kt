/*
 * Shows one booking's details and lets the user revoke it or turn it into a tenant contract. The
 * booking id comes from the extras, and the integrated contract is fetched with it. On success the
 * response is kept in r, the two action buttons follow the contract's flags and the form is built.
 * On failure the empty view appears, and clicking it retries the fetch. The values map is handed
 * to the form builder and later copied into the signing bundle.
 */
package com.brarato.modules.contract.ui.activity

import android.view.View
import android.widget.Button
import android.widget.Toast

import butterknife.OnClick

import com.brarato.R
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.form.helper.Form
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.IntegratedContractResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.form.create.CreateBookInfoForm

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_book_info.*

import org.jetbrains.anko.bundleOf

class BookInfoActivity : BaseActivity() {

    /**
     * Zero when the extras or the id key are absent, and the request is still sent with id 0.
     */
    private var bookId = 0
    private val values = hashMapOf<String,Any?>()
    private lateinit var form: Form
    /**
     * Set only by a successful load, and signContract reads it, so signing has to come after that
     * load.
     */
    private lateinit var r: IntegratedContractResponse

    override fun viewDidCreated() {
        form = Form(this, recyclerView)
        bookId = intent.extras?.getInt("id") ?: 0
        initTitleBar()
        getIntegratedContractInfo()
    }

    private fun initTitleBar() {
        title_bar
                .setLeftImageResource(R.drawable.back_icon).setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", "预定详情", "", null)
    }

    @OnClick(R.id.btn_revoke, R.id.btn_sign, R.id.empty_view)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.btn_sign -> {
                if (ContractPermission.hasCreateTenantPermission()) {
                    signContract()
                } else
                    Toast.makeText(this, R.string.tip_no_sign_permission, Toast.LENGTH_SHORT).show()
            }
            // Revoking is allowed with either of two permission codes, and the booking id travels
            // to the revoke screen under the key bookId.
            R.id.btn_revoke -> {
                if (UserManager.getInstance().hasPermission("FMCONINFOY_D") || UserManager.getInstance()
                        .hasPermission("FMCONINFOY_T")
                )
                    skipActivity(
                        RevokeContractActivity::class.java,
                        bundleOf("bookId" to bookId)
                    )
                else
                    Toast.makeText(this, R.string.tip_no_revoke_book_permission, Toast.LENGTH_SHORT)
                        .show()
            }
            R.id.empty_view -> getIntegratedContractInfo()
        }
    }

    private fun signContract() {
        // The contract id is written into the shared values map, which is then copied into a new
        // map, so the bundle carries its own snapshot and later changes to values do not reach it.
        val contract = r.contract
        val data = SearchHouseResponse(contract.houseId, contract.roomId, contract.bizType)
        values.put("contractId",contract.id)
        val temp = hashMapOf<String,Any?>()
        temp.putAll(values)
        data.contractId = r.contract.id
        skipActivity(TenantActivity::class.java, bundleOf("value" to temp, "searchHouse" to data,"actionType" to ContractActionEnum.ACTION_BOOK_TO_CREATE))
    }


    //获取合同信息
    private fun getIntegratedContractInfo() {
        // doOnError runs before the subscriber sees the error and makes the empty view visible, so
        // its click can repeat this same request.
        BaseHttpMethod.getInstance().create(ContractService::class.java).integratedContract(bookId)
                .doOnError {
                    empty_view.visibility = View.VISIBLE
                }
                .excute(this, CommonSubscribe.newInstance(this, Consumer { t ->
                    getContractInfoSucceed(t)
                }))
    }

    private fun getContractInfoSucceed(r: IntegratedContractResponse) {
        this.r = r
        // A successful load hides the retry view and shows both buttons, and setButtonStatus then
        // hides them or makes them unclickable according to the contract's flags.
        empty_view.visibility = View.GONE
        btn_revoke.visibility = View.VISIBLE
        btn_sign.visibility = View.VISIBLE
        val contract = r.contract
        setButtonStatus(btn_revoke, contract.btnBolt)
        setButtonStatus(btn_sign, contract.btnCreate)
        fillForm(r)
    }

    private fun fillForm(r: IntegratedContractResponse) {
        CreateBookInfoForm.create(form,r, values)
    }

    /**
     * 1 可操作
     * 2 不显示
     * 3 置灰
     */
    private fun setButtonStatus(button: Button?, status: Int) {
        // Values other than 1, 2 and 3 leave the button untouched, so a status of 0 keeps it
        // visible, as getContractInfoSucceed left it. The greyed case only turns off clicks and
        // changes no styling here.
        button?.let {
            when (status) {
                1 -> {
                    button.visibility = View.VISIBLE
                    button.isClickable = true
                }
                2 -> button.visibility = View.GONE
                3 -> {
                    button.visibility = View.VISIBLE
                    button.isClickable = false
                }
            }
        }
    }


    override fun buildView(): Int {
        return R.layout.activity_book_info
    }

    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
    }
}
