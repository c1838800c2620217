/*
 * Runs bill search on top of FlowBillFragment. Empty query text clears the list, disables the
 * spring view and closes the keyboard. Any other text resets the dates, loads page 1 of 15 results
 * for that key and fetches through getBillsController.
 */
package com.brarato.modules.flow.ui.fragment

import android.widget.ImageView
import android.widget.TextView
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.ui.fragment.search.OnSearch
import com.brarato.utils.KeyBoardUtils

class FlowSearchFragment : FlowBillFragment(), OnSearch {

    override fun getSearchList(newText: String) {
        when (newText) {
            "" -> {
                // Clearing the search brings the empty first screen back, not the last results.
                getFirstContent()
                //关闭键盘
                KeyBoardUtils.closeKeyboard(activity, view!!.findViewById<TextView>(R.id.tv_count))
            }
            else -> showSearchResult(newText)
        }
    }

    //搜索结果initView
    private fun showSearchResult(newText: String) {
        needSpringViewEnable(true)
        initDefaultDate()
        // Each new query restarts paging, so results from an earlier key are not appended.
        requestMap["pageNum"] = 1
        requestMap["pageSize"] = 15
        requestMap["searchKey"] = newText
        getBillsController(0)
    }

    /**
     * Left empty so the screen shows no bills until a query is typed.
     */
    override fun getFirstBillsController() {

    }

    //第一屏显示initView
    override fun getFirstContent() {

        view!!.findViewById<ImageView>(R.id.img_date).setVisible(false)

        // Pulling is disabled while the list is empty.
        needSpringViewEnable(false)
        dataList.clear()
        mTransactionsTotalAdapter.notifyDataSetChanged()
    }
}
