/*
 * Builds the create-bookkeeping-entry form and installs it into the given Form in one call to
 * create. Bill types 10, 1, 5 and 99 are offered only when the user holds their income or expense
 * permission, and the lowest permitted type is preselected. The callbacks find each other through
 * form.getElementByTag, so the tags "billType", "hasPay", "relateHouse", "ifNowPay" and "payDate"
 * must stay in step with the tags the elements are created with. Picking a bill type swaps the
 * "hasPay" options and retargets the "relateHouse" search. The payee account elements depend on
 * the "ifNowPay" value.
 */
package com.brarato.ui.form.create

import com.brarato.app.Constant
import com.brarato.form.ext.extValueToServer
import com.brarato.base.mvp.BasePresent
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.PushElement
import com.brarato.form.model.RadioButtonElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.RadioModel
import com.brarato.form.rule.Rule
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.SearchElement
import com.brarato.ui.fragment.account.AccountsFragment
import com.brarato.ui.fragment.account.bean.AccountItems
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import io.reactivex.functions.Consumer
import org.jetbrains.anko.bundleOf
import org.litepal.LitePal
import java.util.Date
import java.util.HashMap

class CreateAccountForm {


    companion object {


        /**
         * Turns two permission checks for the given bill type into in/out radio options. A type
         * outside 10, 1, 5 and 99 gives an empty list. For example, type 10 with only JBILLH_O
         * granted gives [2 "支出"], already checked.
         */
        private fun getRadioType(billType: Int): List<RadioModel> {
            val accountType = mutableListOf<RadioModel>()
            when (billType) {
                10 -> {
                    val ableIn = UserManager.getInstance().hasPermission("JBILLH_I")
                    val ableOut = UserManager.getInstance().hasPermission("JBILLH_O")
                    dealTypes(accountType, ableIn, ableOut)
                }
                1 -> {
                    val ableIn = UserManager.getInstance().hasPermission("JBILLFM_I")
                    val ableOut = UserManager.getInstance().hasPermission("JBILLFM_O")
                    dealTypes(accountType, ableIn, ableOut)
                }
                5 -> {
                    val ableIn = UserManager.getInstance().hasPermission("JBILLFL_I")
                    val ableOut = UserManager.getInstance().hasPermission("JBILLFL_O")
                    dealTypes(accountType, ableIn, ableOut)
                }
                99 -> {
                    val ableIn = UserManager.getInstance().hasPermission("JBILLO_I")
                    val ableOut = UserManager.getInstance().hasPermission("JBILLO_O")
                    dealTypes(accountType, ableIn, ableOut)
                }

            }
            return accountType
        }

        /**
         * Adds income (id 1) before expense (id 2), so income is the default when both are
         * allowed. Only the first added option is checked, and nothing is checked when neither
         * flag is set.
         */
        private fun dealTypes(accountType: MutableList<RadioModel>, ableIn: Boolean, ableOut: Boolean) {
            if (ableIn)
                accountType.add(RadioModel(1, "收入", false))

            if (ableOut)
                accountType.add(RadioModel(2, "支出", false))

            if (accountType.isNotEmpty())
                accountType[0].isChecked = true
        }

        /**
         * Builds every element in display order and then replaces the form's contents once at the
         * end.
         */
        fun create(fragment: BaseMyFragment<Any, BasePresent<Any>>, form: Form) {
            val elements = mutableListOf<Element<out Any>>()


            // Maps each bill type to its in/out options. Only types with at least one permitted
            // option are stored, so its keys are also the set of bill types offered.
            val accountTypes = HashMap<Int, List<RadioModel>>()

            getRadioType(10).apply {
                if (isNotEmpty()) accountTypes[10] = this
            }
            getRadioType(1).apply {
                if (isNotEmpty()) accountTypes[1] = this
            }
            getRadioType(5).apply {
                if (isNotEmpty()) accountTypes[5] = this
            }
            getRadioType(99).apply {
                if (isNotEmpty()) accountTypes[99] = this
            }


            // HashMap iteration order is not specified, so sorting by key fixes the order as 1, 5,
            // 10, 99. This makes the lowest permitted type the first entry and the default.
            val types = accountTypes.toList().sortedBy { (key, _) -> key }

            // Indexing types[0] here, and accounts[0] below, needs at least one permitted bill
            // type. With none, the list is empty and the index fails.
            val defaultIn = types[0].second

            // The labels depend only on the key. Every key in the map is one of the four cases, so
            // the empty else label is not reached here.
            val accounts = types.map {
                RadioModel(it.first, when (it.first) {
                    10 -> "房源"
                    1 -> "租客"
                    5 -> "业主"
                    99 -> "其他"
                    else -> ""
                }, false)
            }


            accounts[0].isChecked = true

            elements.add(Header.common("记账归属"))

            val typeElement = RadioButtonElement.createInstance("billType")
                    .setOptions(accounts)
                    .setValue(accounts[0])
                    .extValueToServer({ it.tag },
                            { it.value?.id })
                    .valueChange(Consumer {
                        // When the bill type changes, hasPay gets that type's option list, every
                        // option is unchecked, and the first is rechecked and set as the value.
                        // These RadioModel objects are the ones stored in accountTypes, so
                        // resetting the flags keeps the shared lists consistent across switches.
                        it.value?.run {
                            (form.getElementByTag("hasPay") as RadioButtonElement?)?.apply {
                                // The lookup always finds an entry, because the radio options were
                                // built from accountTypes' own keys.
                                accountTypes[this@run.id]?.run {
                                    this@apply.setOptions(this)
                                    forEach {
                                        it.isChecked = false
                                    }
                                    get(0).isChecked = true
                                    this@apply.setValue(get(0))
                                }
                            }
                            (form.getElementByTag("relateHouse") as SearchElement<Any?>?)?.apply {
                                // The earlier selection belonged to the previous bill type, so it
                                // is cleared before the title and rule change.
                                setValue(null)
                                val relate = when (this@run.id) {
                                    10 -> {
                                        "相关房源"
                                    }
                                    1 -> {
                                        "相关租客"
                                    }
                                    5 -> {
                                        "相关业主"
                                    }
                                    else -> ""
                                }
                                setTitle(relate)
                                // Removing the rule before adding the new one leaves a single
                                // required rule whose message matches the new title. For type 99
                                // the title is empty.
                                removeRule()
                                addRule(Rule.required("请选择$relate"))
                                reload()
                            }
                        }
                    })
                    .setTitle("类型")
            elements.add(typeElement)

            // Gives the initial title and rule message for the default type, matching what the
            // change callback would set for it.
            val relate = when (types[0].first) {
                10 -> {
                    "相关房源"
                }
                1 -> {
                    "相关租客"
                }
                5 -> {
                    "相关业主"
                }
                else -> ""
            }

            elements.add(SearchElement.newInstance<SearchHouseResponse>("relateHouse")
                    .setResponseItemToString(Convert {

                        // Joins the non-empty parts with "·". For example, address A, name B and
                        // an empty status give "A·B".
                        StringBuilder().apply {
                            append(it.addressFull)
                            if (EmptyUtils.isNotEmpty(it.firstName))
                                append("·${it.firstName}")
                            if (EmptyUtils.isNotEmpty(it.actionStatusStr))
                                append("·${it.actionStatusStr}")
                        }.toString()
                    })
                    .setFlatMapSearchKey(Convert {
                        val billType = form.getElementByTag("billType") as RadioButtonElement
                        // Maps a search key to a request for the current bill type. Type 10 uses
                        // search(2, key), and types 1 and 5 pass their own id to searcByBillType.
                        // Other types get null, and the element is hidden for type 99.
                        when (billType.value?.id ?: 0) {
                            10 -> {
                                //房源
                                BaseHttpMethod.getInstance().create(HouseService::class.java)
                                        .search(2, it)
                            }
                            1, 5 -> {
                                BaseHttpMethod.getInstance().create(HouseService::class.java)
                                        .searcByBillType(billType.value?.id ?: 0, it)
                            }
                            else -> {
                                //其他创建记账时不可选
                                null
                            }
                        }
                    })
                    .hidden({ (form.getElementByTag("billType") as RadioButtonElement).value?.id == 99 }, "billType")
                    .setDisplayValue(Convert {
                        it.address1
                    })
                    .setValueToServer(Convert {
                        // Sends the selection as four ids, with contractId falling back to 0 when
                        // id is null. With no selection, the map goes out empty.
                        val map = HashMap<String, Any?>()
                        it.value?.run {
                            map["buildingId"] = buildingId
                            map["houseId"] = houseId
                            map["roomId"] = roomId
                            map["contractId"] = id ?: 0
                        }
                        map
                    })
                    .addRule(Rule.required("请选择$relate"))
                    .setTitle(relate))

            elements.add(Header.blank())

            // Starts with the default bill type's option list, the same list object stored in
            // accountTypes. Its first option is already checked.
            val hasPayElement = RadioButtonElement.createInstance("hasPay")
                    .setOptions(defaultIn)
                    .setValue(defaultIn[0])
                    .extValueToServer({ it.tag },
                            { it.value?.id })
                    .setTitle("收入支出")

            elements.add(hasPayElement)

            elements.add(Header.blank())


            elements.add(PushElement.createElement<AccountItems>("prList")
                    .onClick(Consumer {
                        // Passes the element itself to AccountsFragment under the key
                        // "pushElement", so that screen can act on this form's fee-item element.
                        fragment.start(AccountsFragment.newInstance(bundleOf("pushElement" to (it as PushElement<AccountItems>))))
                    })
                    .setTitle("费用项")
                    .setDisplayValue(Convert {
                        // Shows the item count, for example "3 项" for three items, and "必填" when
                        // accountItems is null.
                        it.accountItems?.run {
                            "${this.size} 项"
                        } ?: "必填"
                    })
                    .setNoValueDisplayText("必填")
                    .addRule(Rule.required("请添加费用项")))


            elements.add(Header.blank())

            // Option 1 means pay now and any other value means a scheduled payment. This element's
            // value also decides whether the payee account elements are hidden.
            val payTime = PickerElement.createInstance<Int?>("ifNowPay")
                    .setOptions(listOf(1, 2))
                    .setOptionToString(Convert {
                        when (it) {
                            1 -> "现在支付"
                            else -> "预约支付"
                        }
                    })
                    .valueChange(Consumer {
                        (form.getElementByTag("payDate") as DatePickerElement?)?.apply {
                            // Only the payDate title changes, to actual or scheduled payment time.
                            // Its date value is kept.
                            it.value?.run {
                                val title = when (this) {
                                    1 -> "实际支付时间"
                                    else -> "预约支付时间"
                                }
                                this@apply.setTitle(title)
                                this@apply.reload()
                            }
                        }
                    })
                    .setValue(1)
                    .setTitle("结算时间")

            elements.add(payTime)

            // Defaults to the current moment. It is sent as a "yyyy-MM-dd HH:mm:ss" string under
            // its tag.
            elements.add(DatePickerElement.createInstance("payDate")
                    .setValue(Date())
                    .extValueToServer({ it.tag },
                            { DateConvertUtils.dateToString(it.value, "yyyy-MM-dd HH:mm:ss") })
                    .setTitle("实际支付时间"))


            var receType = listOf<PreferencesResponse.ReceTypeBean.BillReceTypeListBean>()
            if (UserManager.getInstance().preference?.receType != null) {
                // Only types marked isShow with type 0 are offered. If the preference or its
                // receType is null, the list stays empty. The first entry, if any, becomes the
                // default value below.
                receType = UserManager.getInstance().preference.receType.billReceTypeList.filter { it.isShow }.filter { it.type == 0 }
            }
            // With an empty receType list, no default value is set. Otherwise the first shown type
            // is preselected and its id is sent.
            elements.add(PickerElement.createInstance<PreferencesResponse.ReceTypeBean.BillReceTypeListBean>("receType")
                    .setOptions(receType)
                    .setOptionToString(Convert { it.name })
                    .setTitle("支付方式")
                    .extValueToServer({ it.tag },
                            { it.value?.id })
                    .apply { if (receType.isNotEmpty()) setValue(receType[0]) })

            // Preselects the user manager's default employee and sends that employee's employeeId.
            val employees = UserManager.getInstance().employees
            elements.add(PickerElement.createInstance<Employee>("applyUserId")
                    .setOptionToString(Convert { it.fullDesc })
                    .setOptions(employees)
                    .setValue(UserManager.getInstance().defaultEmployee)
                    .setNoValueDisplayText("请选择")
                    .extValueToServer({ it.tag },
                            { it.value?.employeeId })
                    .setTitle("经办人"))

            elements.add(ImageSelectorElement.createElement("proofImages", Constant.EVENTBUS_ADD_ACCOUNTS_IMAGES)
                    .setTitle("凭证"))

            // Banks come from local LitePal storage. The later banks[0] default needs at least one
            // stored bank row.
            val banks = LitePal.findAll(BankData::class.java)
            elements.add(Header.common("账户信息")
                    .hidePayInfo())

            elements.add(EditElement.eText("payee")
                    .setHint("选填")
                    .setTitle("收款人")
                    .hidePayInfo())

            elements.add(EditElement.eText("accountNo")
                    .setHint("选填")
                    .setTitle("收款帐号")
                    .hidePayInfo())

            // Sends the chosen bank's bankId. Like the payee fields, it is hidden when paying now.
            elements.add(PickerElement.createInstance<BankData>("bankId")
                    .setOptions(banks)
                    .setOptionToString(Convert { it.name })
                    .extValueToServer({ it.tag },
                            { it.value?.bankId })
                    .setValue(banks[0])
                    .setTitle("收款账户").hidePayInfo())
            elements.add(Header.blank())


            // Optional remark field with a fixed height of 200.
            elements.add(TextAreaElement.createInstance("description")
                    .setHint("备注（选填）")
                    .setHeight(Element.ElementHeight { 200 })
            )
            // Installs all elements at once. The tag lookups in the callbacks above resolve
            // against this form when they run, not while the elements are being built.
            form.replaceElements(elements)

        }


        // hidden while the settlement time "ifNowPay" is 1 (pay now)
        private fun Element<out Any>.hidePayInfo(): Element<out Any> =
                hidden({
                    // A missing ifNowPay element or a null value makes the predicate false, so the
                    // payee account fields stay visible.
                    val element = (it.getElementByTag("ifNowPay") as PickerElement<Int>?)?.value
                    element != null && element == 1
                }, "ifNowPay")


    }

}
