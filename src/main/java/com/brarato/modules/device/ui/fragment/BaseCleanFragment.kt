/*
 * Lists cleaning records: pages come from CleanService, are shown through ManagerCleanAdapter, and
 * a tapped row opens CleanManagerActivity with its id as manager_id. Subclasses only supply the
 * search filter through getContentTypeMap, which is written into every request map before the
 * call. An AddCleanEvent on the bus reloads the first page. The listener is registered in
 * onViewCreated and removed in onDestroyView, so a recreated view never holds two.
 */
package com.brarato.modules.device.ui.fragment

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.base.response.CommonResponse
import com.brarato.modules.device.service.api.CleanService
import com.brarato.modules.device.ui.activity.CleanManagerActivity
import com.brarato.modules.device.ui.adapter.ManagerCleanAdapter
import com.brarato.service.entity.event.AddCleanEvent
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.model.BaseHttpMethod
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

abstract class BaseCleanFragment : BaseManagerFragment() {

    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<ManagerInfoResponse>> {
        // The map is cast to mutable so the subclass can write its filter key into it in place.
        // That same map, with the key added, is the one sent in the request.
        val addMap = getContentTypeMap(map as MutableMap<String, Any>)
        return BaseHttpMethod.getInstance()
                .create(CleanService::class.java)
                .getCleanList(addMap)
    }

    override fun getObservableResponseList(t: CommonResponse<ManagerInfoResponse>): List<ManagerInfoResponse>? {
        return t.data
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        context.startActivity<CleanManagerActivity>("manager_id" to dataList[position].id)
    }

    override fun setAdapter(layoutResId: Int, list: ArrayList<ManagerInfoResponse>): BaseQuickAdapter<*, *> {
        return ManagerCleanAdapter(layoutResId, list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObserve()
    }

    private fun initObserve() {
        Bus.observe<AddCleanEvent>()
                .subscribe {
                    // Only the tab on show reloads: a tab not yet shown has no page asked for, and
                    // loads its first page when it is shown.
                    if (userVisibleHint) getFirstContent()
                }
                .registerInBus(this)
    }

    /**
     * Unregistering here matches the registration in onViewCreated, so events stop reaching a
     * fragment whose view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
    }

}
