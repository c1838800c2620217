/*
 * Base screen for viewing and editing one task, whose id comes from the "manager_id" intent extra.
 * Subclasses fetch the data in getInfo; the view layer then calls updateInfo, which builds the
 * form once and fills each element by its tag. The isFirstTime flag is set for the length of each
 * updateInfo call, so values written from server data are not sent back as edits. User edits go
 * through the valueChange handlers, which check permission and then pass the id and new value to
 * the abstract change methods. The follow-up records list is one list, shared with the adapter and
 * refreshed in place.
 */
package com.brarato.modules.device.ui.activity

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.base.mvp.BasePresent
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.form.helper.Form
import com.brarato.form.model.DateAndTimePickerElement
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.RecyclerViewElement
import com.brarato.form.model.TextElement
import com.brarato.modules.device.service.presenter.view.ManagerView
import com.brarato.modules.device.ui.adapter.ManagerRecorderAdapter
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.entity.response.ManagerRecorder
import com.brarato.service.manager.UserManager
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.ToastUtils

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_repair_manager_layout.*

import java.util.Date

abstract class BaseManagerActivity<T : BasePresent<ManagerView>> : BaseMvpActivity<ManagerView, T>(), ManagerView {

    /**
     * Recomputed in initData, but only read when createForm builds the pickers. Locking after that
     * is done by updateStatus.
     */
    private var disable = false

    private var form: Form? = null
    /**
     * Stays -1 when the extra is missing, and is passed unchanged to every getInfo, change and
     * addRecorder call.
     */
    private var id = -1

    /**
     * Created in initRecycleView just before createForm, which dereferences it with !!.
     */
    private var recorderAdapter: ManagerRecorderAdapter? = null

    override fun viewDidCreated() {
        id = intent.getIntExtra("manager_id", -1)
        initTitleBar()
        getInfo(id)
        // This only hides the record input. Each picker change still checks hasPermissionAction on
        // its own.
        if (!hasPermissionAction()) {
            hideEditAddRecord()
        }
    }

    private fun initTitleBar() {
        title_bar.setTitle(setTitleName())
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener {
                    finish()
                })
                .setTitleColor(Color.WHITE)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.actionBarColor))
    }

    private fun initData(data: ManagerInfoResponse) {
        // completed (2) and closed (5) tasks can no longer be edited
        disable = data.status == 2 || data.status == 5
        initRecycleView()
        createForm()
    }

    private fun initRecycleView() {
        // The adapter holds mRecorders itself, so updateRecorders must mutate that list rather
        // than reassign it.
        recorderAdapter = ManagerRecorderAdapter(R.layout.item_follow_up, mRecorders)
    }

    private fun createForm() {
        // The form is built on the first updateInfo only. Later calls reuse the same elements and
        // just overwrite their values.
        if (form != null) return
        form = Form(this, recyclerView)

        val list = ArrayList<com.brarato.form.model.Element<*>>()
        val timeStr = setTimeStr()
        val visitTimeStr = setVisitTimeStr()
        // These tags are the keys the update methods pass to getElementByTag. Renaming one means
        // changing both places.
        list.add(TextElement.createInstance("create_time").setTitle("申请时间").disable(true))
        list.add(TextElement.createInstance("time").setTitle(timeStr).disable(true))
        list.add(Header.blank())

        val instance = UserManager.getInstance()

        // The picker value is the whole Employee and the label is its firstName.
        // valueChangeTrackUser sends only its employeeId.
        list.add(PickerElement.createInstance<Employee>("trackUserId").setOptions(instance.employees).setOptionToString { it.firstName }.setNoValueDisplayText("请选择").setTitle("跟进人").valueChange(Consumer { valueChangeTrackUser(it) }).disable(disable))
        // The minimum date is the moment the form is built, so earlier dates cannot be picked.
        list.add(DateAndTimePickerElement.newInstance("visitTime").setMinDate(Date()).setTitle(visitTimeStr).setNoValueDisplayText("请选择").valueChange(Consumer { valueChangeVisitTime(it) }).disable(disable))
        // Only 1, 5 and 10 have labels. Any other value set by updateState shows the fallback
        // text.
        list.add(PickerElement.createInstance<Int>("state").setOptions(listOf(1, 5, 10)).setOptionToString {
            return@setOptionToString when (it) {
                1 -> "普通"
                5 -> "紧急"
                10 -> "非常紧急"
                else -> "请选择"
            }
        }.setTitle("紧急程度").valueChange(Consumer { valueChangeState(it) }).disable(disable))

        // 5 has a label but is not in the options, so it can only appear when updateStatus sets it
        // from server data.
        list.add(PickerElement.createInstance<Int>("status")
                .setOptions(listOf(1, 4, 6, 2))
                .setOptionToString {
                    return@setOptionToString when (it) {
                        1 -> "待处理"
                        4 -> "进行中"
                        6 -> "挂起中"
                        2 -> "已完成"
                        5 -> "已关闭"
                        else -> "请选择"
                    }

                }
                .setTitle("任务状态")
                .setNoValueDisplayText("请选择")
                .valueChange(Consumer { valueChangeStatus(it) })
                .disable(disable))


        list.add(Header.blank())
        // Holds the follow-up records below the editable fields.
        list.add(RecyclerViewElement.createInstance(null).setAdapter(recorderAdapter!!))
        form?.replaceElements(list)
    }

    private fun valueChangeTrackUser(v: com.brarato.form.model.Element<Employee>) {
        if (hasPermissionTrackUser()) {
            // This is true while updateInfo fills the form, so programmatic values are not echoed
            // back as change requests.
            if (isFirstTime) return
            // A cleared selection sends nothing.
            val value = v.value ?: return
            changeTrackUser(id, value.employeeId)
        } else {
            ToastUtils.showShort(context, getString(R.string.no_permission_a))
        }
    }

    private fun valueChangeVisitTime(v: com.brarato.form.model.Element<Date>) {
        if (hasPermissionAction()) {
            if (isFirstTime) return
            changeVisitTime(id, v.value!!)
        } else {
            ToastUtils.showShort(context, getString(R.string.no_permission_j))

        }
    }

    private fun valueChangeState(v: com.brarato.form.model.Element<Int>) {
        if (hasPermissionAction()) {
            if (isFirstTime) return
            val value = v.value ?: return
            changeState(id, value)
        } else {
            ToastUtils.showShort(context, getString(R.string.no_permission_j))

        }
    }

    private fun valueChangeStatus(v: com.brarato.form.model.Element<Int>) {
        if (hasPermissionAction()) {
            if (isFirstTime) return
            val value = v.value ?: return
            changeStatus(id, value)
        } else {
            ToastUtils.showShort(context, getString(R.string.no_permission_j))

        }
    }

    override fun updateInfo(data: ManagerInfoResponse) {
        // Everything assigned between here and the reset at the end counts as server data, not
        // user input.
        isFirstTime = true
        initData(data)
        if (disable) {
            hideEditAddRecord()
        }
        // This is re-attached on every update. Setting a listener replaces the previous one.
        edit_add_recorder.imeOptions = EditorInfo.IME_ACTION_DONE
        edit_add_recorder.setOnEditorActionListener(listener)
        // The subclass builds the string that is shown in mProjectTv.
        val tradeCode = setInfo(data)
        tx_house.text = "${data.addressFull}"
        mProjectTv.text = tradeCode

        // The value is parsed with the pattern "yyyy-MM-dd HH:mm:ss". If it is null or empty, the
        // visit time picker keeps whatever it held before.
        if (!data.visitTime.isNullOrEmpty()) {
            val nextVisitTime = DateConvertUtils.stringToDate(data.visitTime, "yyyy-MM-dd HH:mm:ss")
            updateVisitTime(nextVisitTime)
        }

        updateTime(data)

        updateAssign(data.trackUserId)

        updateStatus(data.status)

        updateCreateTime(data.createTimeStr)

        // Records are requested only after the form is populated. They arrive through
        // updateRecorders.
        getActionRecorder(id)
        // The subclass decides which field of the response feeds the urgency picker.
        updateState(setState(data))
        isFirstTime = false
    }

    private fun updateCreateTime(it: String?) {
        // The safe cast gives null when the tag is missing or has another type, and the method
        // then does nothing.
        val createTimeElement = form?.getElementByTag("create_time") as? TextElement
        createTimeElement ?: return
        createTimeElement.value = it ?: "暂无数据"
    }

    override fun updateAssign(assign: Int?) {
        val instance = UserManager.getInstance()
        // This is a linear search by employeeId. If nothing matches, including a null assign, the
        // picker keeps its previous value.
        for (employee in instance.employees) {
            if (employee.employeeId != assign) continue
            val trackUserIdElement = form?.getElementByTag("trackUserId") as? PickerElement
            trackUserIdElement?.value = employee
            break
        }

    }

    fun updateTime(it: ManagerInfoResponse) {
        val timeElement = form?.getElementByTag("time") as? TextElement
        timeElement ?: return
        // The placeholder is used only when both parts are null or empty. Otherwise, orderDate "X"
        // with a null orderTime yields "X" followed by two spaces.
        timeElement.value = if (it.orderDate.isNullOrEmpty() && it.orderTime.isNullOrEmpty()) "暂无数据" else "${it.orderDate
                ?: ""}  ${it.orderTime ?: ""}"
    }

    override fun updateVisitTime(date: Date?) {
        val visitTimeElement = form?.getElementByTag("visitTime") as? DateAndTimePickerElement
        visitTimeElement ?: return
        visitTimeElement.value = date
    }

    override fun updateState(state: Int) {
        val stateElement = form?.getElementByTag("state") as? PickerElement
        stateElement ?: return
        // The value is set as given, without checking it against the options 1, 5 and 10.
        stateElement.value = state
    }

    override fun updateStatus(status: Int) {
        val statusElement = form?.getElementByTag("status") as? PickerElement
        statusElement?.value = status
        // This locks all four pickers when the status is 2 or 5, including forms that were built
        // while the task was still editable.
        if (status == 2 || status == 5) {
            val trackUserIdElement = form?.getElementByTag("trackUserId") as? PickerElement
            val visitTimeElement = form?.getElementByTag("visitTime") as? DateAndTimePickerElement
            val stateElement = form?.getElementByTag("state") as? PickerElement
            trackUserIdElement?.disable(true)
            visitTimeElement?.disable(true)
            stateElement?.disable(true)
            statusElement?.disable(true)
        }
    }

    private var isFirstTime = true
    private var mRecorders = mutableListOf<ManagerRecorder>()

    override fun updateRecorders(recorders: MutableList<ManagerRecorder>) {
        // Any typed text is cleared on every refresh, including the first fetch that updateInfo
        // triggers.
        edit_add_recorder.setText("")
        mRecorders.clear()
        mRecorders.addAll(recorders)
        recorderAdapter?.notifyDataSetChanged()
    }

    /**
     * Only the DONE action is handled. Returning true consumes it, and false leaves other actions
     * to default handling.
     */
    private val listener = TextView.OnEditorActionListener { view, i, keyEvent ->
        if (i == EditorInfo.IME_ACTION_DONE) {
            val imm: InputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is hidden before the text is sent. The text is sent as typed, even when
            // it is empty.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
            val str = edit_add_recorder.text.toString()
            addRecorder(id, str)
            true
        } else {
            false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        form?.onDestroy()
    }

    private fun hideEditAddRecord() {
        edit_add_recorder.setVisible(false)
    }

    override fun buildView(): Int = R.layout.activity_repair_manager_layout
    /**
     * This permission gates only assignee changes.
     */
    abstract fun hasPermissionTrackUser(): Boolean

    /**
     * This permission gates visit time, urgency and status changes, and whether the record input
     * is shown.
     */
    abstract fun hasPermissionAction(): Boolean

    abstract fun setTitleName(): CharSequence
    abstract fun setInfo(it: ManagerInfoResponse): String
    abstract fun setTimeStr(): String
    abstract fun setVisitTimeStr(): String
    abstract fun setState(it: ManagerInfoResponse): Int

    /**
     * Each change method receives the id from the intent and the value the user just picked.
     */
    abstract fun changeState(id: Int, state: Int)
    abstract fun changeStatus(id: Int, status: Int)
    abstract fun changeVisitTime(id: Int, date: Date)
    abstract fun changeTrackUser(id: Int, employeeId: Int)
    abstract fun getInfo(id: Int)
    abstract fun getActionRecorder(id: Int)
    abstract fun addRecorder(id: Int, comment: String)
}
