/*
 * Builds at most one entry, keyed by the element's tag. Its value is the server() form of a
 * FeeItem made from the first deposit entry that NormalDepositFilter accepts and from the
 * element's value. The map stays empty when no entry matches.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.model.FeeItem

class FeeMap(private val e: Element<Float>) : HashMap<String, Any?>() {
    init {
        UserManager.depositList(false).asSequence()
                .filter(NormalDepositFilter).elementAtOrNull(0)?.run {
                    put(e.tag, FeeItem(0, this, e.value).server())
                }
    }
}
