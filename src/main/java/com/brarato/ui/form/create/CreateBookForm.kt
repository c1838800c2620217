/*
 * Builds the list of form fields for a booking and installs it with form.replaceElements, using
 * the rent prices passed in to pre-fill amounts. The fields are linked by callbacks: the booking
 * type, rent type, payment cycle and price elements look up each other by tag through
 * form.getElementByTag when a value changes, so tags such as "paid", "price", "depositCon" and
 * "paymentCycle" must stay in step between creation and lookup. Because the lookups run at change
 * time, a field created later in the list can still be found. The rentPrices list and the mutable
 * depositTypeList and advanceAdapterList are captured by these callbacks and shared between calls.
 * Conversions to the server payload are attached per element through extValueToServer or
 * setValueToServer.
 */
package com.brarato.ui.form.create

import android.util.Log
import com.google.gson.Gson
import com.brarato.R
import com.brarato.form.ext.extValueToServer
import com.brarato.app.ext.toFloat
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.DoubleDatePickerElement
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.RadioButtonElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.model.helpers.RadioModel
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.model.FeeItem
import com.brarato.utils.DateConvertUtils
import io.reactivex.functions.Consumer
import org.litepal.LitePal
import java.util.Calendar
import java.util.Date

class CreateBookForm{

    companion object {
        /**
         * Entry point: disableCalendars goes to the contract date picker, and rentPrice supplies
         * one JSON string per cycle, each parsed by getRentPrice.
         */
        fun create(form: Form, disableCalendars: Array<Calendar>, rentPrice: RentPriceResponse) {
            // Index order must match the cycle-ID mappings below (ID 1→0, 2→1, 3→2, 4→3, 6→4,
            // 12→5). Index 3 is always null, so a cycle with ID 4 never gets a preset price.
            val rentPrices = ArrayList<RentPrice?>(
                    listOf(
                            getRentPrice(rentPrice.monthRe),
                            getRentPrice(rentPrice.monthTRe),
                            getRentPrice(rentPrice.quarterRe),
                            null,
                            getRentPrice(rentPrice.halfYearRe),
                            getRentPrice(rentPrice.yearRe)
                    )
            )

            val defaultFmCycle = UserManager.getDefaultFmCycle()
            // Example: a default cycle with ID 6 picks rentPrices[4], the parsed halfYearRe; an ID
            // outside the mapped set gives null and no preset price.
            val defaultRentPrice = when (defaultFmCycle.ID) {
                1 -> rentPrices[0]
                2 -> rentPrices[1]
                3 -> rentPrices[2]
                4 -> rentPrices[3]
                6 -> rentPrices[4]
                12 -> rentPrices[5]
                else -> null
            }
            // True only when a preset price exists for the default cycle and discountPermission()
            // returns 4. It locks the price field, and the same pair of conditions removes the
            // custom-deposit option further down.
            val disablePrice = defaultRentPrice != null && UserManager.getInstance().discountPermission() == 4
            val elements = mutableListOf<Element<*>>()
            elements.add(Header.common("预定类型") as Element<Any>)
            val bookTypePickerListData = mutableListOf<RadioModel>()
            // Kept in a variable so that isOnline can test whether this exact instance was added.
            val onlineDeposit = RadioModel(2, "线上支付定金", false)
            if (UserManager.getInstance().hasPermission("FMCONINFOY_AO")) {
                bookTypePickerListData.add(onlineDeposit)
            }
            if (UserManager.getInstance().hasPermission("FMCONINFOY_A")) {
                bookTypePickerListData.add(RadioModel(1, "线下支付定金", false))
            }

            // The first option added becomes the default. The online option is added first, so it
            // wins whenever its permission is granted. With neither permission the radio group is
            // empty and has no value.
            if (bookTypePickerListData.isNotEmpty()) {
                bookTypePickerListData[0].checked = true
            }

            // The online option is added first and, when present, is checked by default. This flag
            // therefore means the form opens in online-deposit mode, and it sets the initial hints
            // and rules of the phone, ID number and deposit fields.
            val isOnline = bookTypePickerListData.contains(onlineDeposit)
            /*预约类型*/
            elements.add(
                    RadioButtonElement.createInstance("BOOK_TYPE").setOptions(bookTypePickerListData).setValue(bookTypePickerListData.getOrNull(0))
                            .extValueToServer(
                                    Convert { element -> element.getTag() },
                                    Convert { element -> element.getValue()?.id })
                            .valueChange(Consumer { type ->
                                val paid = form.getElementByTag("paid") as? EditElement<Float>
                                // These lookups happen when the selection changes, not at build
                                // time. A missing or differently typed element becomes null and is
                                // skipped by the ?.apply blocks.
                                val mobilePhone = form.getElementByTag("mobilePhone") as? EditElement<String>
                                val idNum = form.getElementByTag("idNum") as? EditElement<String>

                                type.getValue()?.apply {
                                    // Option id 1 is the offline deposit, which makes the three
                                    // fields optional. Any other id, in practice 2 (online), makes
                                    // them required.
                                    if (this.id == 1) {
                                        paid?.apply {
                                            setHint("选填")
                                            // Clears existing rules so that switching types
                                            // repeatedly never leaves a stale requirement behind.
                                            removeRule()
                                        }

                                        mobilePhone?.apply {
                                            setHint("选填")
                                            removeRule()
                                        }

                                        idNum?.apply {
                                            setHint("选填")
                                            removeRule()
                                        }
                                    } else {
                                        paid?.apply {
                                            setHint("必填")
                                            // removeRule comes before addRule so each switch
                                            // leaves one rule, not an accumulating stack.
                                            removeRule()
                                            addRule(Rule.minFloat(0f, "定金必须大于0", "请填写定金"))
                                        }

                                        mobilePhone?.apply {
                                            setHint("必填")
                                            removeRule()
                                            addRule(Rule.required("请输入电话号码"))
                                        }

                                        idNum?.apply {
                                            setHint("必填")
                                            removeRule()
                                            addRule(Rule.required("请输入身份证号"))
                                        }
                                    }

                                }

                            })
                            .setTitle("预定类型")
            )
            if (isOnline) {
                // The tip is only built when the online option exists. It is then hidden while the
                // booking type is offline (id 1); the predicate is re-evaluated on changes to
                // "BOOK_TYPE".
                elements.add(
                        Header.common("online_tip")
                                .setColor(R.color.themeColor)
                                .setTextSize(12)
                                .setTitle("*租客需在30分钟内在线支付定金确认。如逾期，预定将失效。")
                                .hidden({
                                    val elementByTag = form.getElementByTag("BOOK_TYPE") as? RadioButtonElement
                                    elementByTag?.value?.id == 1

                                }, "BOOK_TYPE") as Element<Any>
                )
            }

            elements.add(Header.common("租客信息") as Element<Any>)

            elements.add(EditElement.eText("firstName").setHint("必填").setTitle("姓名").addRule(Rule.required("请填写姓名")) as Element<Any>)
            // The initial rule mirrors isOnline; later switches of BOOK_TYPE replace it through
            // the valueChange handler above.
            elements.add(EditElement.ePhone("mobilePhone").setHint(if (isOnline) "必填" else "选填").addRule(if (isOnline) Rule.required("请输入电话号码") else Rule.nullRule()).setTitle("电话") as Element<Any>)

            //证件类型 证件号
            val idCardTypeList = LitePal.findAll(IdCardTypeData::class.java)
            // The default ID type is the stored record whose idcardTypeId is "1". If none exists,
            // firstOrNull leaves the picker without a value.
            val idCardTypeData = idCardTypeList.firstOrNull { it.idcardTypeId == "1" }

            elements.add(PickerElement.createInstance<IdCardTypeData>("idNumType").setOptions(idCardTypeList)
                    .setOptionToString(Convert { it.name })
                    .extValueToServer(
                            Convert { it.tag },
                            Convert { it.value?.idcardTypeId?.toInt() })
                    .setTitle("证件类型")
                    .setValue(idCardTypeData)
            )
            // Uses the message "请输入证件号" initially, while the BOOK_TYPE handler re-adds "请输入身份证号",
            // so the wording can differ after switching.
            elements.add(EditElement.eText("idNum").setHint(if (isOnline) "必填" else "选填").addRule(if (isOnline) Rule.required("请输入证件号") else Rule.nullRule()).setTitle("证件号"))

            elements.add(Header.common("合同周期") as Element<Any>)
            //合同周期
            elements.add(
                    DoubleDatePickerElement.newInstance("RENT")
                            .setStartTitle("合同开始时间").setEndTitle("合同结束时间")
                            .setDisableCalendars(disableCalendars)
                            .addRule(Rule.doubleDateRule("请选择合同开始时间", "请选择合同结束时间"))
                            .setValueToServer(Convert { element ->
                                object : HashMap<String, Any>() {
                                    // The anonymous map is filled in its init block. When no range
                                    // is chosen the map stays empty and no rent dates are sent;
                                    // otherwise both dates go out formatted as yyyy-MM-dd.
                                    init {
                                        element.value?.apply {
                                            put("rentStart", DateConvertUtils.dateToString(this.startDate, "yyyy-MM-dd"))
                                            put("rentEnd", DateConvertUtils.dateToString(this.endDate, "yyyy-MM-dd"))
                                        }
                                    }
                                }
                            })
                            .setValue(DoubleDate(Date(), null)) as Element<Any>
            )

            elements.add(Header.common("租金&付款方式") as Element<Any>)

            //日租模式
            //1 月租 2 日租
            elements.add(
                    PickerElement.createInstance<Int>("rentType").setOptions(listOf(1, 2))
                            .setOptionToString(Convert { if (it == 1) "月租" else "日租" })
                            .valueChange(Consumer { type ->
                                val price = form.getElementByTag("price") as? EditElement<Float>
                                val depositCon = form.getElementByTag("depositCon") as? EditElement<Float>
                                val paymentCycle = form.getElementByTag("paymentCycle") as? DoublePickerElement<IdentifiableModel, Int>

                                // Value 1 restores monthly pricing from the default cycle. Any
                                // other value switches the price field to an editable total rent
                                // with only a required rule.
                                when (type.value) {
                                    1 -> {
                                        price?.apply {
                                            setTitle("月租金（元）")
                                            removeRule()
                                            addRule(Rule.minFloat(49.9F, "月租金不能小于50", "请填写月租金"))
                                            // Resets the price to the default cycle's preset,
                                            // because the payment cycle is also reset to the
                                            // default below and the two must agree.
                                            setValue(defaultRentPrice?.price.toFloat())
                                            disable(disablePrice)
                                            reload()
                                        }

                                        depositCon?.apply {
                                            // The deposit is set equal to the price and locked.
                                            // This matches the right-hand value 1 (one multiple of
                                            // the price) that paymentCycle is reset to just after.
                                            setValue(defaultRentPrice?.price.toFloat())
                                                ?.disable(true)
                                        }

                                        paymentCycle?.apply {
                                            setValue(DoubleValue.fromLR<IdentifiableModel, Int>(UserManager.getDefaultFmCycle(), 1))
                                        }
                                    }
                                    else -> {
                                        // In daily mode the price is always unlocked, even when
                                        // disablePrice applied in monthly mode.
                                        price?.apply {
                                            disable(false)
                                            removeRule()
                                            addRule(Rule.required("请填写日租金"))
                                            setTitle("总租金（元）")
                                            reload()
                                        }

                                        depositCon?.apply {
                                            disable(false)
                                            reload()
                                        }
                                    }
                                }
                            })
                            .disable(false)
                            .setTitle("类型").setValue(1)
            )

            //付款方式
            val depositTypeList = arrayListOf(99, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
            if (null != defaultRentPrice) {
                // When the default cycle has a preset price and discountPermission() is 4, the
                // custom-deposit choice is removed, so the deposit can only be derived from the
                // locked price.
                if (UserManager.getInstance().discountPermission() == 4 && depositTypeList.contains(99)) {
                    depositTypeList.remove(99)
                }
            }

            elements.add(
                    DoublePickerElement.createInstance<IdentifiableModel, Int>(
                            "paymentCycle", UserManager.cycleList(false)
                    )
                            .setRightData(depositTypeList)
                            .setLeftOptionToString(Convert<IdentifiableModel, String> { model -> model.description })
                            .setRightOptionToString(Convert { element ->
                                when (element) {
                                    99 -> "押自定义"
                                    0 -> "无押金"
                                    else -> "押$element"
                                }
                            })
                            .onLeftSelected(Consumer { element ->
                                val index = when (element.leftValue.ID) {
                                    1 -> 0
                                    2 -> 1
                                    3 -> 2
                                    4 -> 3
                                    6 -> 4
                                    12 -> 5
                                    else -> -1
                                }
                                // Re-evaluates the custom option for the selected cycle. Example:
                                // a cycle with ID 4 maps to index 3, which is always null, so 99
                                // is put back at the front. The shared list is mutated in place
                                // and then handed back to the element.
                                if (index >= 0) {
                                    if (rentPrices[index]?.price != null && UserManager.getInstance().discountPermission() == 4) {
                                        if (depositTypeList.contains(99)) {
                                            depositTypeList.remove(99)
                                        }
                                    } else {
                                        if (!depositTypeList.contains(99)) {
                                            depositTypeList.add(0, 99)
                                        }
                                    }
                                } else {
                                    if (!depositTypeList.contains(99)) {
                                        depositTypeList.add(0, 99)
                                    }
                                }
                                element.setRightData(depositTypeList)
                            })
                            .onLeftChanged(Consumer { model ->
                                Log.e("wsl", model.description)
                                val elementByTag = form.getElementByTag("price") as? EditElement<Float>
                                // Runs when the left value actually changes and reloads the price
                                // for the newly chosen cycle.
                                val index = when (model.ID) {
                                    1 -> 0
                                    2 -> 1
                                    3 -> 2
                                    4 -> 3
                                    6 -> 4
                                    12 -> 5
                                    else -> -1
                                }
                                if (index >= 0) {
                                    elementByTag?.apply {
                                        setValue(rentPrices[index]?.price.toFloat())
                                    }

                                    // The price is locked only when a preset price was found and
                                    // discountPermission() is 4; otherwise it stays editable.
                                    if (elementByTag?.value != null) {
                                        elementByTag?.disable(UserManager.getInstance().discountPermission() == 4)
                                    } else {
                                        elementByTag?.disable(false)
                                    }
                                } else {
                                    // A cycle outside the mapping clears the price and leaves it
                                    // editable.
                                    elementByTag?.setValue(null)
                                    elementByTag?.disable(false)
                                }
                            })
                            .setValueToServer(Convert { element ->
                                object : HashMap<String, Any>() {
                                    init {
                                        element.value?.apply {
                                            // Sends the cycle ID under the element's tag and the
                                            // deposit multiple (including 0 or 99) as
                                            // "depositType".
                                            put(element.tag, this.l.ID)
                                            put("depositType", this@apply.r)
                                        }
                                    }
                                }
                            })
                            .hidden({
                                val elementByTag = form.getElementByTag("rentType") as? PickerElement<*>
                                // Hidden while the rent type is 2, the daily mode, which uses a
                                // free total price instead.
                                elementByTag?.value == 2
                            }, "rentType")
                            .valueChange { paymentType ->
                                paymentType.value?.apply {
                                    val depositCon = form.getElementByTag("depositCon") as? EditElement<Float>
                                    val price = form.getElementByTag("price") as? EditElement<Float>
                                    // Example: a price of 2000 with right value 2 locks the
                                    // deposit at 4000. Value 99 unlocks it for manual entry, and 0
                                    // locks it at 0.
                                    when (this.r) {
                                        99 -> {
                                            depositCon?.disable(false)
                                            depositCon?.reload()
                                        }
                                        0 -> {
                                            depositCon?.setValue(0f)
                                            depositCon?.disable(true)
                                        }
                                        else -> {
                                            depositCon?.disable(true)
                                            val v = price?.value

                                            if (v != null) {
                                                depositCon?.setValue(v * this.r.toFloat())
                                            } else {
                                                // This branch is only reached when v is null, so it
                                                // clears the deposit.
                                                depositCon?.setValue(v)
                                            }
                                        }
                                    }
                                }
                            }
                            .setDisplayValue { value ->
                                value.l.description + " / " + when (value.r) {
                                    99 -> "押自定义"
                                    0 -> "无押金"
                                    else -> "押${value.r}"
                                }
                            }
                            .setTitle("付款方式")
                            .setValue(DoubleValue.fromLR<IdentifiableModel, Int>(UserManager.getDefaultFmCycle(), 1))
            )

            //租金
            elements.add(
                    EditElement.eFloat("price").setHint("必填")
                            .addRule(Rule.minFloat(49.9F, "月租金不能小于50", "请填写月租金"))
                            .setTitle("月租金（元）")
                            .valueChange {
                                val depositCon = form.getElementByTag("depositCon") as? EditElement<Float>
                                val paymentCycle = form.getElementByTag("paymentCycle") as? DoublePickerElement<IdentifiableModel, Int>
                                paymentCycle?.apply {
                                    this.value?.apply {
                                        // Only multiples other than 0 (none) and 99 (custom) keep
                                        // the deposit tied to the price. In those two cases a
                                        // price edit leaves the deposit as it is.
                                        if (this.r != 0 && this.r != 99) {
                                            val price = it.value

                                            if (null != price) {
                                                depositCon?.setValue(price * this.r.toFloat())
                                            }

                                            if (it.value == null) {
                                                depositCon?.setValue(null)
                                            }
                                        }
                                    }
                                }
                            }
                            .setValue(defaultRentPrice?.price.toFloat())
                            .disable(disablePrice) as Element<Any>
            )

            //常规押金
            elements.add(
                    EditElement.eFloat("depositCon").setHint("选填")
                            .setTitle("常规押金")
                            .setValueToServer(Convert { element ->
                                object : HashMap<String, Any>() {
                                    // Serialises a one-item list built from the deposit type
                                    // described as "常规押金" into a JSON string under the element's
                                    // tag. If no such type exists in depositList, the map stays
                                    // empty and no deposit is sent.
                                    init {
                                        val feeList = mutableListOf<Any?>()
                                        UserManager.depositList(false).find {
                                            it.description == "常规押金"
                                        }?.let { v ->
                                            feeList.add(FeeItem(0, v, element.value).server())
                                            this[element.tag] = Gson().toJson(feeList)
                                        }
                                    }
                                }
                            })
                            .setValue(defaultRentPrice?.price.toFloat())
                            .disable(true) as Element<Any>
            )

            val advanceList = UserManager.advanceList(false)
            val defaultAdvance = UserManager.getDefaultFmAdvance()

            // The right-hand choices are 1 to 31; the left choice decides whether they read as a
            // number of days or a day of the month.
            val advanceAdapterList = arrayListOf<Int>()
            for (i in 1..31) {
                advanceAdapterList.add(i)
            }

            elements.add(
                    DoublePickerElement.createInstance<IdentifiableModel, Int>("advanceType", advanceList)
                            .setRightData(advanceAdapterList)
                            .onLeftSelected(Consumer { e ->
                                if (e.leftValue.ID == 1) {
                                    if (!advanceAdapterList.contains(0)) {
                                        advanceAdapterList.add(0, 0)
                                    }
                                } else {
                                    if (advanceAdapterList.contains(0)) {
                                        advanceAdapterList.removeAt(0)
                                    }
                                }
                                e.setRightData(advanceAdapterList)
                                e.setRightOptionToString(Convert { i ->
                                    i!!.toString() + if (e.leftValue.ID == 1) "天收租" else "号收租"
                                })
                            }).setLeftOptionToString(Convert { model ->
                        model.description
                            })
                            .setValueToServer(Convert { element ->
                                object : HashMap<String, Any>() {
                                    init {
                                        element.value?.apply {
                                            // Sends the advance type ID under the tag and the
                                            // chosen number as "advance".
                                            val v = (this.l as IdentifiableModel).ID
                                            put(element.tag, v)
                                            put("advance", r)
                                        }
                                    }
                                }
                            })
                            .setDisplayValue { value ->
                                value.l.description + value.r.toString() + if (value.l.ID == 1) "天收租" else "号收租"
                            }
                            .setNoValueDisplayText("请选择")
                            .addRule(Rule.required("请填写支付时间"))
                            .setTitle("支付时间").setValue(DoubleValue.fromLR<IdentifiableModel, Int>(defaultAdvance, defaultAdvance.advance)) as Element<Any>
            )

            elements.add(Header.common("定金") as Element<Any>)
            // Same initial optional/required choice as the phone and ID number fields, later
            // swapped by the BOOK_TYPE handler.
            elements.add(EditElement.eFloat("paid").setHint(if (isOnline) "必填" else "选填")
                    .addRule(if (isOnline) Rule.minFloat(0f, "定金必须大于0", "请填写定金") else Rule.nullRule()) //支付定金 必填
                    .setTitle("定金（元）") as Element<Any>)


            //支付方式
            val list = UserManager.receTypeList(false)
            val defaultReceType = UserManager.getDefaultRaceType(false)

            // Falls back to the first available payment type when no default exists. If the list
            // is empty as well, the picker starts without a value.
            val receTypeValue = defaultReceType ?: list.getOrNull(0)

            // Payment type and proof images are only relevant to offline deposits, so both are
            // wrapped by hidePayInfo.
            elements.add(hidePayInfo(PickerElement.createInstance<IdentifiableModel>("receType").setOptions(list)
                    .setOptionToString(Convert { model -> model.description })
                    .setValue(receTypeValue)
                    .extValueToServer(
                            Convert { it.tag },
                            Convert { it.value?.ID })
                    .setTitle("支付方式")) as Element<Any>
            )

            //凭证
            elements.add(hidePayInfo(ImageSelectorElement.createElement("proofImages", 101).setTitle("凭证（选填）")) as Element<Any>)

            elements.add(Header.blank() as Element<Any>)
            elements.add(DatePickerElement.createInstance("reserveTime").setValue(Date()).setTitle("预定时间") as Element<Any>)
            elements.add(DatePickerElement.createInstance("sginTime").setTitle("签约时间")  as Element<Any>)

            // Nothing is shown until this call, which swaps the form's contents for the full list
            // in the order built above.
            form.replaceElements(elements)
        }

        /**
         * 当预定类型为线上支付时，隐藏
         */
        private fun hidePayInfo(element: Element<*>): Element<*> {
            // The predicate hides the element while BOOK_TYPE holds option id 2 and is re-checked
            // on changes to that tag. The same element is returned so the call can be used inline.
            element.hidden({ form ->
                val elementByTag = form.getElementByTag("BOOK_TYPE") as? RadioButtonElement
                elementByTag?.value?.id == 2
            }, "BOOK_TYPE")

            return element
        }

        private fun getRentPrice(rentPriceValue: String?): RentPrice? {
            try {
                // Gson returns null for a null string. Reading enable on that null, or a parse
                // failure, throws and is caught, giving null.
                val rentPrice = Gson().fromJson(rentPriceValue, RentPrice::class.java)
                // A price that parses but has enable false is also treated as absent, so its cycle
                // gets no preset price.
                if (rentPrice.enable) {
                    return rentPrice
                }
            } catch (e: Exception) {
                return null
            }
            return null
        }
    }
}
