/*
 * Loads the rent pricing for a house, or for one room of it, and saves it back. viewDidCreated
 * creates the form and title bar, reads houseId, roomId and bizType from the arguments, and
 * fetches getRentPrice; the response builds the form. savePrice validates the form, packs the
 * short-rent fields into a JSON string, adds the same ids and posts updateRentPrice. On success it
 * shows a toast and finishes the host. Both requests follow one rule: roomId is sent only when
 * bizType is 2.
 */
package com.brarato.modules.house.ui.fragment.detail

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.google.gson.Gson
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.form.create.CreateRentPriceManagerForm
import io.reactivex.functions.Consumer
import java.util.HashMap

/**
 * 定价管理
 */
class HousePriceManagerFragment : BaseMyFragment<Any, BasePresent<Any>>() {

    /**
     * All three ids default to 0 when the arguments or their keys are missing. The request is
     * still sent with those zeros.
     */
    private var houseId: Int = 0
    private var bizType: Int = 0
    private var roomId: Int = 0
    private lateinit var form: Form

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_layout, container, false)
    }

    override fun viewDidCreated() {
        // The form must exist before getRentPrice's response is built into it.
        form = Form(context, view!!.findViewById<RecyclerView>(R.id.recyclerView))
        initTitle()

        arguments?.let {
            houseId = it.getInt("houseId")
            roomId = it.getInt("roomId")
            bizType = it.getInt("bizType")
        }

        getRentPrice()
    }

    private fun initTitle() {
        view!!.findViewById<TitleBar>(R.id.titleBar).defaultGrayStyle(getContext(), "", "定价管理", "保存") { savePrice() }
        // Back finishes the host through context.finish() rather than popping a fragment, the same
        // way a successful save closes the screen.
        view!!.findViewById<TitleBar>(R.id.titleBar).setLeftImageResource(R.drawable.back_icon).setOnClickListener { context.finish() }
    }

    private fun getRentPrice() {
        val param = HashMap<String, Any>()
        param["houseId"] = houseId
        // the room id only applies to biz type 2
        if (bizType == 2) {
            param["roomId"] = roomId
        }
        param["bizType"] = bizType
        BaseHttpMethod.getInstance().create(HouseService::class.java)
                .getRentPrice(param)
                .excute(this, CommonSubscribe.newInstance(context, Consumer<RentPriceResponse> { getRentPriceSucceed(it) }))
    }

    private fun getRentPriceSucceed(r: RentPriceResponse) {
        CreateRentPriceManagerForm.create(form, r, this)
    }

    private fun savePrice() {
        if (form.extIsNotValid()) return
        form.getValue(false).subscribe {
            val gson = Gson()
            val map = HashMap<String, Any>()
            // The form must give "enable" as a Boolean; if the value is missing or has another
            // type, this cast throws.
            val enable = it["enable"] as Boolean
            map["enable"] = enable
            if (enable) {
                // The form key SHORT_DEPOSIT is renamed to deposit, and keys that are absent are
                // left out rather than sent as null.
                it["SHORT_DEPOSIT"]?.let { map["deposit"] = it }
                it["fee"]?.let { map["fee"] = it }
                it["price"]?.let { map["price"] = it }
            }
            // With enable true, price 100 and no fee, shortRent becomes JSON holding only enable
            // and price; with enable false it holds only enable. The original SHORT_DEPOSIT, fee
            // and price keys are not removed from the map, so they are sent as well.
            it["shortRent"] = gson.toJson(map)
            it["houseId"] = houseId
            if (bizType == 2) {
                it["roomId"] = roomId
            }
            it["bizType"] = bizType
            // The whole changed form map is sent as the request parameters.
            BaseHttpMethod.getInstance().create(HouseService::class.java)
                    .updateRentPrice(it)
                    .excute(this, CommonSubscribe.newInstance(getContext(), Consumer<RentPriceResponse> { updateSucceed() }))
        }
    }

    private fun updateSucceed() {
        Toast.makeText(context, "保存定价成功", Toast.LENGTH_SHORT).show()
        context.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        form.onDestroy()
    }

    override fun createPresent(): BasePresent<Any>? = null

    companion object {
        /**
         * A null bundle leaves every id at 0.
         */
        fun newInstance(bundle: Bundle?): HousePriceManagerFragment {
            val housePriceManagerFragment = HousePriceManagerFragment()
            housePriceManagerFragment.arguments = bundle
            return housePriceManagerFragment
        }
    }
}
