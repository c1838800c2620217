/*
 * Records a new reading for the single meter passed in the intent extra "meterRecorder", showing
 * its previous date, reading and unit price at the top. Creation fetches candidate contracts, and
 * the response callback decides whether a reading may still be taken today and, if so, builds the
 * form and shows the bottom container. The form holds a date limited to after the last reading,
 * the new reading (which updates the usage and cost labels as it is typed), and, when the meter
 * has a previous contract id, a bill-ownership picker. The button validates the form and posts a
 * copy of the meter record that carries the new values.
 */
package com.brarato.modules.device.ui.activity.meter

import android.support.v4.content.ContextCompat
import android.view.View
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.app.ext.extValueToServer
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.device.service.api.MeterRecorderService
import com.brarato.service.entity.response.MeterRecorderInfoResponse
import com.brarato.service.entity.response.MeterRecorderResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import com.brarato.utils.ViewUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_recorder_meter.*
import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.toast
import java.util.Date

class RecorderMeterActivity : BaseActivity() {
    /**
     * Created first in viewDidCreated because getContractSucceed and makeRecorder both fill and
     * read it later; it is released in onDestroy.
     */
    private lateinit var form: Form
    /**
     * Source meter record; makeRecorder clones it, so the shown old date and reading stay as they
     * were.
     */
    private lateinit var meterRecorderResponse: MeterRecorderInfoResponse
    override fun viewDidCreated() {
        form = Form(this, recyclerView)
        meterRecorderResponse =
            intent.getSerializableExtra("meterRecorder") as MeterRecorderInfoResponse
        initTitleBar()
        // Asynchronous; the form is built only when the contract response arrives, so until then
        // the form is empty.
        getContracts()

        tx_recorder_type.text = String.format(
            getString(R.string.format_meter_name),
            meterRecorderResponse.typeName
        )
        // A missing date becomes a blank and a missing reading becomes 0 before formatting.
        tx_pre_time_scale.text = String.format(
            getString(R.string.format_meter_detail),
            meterRecorderResponse.currDate ?: " ",
            meterRecorderResponse.scale ?: 0,
            meterRecorderResponse.unit
        )
        tx_unit_price.text =
                ViewUtils.fromHtml("<small>" + meterRecorderResponse.unitPrice + "元/度" + "</small>")

        btn_recorder_meter.setOnClickListener { makeRecorder() }
    }

    fun initTitleBar() {
        title_bar.setLeftImageResource(R.drawable.back_icon)
            .setLeftClickListener { onBackPressed() }
            .defaultGrayStyle(this, "", meterRecorderResponse.addressFull, "归档", TitleBar.TitleBarAction {
                this.skipActivity(HistoryRecordersActivity::class.java, bundleOf("meterInfo" to meterRecorderResponse))
            })
    }

    private fun getContracts() {
        // Fetches only the first page of 10 contracts for this house and room, filtered by the
        // status and bill-type codes below.
        val params = hashMapOf<String, Any>(
            "pageNum" to 1,
            "pageSize" to 10,
            "houseId" to meterRecorderResponse.houseId,
            "roomId" to meterRecorderResponse.roomId,
            "flatmateId" to meterRecorderResponse.buildingId,
            "statuses" to "2,3",
            "billType" to 1
        )
        val ob = BaseHttpMethod.getInstance()
            .create(ContractService::class.java)
            .getContracts(params)
        val callBack = CommonSubscribe.newInstance(this, Consumer<CommonResponse<ContractInfoResponse>> { r -> getContractSucceed(r) })
        ob.excute(this, callBack)
    }

    private fun getContractSucceed(r: CommonResponse<ContractInfoResponse>) {
        // The response list is mutated in place: the placeholder is appended, then the list is
        // sorted.
        val contracts: MutableList<ContractInfoResponse> = r.data
        // placeholder option for bills not assigned to any contract
        contracts.add(ContractInfoResponse(100, "", "未分配"))
        if (contracts.size > 1) {
            // Ascending sort by actionStatus, so the placeholder (status 100) sorts after every
            // contract with a lower status.
            contracts.sortBy { it.actionStatus }
        }
        // a meter can only be recorded once per day
        val checked: Boolean
        var minDate: Date? = null
        // With no previous date, entry is allowed and minDate stays null, so the date picker has
        // no lower bound.
        if (EmptyUtils.isNotEmpty(meterRecorderResponse.currDate)) {
            val date = DateConvertUtils.stringToDate(meterRecorderResponse.currDate, "yyyy-MM-dd")
            if (!DateConvertUtils.isSameDate(date, Date())) {
                checked = true
                // If the last reading was on an earlier day, the earliest selectable date is the
                // day after it; a reading already made today hides the form instead.
                minDate = DateConvertUtils.getDayAfter(date)
            } else {
                checked = false
                // Assigned here but unused, because checked is false and fillForm is skipped.
                minDate = Date()
            }
        } else {
            checked = true
        }
        val v = ll_bottom_container
        if (checked) {
            fillForm(contracts, minDate)
            v.visibility = View.VISIBLE
        } else {
            v.visibility = View.GONE
        }
    }

    private fun fillForm(contractInfoResponses: List<ContractInfoResponse>, miniDate: Date?) {
        val elements = arrayListOf<Element<*>>()
        elements.add(DatePickerElement.createInstance("current_date")
            .setMiniDate(miniDate)
            .setMaxDate(Date())
            .setTitle("抄表时间")
            .setValue(Date()))
        elements.add(EditElement.eFloat("scale")
            .setHint("请输入仪表读数")
            .setDecimal(3)
            .valueChange(Consumer {
                // Usage is the absolute gap to the previous reading; for example previous 120,
                // typed 150 and unit price 0.5 give 30 and "15.00".
                it?.value?.let { ff ->
                    val finalValue: Float = if (meterRecorderResponse.scale != null) {
                        Math.abs(ff - meterRecorderResponse.scale!!.toFloat())
                    } else ff
                    val sprice = String.format("%.2f", meterRecorderResponse.unitPrice * finalValue)
                    // Masks off the alpha byte so the colour prints as six hex digits, such as
                    // 0xFFE53935 giving "#E53935".
                    val red = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(this, R.color.text_red))
                    tx_scaleDiff.text = ViewUtils.fromHtml("<font color='" + red + "'>" + finalValue + "度" + "</font>")
                    tx_price.text = ViewUtils.fromHtml("<font color='" + red + "'>" + sprice + "元" + "</font>")
                }
            })
            .addRule(Rule.required("请输入仪表读数"))
            .setTitle("仪表读数"))
        // With no previous contract id, no picker is added and makeRecorder sends contract 0.
        meterRecorderResponse.preContractId?.let { preId ->
            if (contractInfoResponses.isNotEmpty()) {
                // Contracts with actionStatus 3 are dropped; the placeholder (status 100) always
                // survives this filter, so the list is never empty.
                var contracts = contractInfoResponses.filter { it.actionStatus != 3 }
                // If the first remaining contract is the previous one, the unassigned placeholder
                // is removed; at least that contract is left for setValue.
                if (preId != 0 && preId == contracts[0].id)
                    contracts = contracts.filter { it.actionStatus != 100 }
                elements.add(PickerElement.createInstance<ContractInfoResponse>("contracts")
                    .setOptions(contracts)
                    .setOptionToString(Convert<ContractInfoResponse, String> {
                        if (it.actionStatus == 100) it.actionStatusStr
                        else it.firstName + "." + it.actionStatusStr
                    })
                    .extValueToServer(Convert { it.tag }, Convert { it.value?.id })
                    .setTitle("账单归属")
                    .setValue(contracts[0]))
            }
        }
        // Replaces all the form's elements, so the form holds only the date, the reading and, if
        // added, the picker.
        form.replaceElements(elements)
    }

    private fun makeRecorder() {
        if (form.extIsNotValid()) return
        form.getValue(false)?.subscribe { params ->
            val recorder = meterRecorderResponse.clone()
            recorder.preDate = recorder.currDate
            // Without the ownership picker (no earlier contract) the reading stays unassigned.
            recorder.contractId = params["contracts"] as Int? ?: 0
            // The old current date and reading move into the previous-date and last-reading fields
            // before the new values overwrite them.
            recorder.currDate = params["current_date"] as String
            recorder.scaleForLastRecord = meterRecorderResponse.scale
            recorder.scale = params["scale"] as Float
            val map = hashMapOf<String, Any>()
            // The service takes a list under "req", here holding one record.
            map["req"] = arrayListOf(recorder)
            val ob = BaseHttpMethod.getInstance()
                .create(MeterRecorderService::class.java)
                .meterRecorder(map)
            val callBack = CommonSubscribe
                .newInstance(this,
                    Consumer<MeterRecorderResponse> {
                        makeMeterRecorderSucceed()
                    })

            ob.excute(this, callBack)
        }

    }

    internal fun makeMeterRecorderSucceed() {
        toast("抄表成功")
        // Closes the screen only after the server confirms the save.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
    }

    override fun buildView(): Int {
        return R.layout.activity_recorder_meter
    }

}
