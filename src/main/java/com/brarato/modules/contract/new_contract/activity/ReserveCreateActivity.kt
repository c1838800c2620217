/*
 * Lets the user create a reservation for a house that arrives as JSON in the intent. On creation
 * it fetches that house's booking data and fills a form with it. The next button then collects the
 * form result and, when the form asks for it, runs an identity check on the flatmate's name and ID
 * number. Only after that does it post the reservation and close the screen.
 */
package com.brarato.modules.contract.new_contract.activity

import android.os.Bundle

import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.Loading
import com.brarato.modules.contract.new_contract.bean.ContractParam
import com.brarato.modules.contract.new_contract.form.reserve.ReserveForm
import com.brarato.modules.contract.new_contract.model.TenantContractModel
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.modules.contract.new_contract.model.AuthManager

import kotlinx.android.synthetic.main.activity_reserve.*

class ReserveCreateActivity : BaseActivity() {

    // Created in onCreate before getData runs, because the booking-data callback fills it.
    private lateinit var form: ReserveForm

    override fun buildView() = R.layout.activity_reserve

    // Everything is set up in onCreate, after the base class has laid out and bound the views.
    override fun viewDidCreated() {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbar("创建预定")

        // The listener reads form only at click time, so registering it before form is created
        // below is fine.
        nextBtn.setOnClickListener {
            checkAuth()
        }

        form = ReserveForm(this, recycleView)

        getData()
    }


    // 获取房源的预定数据
    private fun getData() {
        val data = intent.getStringExtra("data")
        // The parsed house is passed both to the booking-data request and to form.prepare.
        val house = Gson().fromJson(data, SearchHouseResponse::class.java)


        // Stays on screen for the whole booking-data request and is dismissed only inside its
        // callback.
        val loading = Loading(context).apply { show() }

        TenantContractModel().getBookData(house) { request, disableDates ->
            loading.dismiss()
            // The dates returned by the request are handed to the form along with the house and
            // request.
            form.prepare(house, request, disableDates)
        }

    }


    // 获取表单数据,做数据审核
    private fun checkAuth() {
        form.getResult {
            // A null form result stops here, so nothing is checked or sent.
            it?.let { data ->
                if (form.needCheckAuth()) {
                    // A missing flatmate or first name falls back to an empty string rather than
                    // skipping the check.
                    val name = data.flatmate?.firstName ?: ""
                    val idNum = data.flatmate?.idNum ?: ""
                    // submit runs only from this callback, so sending waits until the check
                    // reports back.
                    AuthManager().checkAuth(name, idNum) {
                        submit(data)
                    }
                } else
                    submit(data)
            }
        }
    }


    // 最后一步
    fun submit(data: ContractParam) {
        Net.retrofit.create(ContractApi::class.java)
                .reserveContract(data)
                .enqueue(NetCallback {
                    // The confirmation and finish happen only inside the callback given to
                    // NetCallback.
                    showMsg("预定成功")
                    finish()
                })
    }
}
