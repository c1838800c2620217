/*
 * Editable entire-house screen. The form is built with the final flag false. save runs when the
 * base class receives the edit-save event: it validates the form, reads its value, adds the house
 * id and passes the map to BaseSubmiter. BaseSubmiter sends it through HouseService.updateHouse
 * and handles the images field with the house upload prefix. On success a short toast appears and
 * the fragment pops itself off the back stack.
 */
package com.brarato.modules.house.ui.fragment.detail

import android.widget.Toast

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.app.ext.extIsNotValid
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.create.HouseDetailEntireForm
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader

import io.reactivex.Observable

class HouseEditEntireFragment : BaseHouseDetailFragment() {

    override fun createForm() {
        HouseDetailEntireForm.create(form, houseInfo.houseId, houseInfo.roomId,
                houseInfo.bizType, false)
    }

    override fun save() {
        // Stops without submitting anything when validation fails.
        if (form.extIsNotValid()) return
        // bindToLifecycle ties the subscription to this fragment's lifecycle.
        form.getValue(false)
                .bindToLifecycle(this)
                .subscribe { value ->

                    value["houseId"] = houseInfo.houseId
                    BaseSubmiter.submit(context,
                            value,
                            object : SubmitValueWithImagesToServer.Service<EmptyResponse> {
                                override fun get(map: MutableMap<String, Any?>): Observable<EmptyResponse> {
                                    // houseId travels twice: as a Long argument here and inside
                                    // the submitted map.
                                    return BaseHttpMethod.getInstance().create(HouseService::class.java)
                                            .updateHouse(houseInfo.houseId.toLong(), map)
                                }

                            },
                            BaseSubmiter.ISubmitSucceed<EmptyResponse> {
                                var toast = Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT)
                                toast.show()
                                // Returns to the previous screen at once after the update
                                // succeeds.
                                activity?.supportFragmentManager?.popBackStackImmediate()
                            },
                            null,
                            1,
                            BaseSubmiter.imageKey(
                                    "images",
                                    Uploader.Prefix.house
                            ))
                }
    }
}
