/*
 * A popup with a search field that reports debounced text to a listener. When initPop runs, it
 * binds the EditText, schedules the keyboard and sets the hint from the constructor string or a
 * default. It also restores the last search text and subscribes to text changes. Each emitted text
 * is stored in searchContent and passed to the listener, so reopening the popup on the same
 * instance shows the previous query. The IME search action dismisses the popup.
 */
package com.brarato.modules.filtermenu.ui.view

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import com.brarato.R
import com.brarato.app.ext.setOnIconClickEmpty
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.filtermenu.service.inter.OnSearchListener
import com.brarato.ui.popupwindow.BasePop
import com.brarato.utils.KeyBoardUtils
import com.brarato.utils.RxSearch
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class PopSearchView(activity: Activity, val string: String?) : BasePop(activity) {
    /**
     * Holds the latest emitted query across initPop calls; null on first show.
     */
    private var searchContent: String? = null
    private lateinit var searchView: EditText
    private var listener: OnSearchListener? = null


    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        searchView = popupView.findViewById(R.id.search)
        // The keyboard opens after a 100 ms timer rather than at once. The timer callback runs on
        // the main thread.
        showKeyboard(searchView)
        searchView.setOnIconClickEmpty()
        searchView.hint = string ?: "搜: 小区, 地址, 姓名"
        searchView.setText(searchContent)
        // Puts the cursor after the restored text; a null query gives position 0.
        searchView.setSelection((searchContent ?: "").length)
        // Text changes are debounced for 300 ms on the main thread, so typing "a" then "b" within
        // 300 ms emits only "ab".
        RxSearch.fromEditTextView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .switchMap { t: String -> Observable.just(t) }
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(activity, Consumer {
                    searchContent = it
                    listener?.onSearch(it)
                }))
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                popupWindow.dismiss()
            }
            // Returning false leaves the editor action to the default handling.
            false
        }

    }

    private fun showKeyboard(editText: EditText) {
        Observable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe {
            KeyBoardUtils.openKeyboard(activity, editText)
        }
    }


    /**
     * Needed before any text is emitted, since emissions are dropped while the listener is null.
     */
    fun setOnSearchListener(listener: OnSearchListener) {
        this.listener = listener
    }

}
