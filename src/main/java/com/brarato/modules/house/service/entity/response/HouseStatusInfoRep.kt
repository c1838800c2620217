/*
 * Status record for one room: id, houseId and roomId are always required, while every other field,
 * dirty through reservedInfo, is nullable and must be null-checked.
 */
package com.brarato.modules.house.service.entity.response

/**
 * Each nested section also has its own Boolean flag defaulting to false, so a present object does
 * not by itself mean its flag is set.
 */
class HouseStatusInfoRep(
        val id: Int,
        val houseId: Int,
        val roomId: Int,
        val dirty: Boolean?,
        val repairingHouse: RepairingHouse?,
        val lockHouse: LockHouse?,
        val contractId: Int?,
        //即将到期合同
        val almostOver: AlmostOver?,
        //已解约未结算
        val awayUnSettled: AwayUnSettled?,
        val confirmInfo: ConfirmInfo?,
        //待办起租
        val moveInInfo: MoveInInfo?,
        val overDueInfo: OverDueInfo?,
        val oweInfo: OweInfo?,
        val pendingApproval: PendingApproval?,
        val receiptInfo: ReceiptInfo?,
        val reservedInfo: ReservedInfo?
)
