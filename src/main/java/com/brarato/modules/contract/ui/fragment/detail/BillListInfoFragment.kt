/*
 * Shows a contract's bills as a sectioned list. Each time the fragment starts, it fetches the
 * bills for the contractId argument. getBillListSucceed groups them by status, and groupToSection
 * splits each status group by paySource into a titled header followed by its bills. The status
 * lists and data are fields shared across these steps, and data is the list the adapter renders,
 * so changes appear after notifyDataSetChanged.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.SimpleDividerDecoration
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.modules.billcenter.service.entity.response.Bill
import com.brarato.modules.billcenter.ui.activity.AddBillActivity
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.BillSectionBean
import com.brarato.modules.contract.ui.adapter.BillListSectionAdapter
import com.brarato.service.entity.bean.BillSection
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.functions.Consumer

class BillListInfoFragment : BaseFragment() {
    companion object {
        fun newInstance(bundle: Bundle?): BillListInfoFragment {
            val fragment = BillListInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_bill_list_info, container, false)
    }

    override fun viewDidCreated() {
        initRecyclerView()

        // A missing bundle or key counts as false; when true, the add button is hidden.
        val isOwner = arguments?.getBoolean("isOwner") ?: false

        view!!.findViewById<Button>(R.id.btn_add_bill).visibility = if (isOwner) View.GONE else View.VISIBLE

        view!!.findViewById<Button>(R.id.btn_add_bill).setOnClickListener {
            // The permission is read on each click, not when the view is built.
            if (UserManager.getInstance().hasPermission("FMCONPAY_A")) {
                skipActivity(AddBillActivity::class.java, arguments)
            } else {
                val toast = Toast.makeText(context, R.string.tip_no_add_bill_permission, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    private lateinit var billSectionAdapter: BillListSectionAdapter
    /**
     * The adapter holds this same list, so it must be changed in place, never reassigned.
     */
    private val data = ArrayList<BillSectionBean>()

    private val billUntreatedSections = ArrayList<BillSection>()
    private val billProcessedSections = ArrayList<BillSection>()
    private val billVoidSections = ArrayList<BillSection>()

    override fun onStart() {
        super.onStart()
        // Everything is cleared before refetching because getBillListSucceed only appends; without
        // this, each restart would duplicate the sections. billSectionAdapter must already be set
        // by initRecyclerView, or the lateinit access throws.
        billUntreatedSections.clear()
        billProcessedSections.clear()
        billVoidSections.clear()
        data.clear()
        billSectionAdapter.notifyDataSetChanged()
        getBillList()
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SimpleDividerDecoration(context, true))

        billSectionAdapter = BillListSectionAdapter(context, R.layout.item_bill_section_layout, data)

        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = billSectionAdapter
    }

    private fun getBillList() {
        // Bundle.getInt yields 0 for an absent key, so the request runs whenever arguments exist;
        // the result reaches getBillListSucceed through the Consumer.
        arguments?.getInt("contractId")?.let { contractId ->
            BaseHttpMethod.getInstance().create(ContractService::class.java)
                    .billList2(contractId, 0, 200)
                    .excute(this, CommonSubscribe.newInstanceWithOutProgress(context, Consumer<CommonResponse<Bill>> { getBillListSucceed(it.data) }))
        }
    }

    private fun getBillListSucceed(bills: List<Bill>) {
        // Bills with any status other than 2, 1 or 6 are dropped, and sections are added in the
        // fixed order 2, 1, 6. Example: statuses [1, 2, 1, 7] put the second bill in untreated,
        // the first and third in processed, and discard the fourth.
        val map = LinkedHashMap<Int, ArrayList<Bill>>()
        bills.forEach { map.getOrPut(it.status, { ArrayList() }).add(it) }
        map.forEach {
            when (it.key) {
                2 -> groupToSection(it.value, billUntreatedSections)
                1 -> groupToSection(it.value, billProcessedSections)
                6 -> groupToSection(it.value, billVoidSections)
            }
        }

        // Empty groups add no section, so data ends with zero to three entries.
        if (billUntreatedSections.isNotEmpty()) {
            data.add(BillSectionBean(2, billUntreatedSections))
        }
        if (billProcessedSections.isNotEmpty()) {
            data.add(BillSectionBean(1, billProcessedSections))
        }
        if (billVoidSections.isNotEmpty()) {
            data.add(BillSectionBean(6, billVoidSections))
        }

        billSectionAdapter.notifyDataSetChanged()
    }

    private fun groupToSection(originBills: List<Bill>, actions: ArrayList<BillSection>) {
        // Headers follow the order in which each paySource first appears; paySource values other
        // than 1, 2 and 3 are dropped.
        val map = LinkedHashMap<Int, ArrayList<Bill>>()
        originBills.forEach { map.getOrPut(it.paySource, { ArrayList() }).add(it) }
        map.forEach {
            when (it.key) {
                1 -> {
                    // This local data shadows the field of the same name, and copying leaves
                    // it.value unchanged. Example: bills x, y, z with payTypes 4, 0, 4 become y,
                    // z, x.
                    val data = ArrayList<Bill>()
                    data.addAll(it.value)
                    //把第一条 payType 为 4 的账单放到最后显示
                    val element = it.value.asSequence().filter { it.payType == 4 }.elementAtOrNull(0)
                    if (element != null) {
                        data.remove(element)
                        data.add(element)
                    }
                    addBill(actions, data, "租约")
                }
                2 -> addBill(actions, it.value, "记账")
                3 -> addBill(actions, it.value, "仪表")
            }
        }
    }

    private fun addBill(actions: ArrayList<BillSection>, bills: List<Bill>, title: String) {
        // An empty list adds neither a header nor rows, so no header appears on its own.
        if (bills.isNotEmpty()) {
            actions.add(BillSection(true, title))
            bills.forEach { bill ->
                actions.add(BillSection(bill))
            }
        }


    }
}
