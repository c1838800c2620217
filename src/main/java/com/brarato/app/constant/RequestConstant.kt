/*
 * Groups request parameter names: paging keys in Base, and per-type keys in ViewOrder, Repair and
 * Clean, read as RequestConstant.Repair.KEY_STATE. The type classes give status, visitTime,
 * trackUserId, comment and searchType the same values.
 */
package com.brarato.app.constant

/**
 * 网络请求常量类
 */
object RequestConstant {

    class Base{
        companion object{
            const val KEY_PAGE_NUM = "pageNum"
            const val KEY_PAGE_SIZE = "pageSize"
        }
    }

    class ViewOrder{
        companion object{
            /**
             * KEY_STATE is the only shared name whose value differs: viewState here, repairState
             * in Repair, priority in Clean.
             */
            const val KEY_STATE= "viewState"
            const val KEY_STATUS = "status"
            const val KEY_VISIT_TIME = "visitTime"
            const val KEY_TRACK_USER = "trackUserId"
            const val KEY_COMMENT = "comment"
            const val KEY_SEARCH_TYPE = "searchType"
        }
    }

    class Repair{
        companion object{
            const val KEY_STATE= "repairState"
            const val KEY_STATUS = "status"
            const val KEY_VISIT_TIME = "visitTime"
            const val KEY_TRACK_USER = "trackUserId"
            const val KEY_COMMENT = "comment"
            const val KEY_SEARCH_TYPE = "searchType"
        }
    }

    class Clean{
        companion object{
            const val KEY_STATE= "priority"
            const val KEY_STATUS = "status"
            const val KEY_VISIT_TIME = "visitTime"
            const val KEY_TRACK_USER = "trackUserId"
            const val KEY_COMMENT = "comment"
            /**
             * Clean is the only class with a KEY_TIME key.
             */
            const val KEY_TIME = "time"
            const val KEY_SEARCH_TYPE = "searchType"
        }
    }

}
