/*
 * Last step of an entire-rent listing: it shows the room form. The value map built by the earlier
 * steps comes in through its arguments. When the form passes its check, its values are merged into
 * that map, and an event posted on the default EventBus marks the listing as complete.
 */
package com.brarato.modules.house.ui.fragment

import android.widget.Button

import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.form.create.RoomDetailForm

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf

/**
 * 创建公寓房源 -- 房间详情
 */
class RoomDetailFragment : BaseCreateHouseFragment() {

    private var value: HashMap<String, Any>? = null

    companion object {
        fun newInstance(value: HashMap<String, Any>?) = RoomDetailFragment().apply {
            arguments = bundleOf("value" to value)
        }

    }

    override fun viewDidCreated() {
        // Unlike CommonHouseDetailFragment, the arguments are read after super. This works because
        // setNextButton here does not depend on value.
        super.viewDidCreated()
        arguments?.run {
            value = getSerializable("value") as HashMap<String, Any>
        }

        //RoomDetailForm
        RoomDetailForm.create(form)
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.removeAllActions()
        titleBar.setTitle("房间详情")
    }


    override fun setNextButton(btnNext: Button) {
        btnNext.text = "创建房源"
    }

    override fun onNext() {
        if (!form.extIsNotValid()) {
            form.getValue(false).subscribe(Consumer {

                // If no map came in, an empty one is used, so the event still carries this step's
                // values.
                if (value == null)
                    value = hashMapOf()

                value?.putAll(it)
                // This uses the same completion event as the non-entire-rent path in
                // CommonHouseDetailFragment. Whoever handles it gets the values of all three steps
                // in one map.
                EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_CREATE_HOUSE_COMPLETE, value))
            })
        }
    }
}
