/*
 * Shows and edits a list of room items that arrives inside a PushElement argument. viewDidCreated
 * reads the arguments, copies any existing items into a working list, then builds the title bar
 * and the RecyclerView around that list. The add button opens AddRoomItemFragment, and new items
 * come back through an EventBus event that appends them to the list. The title-bar text action
 * writes the list back into the PushElement (or null when empty) and pops. The EventBus
 * registration made in viewDidCreated is undone in onDestroyView.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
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
import com.brarato.modules.contract.ui.adapter.RoomItemAdapter
import com.brarato.modules.contract.ui.fragment.model.RoomItem
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.base.BaseMyFragment
import com.brarato.utils.StatusBarUtil

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.base_title_recycle_button_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 房间物品清单
 */
class RoomItemsFragment : BaseMyFragment<Any, BasePresent<Any>>() {

    /**
     * Stays null when no arguments are given; the save action then changes nothing outside this
     * fragment.
     */
    private var pushElement: PushElement<RoomItems>? = null

    private lateinit var roomItems: RoomItems
    private lateinit var goodDeliveryAdapter: RoomItemAdapter
    /**
     * Defaults to true when the argument is missing.
     */
    private var isEditable = true
    /**
     * The adapter is given this same list object, so appending here and calling
     * notifyDataSetChanged shows the new rows.
     */
    private val roomItemList: MutableList<RoomItem> = ArrayList()

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun viewDidCreated() {
        // Must stay paired with the unregister in onDestroyView, or events would reach a fragment
        // whose views are gone.
        EventBus.getDefault().register(this)
        arguments?.let {
            pushElement = it.getParcelable("pushElement")
            isEditable = it.getBoolean("isEditable", true)
        }
        // Falls back to an empty RoomItems, so roomItems is always initialized before the save
        // action uses it.
        roomItems = pushElement?.value ?: RoomItems()
        // A null or empty stored list leaves the working list empty.
        roomItems.roomItems?.let {
            if (it.isNotEmpty()) {
                roomItemList.addAll(it)
            }
        }
        // Read-only mode hides the tip and the add button, so no items can be added.
        if (!isEditable) {
            txt_tip.visibility = View.GONE

            btn_next.visibility = View.GONE
        }
        btn_next.text = "新增物品"
        initTitleBar()

        initRecycleView()

    }

    private fun initTitleBar() {
        val shareAction = object : TitleBar.TextAction("保存") {

            override fun performAction(view: View) {

                // An empty list clears the value to null rather than storing a RoomItems with no
                // entries.
                if (roomItemList.isEmpty()) {
                    pushElement?.value = null
                } else {
                    roomItems.roomItems = roomItemList
                    pushElement?.value = roomItems
                }

                pop()
            }
        }
        titleBar.setTitle("房间物品清单")
                .setTitleColor(if (isEditable) ContextCompat.getColor(context, R.color.black) else ContextCompat.getColor(context, R.color.white))
                .setLeftImageResource(if (isEditable) R.drawable.icon_back_red else R.drawable.back_icon).setLeftClickListener {
                    // In editable mode a dialog is shown first and pop runs only from its
                    // Consumer; read-only mode pops at once.
                    if (isEditable)
                        context.extCommonBackDialog(Consumer<String> {
                            pop()
                        })
                    else
                        pop()
                }
        if (isEditable) {
            // Passes whether StatusBarLightMode returned 0.
            titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
            titleBar.addAction(shareAction).setBackgroundColor(Color.WHITE)
            (titleBar.getViewByAction(shareAction) as TextView).setTextColor(ContextCompat.getColor(context, R.color.themeColor))
        } else {
            titleBar.setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarColor))
        }
    }

    private fun initRecycleView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(ElementDecoration())
        goodDeliveryAdapter = RoomItemAdapter(this, R.layout.item_room_item_layout, roomItemList, isEditable)
        recyclerView.adapter = goodDeliveryAdapter
    }


    /**
     * Items added on the opened screen return through eventOnMain, not through a result callback.
     */
    @OnClick(R.id.btn_next)
    fun onViewClicked(view: View) {
        when (view.id) {
            com.brarato.fangzhuzhu.R.id.btn_next ->
                start(AddRoomItemFragment.newInstance())

        }
    }

    override fun createPresent(): BasePresent<Any>? {
        return null
    }

    /**
     * EventBus接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventOnMain(event: ActivityEvent) {
        when (event.message) {

            EventBusEnum.EVENTBUS_ADD_ROOM_ITEM -> {
                // Null or empty lists are ignored; others are appended, so sending the same items
                // twice adds them twice.
                val list = event.`object` as List<RoomItem>?
                if (list != null && list.isNotEmpty()) {
                    roomItemList.addAll(list)
                    goodDeliveryAdapter.notifyDataSetChanged()
                }
            }
            else -> {}
        }
    }

    /**
     * Redraws whenever the fragment becomes visible again, such as on returning from the add
     * screen.
     */
    override fun onSupportVisible() {
        goodDeliveryAdapter.notifyDataSetChanged()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * The bundle may be null; viewDidCreated then keeps the defaults, a null pushElement and
         * editable mode.
         */
        fun newInstance(bundle: Bundle?): RoomItemsFragment {
            val fragment = RoomItemsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
