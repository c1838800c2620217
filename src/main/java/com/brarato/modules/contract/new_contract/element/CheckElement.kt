/*
 * Boolean checkbox element. Each bind sets the title and picks the checked or unchecked image from
 * the value. Tapping the image flips the value unless the element is disabled.
 */
package com.brarato.modules.contract.new_contract.element

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element

class CheckElement(tag:String):Element<Boolean>(tag,"CheckElement".hashCode()){

    init {
        setLayoutId(R.layout.element_check)
    }

    override fun convert(helper: BaseViewHolder) {
        val titleTxt: TextView = helper.itemView.findViewById(R.id.titleTxt)
        titleTxt.text=title
        val imgView=helper.itemView.findViewById<ImageView>(R.id.img)
        // A null value shows the unchecked image.
        if(value==true){
            imgView.setImageResource(R.drawable.ic_check_true)
        }else{
            imgView.setImageResource(R.drawable.ic_check_false)
        }

        imgView.setOnClickListener {
            if(!isDisabled)
            value=!value!!
        }

        // super.convert runs after this element's own binding.
        super.convert(helper)
    }
}
