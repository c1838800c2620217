/*
 * Opens the room-items page when its form element fires, by starting a RoomItemsFragment from the
 * host fragment.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.fragment.create.RoomItemsFragment
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.ui.base.BaseMyFragment
import io.reactivex.functions.Consumer
import org.jetbrains.anko.bundleOf

/**
 * 打开房间物品页面
 */
class RoomItemsConsumer(private val fragment: BaseMyFragment<*, *>) : Consumer<Element<RoomItems>> {
    override fun accept(roomItemsElement: Element<RoomItems>) {
        // The element is handed over in the argument bundle under the key pushElement, which is
        // the key RoomItemsFragment has to read it back from.
        fragment.start(RoomItemsFragment.newInstance(bundleOf("pushElement" to roomItemsElement)))
    }
}
