/*
 * Builds and submits the form for a new cleaning record. getType loads the cleaning-type mappings
 * from the server and builds the form fields from them. add validates the form, reads its value
 * and posts it. A successful post leads to submitSucceed, which announces the new record, shows a
 * toast and closes the screen. Every request runs on the io scheduler, delivers on the main thread
 * and is bound to the activity lifecycle.
 */
package com.brarato.modules.device.ui.activity

import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.device.service.api.CleanService
import com.brarato.service.entity.event.AddCleanEvent
import com.brarato.service.entity.response.CleanMappingResponse
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.create.device.CreateAddCleanForm
import com.brarato.utils.ToastUtils
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Function: 新增保洁
 */

class CleanAddActivity : BaseManagerAddActivity() {
    override fun setTitleName(): CharSequence {
        return "新增保洁"
    }

    override fun setBtnText(): CharSequence {
        return resources.getText(R.string.btn_add_clean)
    }

    /**
     * The form can be filled in only after this mapping list arrives, because the type choices
     * come from it.
     */
    override fun getType() {
        BaseHttpMethod.getInstance().create(CleanService::class.java)
                .cleanMapping
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<List<CleanMappingResponse>>())
                .subscribe(CommonSubscribe.newInstanceWithOutProgress<List<CleanMappingResponse>>(this, Consumer<List<CleanMappingResponse>> { this.getCleanTypeSucceed(it) }
                ))
    }

    private fun getCleanTypeSucceed(r: List<CleanMappingResponse>) {
        CreateAddCleanForm.create(form, r)
    }


    override fun add() {
        // An invalid form stops here, so no request is sent.
        if (form.extIsNotValid()) return
        // getValue can give back null, and the safe calls then skip the submission entirely.
        val maybe = form.getValue(false)
        // The add request is started once for each value the form observable emits.
        maybe?.compose(bindToLifecycle())?.subscribe { t ->
            BaseHttpMethod.getInstance()
                    .create(CleanService::class.java)
                    .add(t)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle<ManagerInfoResponse>())
                    .subscribe(CommonSubscribe.newInstanceWithOutProgress<ManagerInfoResponse>(this@CleanAddActivity, Consumer<ManagerInfoResponse>
                    { submitSucceed() }
                    ))
        }
    }

    /**
     * The event goes out on the bus before finish, so any subscriber to AddCleanEvent hears of the
     * new record even after this screen closes.
     */
    fun submitSucceed() {
        Bus.send(AddCleanEvent())
        ToastUtils.showShort(this, "新增保洁成功")
        finish()
    }

}
