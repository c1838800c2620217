/*
 * Lists every living-cost entry from the intent extra "livingCosts" in two sections, prepaid and
 * postpaid, each with a header and one clickable row per entry. Entries are grouped by
 * paymentMode, and only modes 0 and 1 are rendered, so entries with any other mode are not shown.
 * Tapping a row opens LivingCostDetailActivity with that single entry under the key "livingCost".
 */
package com.brarato.modules.contract.ui.activity.detail

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.modules.contract.service.entity.response.LivingCostsItem
import com.brarato.ui.widget.CustomListIconItem
import com.brarato.ui.widget.CustomTitle
import kotlinx.android.synthetic.main.activity_cost_living_info.*
import org.jetbrains.anko.internals.AnkoInternals

class LivingCostInfoActivity : BaseActivity() {

    override fun buildView(): Int {
        return R.layout.activity_cost_living_info
    }

    override fun viewDidCreated() {
        setToolbar("生活费用")
        fillInfo()
    }

    private fun fillInfo() {
        // groupBy keeps the intent's order within each group, so rows appear in the order they
        // were passed in.
        var lcs = intent.getParcelableArrayListExtra<LivingCostsItem>("livingCosts")

        // payment mode 0 is prepaid, 1 is postpaid
        val gM = lcs.groupBy { it.paymentMode }

        // A header is added only when at least one entry has this mode, so an empty section leaves
        // no lone title.
        if(gM.containsKey(0)){
            container.addView(
                CustomTitle.createCustomTitle(context,"预付费",null).withTipType(),
                CustomTitle.withTipLinearMargin20(context)
            )

            gM[0]?.let {
                // Only the last row of the group gets true. With three prepaid entries, for
                // example, only index 2 does, so only that row hides its bottom border.
                it.forEachIndexed { index, livingCostsItem ->
                    container.addView(
                        createItem(livingCostsItem,index == it.size - 1),
                        CustomListIconItem.withLinearMargin20(context)
                    )
                }
            }
        }

        if(gM.containsKey(1)){
            container.addView(
                CustomTitle.createCustomTitle(context,"后付费",null).withTipType(),
                CustomTitle.withTipLinearMargin20(context)
            )

            gM[1]?.let {
                it.forEachIndexed { index, livingCostsItem ->
                    container.addView(
                        createItem(livingCostsItem,index == it.size - 1),
                        CustomListIconItem.withLinearMargin20(context)
                    )
                }
            }
        }
    }

    /**
     * Builds one row with the type name, the meter reading and the balance, plus a right arrow.
     * bool marks the last row of its section.
     */
    private fun createItem(item: LivingCostsItem, bool: Boolean): CustomListIconItem {
        return CustomListIconItem.createCustomIconListItem(context, item.typeName, "底数: " + item.feeMeter, "", "余额：${item.balance}", true).withRightArrow()
            .apply {
                isShowBottomBorder(!bool)
                setOnClickListener {
                    // The activity's context is named explicitly because inside apply, this refers
                    // to the row view.
                    val activityContext = this@LivingCostInfoActivity.context
                    // createIntent stores item as the extra "livingCost", which
                    // LivingCostDetailActivity reads back.
                    activityContext.startActivity(
                        AnkoInternals.createIntent(
                            activityContext,
                            LivingCostDetailActivity::class.java,
                            arrayOf("livingCost" to item)
                        )
                    )
                }
            }
    }
}
