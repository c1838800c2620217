/*
 * Inflates custom_house_tag into itself and fills it from the HouseTagView XML attributes: an
 * optional icon and a description text. The right-hand TextView is only reachable through
 * rightText, so callers set its content themselves.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.brarato.R

class HouseTagView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val imgTagIcon: ImageView
    private val txtTagDesc: TextView
    private val txTagRight: TextView

    val rightText: TextView get() = txTagRight

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_house_tag, this, true)
        imgTagIcon = view.findViewById(R.id.image_tag)
        txtTagDesc = view.findViewById(R.id.tx_tag_desc)
        txTagRight = view.findViewById(R.id.tx_tag_right)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HouseTagView)
        // Styleable index 1 is a drawable resource; when it is absent, the icon is set to GONE so
        // it takes no layout space.
        val id = typedArray.getResourceId(1, -1)
        if (id != -1) {
            imgTagIcon.setImageDrawable(ContextCompat.getDrawable(context, id))
        } else {
            imgTagIcon.visibility = View.GONE
        }
        // Index 0 is the description, which stays null when the attribute is missing.
        txtTagDesc.text = typedArray.getString(0)
        typedArray.recycle()
    }

    fun setText(text: CharSequence) {
        txtTagDesc.text = text
    }
}
