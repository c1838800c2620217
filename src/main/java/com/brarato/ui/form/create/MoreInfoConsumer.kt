/*
 * Opens the more-info screen when its form element fires, putting the element itself into the
 * arguments bundle under pushElement. Unlike the credentials consumer, it passes no other flags.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.fragment.create.MoreInfoFragment
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.ui.base.BaseMyFragment
import io.reactivex.functions.Consumer
import org.jetbrains.anko.bundleOf

class MoreInfoConsumer(
    private val baseMyFragment: BaseMyFragment<*, *>
) : Consumer<Element<MoreInfoValue>> {
    override fun accept(element: Element<MoreInfoValue>) {
        baseMyFragment.start(
            MoreInfoFragment.newInstance(
                bundleOf(
                    "pushElement" to element
                )
            )
        )
    }
}
