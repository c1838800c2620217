/*
 * Builds filtered, sorted feature lists from the user's cached preferences. Each getter reads one
 * list from the PreferencesResponse captured when the object is created. It keeps entries whose
 * status is 1 and type is 0 and returns them in a new ArrayList in ascending uid order. The
 * getters share only that captured reference and never change it, so they can be called in any
 * order and as often as needed.
 */
package com.brarato.modules.house.detail.model

import com.brarato.service.manager.UserManager
import com.brarato.service.entity.litepal.Feature
import com.brarato.service.entity.response.PreferencesResponse

class HousePrefs {
    /**
     * Read once at construction, so a preference object that UserManager sets later is not seen by
     * this instance.
     */
    val prefs: PreferencesResponse? = UserManager.getInstance().preference
    //房源亮点
    fun getRoomSpecials(): ArrayList<Feature> {
        val features = ArrayList<Feature>()
        // A null prefs or a null list yields an empty result rather than failing.
        prefs?.roomFeature?.forEach {
            // Both conditions must hold: an entry with status 1 but type 2 is dropped.
            if (it.status == 1 && it.type == 0)
                features.add(it)
        }
        // sortBy is stable and ascending, so entries with equal uid keep their source order; lists
        // of zero or one entry skip sorting with the same result.
        if (features.size > 1) {
            features.sortBy { it.uid }
        }
        return features
    }

    //房源公共设施
    fun getRoomCommon(): ArrayList<Feature> {
        val features = ArrayList<Feature>()
        prefs?.roomCommAmenity?.forEach {
            if (it.status == 1 && it.type == 0)
                features.add(it)
        }
        if (features.size > 1) {
            features.sortBy { it.uid }
        }
        return features
    }

    //房源设施
    fun getRoomAmenities(): ArrayList<Feature> {

        val features = ArrayList<Feature> ()
        prefs?.roomAmenity?.forEach {
            if (it.status == 1 && it.type == 0)
                features.add(it)
        }
        if (features.size > 1) {
            features.sortBy { it.uid }
        }
        return features
    }

    //公寓设施
    fun getAptAmenities(): ArrayList<Feature> {
        val features = ArrayList<Feature> ()
        prefs?.aptAmenity?.forEach {
            if (it.status == 1 && it.type == 0)
                features.add(it)
        }
        if (features.size > 1) {

            features.sortBy { it.uid }

        }
        return features
    }

    //公寓亮点
    fun getAptSpecials(): ArrayList<Feature> {
        val features = ArrayList<Feature>()
        prefs?.aptFeature?.forEach {
            if (it.status == 1 && it.type == 0)
                features.add(it)
        }
        if (features.size > 1) {
            features.sortBy { it.uid }
        }
        return features
    }

    //楼栋设施
    fun getBldAmenities(): ArrayList<Feature> {
        val features = ArrayList<Feature>()
        prefs?.bldAmenity?.forEach {
            if (it.status == 1 && it.type == 0)
                features.add(it)
        }
        if (features.size > 1) {
            features.sortBy { it.uid}
        }
        return features
    }

    //楼栋亮点
    fun getBldSpecials(): ArrayList<Feature> {
        val features = ArrayList<Feature>()
        // Same filter and ordering as the other getters, applied to the building feature list.
        prefs?.bldFeature?.forEach {
            if (it.status == 1 && it.type == 0)
                if (it.type == 0)
                    features.add(it)
        }
        if (features.size > 1) {
            features.sortBy { it.uid }
        }
        return features
    }

}
