/*
 * A white RelativeLayout row that inflates custom_list_house_icon_item. It exposes the left icon,
 * title, subtitle and bottom border view as public fields, so callers can fill them in or hide
 * them directly after construction.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brarato.R

class CustomHouseListIconItem(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    val leftIcon: ImageView
    val txtTitle: TextView
    val txtSubTitle: TextView
    val bottomBorder: View

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.custom_list_house_icon_item, this, true)
        leftIcon = view.findViewById(R.id.img_left_icon)
        txtTitle = view.findViewById(com.brarato.fangzhuzhu.R.id.txt_title)
        txtSubTitle = view.findViewById(R.id.txt_sub_title)
        bottomBorder = view.findViewById(R.id.v_stroke_line)
        // Set on this container after inflation, so the white background covers the whole row
        // behind the inflated children.
        setBackgroundResource(R.color.white)
    }

}
