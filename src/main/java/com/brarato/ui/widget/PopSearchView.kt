/*
 * Shows a search box in a popup below the title bar and reports the typed query to a single
 * listener. When the popup is initialised it finds the EditText, opens the soft keyboard after a
 * short delay, restores the last query with the cursor at its end, and subscribes to text changes
 * so that each 300 ms pause delivers the text on the main thread. The keyboard's search key closes
 * the popup. The listener can be set before or after the popup opens, because it is read only when
 * text arrives.
 */
package com.brarato.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import com.jakewharton.rxbinding2.widget.RxTextView
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.utils.KeyBoardUtils
import com.brarato.base.widget.popupwindow.BasePop
import com.brarato.app.ext.setOnIconClickEmpty
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class PopSearchView(private val hintText: String?) :
    BasePop(
        LifeCycle.stackTop(),
        R.layout.popupwindow_search_below_titlebar) {

    private var listener: OnSearchListener? = null
    private var searchView: EditText? = null
    /**
     * Holds the last text delivered to the listener; it is written back into the field when
     * initPop runs again, so a reopened popup shows the previous query.
     */
    private var searchContent: String? = null

    @SuppressLint("CheckResult")
    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        searchView = popupView.findViewById(R.id.search)
        showKeyboard(searchView!!)
        searchView?.setOnIconClickEmpty()
        searchView?.hint = hintText ?: "搜: 小区, 地址, 姓名"
        searchView?.setText(searchContent)
        // Null content counts as length 0, which puts the cursor at the start of an empty field.
        searchView?.setSelection((searchContent ?: "").length)

        // debounce and listen
        RxTextView.textChanges(searchView!!)
            .debounce(300, TimeUnit.MILLISECONDS)
            .map { it.toString() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    searchContent = it
                    listener?.onSearch(it)
                },
                {

                })

        RxTextView.editorActionEvents(searchView!!).subscribe(
            {
                // Only an action that carries a KEYCODE_SEARCH key event closes the popup; a null
                // keyEvent never matches.
                if (it.keyEvent()?.keyCode == KeyEvent.KEYCODE_SEARCH) {
                    popupWindow.dismiss()
                }
            },
            { }
        )
    }

    @SuppressLint("CheckResult")
    private fun showKeyboard(searchView: EditText) {
        // The keyboard opens 100 ms later on the main thread, not during initPop itself.
        Observable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe {
            KeyBoardUtils.openKeyboard(activity as Context, searchView)
        }
    }

    fun setOnSearchListener(listener: OnSearchListener) {
        this.listener = listener
    }

    fun setOnSearchListener(action: (String) -> Unit) {
        this.listener = object : OnSearchListener {
            override fun onSearch(string: String) {
                action(string)
            }
        }
    }

    /**
     * Does nothing until initPop has set searchView; once set, the new text goes through the
     * debounce and reaches the listener.
     */
    fun setText(string: String?) {
        searchView?.setText(string)
    }
}
