/*
 * Shows five sound-notification switches, loads their saved on/off states from the server, and
 * sends each later change back. getSoundState fetches every status once and applies them to the
 * switches. Its doFinally then calls initView, so the change listeners are subscribed only after
 * that request ends, whether it succeeded or failed. Each listener keeps the last toggle in a 1.5
 * second window and sends the switch's templateId with status 1 or 2.
 */
package com.brarato.modules.message.ui.activity

import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.RxJavaUtils
import com.brarato.base.utils.bindView
import com.brarato.base.utils.rxbinding.RxToggleButton
import com.brarato.ext.execute
import com.brarato.modules.message.data.api.MessageApi
import com.brarato.ui.widget.CustomItemSwitch
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class MessageSwitchActivity : BaseActivity() {

    /**
     * Each switch is paired with one templateId, used both when reading and when writing: money
     * 29, clean 62, repair 61, complaint 63, look house 32.
     */
    private val customSwitchMoney: CustomItemSwitch by bindView(R.id.customSwitch_money)
    private val customSwitchClean: CustomItemSwitch by bindView(R.id.customSwitch_clean)
    private val customSwitchRepair: CustomItemSwitch by bindView(R.id.customSwitch_repair)
    private val customSwitchComplaint: CustomItemSwitch by bindView(R.id.customSwitch_complaint)
    private val customSwitchLookHouse: CustomItemSwitch by bindView(R.id.customSwitch_lookHouse)
    override fun buildView(): Int {
        return R.layout.activity_message_switch
    }

    override fun viewDidCreated() {
        setToolbar("声音通知")
        getSoundState()
    }

    private fun getSoundState(){
        BaseHttpMethod.getInstance()
            .create(MessageApi::class.java)
            .getMsgSoundState()
            .compose(RxJavaUtils.observableToMain())
            .compose(bindToLifecycle())
            .doFinally { initView() }
            .subscribe(CommonSubscribe.newInstanceWithOutProgress(Consumer { result->

               val moneySound = result.filter { it.templateId == 29 }.ifEmpty { null }?.get(0)?.status
               // Like the line above, each lookup takes the first entry with that templateId.
               // ifEmpty { null } turns "no match" into a null status instead of letting get(0)
               // throw on an empty list.
               val cleanSound = result.filter { it.templateId == 62 }.ifEmpty { null }?.get(0)?.status
               val repairSound = result.filter { it.templateId == 61 }.ifEmpty { null }?.get(0)?.status
               val complaintSound = result.filter { it.templateId == 63 }.ifEmpty { null }?.get(0)?.status
                val lookHouseSound = result.filter { it.templateId == 32 }.ifEmpty { null }?.get(0)?.status

                // Only a status of exactly 1 turns a switch on, so 2, any other value or a missing
                // entry (null) leaves it off.
                customSwitchMoney.setToggleOn(moneySound == 1)
                customSwitchClean.setToggleOn(cleanSound == 1)
                customSwitchRepair.setToggleOn(repairSound == 1)
                customSwitchComplaint.setToggleOn(complaintSound == 1)
                customSwitchLookHouse.setToggleOn(lookHouseSound == 1)
            }))
    }
    private fun initView() {
        // throttleLast emits only the latest checked value in each 1500 ms window, so flipping on,
        // off, on quickly sends one request with true. flatMap starts a request per emitted value,
        // and the empty Consumer discards the response body.
        RxToggleButton.checkedChange(customSwitchMoney.toggleBtn)
            .throttleLast(1500, TimeUnit.MILLISECONDS)
            .flatMap { modifyMsgSoundStateObservable(29, it) }
            .execute(this,CommonSubscribe.newInstanceWithOutProgress(Consumer {  }))

        RxToggleButton.checkedChange(customSwitchClean.toggleBtn)
            .throttleLast(1500, TimeUnit.MILLISECONDS)
            .flatMap { modifyMsgSoundStateObservable(62, it) }
            .execute(this,CommonSubscribe.newInstanceWithOutProgress(Consumer {  }))

        RxToggleButton.checkedChange(customSwitchRepair.toggleBtn)
            .throttleLast(1500, TimeUnit.MILLISECONDS)
            .flatMap { modifyMsgSoundStateObservable(61, it) }
            .execute(this,CommonSubscribe.newInstanceWithOutProgress(Consumer {  }))

        RxToggleButton.checkedChange(customSwitchComplaint.toggleBtn)
            .throttleLast(1500, TimeUnit.MILLISECONDS)
            .flatMap { modifyMsgSoundStateObservable(63, it) }
            .execute(this,CommonSubscribe.newInstanceWithOutProgress(Consumer {  }))

        RxToggleButton.checkedChange(customSwitchLookHouse.toggleBtn)
            .throttleLast(1500, TimeUnit.MILLISECONDS)
            .flatMap { modifyMsgSoundStateObservable(32, it) }
            .execute(this,CommonSubscribe.newInstanceWithOutProgress(Consumer {  }))
    }

    // status: 1 = sound on, 2 = sound off
    private fun modifyMsgSoundStateObservable(templateId: Int,isCheck:Boolean): Observable<ResponseBody> {
        // Builds the request body from the checked state, for example templateId 62 switched off
        // gives templateId=62, status=2.
        return BaseHttpMethod.getInstance()
            .create(MessageApi::class.java)
            .modifyMsgSoundState(mutableMapOf("templateId" to templateId,"status" to if (isCheck) 1 else 2))
    }
}
