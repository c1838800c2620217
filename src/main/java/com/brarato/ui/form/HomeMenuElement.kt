/*
 * Binds seven fixed MenuView slots from menus in list order. Each shown slot takes its name, icon
 * and notice from the triple's first, second and third values and reports its index to listener on
 * click. Slots past the end of the list are made invisible, so they keep their space in the
 * layout.
 */
package com.brarato.ui.form

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.ui.widget.MenuView

class HomeMenuElement(val menus: List<Triple<String, Int, Int>>, val listener: (position: Int) -> Unit) : Element<Triple<String, Int, Int>>("HomeMenuElement", "HomeMenuElement".hashCode()) {

    init {
        layoutId = R.layout.element_home_menu
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        val menu1 = helper.getView<MenuView>(R.id.menu1)
        val menu2 = helper.getView<MenuView>(R.id.menu2)
        val menu3 = helper.getView<MenuView>(R.id.menu3)
        val menu4 = helper.getView<MenuView>(R.id.menu4)
        val menu5 = helper.getView<MenuView>(R.id.menu5)
        val menu6 = helper.getView<MenuView>(R.id.menu6)
        val menu7 = helper.getView<MenuView>(R.id.menu7)

        // With 4 menus, slots 0 to 3 are shown and 4 to 6 are hidden. Entries past the seventh are
        // never bound.
        arrayOf(menu1, menu2, menu3, menu4, menu5, menu6, menu7).toList().forEachIndexed { i, v ->
            if (i < menus.size) {
                val menu = menus[i]
                v.apply {
                    visibility = View.VISIBLE
                    setName(menu.first)
                    setDrawable(menu.second)
                    setNotice(menu.third)
                    // The index passed on is the slot index, which is the same as the entry's
                    // position in menus.
                    setOnClickListener {
                        listener.invoke(i)
                    }
                }
            } else {
                v.visibility = View.INVISIBLE
            }
        }
    }
}
