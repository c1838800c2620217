/*
 * Lets the user lock a house or room, or mark it for repair, by filling in a form and posting it
 * to the service. viewDidCreated runs the steps in a fixed order: it sets the title, builds the
 * form elements into the lazily bound form, then wires the confirm button. The button reads the
 * same form, checks the date order, adds the action fields and picks the room or house endpoint
 * from bizType. The intent extras written by actionStart decide the title, which elements are
 * shown and which endpoint is used.
 */
package com.brarato.modules.house.ui.activity

import android.content.Context
import android.widget.Button
import android.support.v7.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.DateConvertUtils
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.rule.Rule
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.entity.response.HouseStatusInfoRep
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.RadioGroupElement
import com.brarato.ui.form.SwitcherElement
import com.brarato.ui.widget.Radio
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity
import java.util.Date
import com.brarato.modules.contract.new_contract.ext.getElement
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle

class HouseActionChangeActivity : BaseActivity() {


    /**
     * Defaults to 0 when the extra is missing, which matches neither LOCK nor REPAIR, so no title
     * is set in that case.
     */
    private val type by lazy { intent.getIntExtra(TYPE, 0) } //行为变更类型

    /**
     * Only 2 routes the request to the room endpoint with roomId; any other value uses the house
     * endpoint with houseId.
     */
    private val bizType by lazy { intent.getIntExtra(BIZTYPE, 0) } //类型

    private val houseId by lazy { intent.getIntExtra(HOUSEID, 0) } //房源主键 整租或不分租

    private val roomId by lazy { intent.getIntExtra(ROOMID, 0) } //房间主键 分租

    /**
     * Must first be touched after the layout from buildView is inflated, because it looks up
     * recyclerView at that point.
     */
    private val form by lazy { Form(this, findViewById<RecyclerView>(R.id.recyclerView)) }

    override fun buildView(): Int = R.layout.activity_house_action_change

    /**
     * initView has to run after createForm, since its listener reads the elements that createForm
     * installs.
     */
    override fun viewDidCreated() {
        setTitleName()
        createForm()
        initView()
    }


    /**
     * 设置标题
     */
    private fun setTitleName() {
        when (type) {
            LOCK -> setToolbar("锁房")
            REPAIR -> setToolbar("置为维修")
        }
    }


    /**
     * 创建表单
     */
    private fun createForm() {
        val elements = mutableListOf<Element<*>>()

        // Only LOCK gets the switcher. For REPAIR the hidden conditions below find no timeRange
        // element, so the value is null rather than 1, and the dates always show.
        if (type == LOCK) {
            elements.add(SwitcherElement<Int>(TAG_TIME_RANGE)
                    .setOptions(1, 2)
                    .setOptionToString({ if (it == 1) "全时段" else "指定时段" })
                    .setValue(1)
                    .setTitle("锁房时间"))
        }

        // 选择全时段时隐藏起止时间
        elements.add(DatePickerElement.createInstance(TAG_TIME_START)
                .setMiniDate(Date())
                .hidden(Condition { (it.getElement(TAG_TIME_RANGE) as SwitcherElement<Int>?)?.value == 1 }, TAG_TIME_RANGE)
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择开始时间"))
                .setTitle("开始时间"))


        // Uses the same condition as the start date, so both dates hide together. Because the
        // switcher starts at 1, a new lock form opens with both dates hidden.
        elements.add(DatePickerElement.createInstance(TAG_TIME_END)
                .setMiniDate(Date())
                .hidden(Condition { (it.getElement(TAG_TIME_RANGE) as SwitcherElement<Int>?)?.value == 1 }, TAG_TIME_RANGE)
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择结束时间"))
                .setDecoration(false)
                .setTitle("结束时间"))

        elements.add(DividerElement.gap())

        elements.add(TextAreaElement.createInstance(TAG_REASON) //原因输入框
                .setHint("请输入${if (type == LOCK) "锁房" else "维修"}原因")
                .setMaxLength(50)
                .setRequiredTitle(true)
                .addRule(Rule.required("请输入${if (type == LOCK) "锁房" else "维修"}原因"))
                .setTitle("原因"))

        // The quick phrases depend on type. Any value other than REPAIR gets the lock set.
        val radioData: MutableList<Radio> = if (type == REPAIR) { //根据类型配置快捷按钮
            mutableListOf(Radio("新收配置", false),
                    Radio("退租配置", false),
                    Radio("门锁维修", false),
                    Radio("水电故障", false),
                    Radio("其它原因", false))
        } else {
            mutableListOf(Radio("员工使用", false),
                    Radio("停业整顿", false),
                    Radio("空关", false),
                    Radio("其它原因", false))
        }

        // 点击快捷按钮把文字追加到原因中，超过50字则不追加
        elements.add(RadioGroupElement().setData(radioData).action({ element, value ->
            element.reset()
            form.getElementByTag(TAG_REASON)?.let {
                if (it is TextAreaElement) {
                    // The text is appended only if the total stays at 50 or fewer characters. For
                    // example, a 48-character reason plus the 4-character "门锁维修" makes 52, so the
                    // reason is left unchanged.
                    it.value = if (it.value == null) value else if (it.value!!.length + value.length > 50) it.value else it.value + value
                }
            }
        }).setDecoration(false))

        form.replaceElements(elements)
    }

    private fun initView() {
        with(findViewById<Button>(R.id.btn_sure)) {
            setOnClickListener {
                // Stops here if any rule fails, such as a required reason or a required date that
                // is shown.
                if (form.extIsNotValid()) return@setOnClickListener

                form.getValue(false).subscribe(Consumer {

                    it[TAG_TIME_START].let { start ->
                        it[TAG_TIME_END].let { end ->
                            if (start != null && end != null) {
                                // Dates are compared by day only. Equal start and end dates pass,
                                // and only a start later than the end is rejected.
                                val startOfTimeStamp = DateConvertUtils.dateToTimeStamp(start as String, "yyyy-MM-dd")
                                val endOfTimeStamp = DateConvertUtils.dateToTimeStamp(end as String, "yyyy-MM-dd")
                                if (startOfTimeStamp > endOfTimeStamp) {
                                    showError("结束时间不能早于开始时间")
                                    return@Consumer
                                }
                            }
                        }
                    }

                    // timeRange only controls which elements are visible, so it is dropped from
                    // the request body.
                    if (it[TAG_TIME_RANGE] != null)  {
                        it.remove(TAG_TIME_RANGE)
                    }

                    // actionFlag is always 1. actionType carries the incoming type, which is 2 for
                    // LOCK or 3 for REPAIR.
                    it["actionFlag"] = 1
                    it["actionType"] = type
                    val observable = if (bizType == 2) {
                        Net.retrofitRx.create(HouseService::class.java)
                                .actionChangeRoom(roomId, it)
                    } else {
                        Net.retrofitRx.create(HouseService::class.java)
                                .actionChangeHouse(houseId, it)
                    }
                    // On success the activity shows a message and closes itself.
                    execute(observable, this@HouseActionChangeActivity, CommonSubscribe.newInstance(Consumer<HouseStatusInfoRep> {
                        showMsg("设置成功")
                        finish()
                    }))
                }, Consumer {
                })
            }
        }
    }


    companion object {
        private const val TAG_TIME_START = "startTime"

        private const val TAG_TIME_END = "endTime"

        private const val TAG_REASON = "actionReason"

        private const val TAG_TIME_RANGE = "timeRange"

        private const val TYPE = "type"

        private const val BIZTYPE = "bizType"

        private const val HOUSEID = "houseId"

        private const val ROOMID = "roomId"

        /**
         * These values are also sent as actionType in the request body.
         */
        const val LOCK = 2

        const val REPAIR = 3

        /**
         * Writes the four extras under the keys that the lazy properties read back.
         */
        fun actionStart(context: Context, type: Int, bizType: Int, houseId: Int, roomId: Int) {
            context.startActivity<HouseActionChangeActivity>(
                    TYPE to type,
                    BIZTYPE to bizType,
                    HOUSEID to houseId,
                    ROOMID to roomId
            )
        }
    }
}
