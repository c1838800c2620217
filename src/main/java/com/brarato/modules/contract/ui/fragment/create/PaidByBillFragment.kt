/*
 * Shows a preview of bills as a list and returns the user's choices to the screen that opened it
 * through EventBus. On setup, the bill groups are fetched with the map passed in the arguments,
 * and the type-0 group is turned into a header row plus one unselected row per payment.
 * Payment-proof results posted back from AddBillProofFragment are merged into the shared values
 * map. The confirm button then adds the selected index and a default receType to that map, posts
 * it and pops the fragment. Registration happens in viewDidCreated and unregistration in
 * onDestroyView, so events are only received while the view exists.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.excute
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.widget.TitleBar
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse
import com.brarato.modules.contract.ui.adapter.PreviewBillAdapter
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.bean.PreviewBillBean
import com.brarato.service.entity.bean.PreviewBillSection
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.base.BaseMyFragment
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf

class PaidByBillFragment : BaseMyFragment<Any, BasePresent<Any>>() {

    lateinit var adapter: PreviewBillAdapter
    /**
     * Backing list shared with the adapter by reference, so changes here must be followed by
     * notifyDataSetChanged.
     */
    private val data: ArrayList<PreviewBillSection> = ArrayList()
    /**
     * Result map built up across proof events and the confirm click; it starts empty because
     * previewBill reads the argument map into a local of the same name.
     */
    private val values: HashMap<String, Any> = HashMap()
    /**
     * Chooses which receType list UserManager supplies, and is forwarded to AddBillProofFragment.
     */
    private var isOwner: Boolean = false

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        val btnNext = view!!.findViewById<Button>(R.id.btn_next)
        btnNext.text = "确定并创建"
        initTitleBar()
        initRecyclerView()
        previewBill()
        view!!.findViewById<Button>(R.id.btn_next).setOnClickListener {
            // index of the last selected bill, or 0 when nothing is selected
            val paid = if (data.any { it.isHeader.not() && it.t.isSelected }) {
                data.indexOf(data.last { it.t.isSelected })
            } else 0
            values["paid"] = paid
            // A receType already merged from a proof event is kept; otherwise the first entry
            // whose description matches is used, and nothing is set when none matches.
            if (values.containsKey("receType").not()) {
                val receType = UserManager.receTypeList(isOwner).asSequence().filter { it.description == "现金" }.elementAtOrNull(0)
                receType?.also {
                    values["receType"] = it.id
                }
            }
            EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_PAID_BY_BILL_FINISHED, values))
            pop()
        }
    }

    private fun initTitleBar() {
        view!!.findViewById<TitleBar>(R.id.titleBar).setLeftImageResource(R.drawable.icon_back_red)
        view!!.findViewById<TitleBar>(R.id.titleBar).defaultWhiteStyle(context, "", "账单预览", "添加凭证", View.OnClickListener {
            this@PaidByBillFragment.pop()
        }, object : TitleBar.TitleBarAction {
            override fun execute() {
                // Passes the current map, which already holds any earlier proof results.
                start(AddBillProofFragment.newInstance(bundleOf("isOwner" to isOwner, "values" to values)))
            }
        })
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ElementDecoration())
        // The adapter must exist before previewBill, since getBillSucceed notifies it.
        adapter = PreviewBillAdapter(context, R.layout.item_paid_by_bill, R.layout.bill_item_header_layout, data, true)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun previewBill() {
        arguments?.also {
            if (it.containsKey("values")) {
                val values = it.getSerializable("values") as HashMap<String, Any>
                // True only when billType equals 5, compared as a boxed value.
                isOwner = values["billType"] == 5
                val disposable = BaseHttpMethod.getInstance().create(ContractService::class.java)
                        .paymentGroup(values)
                disposable.excute(this, CommonSubscribe.newInstance(context, Consumer<List<PaymentGroupResponse>> {
                    getBillSucceed(it)
                }))
            }
        }
    }

    private fun getBillSucceed(response: List<PaymentGroupResponse>) {
        // Clearing first keeps a repeated response from doubling the rows.
        data.clear()
        // Only the first group of type 0 is shown; if there is none, the list stays empty.
        val earlyRent = response.asSequence().filter { it.type == 0 }.elementAtOrNull(0)
        if (null != earlyRent) {
            val title = earlyRent.title
            data.add(PreviewBillSection(true, title))
            earlyRent.payments?.also {
                for (bean in it) {
                    val previewBillBean = PreviewBillBean(bean, false)
                    data.add(PreviewBillSection(previewBillBean))
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Delivered on the main thread, so the shared map is only touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_ADD_BILL_PROOF_FINISHED -> {
                val map = event.`object` as Map<String, Any>?
                if (map != null) {
                    values.putAll(map)
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        // Balances the register call in viewDidCreated, so a destroyed view gets no more events.
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * No presenter is created; work is done directly in this fragment.
     */
    override fun createPresent(): BasePresent<*>? = null

    companion object {
        /**
         * The bundle should hold a serializable "values" map; without it no request is made.
         */
        fun newInstance(bundle: Bundle?): PaidByBillFragment =
                PaidByBillFragment().apply {
                    arguments = bundle
                }
    }
}
