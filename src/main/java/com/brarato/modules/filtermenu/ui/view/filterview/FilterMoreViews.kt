/*
 * A filter popup lists the given form elements in a RecyclerView, with reset and confirm buttons
 * at the bottom. createInstance wraps the elements, sets how the label and server value are
 * derived, then calls build, which binds the form and wires both buttons. Confirm stores the
 * form's values, emits this view on valueChangeSubject and hides the popup through helper.
 */
package com.brarato.modules.filtermenu.ui.view.filterview

import android.support.v7.widget.RecyclerView
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.filter.elements.FilterView
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.filtermenu.ui.form.element.base.FilterMultiElement
import com.brarato.modules.filtermenu.ui.form.element.base.FilterSingleElement
import com.brarato.modules.filtermenu.ui.form.element.base.FilterSinglePickerElement
import com.brarato.modules.filtermenu.ui.form.element.other.FilterContractTimeRangeElement
import com.brarato.modules.filtermenu.ui.form.element.other.FilterMoneyRangeElement
import com.brarato.ui.widget.BottomButton

/**
 * 公共筛选弹窗
 * 屏幕下方有重置、确认按钮：重置按钮，清空所有已选择的筛选条件；确定按钮，执行筛选。
 */
class FilterMoreViews private constructor(
    val elements: ArrayList<Element<*>>,
) : FilterView<HashMap<String, Any>>(LifeCycle.stackTop(), R.layout.view_filter_more, 0) {

    override fun build(): FilterView<HashMap<String, Any>> {

        val recyclerView = findViewById<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)
        val bottomButton = findViewById<BottomButton>(R.id.bottom_button)

        val form = Form(context, recyclerView)
        form.replaceElements(elements)

        // 清空按钮
        bottomButton.setOnLessClick {
            //所有筛选条件重置
            elements.forEach {
                // Only these five element types get reset; any other element keeps its current
                // choice.
                when (it) {
                    is FilterSingleElement -> it.resetChoice()
                    is FilterMultiElement<*> -> it.resetChoice()
                    is FilterSinglePickerElement -> it.resetChoice()
                    is FilterContractTimeRangeElement -> it.resetChoice()
                    is FilterMoneyRangeElement -> it.resetChoice()
                }
            }
        }

        //确定筛选按钮
        bottomButton.setOnMainClick {
            // The value is stored before emitting, so subscribers that read this view see the new
            // selection.
            setValue(form.getValuesWithNull(false))
            valueChangeSubject.onNext(this)
            helper?.hide(false)
        }


        return this
    }

    /**
     * Opening needs no extra setup, because the form was already bound in build.
     */
    override fun onOpen(): FilterView<HashMap<String, Any>> {
        return this
    }

    companion object {
        /**
         * 根据不同条件筛选表单，创建FilterView对象
         */
        fun createInstance(
            elements: ArrayList<Element<*>>,
            titleName: String = "筛选"
        ): FilterView<HashMap<String, Any>> {

            // The label shows "已筛选" only when some value is neither null nor the empty string, so
            // {price=null, area=""} still shows "筛选". A null map is sent to the server as an empty
            // map.
            return FilterMoreViews(elements)
                .setDisplayValue { if (it.values.any { value -> value != null && value != "" }) "已筛选" else "筛选" }
                .setTitle(titleName)
                .setValueToServer { map ->
                    return@setValueToServer map ?: hashMapOf()
                }.build()
        }
    }
}
