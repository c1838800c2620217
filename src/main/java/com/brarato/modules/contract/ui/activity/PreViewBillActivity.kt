/*
 * Shows a bill preview split into groups. On creation the activity sets up the title bar and a
 * vertical list, then sends the "values" map from its launching intent to the payment-group
 * service. The response is flattened into one list of header rows and payment rows in
 * billSections, the same list handed to the adapter, and the adapter is then told to redraw.
 */
package com.brarato.modules.contract.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v4.content.ContextCompat
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.SimpleDividerDecoration
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse
import com.brarato.modules.contract.ui.adapter.PreviewBillAdapter
import com.brarato.service.entity.bean.PreviewBillBean
import com.brarato.service.entity.bean.PreviewBillSection
import com.brarato.service.model.BaseHttpMethod
import io.reactivex.functions.Consumer

class PreViewBillActivity : BaseActivity() {

    /**
     * Only cleared and refilled, never reassigned, so it stays the list that initRecyclerView
     * passed to the adapter.
     */
    private val billSections: ArrayList<PreviewBillSection> = ArrayList()
    lateinit var adapter: PreviewBillAdapter

    override fun viewDidCreated() {
        initTitleBar()
        initRecyclerView()
        // Must run after initRecyclerView, because the response callback calls
        // notifyDataSetChanged on the lateinit adapter.
        getPreview()
    }

    override fun buildView(): Int {
        return R.layout.base_title_recycle_layout
    }

    /**
     * 初始化标题栏
     */
    private fun initTitleBar() {
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar.setTitle(getString(R.string.title_preview_bill))
                .setTitleColor(ContextCompat.getColor(context, R.color.titleColor))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarColor))
    }


    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SimpleDividerDecoration(context, true))

        adapter = PreviewBillAdapter(context, R.layout.item_paid_by_bill, R.layout.bill_item_header_layout, billSections, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * 获取预览账单
     */
    private fun getPreview() {

        val bundle: Bundle? = intent.extras
        // If there is no "values" extra, no request is sent and the list stays empty.
        if (bundle != null && bundle.containsKey("values")) {
            BaseHttpMethod.getInstance().create(ContractService::class.java)
                    .paymentGroup(bundle.getSerializable("values") as HashMap<String, Any>)
                    .excute(this, CommonSubscribe.newInstance(this, Consumer<List<PaymentGroupResponse>> {
                        doNextStepAfterPreviewSuccess(it)
                    }))
        }

    }

    /**
     * 预览成功后按分组填充账单并刷新列表
     */
    private fun doNextStepAfterPreviewSuccess(previewBill: List<PaymentGroupResponse>) {

        // Clearing first makes a repeated response replace the rows instead of adding to them.
        billSections.clear()
        for (group in previewBill) {
            val title = group.title
            // Each group gives one header row followed by its payments, so group A with two
            // payments and group B with one gives five rows: A, a1, a2, B, b1.
            billSections.add(PreviewBillSection(true, title))
            val payments = group.payments
            val sections = payments.map { PreviewBillSection(PreviewBillBean(it, false)) }
            billSections.addAll(sections)
        }
        // Redraws the whole list, since every row may have changed.
        adapter.notifyDataSetChanged()

    }
}
