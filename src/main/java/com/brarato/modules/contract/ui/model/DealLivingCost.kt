/*
 * Prepares living-cost entries for a submit that includes images. dealLivingCost puts each entry's
 * non-empty image list into values under an indexed key and returns upload keys for them. It also
 * stores all entries as JSON under "livingCost". After upload, dealImages reads the index back
 * from the key, writes the uploaded images into the "preLivingCost" list and serialises it again.
 * Other keys just get their images as JSON.
 */
package com.brarato.modules.contract.ui.model

import com.google.gson.Gson
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.UploadImageEntity
import com.brarato.utils.image.Uploader

class DealLivingCost{
    companion object{
        fun dealLivingCost(values: MutableMap<String, in Any>,serverList:List<*>):List<SubmitValueWithImagesToServer.ImageKey>{
            val keys = ArrayList<SubmitValueWithImagesToServer.ImageKey>()
            serverList.map { (it as LivingCost.Server).imageList }.forEachIndexed { index, list ->
                if (list != null && list.isNotEmpty()) {
                    // The index is the entry's position in serverList; for example, the third
                    // entry gives livingCost_image_2.
                    val key = "livingCost_image_$index"
                    values[key] = list
                    keys.add(BaseSubmiter.imageKey(key, Uploader.Prefix.contract))
                }
            }
            val valueString = Gson().toJson(serverList)
            values["livingCost"] = valueString
            return keys
        }
        fun dealImages(serverValue:MutableMap<String,Any>,entity: UploadImageEntity){

            val key = entity.key
            if (key.startsWith("livingCost_image_")) {
                // 水电费之类的图片
                val livingCost = serverValue["preLivingCost"]
                        as List<LivingCost.Server>

                // toInt throws if the suffix is not a number, and the index must exist in
                // preLivingCost.
                val index = key.replace("livingCost_image_", "")
                        .toInt()
                livingCost[index].images = entity.getImages()
                val valueString = Gson().toJson(livingCost)
                serverValue["livingCost"] = valueString
            } else {
                val valueString = Gson().toJson(entity.images)
                serverValue[key] = valueString

            }
        }
    }
}
