/*
 * Builds the "more" step of contract creation as a list of form elements, all backed by a
 * ContractInfo read from the host activity's intent. The three action rows hand their lists to the
 * activity when it implements OnActionListener. The activity then reports choices back through the
 * matching on...Result method, which stores them in info and refreshes that row's count label. The
 * text areas write into info as they change. onSave validates, uploads the chosen contract images,
 * stores the returned server images in info and hands info back to the caller before finishing.
 */
package com.brarato.modules.contract.new_contract.form

import com.brarato.app.Constant
import com.brarato.modules.contract.new_contract.ext.getElement
import android.app.Activity
import android.content.Context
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
import com.brarato.form.model.Element
import com.brarato.form.model.TextAreaElement
import com.brarato.modules.contract.new_contract.bean.ContractInfo
import com.brarato.modules.contract.new_contract.bean.LivingCost
import com.brarato.modules.contract.new_contract.bean.RoomItem
import com.brarato.modules.contract.new_contract.model.ContractPrefs
import com.brarato.utils.image.ServerImage
import com.brarato.utils.image.Image
import com.brarato.utils.image.URLImage
import com.brarato.utils.image.Uploader
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.utils.GsonType
import io.reactivex.functions.Consumer
import java.lang.reflect.Type

/**
 * 创建合同 => 更多
 */
class MoreForm(val activity: BaseActivity, val recyclerView: RecyclerView) {

    private val form = Form(activity as Context, recyclerView)

    /**
     * The activity must be started with a ContractInfo extra under this key, or construction fails
     * on the cast; this one object is edited in place and later returned as the result.
     */
    private val info: ContractInfo = activity.intent.getSerializableExtra("ContractInfo") as ContractInfo

    private var listener: OnActionListener? = null

    /**
     * The listener is set only when the activity implements OnActionListener; otherwise taps on
     * the action rows do nothing because of the safe calls below.
     */
    init {
        if (activity is OnActionListener) {
            listener = activity
        }
        // create runs after info and listener are set, since its elements read both.
        create()
    }

    private fun create() {

        val array = arrayListOf<Element<*>>()
        array += DividerElement.gap()
        //租金包含费用
        if (ContractPrefs().hasContainFee()) {
            // This row exists only when ContractPrefs allows it, so the later lookup of "fees" can
            // find nothing; onContainFeesResult tolerates that with a nullable cast.
            array += ActionElement("fees").action {
                // A null fee list is passed on as an empty list, so the listener never receives
                // null.
                listener?.onContainFees(this@MoreForm, info.rentContainFee ?: arrayListOf())
            }
                    .setHint("请选择")
                    .setValue("${info.rentContainFee?.size ?: 0}项")
                    .setTitle("租金包含费用")
        }

        //房间物品交割
        array += ActionElement("roomItems").action {
            listener?.onRoomItems(this@MoreForm, info.roomItems)
        }
                .setHint("请选择")
                .setValue("${info.roomItems.size}项")
                .setTitle("房间物品交割")

        //生活费用
        array += ActionElement("livingCost").action {
            listener?.onLivingCost(this@MoreForm, info.livingCost)
        }
                .setHint("请选择")
                .setValue("${info.livingCost.size}项")
                .setTitle("生活费用")
                .setDecoration(false)

        array += DividerElement.gap()
        //合同
        val json = Gson().toJson(info.contractImages)
        // Round-trips the stored images through JSON into a list of URLImage for the selector; two
        // stored entries become two URLImage items.
        val images: ArrayList<Image> = Gson().fromJson(json, GsonType(ArrayList::class.java, arrayOf<Type>(URLImage::class.java)))
        array += ImageSelectorElement.createElement("img", Constant.EVENTBUS_HOUSE_CONTRACT_IMAGES)
                .setTitle("合同扫描件")
                .setValue(images)
                .setDecoration(false)

        array += DividerElement.gap()
        //补充条款
        array += TextAreaElement.createInstance("addTerms").setHint("补充条款将被写入合同")
                .valueChange(Consumer<Element<String>> {
                    // Each edit is written straight into info, so onSave needs no separate read of
                    // this field.
                    info.addTerms = it.value
                })
                .setValue(info.addTerms)
                .setTitle("补充条款")

        array += DividerElement.gap()
        //合同备注
        array += TextAreaElement.createInstance("remark").setHint("合同备注仅公寓可见")
                .valueChange(Consumer<Element<String>> {
                    info.remark = it.value
                })
                .setValue(info.remark)
                .setTitle("合同备注")

        array += DividerElement.bottom()
        // All elements are installed in a single replace, in the order they were added.
        form.replaceElements(array)
    }

    fun onContainFeesResult(data: ArrayList<Int>) {
        // The stored list is replaced and the label shows its size, so three selected ids show
        // "3项".
        info.rentContainFee = data
        (form.getElement("fees") as ActionElement?)?.setValue("${data.size}项")
    }

    fun onRoomItemsResult(data: ArrayList<RoomItem>) {
        info.roomItems = data
        (form.getElement("roomItems") as ActionElement?)?.setValue("${data.size}项")
    }

    fun onLivingCostResult(data: ArrayList<LivingCost>) {
        info.livingCost = data
        (form.getElement("livingCost") as ActionElement?)?.setValue("${data.size}项")
    }


    fun onSave() {
        form.forEach {
            it.clearFocus()
        }
        // An invalid form stops the save: nothing is uploaded and no result is set.
        if (form.extIsNotValid()) {
            return
        }
        // This value is null if no "img" element is found, and it is passed to the uploader as is.
        val value = (form.getElement("img") as ImageSelectorElement?)?.value
        @Suppress("UNCHECKED_CAST")
        Uploader.defaultLoader().upload(activity, Uploader.Prefix.contract, value)
                .execute(activity as LifecycleProvider<ActivityEvent>, CommonSubscribe.newInstance(Consumer<List<ServerImage>> {
                    // contractImages is overwritten only in the success consumer, so the screen
                    // finishes only after the upload succeeds.
                    info.contractImages = it
                    onUploadFinish()
                }))
    }

    private fun onUploadFinish() {
        val intent = Intent()
        // The same ContractInfo received from the intent, now edited, is sent back under the same
        // key.
        intent.putExtra("ContractInfo", info)
        activity.setResult(Activity.RESULT_OK, intent)
        showMsg("保存成功")
        activity.finish()
    }

    /**
     * The host activity implements this to open each picker, and must later call the matching
     * on...Result method with the chosen list.
     */
    interface OnActionListener {

        fun onContainFees(form: MoreForm, list: ArrayList<Int>)

        fun onRoomItems(form: MoreForm, list: ArrayList<RoomItem>)

        fun onLivingCost(form: MoreForm, list: ArrayList<LivingCost>)

    }
}
