/*
 * Builds a filter panel for picking a signatory from the employee list, with a search box that
 * queries the server. setView inflates the layout, binds an adapter to mutableNames and fills it
 * with the employees cached in UserManager. Typed text is debounced, stored in searchContent and
 * sent to autoEmployee; a reply is shown only if its query still matches searchContent. The "all"
 * label and the clear icon both empty the box and reload the cached employees. Row taps go to
 * click and the "all" tap to cCick, so listeners should be set before the user interacts.
 */
package com.brarato.modules.filtermenu.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.onClick
import com.brarato.base.SimpleDividerDecoration
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.filtermenu.service.inter.OnFilterCustomViewClick
import com.brarato.modules.filtermenu.service.inter.OnFilterItemClick
import com.brarato.modules.filtermenu.ui.adapter.FilterTimeAdapter
import com.brarato.modules.usercenter.service.api.LoginService
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.KeyBoardUtils
import com.brarato.utils.RxSearch

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class FilterSignatoryView(val activity: Activity, val provider: LifecycleProvider<*>) {

    /**
     * Created in setView, so calling refreshSignDataAdapter before setView throws an
     * uninitialized-property error.
     */
    private lateinit var signatoryAdapter: FilterTimeAdapter
    internal var click: OnFilterItemClick? = null
    /**
     * Shared with the adapter as its data list; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    internal val mutableNames = mutableListOf<BillFilterBean>()
    /**
     * Latest debounced query; it outlives the view, so a later setView call restores the text into
     * the new search box.
     */
    private var searchContent: String? = null
    private var cClick: OnFilterCustomViewClick? = null

    fun setOnItemClick(click: OnFilterItemClick) {
        this.click = click
    }

    fun setOnCustomerViewClick(cClick: OnFilterCustomViewClick) {
        this.cClick = cClick
    }

    @SuppressLint("InflateParams")
    fun setView(): View {
        val view = activity.layoutInflater.inflate(R.layout.view_filter_signatory, null)

        val recyclerView = view.findViewById<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)
        val edtSearch = view.findViewById<EditText>(R.id.edt_search)
        val tvAll = view.findViewById<TextView>(R.id.tv_all)

        signatoryAdapter = FilterTimeAdapter(R.layout.item_filter, mutableNames)
        // Marks the tapped row as checked, reports its position and bean to click, then hides the
        // keyboard.
        signatoryAdapter.setOnItemClickListener { _, _, position ->
            signatoryAdapter.setCheckItem(position)
            click?.onClick(position, mutableNames[position])
            KeyBoardUtils.closeKeyboard(activity, edtSearch)
        }

        recyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
            addItemDecoration(SimpleDividerDecoration(activity, true))
            adapter = signatoryAdapter
        }
        val userManager = UserManager.getInstance()
        refreshSignDataAdapter(userManager.getEmployees())

        edtSearch.setText(searchContent)
        // Puts the cursor after the restored text; orEmpty turns a null query into length 0.
        edtSearch.setSelection(searchContent.orEmpty().length)
        onIconClickEmpty(edtSearch)

        // Emits only after 300 ms with no further text change, on the main thread; switchMap
        // passes each keyword through unchanged.
        RxSearch.fromEditTextView(edtSearch).debounce(
                300,
                TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread())
                .switchMap {
                    keywords -> Observable.just(keywords)
                }
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(activity) {
                    searchContent = it
                    getFilterEmployee(it)
                })

        tvAll.onClick {
            cClick?.onClick(R.id.tv_all)
            edtSearch.setText("")
            val userManager = UserManager.getInstance()
            refreshSignDataAdapter(userManager.getEmployees())
            KeyBoardUtils.closeKeyboard(activity, edtSearch)
        }
        return view
    }

    /**
     * 监听输入框删除事件
     */
    private fun onIconClickEmpty(editText: EditText) {
        // The handler always returns false, so the EditText still processes every touch itself.
        editText.setOnTouchListener { _, motionEvent ->
            setEditTextEmpty(motionEvent, editText)
        }
    }

    /**
     * Clears the box only when an ACTION_UP lands on the right-hand compound drawable. Example:
     * width 400, paddingRight 20, icon width 40 gives a threshold of 340, so a release at x 350
     * clears and x 300 does not.
     */
    private fun setEditTextEmpty(motionEvent: MotionEvent, editText: EditText): Boolean {
        val drawable = editText.compoundDrawables[2]
        drawable ?: return false

        if (motionEvent.action != MotionEvent.ACTION_UP) {
            return false
        }
        if (motionEvent.x > editText.width - editText.paddingRight - drawable.intrinsicWidth) {
            editText.setText("")
            val userManager = UserManager.getInstance()
            refreshSignDataAdapter(userManager.getEmployees())
        }
        return false
    }

    private fun getFilterEmployee(searchContent: String) {
        BaseHttpMethod.getInstance().create(LoginService::class.java)
                .autoEmployee(searchContent)
                .excute(provider, CommonSubscribe.newInstanceWithOutProgress(activity, Consumer<CommonResponse<Employee>> {
                    // Drops stale replies: if the user typed again before this one arrived,
                    // searchContent no longer equals this query and the result is ignored.
                    if (searchContent == this@FilterSignatoryView.searchContent) refreshSignDataAdapter(it.data)
                }))
    }

    /**
     * Maps each Employee to a BillFilterBean of firstName and employeeId, then redraws every row;
     * empty data leaves an empty list.
     */
    private fun refreshSignDataAdapter(data: List<Employee>) {
        mutableNames.clear()
        data.forEachIndexed {
            index, _ ->
            mutableNames.add(BillFilterBean(data[index].firstName, data[index].employeeId))
        }
        signatoryAdapter.notifyDataSetChanged()
    }
}
