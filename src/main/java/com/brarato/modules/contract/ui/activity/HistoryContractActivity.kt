/*
 * Shows a paged list of past contracts for the house and room ids in the launching intent, with
 * pull-to-refresh and load-more from a SpringView. Setup builds the title bar, the empty view and
 * the list, then requests page 1. Every request goes through getHistoryContracts. The isRefreshing
 * flag, set by onRefresh or onLoadmore, decides whether a result replaces the shared data list or
 * is appended to it, and currentPageNum holds the page to ask for next.
 */
package com.brarato.modules.contract.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.contract.service.entity.response.ContractContentResponse
import com.brarato.modules.contract.ui.adapter.ContactAdapter
import com.brarato.service.api.ContentService
import com.brarato.service.model.BaseHttpMethod
import kotlinx.android.synthetic.main.activity_title_spring_recyclerview_layout.*
import org.jetbrains.anko.startActivity

class HistoryContractActivity: BaseActivity(), SpringView.OnFreshListener {
    private lateinit var contactAdapter: ContactAdapter

    /**
     * Inflated once and attached to the adapter only when a refresh comes back empty.
     */
    private lateinit var emptyView: View

    /**
     * The same list instance is handed to the adapter, so it is changed in place and then followed
     * by notifyDataSetChanged; the click handler also indexes into it.
     */
    private val data = ArrayList<ContractContentResponse.DataBean>()

    private var currentPageNum = 1

    /**
     * Starts true so the first load acts as a refresh: it replaces the list and can show the empty
     * view.
     */
    private var isRefreshing = true

    override fun buildView(): Int {
        return R.layout.activity_title_spring_recyclerview_layout
    }

    /**
     * The empty view and the adapter must exist before the first request, because the success
     * callback uses both.
     */
    override fun viewDidCreated() {
        initTitleBar()

        initEmptyView()
        initRecyclerView()

        getHistoryContracts()
    }

    private fun initTitleBar() {
        title_bar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onBackPressed()
                    }
                })
                .defaultGrayStyle(context, "", "历史租约", "", null)
    }

    private fun initEmptyView() {
        val inflater = layoutInflater
        val parent = recyclerView.parent as ViewGroup
        // Passing the parent with attachToRoot false gives the view layout params from the
        // RecyclerView's parent without adding it there.
        emptyView = inflater.inflate(R.layout.empty_view, parent, false)
    }

    private fun initRecyclerView() {
        //初始化recyclerView
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation =LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        //添加spacing
        recyclerView.addItemDecoration(ElementDecoration())


        contactAdapter = ContactAdapter(R.layout.item_contact_type_layout, data)
        contactAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View,
                                     i: Int) {
                // The clicked position indexes the shared list, and that contract's id goes to the
                // detail screen as the "contractId" extra.
                startActivity<ContractDetailActivity>("contractId" to data.get(i).id)
            }
        })
        recyclerView.adapter = contactAdapter

        springView.header = DefaultHeader(context)
        springView.footer = DefaultFooter(context)
        springView.setListener(this@HistoryContractActivity)
    }

    private fun getHistoryContracts() {
        val values = HashMap<String, Any?>()
        // Missing extras fall back to 0 for both ids; pageSize is fixed at 10, so page numbers
        // count blocks of ten.
        val houseId = intent.getIntExtra("houseId", 0)
        val roomId = intent.getIntExtra("roomId", 0)
        values.put("subType", "0")
        values.put("pageNum", currentPageNum)
        values.put("pageSize", 10)
        values.put("houseId", houseId)
        values.put("roomId", roomId)
        BaseHttpMethod.getInstance()
                .create(ContentService::class.java)
                .getContractContentData(values)
                .excute(this, CommonSubscribe.newInstance(this, {
                    this.getHistorySucceed(it)
                }, {
                    // A failed request also ends the animations, and a failed load-more steps the
                    // page back so the next load-more asks for the same page again.
                    springView.onFinishFreshAndLoad()
                    if (!isRefreshing) currentPageNum--
                }))
    }

    private fun getHistorySucceed(bean: ContractContentResponse) {
        springView.onFinishFreshAndLoad()
        val current = bean.data

        // An empty refresh clears the list and shows the empty view. An empty load-more steps the
        // page back: after pages 1 and 2, an empty page 3 resets the counter to 2, so the next
        // load-more asks for page 3 again.
        if (current.isEmpty()) {
            if (isRefreshing) {
                data.clear()

                contactAdapter.setEmptyView(emptyView)
            } else {
                currentPageNum--
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show()

            }
        } else {
            // A refresh replaces the old rows, and a load-more appends to them.
            if (isRefreshing)
                data.clear()
            data.addAll(current)
        }
        contactAdapter.notifyDataSetChanged()
    }

    override fun onLoadmore() {
        isRefreshing = false
        // The page counter is advanced before the request and only rolled back when the page comes
        // back empty or the request fails.
        currentPageNum++
        getHistoryContracts()
    }

    override fun onRefresh() {
        isRefreshing = true
        // Resets to page 1 so that later load-more calls count up from the start again.
        currentPageNum = 1
        getHistoryContracts()
    }
}
