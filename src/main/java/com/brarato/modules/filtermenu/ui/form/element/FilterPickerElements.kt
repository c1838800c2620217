/*
 * Builds the filter-menu form elements: each factory makes a picker or range element through its
 * createInstance, sets title, options and option labels where needed, and attaches a Convert that
 * turns the element's current value into the parameters sent to the server. Single pickers send
 * one id under the element's tag, while the contract-time, double-city and money-range elements
 * send several fixed keys. City options come from a FilterApi request made when the city picker is
 * built. Every factory takes a tag with a default, so callers can reuse an element under another
 * key.
 */
package com.brarato.modules.filtermenu.ui.form.element

import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.utils.RxJavaUtils
import com.brarato.service.manager.UserManager
import com.brarato.form.ext.extValueToServerWithNull
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.filtermenu.data.api.FilterApi
import com.brarato.modules.filtermenu.data.bean.CityResponse
import com.brarato.modules.filtermenu.data.bean.ContractSource
import com.brarato.modules.filtermenu.data.bean.HouseArea
import com.brarato.modules.filtermenu.data.bean.PriceRange
import com.brarato.modules.filtermenu.ui.form.element.base.FilterSinglePickerElement
import com.brarato.modules.filtermenu.ui.form.element.other.FilterAreaDoublePickerElement
import com.brarato.modules.filtermenu.ui.form.element.other.FilterContractTimeRangeElement
import com.brarato.modules.filtermenu.ui.form.element.other.FilterMoneyRangeElement
import com.brarato.modules.usercenter.service.entity.response.Employee
import io.reactivex.functions.Consumer

object FilterPickerElements {

    /**
     * The tag only names the element here; the server map below uses fixed keys, not the tag.
     */
    fun createContractTimeRangeElement(tag : String ="contractsource"): Element<*> {
        return FilterContractTimeRangeElement.createInstance(tag = tag)
                .setValueToServer(object : Convert<Element<ContractSource>, Map<String, Any?>> {
                    override fun apply(element: Element<ContractSource>): HashMap<String, Any?> {
                        return object : HashMap<String, Any?>() {
                            init {
                                // Each key gets null when no contract source is chosen, so all
                                // three keys are always in the map.
                                put("dateType", element.value?.dateType)
                                put("startDate", element.value?.startDate)
                                put("endDate", element.value?.endDate)
                            }
                        }
                    }

                })
    }

    @Suppress("UNCHECKED_CAST")
    fun createSignPickerElement(tag: String = "signUserId") = FilterSinglePickerElement.createInstance<Employee>(tag)
            .setTitleName("签约人")
            .setOptions(UserManager.getInstance().employees)
            .setOptionToString(object : Convert<Employee, String> {
                // Option labels show the employee's firstName.
                override fun apply(from: Employee) = from.firstName
            })
            .extValueToServerWithNull<Employee, Int>(
                    tagMapper = Convert<Element<Employee>, String> { it.tag },
                    valueMapper = object : Convert<Element<Employee>, Int?> {
                        // Sends the selected employee's employeeId under the element's tag, or
                        // null when nothing is selected.
                        override fun apply(from: Element<Employee>) = from.value?.employeeId
                    }
            ) as Element<*>

    //房源城市
    fun createAreaPickerElement(tag: String = "cityList"): Element<*> {
        // Filled asynchronously once the city list request completes
        val cityList: ArrayList<CityResponse> by lazy {
            // Reading cityList in setOptions below starts the request, so every call of this
            // method issues its own request and fills its own list.
            val list = ArrayList<CityResponse>()
            BaseHttpMethod.getInstance()
                    .create(FilterApi::class.java)
                    .getCityList()
                    .compose(RxJavaUtils.observableToMain())
                    .subscribe(CommonSubscribe.newInstanceWithOutProgress(Consumer {
                        list.addAll(it)
                    }))

            list
        }
        return FilterSinglePickerElement.createInstance<CityResponse>(tag)
                .setTitleName("房源城市")
                .setOptions(cityList)
                .setOptionToString(object : Convert<CityResponse, String> {
                    override fun apply(from: CityResponse) = from.name
                })
                .extValueToServerWithNull<CityResponse, Int>(
                        tagMapper = Convert<Element<CityResponse>, String> { it.tag },
                        valueMapper = object : Convert<Element<CityResponse>, Int?> {
                            // The chosen city's id goes out under the element's tag, or null when
                            // no city is chosen.
                            override fun apply(from: Element<CityResponse>) = from.value?.id
                        }
                )
    }

    fun createAreaDoublePickerElement(tag: String = "doubleCity"): Element<*> = FilterAreaDoublePickerElement.createInstance(tag)
            .setTitleName("房源城市")
            .setValueToServer(object : Convert<Element<HouseArea>, Map<String, Any?>> {
                // cityId comes from cityArea and areaId from roadArea; buildingId is always sent
                // as null, and a missing selection gives nulls for all three keys.
                override fun apply(from: Element<HouseArea>) =
                        hashMapOf<String, Any?>(
                                "cityId" to from.value?.cityArea?.id,
                                "areaId" to from.value?.roadArea?.id,
                                "buildingId" to null
                        )
            })

    fun createMoneyRangeElement(tag: String = "range"): Element<*> {
        return FilterMoneyRangeElement.createInstance(tag)
                .setValueToServer(object : Convert<Element<PriceRange>, Map<String, Any?>> {
                    override fun apply(element: Element<PriceRange>): HashMap<String, Any?> {
                        return object : HashMap<String, Any?>() {
                            init {
                                val value = element.value
                                // Only the exact pair 0 and 9999999 is sent as two nulls; for
                                // example 0 to 5000 sends 0 and 5000. A null value fails the first
                                // check and still ends up with two nulls through the else branch.
                                if (value?.priceStart == 0 && value.priceEnd == 9999999) {
                                    put("priceStart", null)
                                    put("priceEnd", null)
                                } else {
                                    put("priceStart", value?.priceStart)
                                    put("priceEnd", value?.priceEnd)
                                }
                            }
                        }
                    }

                })
    }


}
