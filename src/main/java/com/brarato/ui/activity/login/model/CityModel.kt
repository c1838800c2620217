/*
 * Supplies the city list, first from the LitePal CityData table and then from the settings
 * endpoint, and maps both into SetUpCityBean. The listener can therefore run twice: first with the
 * cached cities, if the table has rows, and again when the network reply arrives. Nothing here
 * writes the fetched cities back into the table.
 */
package com.brarato.ui.activity.login.model

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.service.api.SettingsService
import com.brarato.service.entity.bean.SetUpCityBean
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.response.SettingsListResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.EmptyUtils

import org.litepal.LitePal

class CityModel(
    private val context: Context,
    private val provider: LifecycleProvider<*>
) {

    /**
     * 获取城市列表
     */
    fun getCityList(listener: (List<SetUpCityBean>) -> Unit) {
        // The cache path fills this list. The network path builds its own list, so the second
        // callback gets only the fetched cities.
        val target = arrayListOf<SetUpCityBean>()
        // 本地数据库
        val data = LitePal.findAll(CityData::class.java)
        // An empty table skips this call, so the listener runs only once, after the network reply.
        if (EmptyUtils.isNotEmpty(data)) {
            convertToCityData(data, target)
            listener(target)
        }
        // 联网更新
        BaseHttpMethod.getInstance().create(SettingsService::class.java).getSettingsList(
            listOf("citylist")
        ).excute(
            provider,
            CommonSubscribe.newInstance(context, {
                val fetched = arrayListOf<SetUpCityBean>()
                convertCitylistBean(it.citylist, fetched)
                listener(fetched)
            })
        )
    }


    /**
     * Copies four fields from each row and keeps the source order.
     */
    private fun convertToCityData(
        src: List<CityData>,
        target: ArrayList<SetUpCityBean>
    ) {
        src.forEach {
            val cityBean = SetUpCityBean()
            cityBean.cityId = it.cityId
            cityBean.name = it.name
            cityBean.chName = it.chName
            cityBean.enName = it.enName
            target.add(cityBean)
        }
    }


    /**
     * Network entries hold the identifier in id, which is copied into cityId so both sources give
     * the same bean shape.
     */
    private fun convertCitylistBean(
        src: MutableList<SettingsListResponse.CitylistBean>,
        target: ArrayList<SetUpCityBean>
    ) {
        src.forEach {
            val cityBean = SetUpCityBean()
            cityBean.cityId = it.id
            cityBean.name = it.name
            cityBean.chName = it.chName
            cityBean.enName = it.enName
            target.add(cityBean)
        }
    }

}
