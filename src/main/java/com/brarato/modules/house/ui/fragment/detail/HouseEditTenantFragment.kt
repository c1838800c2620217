/*
 * Edits an existing room's details and saves them through the shared image-aware submitter.
 * createForm fills the inherited form from the inherited houseInfo. save validates it, collects
 * the values, adds houseId and hands them to BaseSubmiter with an image key of "images" and the
 * room upload prefix. BaseSubmiter then calls updateRoom, which sends roomId in the call and the
 * values as the body; on success a toast is shown and the back stack is popped.
 */
package com.brarato.modules.house.ui.fragment.detail

import android.widget.Toast
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.app.ext.extIsNotValid
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.UpdateRoomResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.create.HouseDetailSharedForm
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader
import io.reactivex.Observable

class HouseEditTenantFragment : BaseHouseDetailFragment() {

    override fun createForm() {
        HouseDetailSharedForm.create(form, houseInfo.houseId, houseInfo.roomId, houseInfo.bizType, false)
    }

    override fun save() {
        // An invalid form stops here, before any values are collected or requests are sent.
        if (form.extIsNotValid()) return

        // bindToLifecycle disposes the subscription when the fragment's lifecycle ends, so values
        // that arrive late are not submitted.
        form.getValue(false).bindToLifecycle(this).subscribe { value ->
            value["houseId"] = houseInfo.houseId
            BaseSubmiter.submit(context, value, object : SubmitValueWithImagesToServer.Service<UpdateRoomResponse> {
                override fun get(value: MutableMap<String, Any>): Observable<UpdateRoomResponse> {
                    return BaseHttpMethod.getInstance().create(HouseService::class.java)
                            .updateRoom(houseInfo.roomId.toLong(), value)
                }

            }, object : BaseSubmiter.ISubmitSucceed<UpdateRoomResponse> {
                override fun submitSucceed(r: UpdateRoomResponse) {
                    Toast.makeText(context, "编辑成功", Toast.LENGTH_SHORT).show()
                    // With no attached activity the safe calls skip the pop, and the fragment
                    // stays on screen.
                    activity?.supportFragmentManager?.popBackStackImmediate()
                }
            }, null, 1, BaseSubmiter.imageKey("images", Uploader.Prefix.room)
            )
        }
    }
}
