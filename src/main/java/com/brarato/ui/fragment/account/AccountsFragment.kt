/*
 * Edits the list of fee items carried by a PushElement in the fragment arguments. All items live
 * in the one accounts list, which AccountsAdapter displays directly. The bottom button opens
 * AddAccountFragment. New items reach this fragment only through the EVENTBUS_ADD_ACCOUNT_ITEM
 * event and are appended to accounts. Saving writes accounts back into the PushElement's value, or
 * null when the list is empty, and pops the fragment. The EventBus registration made in
 * viewDidCreated is paired with the unregister in onDestroyView.
 */
package com.brarato.ui.fragment.account

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.extCommonBackDialog
import io.reactivex.functions.Consumer
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.form.adapter.ElementDecoration
import com.brarato.form.model.PushElement
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.adapter.AccountsAdapter
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.fragment.account.bean.AccountItem
import com.brarato.ui.fragment.account.bean.AccountItems
import com.brarato.utils.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountsFragment : BaseMyFragment<Any, BasePresent<Any>>() {

   /**
    * Element received in the arguments; its value is overwritten on save and left untouched when
    * the user backs out.
    */
   private var  pushElement :PushElement<AccountItems> ? = null

    /**
     * Wrapper object that save writes into; it is created empty when the element carries no value.
     */
    private var accountItems: AccountItems? = null

    private lateinit var accountsAdapter: AccountsAdapter

    /**
     * Single list shared with the adapter, holding both the initial items and every item later
     * delivered by events.
     */
    private val accounts = ArrayList<AccountItem>()


    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
        return view
    }

    override fun viewDidCreated() {
        // Registration must come before any add-item event can be handled; onDestroyView undoes
        // it.
        EventBus.getDefault().register(this)

        arguments?.let {

            @Suppress("UNCHECKED_CAST")
            pushElement =    it.getParcelable("pushElement")
            pushElement?.let {
                accountItems = it.value

                if (accountItems == null) {
                    accountItems = AccountItems()
                } else {
                    accountItems?.accountItems?.let { items ->
                        accounts.addAll(items)
                    }
                }

            }



        }

        // initRecyclerView assigns the lateinit accountsAdapter that onSupportVisible and
        // eventOnMain depend on.
        initView()
        initRecyclerView()

    }

    private fun initView() {
        view!!.findViewById<TitleBar>(R.id.titleBar).hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
        view!!.findViewById<TitleBar>(R.id.titleBar).defaultWhiteStyle(context, "", "费用项", "保存", View.OnClickListener {
            // Backing out pops without writing to pushElement, so unsaved edits are discarded.
            context.extCommonBackDialog(Consumer {  pop() })
        }, object : TitleBar.TitleBarAction {
            override fun execute() {
                // With zero accounts the element value becomes null rather than an empty wrapper;
                // otherwise the wrapper's list is replaced by accounts itself.
                if (accounts.isEmpty()) {
                    pushElement?.value = null
                }else{
                    accountItems?.accountItems = accounts
                    pushElement?.value = accountItems
                }

                pop()
            }
        })

        view!!.findViewById<TitleBar>(R.id.titleBar).setLeftImageResource(R.drawable.icon_back_red)

        view!!.findViewById<TextView>(R.id.txt_tip).visibility = View.VISIBLE
        view!!.findViewById<Button>(R.id.btn_next).text = "添加费用项"
        view!!.findViewById<Button>(R.id.btn_next).setOnClickListener {
            // This fragment receives new items only through eventOnMain's
            // EVENTBUS_ADD_ACCOUNT_ITEM case.
            start(AddAccountFragment.newInstance())
        }

    }

    companion object {

        fun newInstance(bundle: Bundle?): AccountsFragment {
            val fragment = AccountsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Redraws the list whenever the fragment becomes visible again, such as after a fragment
     * started on top of it is popped.
     */
    override fun onSupportVisible() {
        accountsAdapter.notifyDataSetChanged()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventOnMain(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_ADD_ACCOUNT_ITEM -> {
                event.`object`?.let {
                    // The payload is cast without a check, and an empty list is ignored. For
                    // example, two items are appended after the existing ones and the list is
                    // redrawn.
                    val items = it as List<AccountItem>
                    if (items.isNotEmpty()) {
                        accounts.addAll(items)
                        accountsAdapter.notifyDataSetChanged()
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(ElementDecoration())


        // The adapter receives the accounts list itself, so notifyDataSetChanged shows every
        // change made to it.
        accountsAdapter = AccountsAdapter(this@AccountsFragment, R.layout.item_account_layout, accounts)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = accountsAdapter



    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops event delivery once the view is gone, so eventOnMain no longer touches the
        // adapter.
        EventBus.getDefault().unregister(this)
    }

    override fun createPresent(): BasePresent<*>? {
        return null
    }
}
