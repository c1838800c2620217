/*
 * Maps contract actions to permission codes held by the current user. For contract type 5 it
 * checks an FL-prefixed code, and for type 1 an FM-prefixed one. Every check that takes a contract
 * type returns false for any other type without asking UserManager. payNowOrBookPayPermission
 * reports the granted choices as a list of 1 and 2, and hasUnrentPayPermission reads that list.
 * The checks without a type argument test FM codes only.
 */
package com.brarato.service.permission;

import com.brarato.service.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ContractPermission {

    /**
     * These two contract type values are the only ones any type-taking check recognises.
     */
    private static final int CONTRACT_TYPE_RENT = 1;
    private static final int CONTRACT_TYPE_OWNER = 5;


    /**
     * 是否拥有查看合同信息权限
     *
     * @param contractType
     * @return
     */
    public static boolean hasContractPermission(int contractType) {
        if (CONTRACT_TYPE_OWNER == contractType)
            return UserManager.getInstance().hasPermission("FLCONINFO_R");
        else if (CONTRACT_TYPE_RENT == contractType)
            return UserManager.getInstance().hasPermission("FMCONINFO_R");
        // Any other contractType, such as 3, falls through to here and gets false.
        return false;
    }


    /**
     * 是否具备编辑租客或业主、客源信息权限
     *
     * @param contractType
     * @return
     */
    public static boolean hasEditPersonInfoPermission(int contractType) {
        if (CONTRACT_TYPE_OWNER == contractType)
            return UserManager.getInstance().hasPermission("FLINFO_E");
        else if (CONTRACT_TYPE_RENT == contractType)
            return UserManager.getInstance().hasPermission("FMINFO_E");
        return false;
    }


    /**
     * 删除合同权限
     *
     * @param contractType
     * @return
     */
    public static boolean hasDeleteContractPermission(int contractType) {
        if (CONTRACT_TYPE_OWNER == contractType)
            return UserManager.getInstance().hasPermission("FLCONINFO_D");
        else if (CONTRACT_TYPE_RENT == contractType)
            return UserManager.getInstance().hasPermission("FMCONINFO_D");
        return false;
    }


    /**
     * 重置合同权限
     *
     * @param contractType
     * @return
     */
    public static boolean hasResetContractPermission(int contractType) {
        if (CONTRACT_TYPE_OWNER == contractType)
            return UserManager.getInstance().hasPermission("FLCONINFO_S");
        else if (CONTRACT_TYPE_RENT == contractType)
            return UserManager.getInstance().hasPermission("FMCONINFO_S");
        return false;
    }


    /**
     * 续签合同权限
     *
     * @param contractType
     * @return
     */
    public static boolean hasRenewContractPermission(int contractType) {
        if (CONTRACT_TYPE_OWNER == contractType)
            return UserManager.getInstance().hasPermission("FLCONINFO_N");
        else if (CONTRACT_TYPE_RENT == contractType)
            return UserManager.getInstance().hasPermission("FMCONINFO_N")
                    || UserManager.getInstance().hasPermission("FMCONINFO_NO");
        return false;
    }


    /**
     * 是否拥有租客违约和退租权限
     *
     * @param contractType
     * @return
     */
    public static boolean hasCheckOutContactPermission(int contractType) {
        // Holding either code is enough, so a user who has only the T code, the one behind choice
        // 2 of payNowOrBookPayPermission, can still check out.
        if (CONTRACT_TYPE_OWNER == contractType)
            return UserManager.getInstance().hasPermission("FLCONINFO_C")
                    || UserManager.getInstance().hasPermission("FLCONINFO_T");
        else if (CONTRACT_TYPE_RENT == contractType)
            return UserManager.getInstance().hasPermission("FMCONINFO_C")
                    || UserManager.getInstance().hasPermission("FMCONINFO_T");
        return false;
    }


    /**
     * Settling the bills of a checked-out contract is part of checking out, so it takes the same C
     * or T code as hasCheckOutContactPermission.
     */
    public static boolean hasUnrentContactPermission(int contractType) {
        return hasCheckOutContactPermission(contractType);
    }

    /**
     * Checking out with the bills paid at once is the 收款 choice of payNowOrBookPayPermission, the
     * C code.
     */
    public static boolean hasUnrentPayPermission(int contractType) {
        // The int 1 is boxed to an Integer that equals the list's elements. A type-1 user with
        // FMCONINFO_C gets [1] or [1, 2] and so true, while one with only FMCONINFO_T gets [2] and
        // false.
        return payNowOrBookPayPermission(contractType).contains(1);
    }


    /**
     * 是否拥有查看费用权限
     *
     * @return
     */
    public static boolean hasViewBillPermission(int contractType) {
        if (CONTRACT_TYPE_OWNER == contractType) {
            return UserManager.getInstance().hasPermission("FLCONPAY_R");
        } else if (CONTRACT_TYPE_RENT == contractType) {
            return UserManager.getInstance().hasPermission("FMCONPAY_R");
        }
        return false;
    }


    /**
     * 是否拥有有快捷收款或预约收款
     *
     * @param contractType
     * @return 1:收款 2 预约
     */
    public static List<Integer> payNowOrBookPayPermission(int contractType) {
        // A new list is built on each call. It is empty for an unknown type or when neither code
        // is held, and when both codes are held 1 comes before 2.
        List<Integer> list = new ArrayList<>();
        if (CONTRACT_TYPE_OWNER == contractType) {
            if (UserManager.getInstance().hasPermission("FLCONINFO_C")) {
                list.add(1);
            }
            if (UserManager.getInstance().hasPermission("FLCONINFO_T")) {
                list.add(2);
            }
        } else if (CONTRACT_TYPE_RENT == contractType) {
            if (UserManager.getInstance().hasPermission("FMCONINFO_C")) {
                list.add(1);
            }
            if (UserManager.getInstance().hasPermission("FMCONINFO_T")) {
                list.add(2);
            }
        }
        return list;
    }


    /**
     * 是否拥有新增预约
     *
     * @return
     */
    public static boolean hasBookPermission() {
        // Takes no contract type and checks only FM booking codes, so owner codes never grant it.
        return UserManager.getInstance().hasPermission("FMCONINFOY_A")
                || UserManager.getInstance().hasPermission("FMCONINFOY_AO");
    }


    /**
     * 是否拥有创建租客权限
     *
     * @return
     */
    public static boolean hasCreateTenantPermission() {
        // As with hasBookPermission, either the plain A code or the AO variant is enough.
        return UserManager.getInstance().hasPermission("FMCONINFO_A")
                || UserManager.getInstance().hasPermission("FMCONINFO_AO");
    }


}
