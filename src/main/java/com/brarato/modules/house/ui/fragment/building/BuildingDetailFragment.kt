/*
 * Last step of creating a building. It reads the building detail form and merges amenities, images
 * and the building styles into the map carried from the earlier steps. It then uploads each
 * style's images and submits the whole map through HouseService.createBuilding. The uploads finish
 * before the submit starts, and each style's image list is replaced by the uploaded server images,
 * matched by position. On success, a dialog lets the user start another building from the address
 * step or close the activity.
 */
package com.brarato.modules.house.ui.fragment.building

import android.widget.Button

import com.brarato.app.ext.excute
import com.brarato.app.ext.extDialog
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.widget.TitleBar
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.ui.fragment.BaseCreateHouseFragment
import com.brarato.service.entity.response.CreateBuildingResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.create.CreateBuildingDetailForm
import com.brarato.ui.form.model.BuildingStyle
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Image
import com.brarato.utils.image.ServerImage
import com.brarato.utils.image.Uploader

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.jetbrains.anko.bundleOf

/**
 * 楼栋详情
 */
class BuildingDetailFragment : BaseCreateHouseFragment() {


    /**
     * Map passed in from RentRangeFragment. It is reloaded from the arguments on each next tap,
     * and created empty if there were no arguments.
     */
    private var value: HashMap<String, Any>? = null

    override fun setTitleBar(titleBar: TitleBar) {

        titleBar.removeAllActions()
        titleBar.setTitle("楼栋详情")
    }

    override fun setNextButton(btnNext: Button) {
        btnNext.text = "确定"
    }

    override fun viewDidCreated() {
        super.viewDidCreated()

        CreateBuildingDetailForm.create(form)
    }

    override fun onNext() {
        if (form.extIsNotValid()) {
            return
        }

        if (arguments != null) {
            value = arguments.getSerializable("value") as HashMap<String, Any>
        }

        form.getValue(false)
                .subscribe { p ->

                    if (value == null) {
                        value = HashMap<String, Any>()
                    }


                    // Amenities go inside the building sub-map that RentRangeFragment built. If
                    // value has no building entry, the cast gives null and the amenities are
                    // dropped.
                    p["amenities"]?.apply {
                        value
                                ?.get("building")
                                .run {
                                    val map = this as HashMap<String, Any?>?
                                    map?.put("amenities", this@apply)
                                }
                    }

                    p["images"]?.apply {
                        value?.put("images", this)
                    }

                    val list = arrayListOf<BuildingStyle>()

                    // Every form field whose key starts with style_ is cast to a BuildingStyle and
                    // added to the list.
                    p.filterKeys { it.startsWith("style_") }
                            .forEach {
                                list.add(it.value as BuildingStyle)
                            }

                    value?.let { preBuildStyleData(list, it) }
                }
    }

    private fun preBuildStyleData(buildingStyles: List<BuildingStyle>, value: MutableMap<String, Any>) {

        val observables = arrayListOf<Observable<List<ServerImage>>>()
        // The third component of each BuildingStyle is its image list, so there is one upload
        // Observable per style.
        buildingStyles.forEach { (_, _, images) ->

            observables.add(Uploader.defaultLoader().upload(context, Uploader.Prefix.house, images)) /**处理所有图片*/
        }

        // concatEager runs all uploads at once but emits results in source order. So with three
        // styles, result index 2 belongs to buildingStyles[2].
        Observable.concatEager(observables).toList().toObservable()  //所有图片上传完后统一返回
                .excute(this, CommonSubscribe.newInstance(context, Consumer {
                    it.forEachIndexed { index, any ->
                        buildingStyles[index].images = any
                    }

                    // At this point styleList holds the styles with server images in place of the
                    // local ones.
                    value.put("styleList", buildingStyles)

                    BaseSubmiter.submit(context, value, object : SubmitValueWithImagesToServer.Service<CreateBuildingResponse> {
                        override fun get(map: MutableMap<String, Any>): Observable<CreateBuildingResponse> {
                            return BaseHttpMethod.getInstance().create(HouseService::class.java).createBuilding(map)
                        }
                    }, object : BaseSubmiter.ISubmitSucceed<CreateBuildingResponse> {
                        override fun submitSucceed(result: CreateBuildingResponse) {
                            this@BuildingDetailFragment.submitSucceed()
                        }
                    }, null, 1, BaseSubmiter.imageKey("images", Uploader.Prefix.building))


                }))

    }

    internal fun submitSucceed() {

        context.extDialog("房源创建成功", "创建房源成功，您可以返回列表或继续创建",
                "继续创建", "返回", Consumer<String> {
            // Pops back to AddressDetailFragment while keeping it on the stack, so a new building
            // starts at the address step.
            popTo(AddressDetailFragment::class.java, false)
        }, Consumer<String> {
            _mActivity.finish()
        }, false)

    }

    companion object {

        fun newInstance(value: HashMap<String, Any>): BuildingDetailFragment {
            val fragment = BuildingDetailFragment()
            val bundle = bundleOf("value" to value)

            fragment.arguments = bundle
            return fragment
        }
    }
}
