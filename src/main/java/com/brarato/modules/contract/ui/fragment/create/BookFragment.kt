/*
 * Shows a booking form for one house or room and submits it as a new booking. When the view is
 * created it fetches the blocked dates and the rent price together, builds the form from both, and
 * then refills any values passed in the arguments. The next button checks the form, the phone
 * number and the ID number, merges fixed bill fields with the form values, and chooses between the
 * online-reserve call and the plain booking call. Both steps read the same "searchHouse" argument,
 * so it has to be present before the view is created.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.brarato.app.ext.excute
import com.brarato.app.ext.extCommonBackDialog
import com.brarato.app.ext.extDialog
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.mvp.BasePresent
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.widget.TitleBar
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.DisableDateZipRentPrice
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.activity.MainActivity
import com.brarato.ui.form.create.CreateBookForm
import com.brarato.ui.fragment.BaseFormWithTitleFragment
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.DateUtils
import com.brarato.utils.EmptyUtils
import com.brarato.utils.IdCardUtils
import com.brarato.utils.StatusBarUtil
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.image.Uploader
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.regex.Pattern

class BookFragment : BaseFormWithTitleFragment<Any, BasePresent<Any>>() {


    companion object {
        /**
         * The bundle should carry "searchHouse" and may carry "value", a map that refills the form
         * once it has been built.
         */
        fun newInstance(bundle: Bundle?): BookFragment {
            val fragment = BookFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun viewDidCreated() {
        super.viewDidCreated()

        setNextButton("创建预定")
        // Runs after super.viewDidCreated(), so the base form exists when the fetch later fills
        // it.
        getDisableTimeAndRentPrice()
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.run {
            // The state bar is hidden only when StatusBarLightMode returns 0.
            hideStateBar(StatusBarUtil.StatusBarLightMode(this@BookFragment._mActivity) == 0)
            defaultWhiteStyle(
                    this@BookFragment.context,
                    "",
                    "预定",
                    "关闭",
                    null,
                    TitleBar.TitleBarAction {
                        // Closing the page asks through a confirm dialog first, and the activity
                        // finishes only from its callback.
                        this@BookFragment.context.extCommonBackDialog(Consumer {
                            activity?.finish()
                        })
                    }
            )
        }
    }

    /*
    获取禁止时间与价格
     */
    private fun getDisableTimeAndRentPrice() {
        val searchHouse = arguments?.getSerializable("searchHouse") as SearchHouseResponse?
        if (searchHouse != null) {
            val map = HashMap<String, Any>().apply {
                this["bizType"] = searchHouse.bizType
                this["billType"] = 1
            }
            // For bizType 2 the blocked dates are looked up by roomId, and for any other bizType
            // by houseId, while the price request below always sends both ids.
            val houseId = if (searchHouse.bizType == 2) {
                searchHouse.roomId
            } else {
                searchHouse.houseId
            }

            val get = BaseHttpMethod.getInstance().create(ContractService::class.java)
                    .shieldDates(houseId, map)

            val pricemap = HashMap<String, Any>().apply {
                this["houseId"] = searchHouse.houseId
                this["roomId"] = searchHouse.roomId
            }
            val rentPrice = BaseHttpMethod.getInstance().create(HouseService::class.java)
                    .getRentPrice(pricemap)

            // zip emits once, after both requests have answered, so the form is built only when
            // both the dates and the price are known. If either request fails, nothing is emitted
            // and no form is built.
            Observable.zip(get, rentPrice, BiFunction { disableDates: CommonResponse<ShieldDatesResponse>, rentPrice: RentPriceResponse ->
                DisableDateZipRentPrice(disableDates, rentPrice)
            })
                    .excute(this, CommonSubscribe.newInstanceWithOutProgress(context, Consumer { result ->
                        val datesZipRentPrice: DisableDateZipRentPrice = result
                        val list = datesZipRentPrice.disableDates.data
                        val dates: MutableList<Calendar> = ArrayList()
                        // A null or empty date list leaves the array empty, so no dates are
                        // blocked. Each start–end range adds its calendars to one flat list.
                        if (null != list && list.isNotEmpty()) {
                            for (response in list) {
                                dates.addAll(
                                        DateUtils.dateRangeToCalendars(
                                                response.startDate,
                                                response.endDate
                                        )
                                )
                            }
                        }
                        CreateBookForm.create(this.form, dates.toTypedArray(), datesZipRentPrice.rentPrice)

                        // The stored values are applied only after the form has been built from
                        // the fetched data.
                        val bundle = arguments?.getSerializable("value")
                        bundle?.let {
                            it as HashMap<String, Any>
                            form.setValue(it)
                        }
                    }))
        } else {
            // Without a house to book there is nothing to load, so the screen tells the user and
            // closes.
            Toast.makeText(context, "获取房源失败，请重试", Toast.LENGTH_SHORT).show()
            context?.finish()
        }
    }

    override fun clickNext() {
        if (form.extIsNotValid()) {
            return
        }

        // The checks below run in order, and the first one that fails shows a toast and returns,
        // so createBook is never called. Empty fields skip their check.
        form.getValue(false).subscribe(Consumer { value ->
            if (EmptyUtils.isNotEmpty(value["mobilePhone"])) {
                // The number must be 11 digits starting with 13 to 19: "13812345678" passes and
                // "12812345678" fails.
                if (!Pattern.matches("^(13|14|15|16|17|18|19)\\d{9}\$", value["mobilePhone"] as String)) {
                    Toast.makeText(context, "请输入有效的电话号码", Toast.LENGTH_SHORT).show()
                    return@Consumer
                }
            }
            if (EmptyUtils.isNotEmpty(value["idNum"])) {
                val num = value["idNum"] as String
                // Only idNumType 1 gets full ID card validation. Any other type needs at least 4
                // characters, so "AB1" is rejected and "AB12" passes.
                if (value["idNumType"] == 1) {
                    if (!IdCardUtils.validateCard(num)) {
                        Toast.makeText(context, "请输入有效的身份证号", Toast.LENGTH_SHORT).show()
                        return@Consumer
                    }
                } else {
                    if (num.length < 4) {
                        Toast.makeText(context, "请输入有效的证件号", Toast.LENGTH_SHORT).show()
                        return@Consumer
                    }
                }
            }
            createBook(value)
        })
    }

    private fun createBook(value: Map<String, Any>) {
        val bill = getValues(value)
        // A BOOK_TYPE of 2 goes to onlineReserve, and any other value, including a missing key,
        // goes to book.
        val onlineBook = bill["BOOK_TYPE"] == 2
        BaseSubmiter.submit(context,
                bill,
                SubmitValueWithImagesToServer.Service {
                    return@Service if (onlineBook) {
                        BaseHttpMethod.getInstance().create(ContractService::class.java).onlineReserve(it)
                    } else {
                        BaseHttpMethod.getInstance().create(ContractService::class.java).book(it)
                    }
                },
                BaseSubmiter.ISubmitSucceed {
                    // One callback just finishes this activity. The other starts MainActivity with
                    // FLAG_ACTIVITY_CLEAR_TOP and then finishes this one.
                    context.extDialog("预定成功", "预定成功，您可以返回列表或继续预定", "继续预定", "返回", Consumer {
                        activity?.finish()
                    }, Consumer {
                        skipActivity(MainActivity::class.java, null, Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        activity?.finish()
                    }, false)
                },
                null,
                2,
                BaseSubmiter.imageKey("proofImages", Uploader.Prefix.billproof)
        )
    }

    /**
     * Expects the "searchHouse" argument that getDisableTimeAndRentPrice already required.
     */
    private fun getValues(formValue: Map<String, Any>): HashMap<String, Any> {
        val bill = HashMap<String, Any>()
        // Form values are copied first, so the fixed keys below overwrite any form value with the
        // same key. For example, a form "gender" of 2 is sent as 1.
        bill.putAll(formValue)
        val searchHouse = arguments?.getSerializable("searchHouse") as SearchHouseResponse
        bill.apply {
            this["houseId"] = searchHouse.houseId
            this["roomId"] = searchHouse.roomId
            this["bizType"] = searchHouse.bizType
            this["constate"] = 0
            this["billType"] = 1
            this["gender"] = 1
            this["country"] = 1
            this["occupation"] = 32
            this["telephoneCode"] = "+86"
            this["paidType"] = 2
            this["yearType"] = 1
        }
        return bill
    }

    /**
     * No presenter is created, and the network calls are made straight from this fragment.
     */
    override fun createPresent(): BasePresent<Any>? {
        return null
    }
}
