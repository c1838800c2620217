/*
 * Lets the user pick one employee as a BaseBean filter value, from UserManager's cached employees
 * or from a remote search. build links a list adapter over mutableNames, a throttled search box
 * that calls LoginService.autoEmployee, and an all label that resets the value to the id-0 bean.
 * Tapping a row or the all label changes the value only when it differs, then emits on
 * valueChangeSubject, hides the menu and closes the keyboard. searchContent is shared by the
 * search box and the network callback so that late replies are dropped.
 */
package com.brarato.modules.filtermenu.ui.view.filterview

import android.content.Context
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.utils.KeyBoardUtils
import com.brarato.service.manager.UserManager
import com.brarato.ext.execute
import com.brarato.app.ext.onClick
import com.brarato.filter.elements.FilterView
import com.brarato.filter.models.ListEntity
import com.brarato.filter.adapter.FilterListAdapter
import com.brarato.modules.usercenter.service.api.LoginService
import com.brarato.service.entity.bean.BaseBean
import com.brarato.base.response.CommonResponse
import com.brarato.modules.usercenter.service.entity.response.Employee

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class FilterSignatoryView private constructor(context: Context) : FilterView<BaseBean>(context, R.layout.view_filter_signatory, 0) {

    /**
     * The adapter holds this same list, so refreshSignDataAdapter clears and refills it in place
     * rather than building a new adapter.
     */
    private val mutableNames = mutableListOf<ListEntity<BaseBean>>()
    override fun onOpen(): FilterView<BaseBean> {

        return this
    }

    private lateinit var signatoryAdapter: FilterListAdapter<BaseBean>
    /**
     * Holds the latest search text; it is put back into the field on build and checked in
     * getFilterEmployee against each reply's keyword.
     */
    private var searchContent: String = ""

    override fun build(): FilterView<BaseBean> {
        val mRecyclerView = findViewById<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)
        val mSearchEditText = findViewById<EditText>(R.id.edt_search)
        val mAll = findViewById<TextView>(R.id.tv_all)

        signatoryAdapter = FilterListAdapter<BaseBean>(context, com.brarato.filter.R.layout.item_list_filter_layout, mutableNames, null, false).apply {
            // Single choice: only the tapped entry stays checked, so tapping position 2 of 5
            // unchecks the other four.
            setOnItemClickListener { adapter, view, position ->
                mutableNames.forEachIndexed { index, baseBeanListEntity ->
                    baseBeanListEntity.isChecked = index==position
                }
                adapter.notifyDataSetChanged()
                // Re-tapping the current employee emits nothing, but the menu still hides.
                if (getValue() != mutableNames[position].data) {
                    setValue(mutableNames[position].data)
                    valueChangeSubject.onNext(this@FilterSignatoryView)
                }
                helper?.hide(false)
                KeyBoardUtils.closeKeyboard(this@FilterSignatoryView.context, mSearchEditText)
            }
        }

        mRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            adapter = signatoryAdapter
        }

        // Shows the cached employees until the first search reply arrives.
        refreshSignDataAdapter(UserManager.getInstance().employees)

        mSearchEditText.run {
            setText(searchContent)
            setSelection(searchContent.length)
            onIconClickEmpty(mSearchEditText)
            // throttleLast passes at most the newest text per 300 ms window, which limits requests
            // while typing. textChanges also emits the current text on subscribe, so the restored
            // keyword is searched at once.
            RxTextView.textChanges(mSearchEditText).throttleLast(300, TimeUnit.MILLISECONDS).subscribe(CommonSubscribe.newInstanceWithOutProgress(Consumer<CharSequence> {

                searchContent = it.toString()
                getFilterEmployee(searchContent)
            }))
        }
        mAll.onClick {
            // The id-0 bean means no employee filter, and create's display function shows the
            // title for it.
            if (getValue() != BaseBean(0, "全部")) {
                setValue(BaseBean(0, "全部"))
                valueChangeSubject.onNext(this@FilterSignatoryView)
            }
            // Clearing the text also reaches the search watcher, which then searches with an empty
            // keyword.
            mSearchEditText.setText("")
            refreshSignDataAdapter(UserManager.getInstance().employees)
            helper?.hide(false)
            KeyBoardUtils.closeKeyboard(context, mSearchEditText)
        }


        return this
    }

    private fun onIconClickEmpty(editText: EditText) {
        editText.setOnTouchListener { _, event ->
            setEditTextEmpty(event, editText)
        }
    }

    private fun setEditTextEmpty(event: MotionEvent, editText: EditText): Boolean {
        // Slot 2 is the right-hand drawable. When there is none, the touch is not handled here.
        val drawable = editText.compoundDrawables[2] ?: return false
        return when (event.action) {
            MotionEvent.ACTION_UP -> {
                // A tap on the right-hand drawable clears the search
                if (event.x > editText.width - editText.paddingRight - drawable.intrinsicWidth) {
                    editText.setText("")
                    refreshSignDataAdapter(UserManager.getInstance().employees)
                }
                // Returns false so the EditText still handles the touch itself.
                false
            }
            else -> {
                false
            }
        }

    }


    /**
     * 获取签约人员
     */
    private fun getFilterEmployee(keyword: String) {

        // The context must be a LifecycleProvider; any other context makes this cast throw.
        BaseHttpMethod.getInstance().create(LoginService::class.java).autoEmployee(keyword).execute(context as LifecycleProvider<*>, CommonSubscribe.newInstanceWithOutProgress(Consumer<CommonResponse<Employee>> {

            // A reply for "ab" that arrives after the user typed "abc" is ignored.
            if (keyword == searchContent) refreshSignDataAdapter(it.data)
        }))
    }

    private fun refreshSignDataAdapter(it: List<Employee>) {
        mutableNames.clear()
        // Each employee becomes an entry holding its employeeId and firstName. A null list leaves
        // the list empty.
        it?.forEach {
            mutableNames += ListEntity(BaseBean(it.employeeId, it.firstName))
        }
        signatoryAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * build runs last, after the display, server and title settings are in place.
         */
        fun create(context: Context, titleName: String): FilterView<BaseBean> {
            return FilterSignatoryView(context)
                    .setDisplayValue {
                        if (it.id == 0) titleName else it.name
                    }
                    .setValueToServer {
                        // A null value is sent as a null id under this key.
                        hashMapOf("sginUserId" to it?.id)
                    }
                    .setTitle(titleName).build()
        }
    }

}
