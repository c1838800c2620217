/*
 * Edits a living-cost entry in a RecyclerView form and returns it as the activity result. The cost
 * comes from the "LivingCost" intent extra or is a new one. Cost types are read from the local
 * LitePal table, and create runs at construction. Field callbacks write into the shared cost
 * object. The payment-mode switch decides which of balance and feeMeter is required, finding those
 * elements by key once the form is built. onSave validates and uploads the selected images. Only
 * after the upload returns URLs does it store them on cost and finish.
 */
package com.brarato.modules.contract.new_contract.form

import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import com.brarato.modules.contract.new_contract.ext.getElement
import android.app.Activity
import android.content.Intent

import android.support.v7.widget.RecyclerView

import com.google.gson.Gson
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.bean.LivingCost
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.utils.image.Image
import com.brarato.utils.image.URLImage
import com.brarato.utils.image.Uploader
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.SwitcherElement
import com.brarato.utils.GsonType

import java.lang.reflect.Type

import org.litepal.LitePal

class LivingCostForm(val activity: BaseActivity, val recyclerView: RecyclerView) {

    private val form = Form(activity, recyclerView)
    private val cost = activity.intent.getSerializableExtra("LivingCost") as? LivingCost ?: LivingCost()
    /**
     * Read once at construction on the calling thread. An empty table leaves the picker with no
     * options and no preselection.
     */
    private val options: List<LivingCostTypeData> = LitePal.findAll(LivingCostTypeData::class.java)

    init {
        create()
    }

    fun create() {
        val list = arrayListOf<Element<*>>()
        list.add(DividerElement.gap())
        // livingCostTypeId is converted with toInt before it is compared to cost.typeId. An
        // unmatched or null typeId falls back to the first option.
        val typeId = options.find { it.livingCostTypeId.toInt() == cost.typeId } ?: options.firstOrNull()
        list.add(PickerElement.createInstance<LivingCostTypeData>("typeId")
                .setOptions(options)
                .setOptionToString {
                    it.name
                }.valueChange {
                    cost.name = it.value?.name
                    cost.typeId = it.value?.livingCostTypeId?.toInt()
                }.setValue(typeId)
                .setTitle("项目")
                .addRule(Rule.required("请选择费用项"))
                .setDecoration(false)
        )

        list.add(DividerElement.gap())
        list.add(SwitcherElement<Int>("paymentMode")
                .setOptions(0, 1).setOptionToString { if (it == 0) "预付费" else "后付费" }
                .setValue(cost.paymentMode).valueChange {
                    // The mode is stored before the helpers run, because both read it through
                    // isPrePay.
                    cost.paymentMode = it.value ?: 0
                    setBalanceRequired()
                    setFeeMeterRequired();
                }.setTitle("状态")
        )

        // Balance starts required and feeMeter optional. For a post-paid cost both are re-applied
        // once the form is built, and again whenever the switch changes.
        list.add(EditElement.eFloat("balance")
                .setHint("请输入")
                .setTitle("余额")
                .setValue(cost.balance)
                .valueChange { cost.balance = it.value }
                .setRequiredTitle(true)
                .addRule(Rule.required("请输入余额"))

        )

        list.add(EditElement.eFloat("feeMeter")
                .setHint("请输入")
                .setTitle("底数")
                .setValue(cost.feeMeter)
                .valueChange { cost.feeMeter = it.value }
                .setDecoration(false)
        )
        list.add(DividerElement.gap())

        // 通过 JSON 转换把已有图片转成 URLImage 列表
        val images = Gson().fromJson<MutableList<Image>>(Gson().toJson(cost.images),
                GsonType(ArrayList::class.java, arrayOf<Type>(URLImage::class.java)))
        list.add(ImageSelectorElement.createElement("img", 103)
                .setValue(images)
                .setTitle("附件照片")
                .setDecoration(false))


        list.add(DividerElement.gap())
        list.add(TextAreaElement.createInstance("remark").setHint("生活费用描述").setValue(cost.remark).valueChange {
            cost.remark = it.value
        }.setTitle("备注"))

        // The helpers below find balance and feeMeter by key with getElement, so they only work
        // after replaceElements has put the elements in the form. For a post-paid cost this makes
        // balance optional and feeMeter required.
        form.replaceElements(list)
        if (!isPrePay()) {
            setBalanceRequired()
            setFeeMeterRequired()
        }
    }


    /**
     * Only mode 0 counts as pre-paid; 1 and any other value are treated as post-paid.
     */
    private fun isPrePay() = cost.paymentMode == 0

    /**
     * For pre-paid, balance gets the required marker and rule; otherwise the marker is turned off
     * and removeRule is called.
     */
    private fun setBalanceRequired() {
        val balanceElement = form.getElement("balance") as EditElement<Float>?
        balanceElement?.setRequiredTitle(isPrePay())
        if (isPrePay()) {
            balanceElement?.addRule(Rule.required("请输入余额"))
        } else {
            balanceElement?.removeRule()
        }
        balanceElement?.reload()
    }

    /**
     * Mirrors setBalanceRequired with the condition inverted, so feeMeter is required exactly when
     * balance is not.
     */
    private fun setFeeMeterRequired() {
        val feeMeterElement = form.getElement("feeMeter") as EditElement<Float>?
        feeMeterElement?.setRequiredTitle(!isPrePay())
        if (!isPrePay()) {
            feeMeterElement?.addRule(Rule.required("请输入底数"))
        } else {
            feeMeterElement?.removeRule()
        }
        feeMeterElement?.reload()
    }

    fun onSave() {

        form.forEach {
            it.clearFocus()
        }
        if (extIsNotValid(form)) {
            return
        }

        // The selected images go to the uploader under the billproof prefix. Saving continues only
        // from the callback passed to CommonSubscribe, which replaces cost.images with the
        // returned URLs.
        val imgElement = form.getElement("img") as ImageSelectorElement?
        val imgs = imgElement?.value as List<Image>?
        Uploader.defaultLoader().upload(activity, Uploader.Prefix.billproof, imgs)
                .execute(activity as LifecycleProvider<ActivityEvent>, CommonSubscribe.newInstance { imgUrls ->
                    // 上传成功之后
                    cost.images = imgUrls
                    onUploadFinish()
                })
    }

    /**
     * Returns cost under the same "LivingCost" key it was read from, so the caller can read it
     * back the same way.
     */
    private fun onUploadFinish() {
        val intent = Intent()
        intent.putExtra("LivingCost", cost)
        activity.setResult(Activity.RESULT_OK, intent)
        showMsg("保存成功")
        activity.finish()
    }
}
