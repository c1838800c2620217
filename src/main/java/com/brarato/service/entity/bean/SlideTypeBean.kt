/*
 * Selectable named option; id is set separately, defaulting to 0.
 */
package com.brarato.service.entity.bean

class SlideTypeBean(var name:String="", var isChoice:Boolean=false){
    var id:Int =0
}
