/*
 * Lets the user search houses for the bill type passed in the launching intent, and returns the
 * chosen house to the caller. Queries from the search view are debounced. An empty query clears
 * the list. A non-empty query goes to the house service on an io thread, and switchMap drops any
 * earlier request still running. Each response replaces the adapter data and toggles the empty
 * view. Tapping a row finishes with RESULT_OK and the picked SearchHouseResponse under
 * "searchHouse".
 */
package com.brarato.modules.house.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.adapter.SearchAdapter
import com.brarato.utils.EmptyUtils
import com.brarato.utils.RxSearch
import com.brarato.utils.ViewUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_compound_layout.*
import org.jetbrains.anko.bundleOf
import java.util.concurrent.TimeUnit

class SearchHouseByBillActivity : BaseActivity() {
    /**
     * Stays 0 when the intent has no extras or no "billType" key, and is sent with every search
     * request.
     */
    private var billType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(false)
        super.onCreate(savedInstanceState)
    }

    override fun buildView() = R.layout.dialog_compound_layout

    override fun viewDidCreated() {
        intent.extras?.run {
            billType = getInt("billType")
        }
        searchView.apply {
            setIconifiedByDefault(false)
            queryHint = ViewUtils.smallHint(16, "搜入住房源所在小区/门牌号，并选择")
        }

        // Each row shows the address, first name and action status, joined with dots.
        val adapter = SearchAdapter(this) { it: SearchHouseResponse ->
            "${it.addressFull}.${it.firstName}.${it.actionStatusStr}"
        }

        listView.apply {
            setAdapter(adapter)
            isTextFilterEnabled = true
        }

        // If the new adapter holds nothing, the empty view shows until a search result arrives.
        if (adapter.isEmpty) {
            rl_empty.visibility = View.VISIBLE
        }

        val service = BaseHttpMethod.getInstance().create(HouseService::class.java)

        // onErrorResumeNext turns a failed request into no emission, so one network error does not
        // end the search stream. bindToLifecycle ends the stream with the activity.
        val search = RxSearch.fromSearchView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // An empty query clears the results and shows the empty view
                    if (EmptyUtils.isEmpty(it)) {
                        rl_empty.visibility = View.VISIBLE
                        adapter.replaceData(null, "")
                    }
                }
                .filter { EmptyUtils.isNotEmpty(it) }
                .switchMap { service.searcByBillType(billType, it).subscribeOn(Schedulers.io()).onErrorResumeNext(Observable.empty()) }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())

        search.subscribe {
            // A response with null data shows the empty view, and the current query text goes to
            // the adapter along with the data.
            rl_empty.visibility = if (it.data == null) View.VISIBLE else View.GONE
            val data = it.data
            searchView.run {
                adapter.replaceData(data, query.toString())
            }
        }
        listView.setOnItemClickListener { _, _, i, _ ->
            val result = listView.adapter.getItem(i) as SearchHouseResponse
            val intent = Intent().apply {
                putExtras(bundleOf("searchHouse" to result))
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
