/*
 * Click handler that posts the contract ID-card OCR event on the default EventBus, leaving the
 * scan itself to the subscriber that handles that event.
 */
package com.brarato.ui.form.create

import android.view.View
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.service.entity.ActivityEvent
import org.greenrobot.eventbus.EventBus

/**
 * 打开身份证扫描
 */
object IdScanClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_CONTRACT_OCR_IDCRAR))
    }
}
