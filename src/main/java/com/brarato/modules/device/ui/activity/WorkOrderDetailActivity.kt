/*
 * Shows one work order of one of three kinds (repair, cleaning, viewing appointment) and lets the
 * user edit it, using the id and kind passed in the intent. On creation it asks the presenter for
 * the order. The presenter's updateInfo callback then builds the form, fills each element by its
 * tag and requests the action records. Only after that does it clear isFirstTime, so value-change
 * callbacks that fire while the form is being filled return without calling the presenter. Later
 * picker edits go to the presenter with the order id, gated by assign or execute permission.
 * Records typed into the text field are sent when Done is pressed, and the list reloads through
 * updateRecorders.
 */
package com.brarato.modules.device.ui.activity

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.brarato.R
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.utils.DateConvertUtils
import com.brarato.base.utils.ext.showError
import com.brarato.service.manager.UserManager
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.ext.hasPermission
import com.brarato.app.ext.setVisible
import com.brarato.form.helper.Form
import com.brarato.form.model.DateAndTimePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.RecyclerViewElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.device.service.present.WorkOrderDetailPresent
import com.brarato.modules.device.service.present.view.WorkOrderDetailView
import com.brarato.modules.device.ui.adapter.ManagerRecorderAdapter
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.entity.response.ManagerRecorder
import com.brarato.utils.image.Image
import com.brarato.utils.image.URLImage
import com.brarato.ui.form.ImageSelectorElement

import io.reactivex.functions.Consumer

import java.util.Date

import kotlinx.android.synthetic.main.activity_work_order_detail.*
import org.jetbrains.anko.startActivity

class WorkOrderDetailActivity : BaseMvpActivity<WorkOrderDetailView, WorkOrderDetailPresent>(), WorkOrderDetailView {

    /**
     * Falls back to 0 when the launching intent has no id extra.
     */
    private val id: Int by lazy { intent.getIntExtra(EXTRA_MANAGER_ID, 0) }
    /**
     * The non-null cast throws if the type extra is absent, so the activity must be launched
     * through actionStart, which sets both extras.
     */
    private val type: WorkOrderEnum by lazy { intent.getSerializableExtra(EXTRA_TYPE) as WorkOrderEnum }
    private val form: Form by lazy { Form(this, recyclerView) }
    private val recorderAdapter: ManagerRecorderAdapter by lazy { ManagerRecorderAdapter(R.layout.item_follow_up, arrayListOf()) }
    /**
     * Stays true until the first updateInfo finishes. While it is true, the four change handlers
     * stop before contacting the presenter.
     */
    private var isFirstTime: Boolean = true


    override fun buildView(): Int = R.layout.activity_work_order_detail

    override fun viewDidCreated() {
        val title = when (type) {
            WorkOrderEnum.REPAIR -> "报修详情"
            WorkOrderEnum.CLEAN -> "保洁详情"
            WorkOrderEnum.VIEWORDER -> "预约带看详情"
        }
        setToolbar(title)
        // The form is not built here. It is created once the presenter answers through updateInfo.
        mPresent.getInfo(id)
        if (!hasPermissionAction()) {
            hideEditAddRecord()
        }
    }

    // 已完成或已关闭的工单不可编辑
    private fun initData(response: ManagerInfoResponse) {
        // Must be set before createForm, because each editable element reads disable once, when it
        // is built.
        disable = response.status == 2 || response.status == 5
        createForm()
    }

    private var disable = false
    /**
     * Rebuilds the whole element list and replaces the form's contents. Each element gets a
     * companion tag, which the update methods use to find it again. The layout order is two
     * read-only time rows, a blank header, four pickers, a header, the record list, then the image
     * row.
     */
    private fun createForm() {
        val elements = arrayListOf<Element<*>>()
        var pStr = "期望上门时间"
        var pTime = "预计上门时间"
        if (type == WorkOrderEnum.VIEWORDER) {
            pStr = "期望带看时间"
            pTime = "预计带看时间"
        }
        val createTime = TextElement.createInstance(ELEMENT_CREATE_TIME)
                .setTitle("申请时间").disable(true)
        elements.add(createTime)

        val expectTime = TextElement.createInstance(ELEMENT_TIME)
                .setTitle(pStr).disable(true)
        elements.add(expectTime)

        elements.add(Header.blank())

        val employees = UserManager.getInstance().employees
        val assignUser = PickerElement.createInstance<Employee>(ELEMENT_TRACK_USER)
                .setOptions(employees)
                .setOptionToString(Convert<Employee, String> { it.firstName })
                .setNoValueDisplayText("请选择")
                .setTitle("跟进人")
                .valueChange(Consumer { valueChangeTrackUser(it) })
                .disable(disable)
        elements.add(assignUser)

        // A minimum date of now keeps past visit times out of the picker.
        val visitTime = DateAndTimePickerElement.newInstance(ELEMENT_VISIT_TIME)
                .setMinDate(Date())
                .setTitle(pTime)
                .setNoValueDisplayText("请选择")
                .valueChange(Consumer { valueChangeVisitTime(it) })
                .disable(disable)
        elements.add(visitTime)

        // Urgency is stored as 1, 5 or 10. Any other value displays the "please choose" label.
        val state = PickerElement.createInstance<Int>(ELEMENT_STATE)
                .setOptions(listOf(1, 5, 10))
                .setOptionToString(Convert<Int, String> {
                    when (it) {
                        1 -> "普通"
                        5 -> "紧急"
                        10 -> "非常紧急"
                        else -> "请选择"
                    }
                })
                .setTitle("紧急程度")
                .valueChange(Consumer { valueChangeState(it) })
                .disable(disable)
        elements.add(state)

        // Status 5 is not offered as a choice, but it has a label. A closed order therefore still
        // shows as closed, although the user cannot pick that status.
        val status = PickerElement.createInstance<Int>(ELEMENT_STATUS)
                .setOptions(listOf(1, 4, 6, 2))
                .setOptionToString(Convert<Int, String> {
                    when (it) {
                        1 -> "待处理"
                        4 -> "进行中"
                        6 -> "挂起中"
                        2 -> "已完成"
                        5 -> "已关闭"
                        else -> "请选择"
                    }
                })
                .setTitle("任务状态")
                .setNoValueDisplayText("请选择")
                .valueChange(Consumer { valueChangeStatus(it) })
                .disable(disable)
        elements.add(status)

        elements.add(Header.blank())

        val action = RecyclerViewElement.createInstance(null).setAdapter(recorderAdapter)
        elements.add(action)

        // Always read-only and shown only for repairs. updateInfo also hides it when the order has
        // an empty image list.
        val imageElement = ImageSelectorElement.createElement(ELEMENT_IMAGE, 0).setTitle("图片").disable(true)
                .hidden(type != WorkOrderEnum.REPAIR)
        elements.add(imageElement)

        form.replaceElements(elements)
    }

    /**
     * Assigning the follower checks the assign permission; the other three pickers check the
     * execute permission. The permission check runs before the isFirstTime guard, so the error
     * shows whenever this fires without permission.
     */
    private fun valueChangeTrackUser(it: Element<Employee>) {
        val hasPermission = hasPermissionTrackUser()
        if (hasPermission) {
            if (isFirstTime) return
            // A cleared selection sends nothing.
            val value = it.value ?: return
            mPresent.changeTrackUser(id, value.employeeId)
        } else {
            showError(R.string.no_permission_a)
        }
    }

    /**
     * Sends the picked visit date for this order to the presenter.
     */
    private fun valueChangeVisitTime(it: Element<Date>) {
        val hasPermission = hasPermissionAction()
        if (hasPermission) {
            if (isFirstTime) return
            val value = it.value!!
            mPresent.changeVisitTime(id, value)
        } else {
            showError(R.string.no_permission_j)
        }
    }

    /**
     * Sends the chosen urgency value (1, 5 or 10) to the presenter.
     */
    private fun valueChangeState(it: Element<Int>) {
        val hasPermission = hasPermissionAction()
        if (hasPermission) {
            if (isFirstTime) return
            val value = it.value ?: return
            mPresent.changeState(id, value)
        } else {
            showError(R.string.no_permission_j)
        }
    }

    /**
     * Sends the chosen status code to the presenter.
     */
    private fun valueChangeStatus(it: Element<Int>) {
        val hasPermission = hasPermissionAction()
        if (hasPermission) {
            if (isFirstTime) return
            val value = it.value ?: return
            mPresent.changeStatus(id, value)
        } else {
            showError(R.string.no_permission_j)
        }
    }

    /**
     * Handles only the Done action. It hides the keyboard, sends the field's current text as a new
     * record, and returns true to consume the event. Every other action returns false, so the
     * default handling applies. The field is cleared later, in updateRecorders.
     */
    private val listener = TextView.OnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //隐藏软键盘
            val manager = v.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            manager.hideSoftInputFromWindow(v.windowToken, 0)
            val view = edit_add_recorder
            val text = view.text.toString()
            mPresent.addRecorder(id, text)
            return@OnEditorActionListener true
        }
        false
    }

    /**
     * The order of steps matters. initData builds the form first, because the update calls below
     * find elements by tag, and the record list's adapter lives inside the form.
     */
    override fun updateInfo(data: ManagerInfoResponse) {
        initData(data)

        // Completed or closed orders cannot take new records.
        if (disable) {
            hideEditAddRecord()
        }

        edit_add_recorder.imeOptions = EditorInfo.IME_ACTION_DONE
        edit_add_recorder.setOnEditorActionListener ( listener )

        tx_house.text = data.addressFull.toString()
        // Repairs join the three names, for example area A, type B and item C give "A > B > C".
        // Cleaning shows its type name or nothing. Viewings show nothing.
        mProjectTv.text = when (type) {
            WorkOrderEnum.VIEWORDER -> ""
            WorkOrderEnum.REPAIR -> "${data.repairAreaName} > ${data.repairTypeName} > ${data.repairItemName}"
            WorkOrderEnum.CLEAN -> data.cleanTypeName ?: ""
        }

        if (!data.visitTime.isNullOrEmpty()) {
            // Parsed only when present; otherwise the visit picker stays empty.
            val date1 = DateConvertUtils.stringToDate(data.visitTime, "yyyy-MM-dd HH:mm:ss")
            updateVisitTime(date1)
        }

        updateTime(data)
        updateAssign(data.trackUserId)
        updateStatus(data.status)
        updateCreateTime(data.createTimeStr)
        mPresent.getActionRecorder(id)

        // Each kind keeps its urgency in a different response field.
        val state = when (type) {
            WorkOrderEnum.REPAIR -> data.repairState
            WorkOrderEnum.CLEAN -> data.priority
            WorkOrderEnum.VIEWORDER -> data.viewState
        }
        updateState(state)

        // A null list leaves the image row as createForm set it. An empty list hides it. Otherwise
        // each URL becomes an image with empty extra fields.
        data.imageList?.let {
            val images = arrayListOf<Image>()
            it.forEach {
                images.add(URLImage.image(it, "", ""))
            }

            (form.getElementByTag(ELEMENT_IMAGE) as? ImageSelectorElement)?.let { element ->
                if (images.isNotEmpty()) {
                    element.value = images
                } else {
                    element.hidden(true).evaluateHidden()
                }
            }
        }

        // Cleared last, so that only user edits made after this point reach the presenter.
        isFirstTime = false
    }

    /**
     * Shows a "no data" text when the creation time string is null.
     */
    private fun updateCreateTime(createTimeStr: String?) {
        (form.getElementByTag(ELEMENT_CREATE_TIME) as TextElement?)?.apply {
            value = createTimeStr ?: "暂无数据"
        }
    }

    /**
     * Linear search over the cached employees. If no employeeId matches, the picker keeps its
     * current value.
     */
    override fun updateAssign(assign: Int) {
        for (em in UserManager.getInstance().employees) {
            if (em.employeeId == assign) {
                (form.getElementByTag(ELEMENT_TRACK_USER) as PickerElement?)?.apply { value = em }
                break
            }
        }
    }

    /**
     * Joins date and time with two spaces and treats a missing part as empty. The "no data" text
     * is used only when both parts are null or empty.
     */
    fun updateTime(it: ManagerInfoResponse) {
        (form.getElementByTag(ELEMENT_TIME) as TextElement?)?.apply {
            val orderDate = it.orderDate
            val orderTime = it.orderTime
            val s: String
            when {
                orderDate.isNullOrEmpty() && orderTime.isNullOrEmpty() -> s = "暂无数据"
                else -> s = "${orderDate ?: ""}  ${orderTime ?: ""}"
            }
            value = s
        }
    }

    override fun updateVisitTime(date: Date?) {
        (form.getElementByTag(ELEMENT_VISIT_TIME) as DateAndTimePickerElement?)?.apply {
            value = date
        }
    }

    override fun updateState(state: Int) {
        (form.getElementByTag(ELEMENT_STATE) as PickerElement?)?.apply {
            value = state
        }
    }

    /**
     * Besides setting the value, this disables all four pickers for status 2 or 5. It applies the
     * same rule as initData whenever the status is pushed.
     */
    override fun updateStatus(status: Int) {
        (form.getElementByTag(ELEMENT_STATUS) as PickerElement?)?.apply {
            value = status
        }

        if (status == 2 || status == 5) {
            (form.getElementByTag(ELEMENT_TRACK_USER) as PickerElement?)?.disable(true)
            (form.getElementByTag(ELEMENT_VISIT_TIME) as DateAndTimePickerElement?)?.disable(true)
            (form.getElementByTag(ELEMENT_STATE) as PickerElement?)?.disable(true)
            (form.getElementByTag(ELEMENT_STATUS) as PickerElement?)?.disable(true)
        }
    }

    /**
     * Clears the input before showing the returned records.
     */
    override fun updateRecorders(recorders: MutableList<ManagerRecorder>) {
        edit_add_recorder.setText("")
        recorderAdapter.setNewData(recorders)
    }

    override fun createPresent(): WorkOrderDetailPresent = WorkOrderDetailPresent(type, this, this, this)

    override fun onDestroy() {
        super.onDestroy()
        // Lets the form release its resources after the activity's own teardown.
        form.onDestroy()
    }


    private fun hideEditAddRecord() {
        edit_add_recorder.setVisible(false)
    }

    // 指分配权鉴限
    private fun hasPermissionTrackUser(): Boolean {
        // The permission code is the kind's name plus "_A", for example REPAIR gives REPAIR_A.
        return when (type) {
            WorkOrderEnum.REPAIR -> hasPermission("REPAIR_A")
            WorkOrderEnum.CLEAN -> hasPermission("CLEAN_A")
            WorkOrderEnum.VIEWORDER -> hasPermission("VIEWORDER_A")
        }
    }

    // 指执行权鉴限
    private fun hasPermissionAction(): Boolean {
        // The permission code is the kind's name plus "_J", for example CLEAN gives CLEAN_J.
        return when (type) {
            WorkOrderEnum.REPAIR -> hasPermission("REPAIR_J")
            WorkOrderEnum.CLEAN -> hasPermission("CLEAN_J")
            WorkOrderEnum.VIEWORDER -> hasPermission("VIEWORDER_J")
        }
    }

    companion object {
        private const val EXTRA_MANAGER_ID = "manager_id"
        private const val EXTRA_TYPE = "type"

        /**
         * The only launch path that sets both extras the lazy fields read.
         */
        fun actionStart(context: Context, type: WorkOrderEnum, manageId: Int) {
            context.startActivity<WorkOrderDetailActivity>(EXTRA_MANAGER_ID to manageId,
                    EXTRA_TYPE to type)
        }

        /**
         * The form tags through which the update methods find their elements.
         */
        const val ELEMENT_CREATE_TIME = "create_time"
        const val ELEMENT_TIME = "time"
        const val ELEMENT_STATE = "state"
        const val ELEMENT_STATUS = "status"
        const val ELEMENT_VISIT_TIME = "visitTime"
        const val ELEMENT_IMAGE = "image"
        const val ELEMENT_TRACK_USER = "trackUserId"
    }
}
