/*
 * Displays a contract's room items as a vertical RecyclerView list below a gray title bar. The
 * items arrive serialized in the "roomItems" argument and are handed to RoomItemAdapter, and no
 * presenter is created. viewDidCreated hides the layout's bottom button, sets up the title bar,
 * reads the argument, and only then builds the list. That order is required because the adapter is
 * built from roomItems.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.LinearLayoutManager
import com.brarato.R
import com.brarato.base.mvp.BasePresent
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.contract.ui.adapter.RoomItemAdapter
import com.brarato.modules.contract.ui.fragment.model.RoomItem
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.ui.base.BaseMyFragment
import kotlinx.android.synthetic.main.base_title_recycle_button_layout.*

class RoomItemsInfoFragment : BaseMyFragment<Any, BasePresent<Any>>() {

    companion object {

        fun newInstance(bundle: Bundle?): RoomItemsInfoFragment {

            val fragment = RoomItemsInfoFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    // Assigned only in initRecycleView, so it must not be read before viewDidCreated has run.
    private lateinit var goodDeliveryAdapter: RoomItemAdapter

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun createPresent(): BasePresent<Any>? {
        // Returning null means this fragment runs without a presenter.
        return null
    }

    // Set from the arguments in viewDidCreated; reading it earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var roomItems: RoomItems

    override fun viewDidCreated() {

        btn_next.visibility = View.GONE

        initTitleBar()

        // The cast is non-nullable, so missing arguments or a missing "roomItems" key make it
        // throw.
        roomItems = arguments?.getSerializable("roomItems") as RoomItems

        initRecycleView()

    }

    // Item decoration adds spacing between rows. A null roomItems.roomItems becomes an empty list,
    // so the adapter always receives a list.
    private fun initRecycleView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        recyclerView.layoutManager = linearLayoutManager

        //设置recycleView的间距
        recyclerView.addItemDecoration(ElementDecoration())

        //设置适配器
        goodDeliveryAdapter = RoomItemAdapter(this, R.layout.item_room_item_layout, roomItems.roomItems ?: arrayListOf<RoomItem>(), false)

        recyclerView.adapter = goodDeliveryAdapter

    }

    private fun initTitleBar() {
        // Only the centre title is given; the other text slots are empty strings.
        titleBar.defaultGrayStyle(context, "", "房间物品清单", "", null)
        titleBar.setLeftImageResource(R.drawable.back_icon)
        titleBar.setLeftClickListener {
            // Back finishes the whole host activity rather than popping just this fragment.
            activity?.finish()
        }
    }
}
