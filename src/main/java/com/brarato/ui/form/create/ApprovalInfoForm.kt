/*
 * Builds a read-only approval detail screen from an ApprovalInfoResponse and swaps it into the
 * given Form. The single entry point, create, appends rows to a local list in a fixed display
 * order: property address and standard price, then the tenant and an optional co-tenant, then the
 * contract terms and money, then the signer and reviewer, then the attachment images, the remarks
 * and the review note. Every row is disabled except the review note keyed "reviewDesc", which
 * stays editable unless the status is 10. The form sees nothing until the final replaceElements
 * call.
 */
package com.brarato.ui.form.create

import android.support.v4.content.ContextCompat
import android.util.Log

import com.brarato.R
import com.brarato.form.helper.Form
import com.brarato.form.model.BaseRow
import com.brarato.form.model.Header
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextCharSequenceElement
import com.brarato.form.model.TextElement
import com.brarato.modules.approval.service.entity.response.ApprovalInfoResponse
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.utils.EmptyUtils
import com.brarato.utils.ViewUtils
import com.brarato.utils.image.Image
import com.brarato.utils.image.URLImage

class ApprovalInfoForm {
    companion object {
        fun create(form: Form, approvalInfo: ApprovalInfoResponse, reviewUserName: String?) {
            val list = ArrayList<BaseRow>()
            // Masks off the alpha byte of the theme color and formats the remaining 24 bits as six
            // hex digits, for example 0xFF1A2B3C becomes "#1A2B3C". This gives a color string that
            // can sit inside the HTML font tags used for the price rows.
            val priceColor = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(form.context, R.color.themeColor))
            list.add(Header.blank())
            list.add(
                    TextElement
                            .disable("房源地址", approvalInfo.addressFull)
            )
            // Logs the standard price at error level on every call.
            Log.e("wsl","rentPrice: ${approvalInfo.propertyPriceStr}")
            // When propertyPriceStr is null, the row shows the fallback text in the same price
            // color instead.
            list.add(
                    TextCharSequenceElement
                            .createInstance(null)
                            .setTitle("房源标准价")
                            .setValue(ViewUtils.fromHtml("<font color='" + priceColor + "'>" + (approvalInfo.propertyPriceStr ?: "无") + "</font>"))
                            .disable(true)
            )

            list.add(Header.common("租客"))


            list.add(
                    TextElement
                            .disable("姓名", approvalInfo.firstName)
            )

            list.add(
                    TextElement
                            .disable("电话", approvalInfo.mobilePhone)
            )

            list.add(
                    TextElement
                            .disable("证件号", approvalInfo.idNum)
            )

            // The co-tenant section depends only on secondName being non-null, so an empty name
            // still shows the header and all three rows.
            if (approvalInfo.secondName != null) {
                list.add(Header.common("合租人"))


                list.add(
                        TextElement
                                .disable("姓名", approvalInfo.secondName)
                )

                list.add(
                        TextElement
                                .disable("电话", approvalInfo.smobilePhone)
                )

                list.add(
                        TextElement
                                .disable("证件号", approvalInfo.sidNum)
                )
            }


            list.add(Header.blank())

            list.add(
                    TextElement
                            .disable("合同周期", "${approvalInfo.rentStart}至${approvalInfo.rentEnd}")
            )

            // Finds the payment cycle whose ID equals paymentCycle. If nothing matches,
            // paymentCycleName is null and the payment row shows only the deposit text.
            val paymentCycleName = UserManager.cycleList(false)
                    .asSequence().filter { it.getID() == approvalInfo.paymentCycle }.elementAtOrNull(0)

            // Codes 0 and 99 get fixed labels, and any other number is shown with a prefix, for
            // example 2 becomes "押2".
            val depositType = when (approvalInfo.depositType) {
                0 -> "无押金"
                99 -> "押自定义"
                else -> "押${approvalInfo.depositType}"
            }

            // With a matching cycle the value is the cycle description, a slash and the deposit
            // label; without one it is the deposit label alone.
            list.add(
                    TextElement
                            .disable("付款方式", "${if (paymentCycleName != null) "${paymentCycleName.description}/$depositType" else depositType}")
            )




            list.add(
                    TextCharSequenceElement
                            .createInstance(null)
                            .setTitle("合同月租金")
                            .setValue(ViewUtils.fromHtml("<font color='$priceColor'>${approvalInfo.price}元</font>"))
                            .disable(true)
            )

            list.add(
                    TextElement
                            .disable("收租时间", approvalInfo.advanceStr)
            )

            val depositCon = approvalInfo.depositCon
            // depositCon is a string, skipped when null, empty or the literal "[]". The helper
            // appends its rows straight into list, so calling it here keeps those rows between the
            // rent rows and the signer rows.
            if (depositCon != null && EmptyUtils.isNotEmpty(depositCon) && depositCon != "[]") {
                DepositFeeConOperate
                        .createDepositElement(depositCon, list, false, true)
            }

            val feeCon = approvalInfo.feeCon
            // The same guard applies to feeCon, and its rows follow the deposit rows.
            if (feeCon != null && EmptyUtils.isNotEmpty(feeCon) && feeCon != "[]") {
                DepositFeeConOperate
                        .createFeeConElement(feeCon, list, false)
            }

            list.add(Header.blank())

            list.add(
                    TextElement
                            .disable("签约人", approvalInfo.sginUserName)
            )

            // The reviewer row appears for every status except 1, even when reviewUserName is
            // null.
            if (approvalInfo.status != 1)
                list.add(
                        TextElement
                                .disable("审核人", reviewUserName)
                )

            list.add(
                    TextElement
                            .disable("签约时间", approvalInfo.actSginTime)
            )

            // A null imageCount adds no attachment section at all. An empty one adds a header with
            // a theme-colored "未上传" placeholder, and a non-empty one wraps each URL as a URLImage
            // with two empty extra strings.
            approvalInfo.imageCount?.apply {
                if (!this.isEmpty()) {

                    val images = ArrayList<Image>()

                    this.forEach { imgUrl ->
                        images.add(URLImage.image(imgUrl, "", ""))
                    }

                    // Disabled, so the attached images can be viewed but not changed.
                    list.add(
                            ImageSelectorElement
                                    .createElement("contractImage", 12)
                                    .setTitle("合同附件")
                                    .setValue(images)
                                    .disable(true)
                    )
                } else {


                    list.add(Header.common("合同附件"))

                    list.add(
                            TextAreaElement
                                    .createInstance(null)
                                    .setTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                                    .setValue("未上传")
                                    .disable(true)
                    )


                }
            }

            // Follows the same null, empty and non-empty handling as the contract attachments, for
            // the ID photos under key "fimage".
            approvalInfo.fimageCount?.let { fimageCount ->
                if(!fimageCount.isEmpty()){

                    val images = ArrayList<Image>()

                    fimageCount.forEach { imgUrl ->
                        images.add(URLImage.image(imgUrl, "", ""))
                    }

                    list.add(
                            ImageSelectorElement
                                    .createElement("fimage", 12)
                                    .setTitle("证件照片")
                                    .setValue(images)
                                    .disable(true)
                    )
                }else{


                    list.add(Header.common("证件照片"))

                    list.add(
                            TextAreaElement
                                    .createInstance(null)
                                    .setTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                                    .setValue("未上传")
                                    .disable(true)

                    )


                }

            }


            list.add(Header.common("合同备注"))

            list.add(
                    TextAreaElement
                            .createInstance(null)
                            .setTitle("合同备注")
                            .setValue(approvalInfo.remark)
                            .disable(true)
            )

            // Status 5 hides both this header and the review-note area below, so the two rows must
            // use the same condition.
            list.add(Header.common("审批备注").hidden(approvalInfo.status == 5))


            // Editable unless the status is 10, hidden when the status is 5, and pre-filled with
            // any existing reviewDesc.
            list.add(
                    TextAreaElement
                            .createInstance("reviewDesc")
                            .setHint("选填")
                            .disable(approvalInfo.status == 10)
                            .hidden(approvalInfo.status == 5)
                            .setValue(approvalInfo.reviewDesc)
            )






            // Replaces all existing elements with the built list in one call.
            form.replaceElements(list)
        }
    }

}
