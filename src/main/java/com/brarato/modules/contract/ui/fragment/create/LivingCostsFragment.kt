/*
 * Shows an editable or read-only list of living-cost entries handed in through a PushElement in
 * the arguments, and writes the edited list back into that element when the user saves. The same
 * ArrayList is both the adapter's data and the value written back, so entries appended from
 * EventBus events show up on refresh and are included on save. The fragment registers with
 * EventBus when its view is created and unregisters in onDestroyView, so new entries are only
 * received while the view exists. In read-only mode the add button, tip and save action are hidden
 * and back pops with no confirmation.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.OnClick
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.extCommonBackDialog
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.form.adapter.ElementDecoration
import com.brarato.form.model.PushElement
import com.brarato.modules.contract.ui.adapter.LivingCostAdapter
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.base.BaseMyFragment
import com.brarato.utils.StatusBarUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.base_title_recycle_button_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 生活费用清单
 */
class LivingCostsFragment : BaseMyFragment<Any, BasePresent<Any>>() {

    companion object {
        /**
         * Both arguments are optional: "pushElement" carries the list to edit and "isEditable"
         * defaults to true when absent.
         */
        fun newInstance(bundle: Bundle?): LivingCostsFragment {
            val f = LivingCostsFragment()
            f.arguments = bundle
            return f
        }
    }

    //生活费用
    private lateinit var livingCosts: LivingCosts
    private lateinit var livingCostAdapter: LivingCostAdapter
    private var isEditable = true
    /**
     * This instance is passed to LivingCostAdapter, so every addAll on it followed by
     * notifyDataSetChanged updates the rows shown.
     */
    private val livingCostsList: ArrayList<LivingCost> = ArrayList()
    private var pushElement: PushElement<LivingCosts>? = null

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun viewDidCreated() {
        EventBus.getDefault().register(this)
        arguments?.let { bundle ->
            pushElement = bundle.getParcelable<PushElement<LivingCosts>>("pushElement")
            isEditable = bundle.getBoolean("isEditable", true)
        }

        // With no pushElement, or one whose value is null, a fresh LivingCosts is used, so saving
        // can still store a list into it.
        this.livingCosts = pushElement?.value ?: LivingCosts()
        this.livingCosts.livingCosts?.let {
            if (it.isNotEmpty()) {
                livingCostsList.addAll(it)
            }
        }

        if (isEditable) {
            btn_next.text = "新增生活费用"
        } else {
            txt_tip.visibility = View.GONE
            btn_next.visibility = View.GONE
        }
        initTitleBar()
        initRecycleView()
    }


    private fun initTitleBar() {
        val action = object : TitleBar.TextAction("保存") {
            override fun performAction(view: View) {
                // An empty list clears the element's value to null instead of storing an empty
                // LivingCosts.
                if (livingCostsList.isEmpty()) {
                    this@LivingCostsFragment.pushElement?.value = null
                } else {
                    livingCosts.livingCosts = livingCostsList
                    this@LivingCostsFragment.pushElement?.value = livingCosts
                }
                pop()
            }
        }

        titleBar.setTitle("生活费用清单")
                .setTitleColor(ContextCompat.getColor(context, if (isEditable) R.color.black else R.color.white))
                .setLeftImageResource(if (isEditable) R.drawable.icon_back_red else R.drawable.back_icon)
                .setLeftClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (isEditable) {
                            // In edit mode, leaving goes through a confirmation dialog and pops
                            // only when the consumer is invoked.
                            context.extCommonBackDialog(Consumer<String> {
                                pop()
                            })
                        } else {
                            pop()
                        }
                    }
                })
                .setBackgroundColor(if (isEditable) Color.WHITE else ContextCompat.getColor(context, R.color.actionBarColor))
        if (isEditable) {
            // Passes whether StatusBarUtil.StatusBarLightMode returned 0.
            titleBar.hideStateBar((StatusBarUtil.StatusBarLightMode(_mActivity) == 0))
            titleBar.addAction(action)
            (titleBar!!.getViewByAction(action) as TextView).setTextColor(ContextCompat.getColor(context, R.color.themeColor))
        }
    }

    private fun initRecycleView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(ElementDecoration())
        livingCostAdapter = LivingCostAdapter(this, R.layout.item_living_cost_layout, livingCostsList, isEditable)
        recyclerView.adapter = livingCostAdapter
    }

    @OnClick(R.id.btn_next)
    fun onViewClicked(view: View) {
        when (view.id) {
            // The new fragment reports its entries back through an EVENTBUS_ADD_LIVING_COST event
            // instead of a return value.
            R.id.btn_next -> start(AddLivingCostFragment.newInstance())
        }
    }


    @Suppress("UNCHECKED_CAST")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventOnMain(event: ActivityEvent) {
        event.message?.let { content ->
            when (content) {
                EventBusEnum.EVENTBUS_ADD_LIVING_COST -> {
                    // The payload is cast without a check; a null payload or an empty list leaves
                    // the list unchanged.
                    val list = event.`object` as List<LivingCost>?
                    list?.let {
                        if (it.isNotEmpty()) {
                            livingCostsList.addAll(it)
                            livingCostAdapter.notifyDataSetChanged()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Refreshes the rows whenever this fragment becomes visible again, for example after a pushed
     * fragment is popped.
     */
    override fun onSupportVisible() {
        livingCostAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun createPresent(): BasePresent<*>? {
        return null
    }


}
