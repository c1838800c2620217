/*
 * Edits a house's photos, starting from a JSON list in the launching intent, and saves them to the
 * server. The form is built only after the image-label request returns data. It has one section in
 * whole-house mode and separate room and common-area sections when renting by room, as decided by
 * the shared HouseModel state. On save, a background thread uploads each newly picked local image
 * to Qiniu, stores the returned key on the image, sends every image in one request and then
 * reports the outcome on the main thread.
 */
package com.brarato.modules.house.detail.form

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import com.qiniu.android.storage.UploadManager
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.net.mainThread
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.Loading
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.house.detail.api.HouseDetailApi
import com.brarato.modules.house.detail.api.ImageApi
import com.brarato.modules.house.detail.bean.HouseImage
import com.brarato.modules.house.detail.bean.ImageParams
import com.brarato.modules.house.detail.element.HouseImageElement
import com.brarato.modules.house.detail.model.HouseModel
import com.brarato.service.entity.litepal.Feature
import com.brarato.utils.image.Uploader
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.TxtElement
import com.brarato.utils.GsonType
import java.io.File
import java.lang.reflect.Type
import java.util.UUID
import kotlin.concurrent.thread
import top.zibin.luban.Luban
import com.brarato.modules.contract.new_contract.ext.getElement

class ImageForm(val activity: BaseActivity, recyclerView: RecyclerView) {

    private val form = Form(activity, recyclerView)
    /**
     * The parameterized type makes Gson build HouseImage objects instead of generic maps.
     */
    private val data: ArrayList<HouseImage> = Gson().fromJson(
        activity.intent.getStringExtra("images"),
        GsonType(ArrayList::class.java, arrayOf<Type>(HouseImage::class.java))
    )

    init {
        Net.retrofit.create(ImageApi::class.java)
            .getImgLabel()
            .enqueue(NetCallback {
                // If the response carries no data, no elements are ever added and the form stays
                // empty.
                it?.data?.let { labels ->
                    create(labels)
                }
            })
    }

    private fun create(labels: List<Feature>) {
        // Only labels whose status is 1 are offered.
        val tags = labels.filter { it.status == 1 }.toMutableList()
        if (HouseModel.isRoomRent()) roomRent(tags)
        else entireRent(tags)
    }

    private fun roomRent(labels: List<Feature>) {
        // isCommon 2 marks room images and 1 marks common-area images, the same codes fillImage
        // writes. Sorting ascending by isCover puts an image with isCover 1 ahead of those with 2.
        val roomImgs = data.filter { it.isCommon == 2 }.sortedBy { it.isCover }.toMutableList()
        val houseImg = data.filter { it.isCommon == 1 }.toMutableList()

        val elements = ArrayList<Element<*>>().apply {
            add(TxtElement.lightTitle("房间照片"))
            add(HouseImageElement("roomImg").setLabels(labels).setCover(true).setValue(roomImgs))
            add(TxtElement.lightTitle("公共区域照片"))
            add(HouseImageElement("houseImg").setLabels(labels).setValue(houseImg))
            add(DividerElement.bottom())
        }
        form.replaceElements(elements)
    }

    private fun entireRent(labels: List<Feature>) {
        val elements = ArrayList<Element<*>>().apply {
            add(TxtElement.lightTitle("房间照片"))
            // In whole-house mode every image goes into the single "houseImg" section whatever its
            // isCommon value.
            add(HouseImageElement("houseImg").setLabels(labels).setCover(true).setValue(data))
            add(DividerElement.bottom())
        }
        form.replaceElements(elements)
    }

    fun onSave() {
        if (form.extIsNotValid()) return

        // In whole-house mode there is no "roomImg" element, so this falls back to an empty list.
        val roomImgs = (form.getElement("roomImg") as? HouseImageElement)?.value ?: ArrayList()
        val houseImgs = (form.getElement("houseImg") as? HouseImageElement)?.value ?: ArrayList()

        val dialog = Loading(activity).apply { show() }
        // The callback runs on the main thread, so dismissing the dialog there is allowed.
        saveImages(roomImgs, houseImgs) {
            dialog.dismiss()
            onSaveResult(it)
        }
    }

    private fun onSaveResult(isSuccess: Boolean) {
        if (isSuccess) {
            showMsg("保存成功")
            activity.setResult(Activity.RESULT_OK, null)
            activity.finish()
            return
        }
        showError("保存失败，请稍后再试!")
    }

    private fun saveImages(
        roomValue: List<HouseImage>,
        houseValue: List<HouseImage>,
        callback: (Boolean) -> Unit
    ) {
        thread {
            try {
                val room = fillImage(roomValue, false)
                val house = fillImage(houseValue, true)
                // In room-rent mode the common and room lists are passed separately. Otherwise the
                // single list takes the slot used for room images, and null fills the other.
                val params = if (HouseModel.isRoomRent())
                    ImageParams(HouseModel.houseId, HouseModel.roomId, HouseModel.bizType, house, room)
                else ImageParams(HouseModel.houseId, HouseModel.roomId, HouseModel.bizType, null, house)
                val response = Net.retrofit.create(HouseDetailApi::class.java)
                    .putImages(params).execute()

                mainThread { callback(response.isSuccessful) }
            } catch (e: Exception) {
                e.printStackTrace()
                mainThread { callback(false) }
            }
        }
    }

    /**
     * 处理数据并上传图片
     */
    fun fillImage(images: List<HouseImage>, isCommon: Boolean): List<HouseImage> {
        val prefix = getPrefix(isCommon)
        images.forEach {
            it.isCover = 2
            if (it.localPath != null) {
                it.houseId = HouseModel.houseId
                it.roomId = HouseModel.roomId
                it.bizStatus = HouseModel.bizType
                it.isCommon = if (isCommon) 1 else 2
                // upload blocks on network calls, which is why this runs only inside saveImages'
                // thread.
                it.imageUrl = upload(File(it.localPath), prefix)
                // Clearing localPath stops an image from being uploaded again on a later save.
                it.localPath = null
            }
        }
        if (HouseModel.isRoomRent())
            images.firstOrNull { it.isCommon == 2 }?.isCover = 1
        return images
    }

    private fun upload(file: File, prefix: String): String {
        // For a file "a.png" the key is the prefix, "/", a random UUID and ".png". That key, not a
        // full URL, is what ends up in imageUrl.
        val key = prefix + "/" + UUID.randomUUID() + "." + file.extension
        // Files below Luban's 512 KB threshold are left uncompressed.
        val compressFile = Luban.with(activity).load(file).ignoreBy(512).get(file.path)
        // A new upload token is fetched synchronously for every image.
        val token = Net.retrofit.create(ImageApi::class.java)
            .getQiNiuToken().execute().body()?.uptoken
        val response = UploadManager().syncPut(compressFile, key, token, null)
        if (response.isOK) println("图片${key}上传成功")
        else throw IllegalStateException("图片${key}上传失败:" + response.error)

        return key
    }

    private fun getPrefix(isCommon: Boolean): String {
        return when {
            HouseModel.isRoomRent() && !isCommon -> Uploader.Prefix.room
            HouseModel.isRoomRent() && isCommon -> Uploader.Prefix.roomShare
            HouseModel.isHouseRent() -> Uploader.Prefix.house
            HouseModel.isBuildingRent() -> Uploader.Prefix.building
            else -> ""
        }
    }
}
