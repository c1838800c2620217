/*
 * Edits a list of living costs split into prepaid (paymentMode 0) and post-paid sections, each
 * under its own title row. The JSON list arrives in the "LivingCost" extra. It is rebuilt as a
 * form and returned as JSON on save. Adding and editing both open SimpleFormActivity for a result.
 * The reply is then applied to three lists (data, preList, extList) and to matching positions in
 * the form. The form indexes must stay aligned with those lists.
 */
package com.brarato.modules.contract.new_contract.activity

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.app.ext.setVisible
import com.brarato.ext.startForResult
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.contract.new_contract.bean.LivingCost
import com.brarato.modules.contract.new_contract.element.LivingCostElement
import com.brarato.ui.form.TxtElement
import com.brarato.utils.GsonType
import kotlinx.android.synthetic.main.activity_simple_form.*
import java.lang.reflect.Type
import org.jetbrains.anko.internals.AnkoInternals

class LivingCostActivity : BaseActivity() {

    override fun buildView() = R.layout.activity_simple_form

    private lateinit var form: Form

    /**
     * Holds all costs in their original order. This is the list saved; preList and extList are
     * views of it split by payment mode.
     */
    private val data = arrayListOf<LivingCost>()

    private val preList = arrayListOf<LivingCost>()
    private val extList = arrayListOf<LivingCost>()

    /**
     * Title rows kept as fields so checkEmptyView can hide a section's title when that section has
     * no entries.
     */
    private val preElement = TxtElement.lightTitle("预付费")
    private val extElement = TxtElement.lightTitle("后付费")

    override fun viewDidCreated() {
        setToolbar("生活费用")
        form = Form(this, recyclerView)

        val string = intent.getStringExtra("LivingCost")
        data.addAll(Gson().fromJson<ArrayList<LivingCost>>(string, GsonType(ArrayList::class.java, arrayOf<Type>(LivingCost::class.java))))
        // With nothing to edit, the add screen opens at once.
        if (data.size == 0) addNewFee()
        createForm()

        saveBtn.setOnClickListener { onSave() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.menu_add_text, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        addNewFee()
        return true
    }

    private fun createForm() {
        // Called once; the section lists are only appended to here, so a second call would
        // duplicate entries.
        data.forEach { if (it.paymentMode == 0) preList.add(it) else extList.add(it) }
        val list = arrayListOf<Element<*>>()

        list.add(preElement)
        preList.forEach { list.add(it.element()) }
        list.add(extElement)
        extList.forEach { list.add(it.element()) }

        // Form layout is prepaid title at 0, prepaid rows at 1..preList.size, then the post-paid
        // title and post-paid rows.
        form.replaceElements(list)

        checkEmptyView()
    }

    /**
     * Each row calls back into this activity for delete and edit, keeping the lists in step with
     * the form.
     */
    private fun LivingCost.element() = LivingCostElement(this)
            .onDelete(this@LivingCostActivity::onDelete)
            .onEdit(this@LivingCostActivity::onEdit)

    private fun checkEmptyView() {
        rl_empty.setVisible(data.size == 0)
        preElement.hidden(preList.size == 0).setDecoration(false)
        extElement.hidden(extList.size == 0).setDecoration(false)
        preElement.evaluateHidden()
        extElement.evaluateHidden()
    }

    private fun addNewFee() {
        val intent = AnkoInternals.createIntent(this, SimpleFormActivity::class.java,
                arrayOf<Pair<String, Any?>>("title" to "添加生活费用"))
        startForResult(intent) { resultCode, data ->
            if (resultCode != Activity.RESULT_OK || data == null) return@startForResult
            val element = data.getSerializableExtra("LivingCost") as LivingCost
            addData(element)
            checkEmptyView()
        }
    }

    private fun addData(cost: LivingCost) {
        data.add(cost)
        if (cost.paymentMode == 0) {
            preList.add(cost)
            // preList.size is taken after the add. For example, with two prepaid rows the new one
            // goes to index 3, after the title and rows 1–2 and ahead of the post-paid title.
            form.insertElement(preList.size, cost.element())
        } else {
            extList.add(cost)
            // Post-paid rows go at the very end of the form.
            form.insertElement(form.count(), cost.element())
        }
    }

    private fun onEdit(element: LivingCostElement, value: LivingCost) {
        val intent = AnkoInternals.createIntent(this, SimpleFormActivity::class.java,
                arrayOf<Pair<String, Any?>>("title" to "编辑生活费用", "LivingCost" to value))
        startForResult(intent) { resultCode, data ->
            if (resultCode != Activity.RESULT_OK || data == null) return@startForResult
            val cost = data.getSerializableExtra("LivingCost") as LivingCost
            editData(element, value, cost)
            checkEmptyView()
        }
    }


    private fun editData(element: LivingCostElement, oldValue: LivingCost, newValue: LivingCost) {
        // indexOf and remove use LivingCost equality, so the new value takes the old one's place
        // in the saved order.
        val index = data.indexOf(oldValue)
        data.remove(oldValue)
        data.add(index, newValue)
        if (oldValue.paymentMode == 0) {
            val i = preList.indexOf(oldValue)
            preList.remove(oldValue)
            if (newValue.paymentMode == 0) {
                preList.add(i, newValue)
                // If the payment mode is unchanged, the existing row is updated in place. A change
                // of mode moves the row to the other section.
                element.setValue(newValue).reload()
            } else {
                extList.add(newValue)
                form.deleteFormElement(element)
                // The row is deleted first, so count() is the index just past the last post-paid
                // row.
                form.insertElement(form.count(), newValue.element())
            }
        }

        if (oldValue.paymentMode == 1) {
            val i = extList.indexOf(oldValue)
            extList.remove(oldValue)
            if (newValue.paymentMode == 1) {
                extList.add(i, newValue)
                element.setValue(newValue).reload()
            } else {
                preList.add(newValue)
                form.deleteFormElement(element)
                // goes to the end of the prepaid section, right before the post-paid title
                form.insertElement(preList.size, newValue.element())
            }
        }
    }


    /**
     * Only the lists and the empty-state views are updated here; the form row itself is not
     * removed in this method.
     */
    private fun onDelete(value: LivingCost) {
        data.remove(value)
        if (value.paymentMode == 0) preList.remove(value) else extList.remove(value)
        checkEmptyView()
    }

    /**
     * data keeps insertion and edit order, not section order, so the returned JSON may interleave
     * prepaid and post-paid costs.
     */
    private fun onSave() {
        val intent = Intent()
        intent.putExtra("LivingCost", Gson().toJson(data))
        setResult(Activity.RESULT_OK, intent)
        showMsg("保存成功")
        finish()
    }

}
