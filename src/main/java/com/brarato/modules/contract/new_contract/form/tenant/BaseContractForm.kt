/*
 * Abstract base for a tenant contract form that wraps a Form over a RecyclerView and builds a
 * ContractParam from its fields. Subclasses fill the form in prepareData, add their own checks in
 * additionalCheck and report whether a next step exists. getResult clears focus, validates,
 * attaches info and mate to params, rebuilds the deposit and fee lists from the "depositCon" and
 * "feeItems" elements, and returns null if any check fails. getCostList turns the stored lists
 * back into CostItem entries, and parseIdNum fills mate's gender and birthday from an ID number.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.modules.contract.new_contract.ext.getElement
import android.support.v7.widget.RecyclerView
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.IdCardUtils
import com.brarato.base.utils.ext.showError
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.contract.new_contract.bean.ContractInfo
import com.brarato.modules.contract.new_contract.bean.ContractParam
import com.brarato.modules.contract.new_contract.bean.CostItem
import com.brarato.modules.contract.new_contract.bean.DepositCon
import com.brarato.modules.contract.new_contract.bean.FeeCon
import com.brarato.modules.contract.new_contract.bean.FlatMateInfo
import com.brarato.modules.contract.new_contract.element.CostElement
import com.brarato.modules.contract.new_contract.model.ContractPrefs
import java.text.SimpleDateFormat
import java.util.Locale

abstract class BaseContractForm(val context : BaseActivity,recyclerView: RecyclerView){
    val form = Form(context, recyclerView)
    val list = arrayListOf<Element<*>>()
    val prefs = ContractPrefs()
    var params = ContractParam()
    var info = ContractInfo()
    var mate = FlatMateInfo()
    fun isOnline() = params.contractType == 1
    /**
     * The JvmName is needed because this property's default getter would share the JVM signature
     * of the isOnline() function.
     */
    val isOnline: Boolean @JvmName("isOnlineValue") get() = isOnline()

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    abstract fun prepareData()

    fun getResult(): ContractParam? {
        // Each element loses focus before validation runs.
        form.forEach {
            it.clearFocus()
        }
        if (form.extIsNotValid()) {
            return null
        }
        params.apply {
            contract = info
            flatmate = mate
        }
        // Runs before additionalCheck, so subclass checks see the rebuilt depositCon and feeCon on
        // the same info object that params.contract now holds.
        setAddFees()
        if (!additionalCheck())
            return null
        return params
    }

    abstract fun additionalCheck(): Boolean

    fun checkIdAdditional(): Boolean {

        if (isIdPhotoRequired()) {
            if (mate.certifsImages.size == 0) {
                showError("请上传证件照片")
                return false
            }
        }
        if (isOnline()) {
            // A null ID number counts as length 0, so it is rejected like any number of four
            // characters or fewer.
            if ((mate.idNum?.length ?: 0) <= 4) {
                showError("请输入合法的证件号")
                return false
            }
        }
        return true
    }

    fun hasChannel(): Boolean {
        return info.channelType > 0
    }

    fun isLongTerm(): Boolean {
        return info.rentType == 1
    }
    val isLongTerm: Boolean @JvmName("isLongTermValue") get() = isLongTerm()

    fun isIdPhotoRequired(): Boolean{
        return isOnline() && prefs.isIdCardRequired==true
    }
    val isIdPhotoRequired: Boolean @JvmName("isIdPhotoRequiredValue") get() = isIdPhotoRequired()

    fun needCheckAuth(): Boolean {
        return isOnline() && (mate.idNumType == 1)
    }

    abstract fun hasNextStep(): Boolean
    var onNextStepChange: ((Boolean) -> Unit)? = null

    private fun getNormalDeposit(): Float {
        // A missing element or a null value yields 0f.
        return form.getElement<Element<*>>("depositCon")?.value as Float?
            ?: 0f

    }

    private fun getOtherDeposit(): ArrayList<CostItem>? {
        val costElement = form.getElement("feeItems") as CostElement?
        return costElement?.value
    }

    // Type 0 items become extra deposits, type 1 items become recurring fees
    private fun setAddFees() {
        // Both lists are replaced on every call, so repeated getResult calls never pile up
        // entries; the first deposit is always the normal one, with its id taken from prefs or 0.
        this.info.depositCon = arrayListOf()
        this.info.feeCon = arrayListOf()
        this.info.depositCon?.add(
            DepositCon(
                prefs.getNormalDeposit()?.id ?: 0, this.getNormalDeposit()
            )

        )
        val fees = this.getOtherDeposit()
        // Example: feeItems [type 0 price 500, type 1 price 100 cycle 2, type 0 price 0] gives
        // depositCon [normal, (id, 500, index 1)] and one FeeCon with cycle 2; the third item is
        // dropped because its price is not positive. Items of any other type are ignored.
        for (i in 0 until (fees?.size ?: 0)) {
            val did = fees?.get(i)
            if (did?.type == 0 && (did.price ?: 0f) > 0) {
                this.info.depositCon?.add(
                    DepositCon(
                        type = did.id,
                        price = did.price ?: 0f,
                        index = i + 1
                    )
                )
            }
            if (did?.type == 1 && (did.price ?: 0f) > 0) {
                this.info.feeCon?.add(
                    FeeCon(
                        fee = did.price ?: 0f,
                        feeCycle = did.cycleId ?: 0,
                        feeType = did.id,
                        feeName = did.name
                    )
                )
            }
        }
    }

    fun getCostList(): ArrayList<CostItem> {
        val result = ArrayList<CostItem>()
        val depositCon = info.depositCon
        depositCon?.forEach {
            val name = prefs.findFeeName(it.type)
            // Skips any deposit whose looked-up name equals this fixed label; every other deposit
            // and every fee is returned.
            if (name != "常规押金")
                result.add(CostItem(id = it.type, name = name, price = it.price))
        }

        val feeCon = info.feeCon
        feeCon?.forEach {
            val name = prefs.findFeeName(it.feeType)
            result.add(
                CostItem(
                    id = it.feeType,
                    name = name,
                    price = it.fee,
                    cycleId = it.feeCycle,
                    cycleName = prefs.getCycleName(it.feeCycle)
                )
            )
        }
        return result
    }

    // Derives birthday and gender from a 15- or 18-digit ID number
    fun parseIdNum(num: String?) {
        if (num?.isNotEmpty() == true && IdCardUtils.validateCard(num)) {
            try {
                // A 15-digit number holds a two-digit year at positions 6 to 11, so "19" is
                // prefixed; an 18-digit one holds the full yyyyMMdd at 6 to 13.
                val dateStr = if (num.length == 15) "19${num.substring(6, 12)}" else num.substring(
                    6,
                    14
                )
                // For 18 digits the three digits before the final check character are used; for 15
                // digits the last three.
                val genderStr = if (num.length == 15) num.substring(
                    num.length - 3,
                    num.length
                ) else num.substring(
                    num.length - 4,
                    num.length - 1
                )
                val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(dateStr)
                // An odd value sets gender 1 and an even value sets 2.
                mate.gender = if (genderStr.toInt() % 2 == 0) {
                    2
                } else {
                    1
                };
                mate.birthday = dateFormat.format(date)

            } catch (e: Exception) {
                // On any parse failure gender and birthday keep their previous values.
                e.printStackTrace()
            }

        }
    }
}
