/*
 * Lets the user search houses by community or door number and pick one. Text from the SearchView
 * is debounced. Blank text clears the list, and any other text calls HouseService.search with
 * searchType, where switchMap drops any older request still running. A tap hands back the chosen
 * house: as an activity result when searchType is 2, otherwise as an EventBus event whose message
 * depends on searchFrom.
 */
package com.brarato.modules.house.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView

import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.adapter.SearchAdapter
import com.brarato.utils.EmptyUtils
import com.brarato.utils.RxSearch
import com.brarato.utils.ViewUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.dialog_compound_layout.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf

class SearchHouseActivity : BaseActivity() {
    private var searchType: Int = 0
    /**
     * Defaults to 1, but if extras exist without this key, getInt yields 0, which selects the
     * with-look event.
     */
    private var searchFrom = 1

    override fun buildView(): Int {
        return R.layout.dialog_compound_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(false)
        super.onCreate(savedInstanceState)
    }

    override fun viewDidCreated() {
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            searchType = extras.getInt("searchType")
            searchFrom = extras.getInt("searchFrom")
        }
        // Keeps the search field expanded, so there is no icon to tap first.
        searchView.onActionViewExpanded() // 一直展开
        searchView.queryHint = ViewUtils.smallHint(16, "搜入住房源所在小区/门牌号，并选择")
        // Each row shows addressFull, and status 4 appends （已租）. For example, status 4 gives the
        // address followed by that marker, while other statuses give the bare address.
        val adapter = SearchAdapter(this, Convert<SearchHouseResponse, String> {
            val sb = StringBuilder()
            sb.append(it.addressFull)
            if (it.status == 4) {
                sb.append("（已租）")
            }
            sb.toString()

        })
        listView.adapter = adapter
        listView.isTextFilterEnabled = true
        //设置房源为空
        if (adapter.isEmpty) {
            rl_empty.visibility = View.VISIBLE
        }
        val service = BaseHttpMethod.getInstance().create(HouseService::class.java)
        // Debounce emits only text that stays unchanged for 300 ms, so typing "ab" quickly sends
        // one search for "ab".
        RxSearch.fromSearchView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Blank text shows the empty view and clears the rows; the filter below then
                    // keeps it from reaching the network.
                    if (EmptyUtils.isEmpty(it)) {
                        rl_empty.visibility = View.VISIBLE
                        adapter.replaceData(null, "")
                    }
                }
                .filter {
                    EmptyUtils.isNotEmpty(it)
                }
                .switchMap {
                    // Failures become an empty stream, so one failed request does not end the
                    // outer stream and later queries still search.
                    service.search(searchType, it).subscribeOn(Schedulers.io())
                            .onErrorResumeNext(Observable.empty())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(CommonSubscribe.newInstanceWithToast(context, Consumer<CommonResponse<SearchHouseResponse>> {
                    // The empty view shows for null or zero-size data; the current query is handed
                    // to the adapter along with the rows.
                    rl_empty.visibility = if (it.data != null && it.data.size > 0)
                        View.GONE
                    else
                        View.VISIBLE
                    adapter.replaceData(it.data, searchView.query.toString())
                }))
        listView.onItemClickListener = NoDoubleItemClickListener()
    }

    /**
     * Drops taps that come within MIN_CLICK_DELAY_TIME ms of the last accepted one.
     */
    inner class NoDoubleItemClickListener : AdapterView.OnItemClickListener {
        private var lastClickTime: Long = 0
        override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
            val calendar = Calendar.getInstance().timeInMillis
            // Strictly greater: if the last accepted tap was at 10000, a tap at 12000 is dropped
            // (2000 is not > 2000), and a tap at 12001 passes.
            if (calendar - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = calendar
                val searchHouse = listView.adapter.getItem(position) as SearchHouseResponse
                // contractId is reset to 0 on the picked item before it is handed on by either
                // path.
                searchHouse.contractId = 0
                if (searchType == 2) {
                    val intent = Intent()
                    // bundleOf needs SearchHouseResponse to be a type a Bundle accepts, otherwise
                    // it throws.
                    intent.putExtras(bundleOf("searchHouse" to searchHouse))
                    setResult(Activity.RESULT_OK, intent)
                    finish()

                } else {
                    // On this path the activity stays open. The receiver reads searchType from the
                    // object, and searchFrom 1 selects the main-search event over the with-look
                    // one.
                    searchHouse.searchType = searchType
                    EventBus.getDefault().post(ActivityEvent(
                            if (searchFrom == 1)
                                EventBusEnum.EVENETBUS_MAIN_SEARCH_HOUSE_FINISH
                            else
                                EventBusEnum.EVENETBUS_WITH_LOOK_SEARCH_HOUSE_FINISH, searchHouse))
                }
            } else {
                // A tap that is too fast is only logged.
                Log.e("wsl", "手太快哦")
            }
        }
    }

    companion object {
        /**
         * The interval is in milliseconds, compared against Calendar time.
         */
        const val MIN_CLICK_DELAY_TIME = 2000
    }
}
