/*
 * Checks a Form's validation and sent values on a RecyclerView-backed form of three text rows,
 * built fresh before each test. Each row's rules supply the messages that isValidForm collects.
 * extValueToServer makes each row send its tag as key and its value as value. The remark row hides
 * itself once a phone number is set. After changing values, the tests call evaluateHidden on every
 * row before checking, laying out or sending. rowHeight lays out the list so the rows are bound
 * and their height can be read.
 */
package com.brarato.form

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import com.brarato.modules.house.service.entity.enumpackage.RentStatusEnum
import com.brarato.modules.house.ui.element.create.HouseMoreViewElement
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules a form checks before it is sent, and what a filled form sends, on a small form built
 * the way the app builds one.
 */
@RunWith(RobolectricTestRunner::class)
class FormRulesTest {

    private lateinit var form: Form
    private lateinit var list: RecyclerView
    private lateinit var phone: EditElement<String>
    private lateinit var idNumber: EditElement<String>
    private lateinit var remark: EditElement<String>

    @Before
    fun buildForm() {
        val context = RuntimeEnvironment.getApplication()
        list = RecyclerView(context)
        form = Form(context, list)
        phone = EditElement.ePhone("mobile")
        phone.addRule(Rule.required("请填写手机号码"), Rule.phone("手机号码格式不正确", false))
        // With the tag as key and the raw value as value, a filled form sends a map such as mobile
        // to 13800000001.
        phone.extValueToServer(Convert { it.tag }, Convert { it.value })
        idNumber = EditElement.eText("idNumber")
        idNumber.addRule(Rule.idIdentityCard(false))
        idNumber.extValueToServer(Convert { it.tag }, Convert { it.value })
        remark = EditElement.eText("remark")
        remark.addRule(Rule.required("请填写备注"))
        remark.extValueToServer(Convert { it.tag }, Convert { it.value })
        // The remark is asked for only when no phone number is given.
        remark.hidden(Condition { it.getElementByTag("mobile")!!.value != null })
        form.replaceElements(listOf<Element<*>>(phone, idNumber, remark))
    }

    @Test
    fun emptyRequiredFieldsAndBadNumbersAreReported() {
        val empty = form.isValidForm()
        // The identity card rule reports an empty value by itself, though no required rule is
        // added to that row.
        assertTrue(empty.containsAll(listOf("请填写手机号码", "请输入身份证号码", "请填写备注")))

        phone.value = "1380000"
        // The last digit does not match the checksum.
        idNumber.value = "110105194912310021"
        val errors = form.isValidForm()
        assertTrue(errors.contains("手机号码格式不正确"))
        assertTrue(errors.contains("请输入有效的身份证号"))
    }

    @Test
    fun aHiddenRowIsNotCheckedNorSent() {
        phone.value = "13800000001"
        idNumber.value = "11010519491231002X"
        // Hidden states are evaluated here, so the remark's condition sees the phone number just
        // set.
        form.forEach { it.evaluateHidden() }

        assertTrue(remark.isHidden)
        assertEquals(emptyList<String>(), form.isValidForm())
        // The hidden remark has no entry in the map that getValue yields.
        val sent = form.getValue(false).blockingGet()
        assertEquals(mapOf("mobile" to "13800000001", "idNumber" to "11010519491231002X"), sent)
    }

    /** A row hidden by its condition comes back at its own height when the condition flips back. */
    @Test
    fun aRowShownAgainGetsItsHeightBack() {
        // The item animator is removed so no animation runs between the value change and the
        // height read in the next layout.
        list.itemAnimator = null
        val height = rowHeight(2)
        phone.value = "13800000001"
        form.forEach { it.evaluateHidden() }
        assertEquals(0, rowHeight(2))

        phone.value = null
        form.forEach { it.evaluateHidden() }
        assertEquals(height, rowHeight(2))
        assertTrue(height > 0)
    }

    /** A status tapped in the house list's "more" filter stays checked when its options are bound again. */
    @Test
    fun aTappedFilterOptionStaysCheckedOnRebind() {
        form.replaceElements(HouseMoreViewElement.createElement())
        // Laying out the list binds row 2, whose view holder holds the nested options list.
        rowHeight(0)
        val options = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)!!
        fun rented() = (0 until options.childCount).map { options.getChildAt(it).findViewById<CheckBox>(R.id.checkbox)!! }.first { it.text == "已租" }
        // Climbs from the checkbox to the options list's direct child, the item view, and clicks
        // that instead of the checkbox.
        generateSequence<View>(rented()) { it.parent as? View }.first { it.parent === options }.performClick()
        assertEquals(RentStatusEnum.IS_RENT, form.getElementByTag("rentStatus")!!.value)

        options.adapter!!.notifyDataSetChanged()
        rowHeight(0)
        assertTrue(rented().isChecked)
    }

    /**
     * Lays the list out on a fixed 1080 by 1920 area and returns the bound row's layout-parameter
     * height, which the tests expect to be 0 for a hidden row.
     */
    private fun rowHeight(position: Int): Int {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.layoutParams.height
    }

    @Test
    fun anEmptyFormSendsNothing() {
        // With no value set on any row, getValue(true) yields null instead of a map.
        assertNull(form.getValue(true).blockingGet())
    }
}
