/*
 * Answers whether the current user may add income or expense records. Each check asks the
 * UserManager singleton for permission codes, and the codes come in per-category pairs ending in
 * _I and _O. hasIncomePermission tests the _I codes, hasPayPermission tests the _O codes and
 * hasAddAccountPermission accepts either. Each of the four hasRelate... methods tests the pair of
 * a single category.
 */
package com.brarato.service.permission;

import com.brarato.service.manager.UserManager;

public class AddAccountPermission {

    /**
     * 是否拥有添加收支流水权限
     *
     * @return
     */
    public static boolean hasAddAccountPermission() {
        // Evaluation stops at the first code the user holds, because || short-circuits, so the
        // result equals hasIncomePermission() || hasPayPermission(). A user with only JBILLO_O,
        // for example, reaches the last term and gets true.
        return UserManager.getInstance().hasPermission("JBILLFM_I") || UserManager.getInstance().hasPermission("JBILLFM_O")
                || UserManager.getInstance().hasPermission("JBILLFL_I") || UserManager.getInstance().hasPermission("JBILLFL_O")
                || UserManager.getInstance().hasPermission("JBILLH_I") || UserManager.getInstance().hasPermission("JBILLH_O")
                || UserManager.getInstance().hasPermission("JBILLO_I") || UserManager.getInstance().hasPermission("JBILLO_O");
    }

    /**
     * 是否拥有添加收入流水权限
     *
     * @return
     */
    public static boolean hasIncomePermission() {
        return UserManager.getInstance().hasPermission("JBILLFM_I")
                || UserManager.getInstance().hasPermission("JBILLFL_I")
                || UserManager.getInstance().hasPermission("JBILLH_I")
                || UserManager.getInstance().hasPermission("JBILLO_I");
    }

    /**
     * 是否拥有添加支出流水权限
     *
     * @return
     */
    public static boolean hasPayPermission() {
        return UserManager.getInstance().hasPermission("JBILLFM_O")
                || UserManager.getInstance().hasPermission("JBILLFL_O")
                || UserManager.getInstance().hasPermission("JBILLH_O")
                || UserManager.getInstance().hasPermission("JBILLO_O");
    }


    /**
     * 是否拥有租客信息权限
     *
     * @return
     */
    public static boolean hasRelateTenantPermission() {
        // Only the JBILLFM pair decides this check, so a user who holds nothing but JBILLFL codes
        // gets false here while hasRelateOwnerPermission gives true.
        return UserManager.getInstance().hasPermission("JBILLFM_I") || UserManager.getInstance().hasPermission("JBILLFM_O");
    }

    /**
     * 是否拥有业主信息权限
     *
     * @return
     */
    public static boolean hasRelateOwnerPermission() {
        return UserManager.getInstance().hasPermission("JBILLFL_I") || UserManager.getInstance().hasPermission("JBILLFL_O");
    }

    /**
     * 是否拥有房源关联权限
     *
     * @return
     */
    public static boolean hasRelateHousePermission() {
        return UserManager.getInstance().hasPermission("JBILLH_I") || UserManager.getInstance().hasPermission("JBILLH_O");
    }

    /**
     * 是否拥有其他关联权限
     *
     * @return
     */
    public static boolean hasRelateOtherPermission() {
        return UserManager.getInstance().hasPermission("JBILLO_I") || UserManager.getInstance().hasPermission("JBILLO_O");
    }


}
