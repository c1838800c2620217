/*
 * Shows a grid or list of home menu entries inside one workbench item by nesting a RecyclerView.
 * The element builds one MenuAdapter from the menus when it is constructed. Each bind attaches
 * that same adapter to the nested RecyclerView, and the adapter fills one MenuView per HomeMenu
 * and sends taps to the menu's own onClick.
 */
package com.brarato.ui.fragment.home.elements

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.service.entity.bean.HomeMenu
import com.brarato.ui.widget.MenuView

class HomeMenuElement(menus: MutableList<HomeMenu>) : Element<HomeMenu>("", "HomeMenuElement".hashCode()) {

    /**
     * Created once per element, so every bind reuses the same adapter and menu list instead of
     * building new ones.
     */
    private val adapter = MenuAdapter(menus)

    init {
        layoutId = R.layout.element_home_menu
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        // Setting the adapter on each bind attaches it to whichever RecyclerView the reused holder
        // now contains.
        helper.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    inner class MenuAdapter(menus: MutableList<HomeMenu>) : BaseQuickAdapter<HomeMenu, BaseViewHolder>(R.layout.item_home_menu, menus) {
        override fun convert(helper: BaseViewHolder, item: HomeMenu?) {
            // A null item is skipped, leaving that cell's views as they were.
            item?.apply {
                helper.itemView
                    .findViewById<MenuView>(R.id.menuView)
                    .apply {
                        setName(item.name)
                        setDrawable(item.drawableRes)
                        setMark(item.mark)

                        // The click delegates to the menu entry itself, so this adapter holds no
                        // navigation logic.
                        setOnClickListener {
                            item.onClick()
                        }
                    }
            }
        }
    }
}
