/*
 * Builds the picker elements of a move-out form for the termination reason, the room state
 * afterwards, the handling employee, the bank and the payment type. Each method chains options, a
 * label converter and a title onto a PickerElement keyed by a tag constant. The employee, bank and
 * payment-type pickers also convert their value for the server into a map holding only the chosen
 * object's id under that tag. That map stays empty when nothing is selected. Options come from
 * fixed codes, the UserManager singleton, the locally stored BankData rows or the caller's list.
 */
package com.brarato.ui.form.customElement

import com.brarato.service.manager.UserManager
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.modules.usercenter.service.entity.response.Employee
import org.litepal.LitePal

class CustomerPickerElement {
    companion object{

        private const val ELEMENT_DECORATE_FLAG = "decorateFlag"
        private const val ELEMENT_RENT_CONTYPE = "rentConType"
        private const val ELEMENT_EMPLOYEE = "applyUserId"
        private const val ELEMENT_RECE_TYPE = "receType"
        private const val ELEMENT_BANKID = "bankId"

        fun createRentConType(): Element<Int> {
            return PickerElement.createInstance<Int>(ELEMENT_RENT_CONTYPE)
                .setOptions(listOf(1, 5, 10, 17, 20))
                .setOptionToString(Convert {
                    // Any code without a branch here is shown as 未知.
                    when (it) {
                        1 -> "到期"
                        5 -> "违约"
                        10 -> "转租"
                        15 -> "换房"
                        17 -> "换房"
                        20 -> "协议退租"
                        else -> "未知"
                    }
                }).setTitle("退租原因")
        }

        fun createDecorateFlag(): Element<Int> {
            return PickerElement.createInstance<Int>(ELEMENT_DECORATE_FLAG)
                .setOptions(listOf(1, 2, 3))
                .setOptionToString(Convert<Int,String> {
                    // Any code other than 1 or 2, including 3, is labelled 转为脏房.
                    when (it) {
                        1 -> "转为锁房"
                        2 -> "转为空房可租"
                        else -> "转为脏房"
                    }
                }).setTitle("退租后状态")
        }

        /**
         * The picker opens on the manager's default employee and labels each option by firstName.
         */
        fun createApplyUserId(): Element<Employee> {
            return PickerElement.createInstance<Employee>(ELEMENT_EMPLOYEE)
                .setOptions(UserManager.getInstance().employees)
                .setOptionToString(Convert { it.firstName })
                .setValue(UserManager.getInstance().getDefaultEmployee())
                .setNoValueDisplayText("请选择")
                // sends the selected employee's id under the element tag
                .setValueToServer(Convert { v ->
                    object : HashMap<String, Any>(1) {
                        // Capacity 1 fits the single entry, and with no employee chosen the map
                        // stays empty, so no applyUserId key is sent.
                        init {
                            v.value?.let { put(v.getTag(), it.employeeId) }
                        }
                    }
                })
                .setTitle("经办人")
        }

        /**
         * Starts with no selection, so 请选择 shows until one of the stored BankData rows is picked.
         */
        fun createBankId(): Element<BankData> {
            return PickerElement.createInstance<BankData>(ELEMENT_BANKID)
                .setOptions(LitePal.findAll(BankData::class.java))
                .setOptionToString(Convert { it.name })
                .setValue(null)
                // sends the selected bank's id under the element tag
                .setValueToServer(Convert { v ->
                    object : HashMap<String, Any>() {
                        init {
                            // The submitted value is bankId, while the picker shows the bank's
                            // name.
                            v.value?.let { put(v.getTag(), it.bankId) }
                        }
                    }
                })
                .setNoValueDisplayText("请选择")
                .setTitle("开户行")
        }

        /**
         * receTypeList must not be empty, because its first entry becomes the default value and an
         * empty list makes receTypeList[0] throw IndexOutOfBoundsException.
         */
        fun createReceType(receTypeList: List<IdentifiableModel>): Element<IdentifiableModel> {
            return PickerElement.createInstance<IdentifiableModel>(ELEMENT_RECE_TYPE)
                .setOptions(receTypeList)
                .setOptionToString(Convert { it.description })
                .setValue(receTypeList[0])
                .setTitle("支付方式")
                // sends the selected payment type's id under the element tag
                .setValueToServer(Convert { v ->
                    object : HashMap<String, Any>(1) {
                        init {
                            // The model's id is sent while its description is only displayed, so
                            // the two can differ.
                            v.value?.let { put(v.getTag(), it.id) }
                        }
                    }
                })
        }

    }
}
