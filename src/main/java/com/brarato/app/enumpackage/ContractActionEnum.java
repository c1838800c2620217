package com.brarato.app.enumpackage;

import java.io.Serializable;

/**
 * Which contract flow is running: create, from viewing, re-sign or renew.
 */
public enum ContractActionEnum implements Serializable {
    ACTION_CREATE, // 创建
    ACTION_BOOK_TO_CREATE, // 看房转合同
    ACTION_RESET, // 重签合同
    ACTION_RENEW, // 续租
    ACTION_MODIFY_APPROVAL //修改合同发起审批
}
