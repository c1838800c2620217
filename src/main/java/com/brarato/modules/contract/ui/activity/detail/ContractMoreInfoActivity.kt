/*
 * Loads one contract's detail using the "contractId" extra and appends read-only summary views to
 * the container. getContractDetail issues the request, and its consumer hands the response to
 * fillMoreInfo. fillMoreInfo adds the rows in a fixed order: rent-included fees, room items,
 * living costs, then the contract scans and the remark, with border views between the groups. Each
 * list row shows "无" when its list is null or empty; otherwise it shows a count and, when tapped,
 * opens a detail activity with the list as an extra.
 */
package com.brarato.modules.contract.ui.activity.detail

import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.EmptyUtils
import com.brarato.ext.addBorderView10
import com.brarato.ext.execute
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractDetailResponse
import com.brarato.utils.image.URLImage
import com.brarato.ui.widget.CustomListItem.Companion.createCustomListItem
import com.brarato.ui.widget.CustomListItem.Companion.withLinearMargin20
import com.brarato.ui.widget.CustomRemark
import com.brarato.ui.widget.CustomShowImages

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_contract_info_more.*

import org.jetbrains.anko.intentFor

class ContractMoreInfoActivity : BaseActivity() {
    override fun viewDidCreated() {
        setToolbar("更多")
        // Falls back to 0 when the extra is missing, and that 0 is still sent in the request.
        val contractId = intent.getIntExtra("contractId", 0)
        getContractDetail(contractId)
    }

    private fun getContractDetail(contractId: Int) {
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .getContractdetail(contractId)
                .execute(this, CommonSubscribe.newInstance(Consumer<ContractDetailResponse> {
                    fillMoreInfo(it)
                }))
    }

    private fun fillMoreInfo(detail: ContractDetailResponse) {
            // Views are only appended, never cleared, so their order on screen follows the order
            // of these calls.
            container.addBorderView10(context)
        detail.rentContainFee.also { list ->
            if (list.isNullOrEmpty())
                container.addView(
                        createCustomListItem(context, "租金包含费用", "无").withLine(),
                        withLinearMargin20(context)
                )
            else {
                // A three-element list shows "3项", with a right arrow that marks the row as
                // tappable.
                createCustomListItem(context, "租金包含费用", "${list.size}项")
                        .withRightArrow()
                        .withLine()
                        .apply {
                            setOnClickListener {
                                // The list is converted to an array for the extra; the target
                                // activity reads it under "rentContainFee".
                                startActivity(this@ContractMoreInfoActivity.context.intentFor<RentContainFeeInfoActivity>("rentContainFee" to (list.toTypedArray())))
                            }
                        }.also {
                            container.addView(it, withLinearMargin20(context))
                        }
            }
        }

        detail.roomItems.also { list ->
            if (list.isNullOrEmpty())
                container.addView(
                        createCustomListItem(context, "房间物品交割", "无")
                                .withLine(),
                        withLinearMargin20(context)
                )
            else {
                createCustomListItem(context, "房间物品交割", "${list.size}项")
                        .withRightArrow()
                        .withLine()
                        .apply {
                            setOnClickListener {
                                // Passed as an array under "roomItems", the same way as the fee
                                // list above.
                                startActivity(this@ContractMoreInfoActivity.context.intentFor<RoomItemsInfoActivity>("roomItems" to (list.toTypedArray())))
                            }
                        }.also {
                            container.addView(it, withLinearMargin20(context))
                        }
            }
        }

        detail.livingCosts.also { list ->
            if (list.isNullOrEmpty()) {
                // Unlike the two rows above, the living-cost rows get no withLine divider.
                container.addView(
                        createCustomListItem(context, "生活费用", "无"),
                        withLinearMargin20(context)
                )
            } else {
                createCustomListItem(context, "生活费用", "${list.size}项")
                        .withRightArrow().apply {
                            setOnClickListener {
                                // Unlike the other two rows, the list itself is put in the extra,
                                // not an array.
                                startActivity(this@ContractMoreInfoActivity.context.intentFor<LivingCostInfoActivity>("livingCosts" to list))
                            }
                        }.also {
                            container.addView(it, withLinearMargin20(context))
                        }
            }
        }

        container.addBorderView10(context)
        container.addView(
                createCustomListItem(context, "合同扫描件", if (detail.contractImage.isEmpty()) "无" else ""),
                withLinearMargin20(context)
        )
        if (detail.contractImage.isNotEmpty()) {
            // Maps each image URL string to a URLImage for the image strip.
            val photos = detail.contractImage.map { pic ->
                URLImage.image(pic, "", "")
            }
            container.addView(
                    CustomShowImages.customShowImage(context, photos),
                    CustomShowImages.withMargin(context, 20, 0, 0, 16)
            )
        }

        container.addBorderView10(context)
        container.addView(
                createCustomListItem(context, "合同备注", if (EmptyUtils.isEmpty(detail.remark)) "无" else ""),
                withLinearMargin20(context)
        )

        if (EmptyUtils.isNotEmpty(detail.remark)) {
            container.addView(
                    CustomRemark.customRemark(context, detail.remark),
                    CustomRemark.withMargin(context, 20, 0, 0, 16)
            )
        }
    }

    override fun buildView(): Int {
        return R.layout.activity_contract_info_more
    }
}
