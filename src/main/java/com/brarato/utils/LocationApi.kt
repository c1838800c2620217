/*
 * Looks up the device's city from its IP address with a Retrofit GET and stores it in
 * Configs.city. The request is skipped when a city is already stored. The call runs
 * asynchronously, and its callback writes the city only when the response is non-null and its
 * status is "1".
 */
package com.brarato.utils

import com.brarato.base.cache.Configs
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

class LocationApi{

    data class Location(
            val status: String,
            val info: String,
            val infocode: String,
            val province: String,
            val city: String,
            val adcode: String,
            val rectangle: String
    )

    interface IpLocateApi {
        @GET
        fun getLocation(@Url url: String = "https://restapi.amap.com/v3/ip?key=YOUR_AMAP_KEY"): Call<Location>
    }

     fun getLocation(){
        if (Configs.city.isNotEmpty()) {
            return
        }

        Net.simpleRetrofit.create(IpLocateApi::class.java)
                .getLocation()
                .enqueue(NetCallback<Location> {
                    if (it != null && it.status == "1") {
                        // Removes every 市 character, so 北京市 is stored as 北京.
                        Configs.city = it.city.replace("市", "")
                    }
                })
    }
}
