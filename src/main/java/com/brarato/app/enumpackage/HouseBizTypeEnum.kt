package com.brarato.app.enumpackage

/**
 * 业务线  1整租 2合租 3独栋
 */
enum class HouseBizTypeEnum constructor(var typeId:Int, var typeName:String){
    /**
     * typeId starts at 1 and so differs from the ordinal: HOUSE has typeId 1 and ordinal 0.
     */
    HOUSE(1, "整租"),
    ROOM(2, "合租"),
    BUILDING(3, "独栋")
}
