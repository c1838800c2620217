/*
 * Screen for filing a new repair request on top of BaseManagerAddActivity. getType fetches the
 * repair mapping list and builds the form from it, and add checks the form, reads its values and
 * submits them with their images through BaseSubmiter. On success an AddRepairEvent goes out on
 * the bus, a toast is shown and the screen closes.
 */
package com.brarato.modules.device.ui.activity

import android.widget.Toast
import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.device.service.api.RepairService
import com.brarato.service.entity.event.AddRepairEvent
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.entity.response.RepairMappingResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.create.device.CreateAddRepairForm
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader

class RepairAddActivity : BaseManagerAddActivity(){

    override fun setTitleName(): CharSequence {
        return "新增报修"
    }
    override fun setBtnText(): CharSequence {
        return resources.getText(R.string.btn_add_repair)
    }

    override fun getType() {
        // The form's fields come from the mapping list, so CreateAddRepairForm runs only in the
        // success callback, and no progress dialog is shown while loading.
        BaseHttpMethod.getInstance().create(RepairService::class.java).repairMapping()
                    .excute(this, CommonSubscribe.newInstanceWithOutProgress(this, this::getRepairSucceed))
    }

    private fun getRepairSucceed(r: List<RepairMappingResponse>) {
        CreateAddRepairForm.create(form, r)
    }

    override fun add() {
        // An invalid form ends the call here and nothing is sent.
        if(form.extIsNotValid())
            return
        // A null result from getValue(false) skips submission, and bindToLifecycle ends the
        // subscription with the activity's lifecycle.
        form.getValue(false)?.compose(bindToLifecycle())?.subscribe {
            // BaseSubmiter gets the form value, a service that posts it through RepairService.add,
            // the success callback, null, 4, and an image key that stores uploads under
            // "photoUrls" with the avatar prefix.
            BaseSubmiter.submit<ManagerInfoResponse>(context, it,
                    SubmitValueWithImagesToServer.Service {BaseHttpMethod.getInstance()
                        .create(RepairService::class.java)
                        .add(it)},
                    BaseSubmiter.ISubmitSucceed<ManagerInfoResponse> { submitSucceed() },
                    null, 4,
                    BaseSubmiter.imageKey("photoUrls", Uploader.Prefix.avatar))
        }
    }

    fun submitSucceed(){
        // The event is sent before finish so subscribers hear of the new record as this screen
        // closes.
        Bus.send(AddRepairEvent())
        Toast.makeText(this, "新增报修成功", Toast.LENGTH_SHORT).show()
        finish()
    }
}
