/*
 * Holds one string key, "cityName", for the selected city name.
 */
package com.brarato.app.constant

/**
 * describing:主模块常量
 */
class MainConstant {
    companion object {

        //选择的城市名
        const val KEY_SP_CITY = "cityName"

    }
}
