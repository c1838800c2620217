/*
 * Builds a horizontal RadioGroup of text-only tabs, one per title, for use as a center title.
 * getRadioButton styles each button with a transparent button drawable and background and a text
 * color state list. Each button takes its list index as its view id, and the first starts checked.
 * Tapping a button checks it and passes its index to onChangeTab.
 */
package com.brarato.modules.house.share.ui.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.support.v4.content.ContextCompat
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.app.ext.onClick

/**
 * 设置central标题
 * */
fun setCustomCenterTitle(
    context: Context,
    titleNames: List<String>,
    onChangeTab: (Int) -> Unit
): View {
    val rgGroup = RadioGroup(context)
    rgGroup.orientation = RadioGroup.HORIZONTAL
    //循环创建RadioButton，并把每一个RadioButton都用代码加进RadioGroup
    titleNames.forEachIndexed { index, _ ->
        val radioButton = getRadioButton(context, titleNames[index])
        // Ids run 0 to n-1, so the id always equals the index that is reported to onChangeTab.
        radioButton.id = index
        // On an empty list no button is added and nothing is checked.
        radioButton.isChecked = index == 0
        radioButton.onClick {
            radioButton.isChecked = true
            onChangeTab.invoke(index)
        }
        rgGroup.addView(radioButton)
    }
    return rgGroup
}

private fun getRadioButton(
    context: Context,
    titleName: String,
    size: Float = 18f
): RadioButton {
    val radioButton = RadioButton(context)
    //RadioButton包裹内容
    val rpParam: RadioGroup.LayoutParams = RadioGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    rpParam.setMargins(dpInt(10f), 0, dpInt(10f), 0)
    radioButton.layoutParams = rpParam
    //RadioButton按钮的标题
    radioButton.text = titleName
    //显示的大小
    radioButton.textSize = size
    //设置按钮样式 和 背景颜色
    radioButton.setButtonDrawable(android.R.color.transparent)
    // A color state list lets the text color follow the checked state.
    radioButton.setTextColor(
        ContextCompat.getColorStateList(
            context,
            R.color.radio_button_title_color
        )
    )
    radioButton.setBackgroundColor(
        ContextCompat.getColor(
            context,
            android.R.color.transparent
        )
    )
    return radioButton
}
