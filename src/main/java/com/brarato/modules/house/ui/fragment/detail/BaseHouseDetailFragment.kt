/*
 * Shared base for the house detail and edit screens. When the view is created it reads the house
 * record from the fragment arguments and builds a form over the layout's RecyclerView. It then
 * lets the subclass fill that form and asks the presenter for the house details and images. The
 * presenter answers through fillForm and fillHouseImages, and EventBus messages trigger either a
 * reload or a save.
 */
package com.brarato.modules.house.ui.fragment.detail

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.base.ui.BaseMvpFragment
import com.brarato.form.helper.Form
import com.brarato.modules.house.service.presenter.HouseDetailPresenter
import com.brarato.modules.house.service.presenter.view.HouseDetailView
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.HouseContentResponse
import com.brarato.service.entity.response.Image
import com.brarato.ui.form.ImagePreviewSelectorElement
import com.brarato.utils.image.URLImage

import io.reactivex.Flowable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseHouseDetailFragment : BaseMvpFragment<HouseDetailView, HouseDetailPresenter>(), HouseDetailView {
    protected lateinit var houseInfo: HouseContentResponse.DataBean.ChildListBean
    /**
     * True only when the passed record's bizType is 1, for example 1 gives true and 2 gives false;
     * it is forwarded to the presenter's detail request.
     */
    private var isEntireHouse: Boolean = false
    protected lateinit var form: Form
    /**
     * Runs after houseInfo and form are both assigned, so implementations may read both.
     */
    protected abstract fun createForm()
    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_house_detatil, container, false)
    }

    override fun createPresent(): HouseDetailPresenter? {
        return HouseDetailPresenter(context, this, this)
    }


    override fun viewDidCreated() {
        // Paired with the unregister in onDestroyView; without it onEventMainThread never receives
        // refresh or save events.
        EventBus.getDefault().register(this)
        arguments?.run {
            houseInfo = this.getSerializable("houseInfo") as HouseContentResponse.DataBean.ChildListBean
            isEntireHouse = houseInfo.bizType == 1
        }
        // The form must exist before createForm, because subclasses populate this same instance.
        form = Form(context, view!!.findViewById<RecyclerView>(R.id.recyclerView_content))
        createForm()
        loadHouseInfo()
    }

    private fun loadHouseInfo() {
        // Details and images are requested separately, and each result arrives through its own
        // callback.
        present.getHouseDetail(houseInfo.houseId, houseInfo.roomId, isEntireHouse)
        present.getHouseImages(houseInfo.houseId, houseInfo.roomId)
    }

    override fun fillForm(mapValue: Map<String, Any>) {
        form.setValue(mapValue)
    }

    override fun fillHouseImages(images: List<Image>) {
        // Turns each Image into a URL-backed image and collects them all into one list. That list
        // becomes the value of the element tagged images; if no such element exists, or it has
        // another type, nothing is set.
        Flowable.fromIterable(images)
                .map { (_, url, _, _, extName, fileName) ->
                    URLImage.image(url, fileName, extName) as com.brarato.utils.image.Image
                }
                .toList()
                .subscribe { list ->
                    (form.getElementByTag("images") as? ImagePreviewSelectorElement)?.value = list
                }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        when (event.message) {
            // Reloads both details and images, for example after another screen changes the house.
            EventBusEnum.EVENTBUS_HOUSE_REFRESH -> loadHouseInfo()
            EventBusEnum.EVENTBUS_HOUSE_EDIT_SAVE -> save()
            else -> {
            }
        }
    }

    /**
     * Empty by default, so a save event is ignored by the read-only subclasses; the edit fragments
     * override it.
     */
    open fun save() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Called after unregistering, so no later event can reach the destroyed form.
        form.onDestroy()
    }
}
