package com.brarato.ui.base

import android.os.Bundle
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.brarato.service.entity.FragmentHouseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A paged list inside a BaseEstateListFragment page: choosing an estate in the drawer
 * (EVENTBUS_HOUSE_FRAGMENT_CLICK) filters the list by that estate and its biz type and reloads it
 * from the first page. The "全部" entry (estate id 0) removes the estate filter.
 */
abstract class BaseRefreshLoadMoreByEstateFragment<T, D> : BaseRefreshLoadMoreFragment<T, D>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, so a page that is not shown still follows
        // the drawer.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(event: FragmentHouseEvent) {
        if (event.message != EventBusEnum.EVENTBUS_HOUSE_FRAGMENT_CLICK) return
        if (event.estateId == 0) {
            requestMap.remove("estateId")
        } else {
            requestMap["estateId"] = event.estateId
        }
        event.type?.let { requestMap["bizType"] = it.typeId }
        // Only once the list exists; before that, the first load reads the filter.
        if (view != null) {
            requestMap["pageNum"] = 1
            getFirstContent()
        }
    }
}
