/*
 * Public-area step of creating a listing. It gets the entire-rent flag and the address step's
 * value map from its arguments. When the form passes its check, it merges its own values into that
 * map. For entire rent it moves on to RoomDetailFragment; otherwise it posts a completion event
 * with the merged map.
 */
package com.brarato.modules.house.ui.fragment

import android.widget.Button

import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.widget.TitleBar
import com.brarato.service.entity.ActivityEvent
import com.brarato.ui.form.create.CommHouseDetailForm

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf

/**
 * 创建公寓房源 -- 房源详情
 */
class CommonHouseDetailFragment : BaseCreateHouseFragment() {
    companion object {
        fun newInstance(isEntireRent: Boolean, value: HashMap<String, Any>) = CommonHouseDetailFragment().apply {
            arguments = bundleOf("isEntireRent" to isEntireRent, "value" to value)
        }
    }

    private var isEntireRent: Boolean = false
    private var value: HashMap<String, Any>? = null


    /**
     * The arguments are read before super.viewDidCreated because super calls setNextButton, which
     * reads isEntireRent. If the order were reversed, the button would always show the
     * non-entire-rent text.
     */
    override fun viewDidCreated() {
        arguments?.run {
            isEntireRent = getBoolean("isEntireRent")
            value = getSerializable("value") as HashMap<String, Any>
        }
        super.viewDidCreated()
        //CommHouseDetailForm
        CommHouseDetailForm.create(form, isEntireRent)
    }

    override fun setTitleBar(titleBar: TitleBar) {
        // This removes the base class's close action, leaving only the back button.
        titleBar.removeAllActions()
        titleBar.setTitle("公共区域")

    }

    override fun setNextButton(btnNext: Button) {
        btnNext.text = if (isEntireRent) "下一步" else "创建房源"
    }


    override fun onNext() {
        if (!form.extIsNotValid()) {
            form.getValue(false).subscribe(Consumer {
                if (value == null)
                    value = hashMapOf()
                // putAll lets this step's keys replace any keys of the same name from the address
                // step.
                value?.putAll(it)

                // Entire-rent listings need a room step. Other listings finish here, so the map is
                // posted as the completion event.
                if (isEntireRent) {
                    start(RoomDetailFragment.newInstance(value))
                } else {
                    EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_CREATE_HOUSE_COMPLETE, value))
                }
            })
        }
    }
}
