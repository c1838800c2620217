/*
 * Opens the living-costs page when its form element fires, by starting a LivingCostsFragment from
 * the host fragment.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.fragment.create.LivingCostsFragment
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.ui.base.BaseMyFragment
import io.reactivex.functions.Consumer
import org.jetbrains.anko.bundleOf

/**
 * 打开生活费用页面
 */
class LivingCostsConsumer(private val fragment: BaseMyFragment<*, *>) : Consumer<Element<LivingCosts>> {
    override fun accept(livingCostsElement: Element<LivingCosts>) {
        // The element is handed over in the argument bundle under the key pushElement, which is
        // the key LivingCostsFragment has to read it back from.
        fragment.start(LivingCostsFragment.newInstance(bundleOf("pushElement" to livingCostsElement)))
    }
}
