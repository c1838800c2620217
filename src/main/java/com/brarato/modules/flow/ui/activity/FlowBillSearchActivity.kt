/*
 * Provides a bill search screen: a SearchView on top and a FlowSearchFragment below it that runs
 * each query. Typing is debounced, and every settled keyword is passed to the fragment's
 * getSearchList. addFragment creates the fragment before initSearchView subscribes, because
 * searchList uses the lateinit field. The search plate's background is restyled through
 * reflection, and the cancel text goes back.
 */
package com.brarato.modules.flow.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.SearchView
import android.view.View
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.flow.ui.fragment.FlowSearchFragment
import com.brarato.utils.RxSearch
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_flow_search_layout.*
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class FlowBillSearchActivity : BaseActivity() {

    /**
     * Assigned in addFragment. Calling searchList before that throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFlowSearchFragment: FlowSearchFragment

    /**
     * Stays null if the reflective lookup below fails.
     */
    private var mSearchTextView: SearchView.SearchAutoComplete? = null

    companion object {
        fun actionStart(context: Context) {
            context.startActivity<FlowBillSearchActivity>()
        }
    }

    override fun buildView(): Int = R.layout.activity_flow_search_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the value is in place when the base class's creation runs.
        setImmersive(false)
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        initView()
        addFragment()
        initSearchView()
    }

    private fun initView() {
        val cancelView = tv_cancel

        cancelView.onClick {
            onBackPressed()
        }
    }

    private fun addFragment() {
        mFlowSearchFragment = FlowSearchFragment()
        addFragmentToActivity(R.id.frameLayout, mFlowSearchFragment)
    }

    private fun initSearchView() {
        // Reads private SearchView fields by name. If either field is absent, the exception is
        // caught and printed, and the plate keeps its default style.
        try {
            //获取搜索框的布局
            val fields = searchView.javaClass
            val field = fields.getDeclaredField("mSearchPlate")
            val field6 = fields.getDeclaredField("mSearchSrcTextView")
            field.isAccessible = true
            field6.isAccessible = true
            val mSearchPlate = field.get(searchView) as View // search_plate
            mSearchTextView = field6.get(searchView) as SearchView.SearchAutoComplete // search_src_text

            //---------------------------------------美化控件-----------------------------------------//
            //1.设置search_plate的背景
            mSearchPlate.setBackgroundResource(R.drawable.bg_activitycolor_fillet_half)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The view is iconified by default but expanded at once, so it opens ready for input.
        searchView.apply {
            //设置为narrowed（缩小）模式，以节省空间
            setIconifiedByDefault(true)
            // 使搜索框处于展开模式
            onActionViewExpanded()
            // 设置搜索框中的提示字符
            queryHint = "输入账单相关信息"
        }


        //------------------------输入防抖后搜索-------------------------//
        RxSearch.fromSearchView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .switchMap { Observable.just(it) }
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(this, Consumer { searchList(it) }))
    }

    /**
     * Gets each keyword once typing has paused for 300 ms, on the main thread, through a
     * subscriber that shows no progress dialog.
     */
    private fun searchList(keyword: String) {
        mFlowSearchFragment.getSearchList(keyword)
    }

}
