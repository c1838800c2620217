/*
 * Displays a read-only list of living costs passed in the arguments, under a title bar whose back
 * icon finishes the activity. viewDidCreated must load the arguments into livingCosts before
 * initRecycleView builds LivingCostAdapter, because the adapter receives the list when it is
 * constructed. No presenter is created.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.brarato.R
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.contract.ui.adapter.LivingCostAdapter
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.ui.base.BaseMyFragment

class LivingCostsInfoFragment : BaseMyFragment<Any, BasePresent<Any>>() {
    companion object {
        fun newInstance(bundle: Bundle?): LivingCostsInfoFragment {
            val fragment = LivingCostsInfoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresent(): BasePresent<Any>? {
        return null
    }

    private lateinit var livingCostAdapter: LivingCostAdapter
    private var livingCosts = LivingCosts()

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun viewDidCreated() {
        // The shared layout's next button is hidden here.
        view!!.findViewById<Button>(R.id.btn_next).visibility = View.GONE

        initTitleBar()
        arguments?.run {
            getParcelableArray("livingCosts")?.let {
                // This is an unchecked cast: every element must be a LivingCost, or a
                // ClassCastException occurs when one is read as such. A missing key leaves
                // livingCosts.livingCosts unchanged.
                livingCosts.livingCosts = it.toList() as List<LivingCost>
            }
        }

        initRecycleView()
    }

    private fun initRecycleView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ElementDecoration())
        // With no list, the adapter gets a fresh empty ArrayList that is not stored in
        // livingCosts, so later assignments to livingCosts.livingCosts would not reach the
        // adapter.
        livingCostAdapter = LivingCostAdapter(this, R.layout.item_living_cost_layout, livingCosts.livingCosts?: ArrayList(),false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = livingCostAdapter
    }



    private fun initTitleBar() {
        view!!.findViewById<TitleBar>(R.id.titleBar).defaultGrayStyle(context, "", "生活费用", "", null)
        view!!.findViewById<TitleBar>(R.id.titleBar).setLeftImageResource(R.drawable.back_icon)
        // Going back closes the whole activity, not just this fragment.
        view!!.findViewById<TitleBar>(R.id.titleBar).setLeftClickListener { activity?.finish() }
    }

}
