/*
 * Binds each house row in a list adapter: a header with room name, price, status text and
 * colour-coded borders, plus small flag icons decoded from two bit masks. Tapping the top area
 * toggles a drop-down detail panel and closes every other row. Opening a row whose masks are
 * non-zero fetches the house status info. The response fills labelled tags and action links, then
 * the panel opens to a height computed from a twelve-slot mark array. The open state lives in each
 * HouseItemRep.isShowDetail, so every rebind after notifyDataSetChanged chooses to open or close
 * the row. House actions are broadcast on Bus as HouseActionChangeEvent with the row position.
 */
package com.brarato.modules.house.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.service.callback.CommonSubscribe
import com.eightbitlab.rxbus.Bus
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.NumberUtils
import com.brarato.base.utils.RxJavaUtils
import com.brarato.utils.ViewUtils
import com.brarato.base.utils.ext.showError
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setVisible
import com.brarato.modules.billcenter.constant.RentFromWhereEnum
import com.brarato.modules.billcenter.ui.activity.BillRentActivity
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.entity.HouseActionChangeEvent
import com.brarato.modules.house.service.entity.response.HouseItemRep
import com.brarato.modules.house.service.entity.response.HouseStatusInfoRep
import com.brarato.modules.house.service.module.HouseActionModule
import com.brarato.modules.house.service.module.HouseCalculation
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.widget.DropAnim
import com.brarato.ui.widget.HouseTagView
import com.brarato.ui.widget.rclayout.RCRelativeLayout
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * 房源适配器
 */
class HouseAdapter : BaseQuickAdapter<HouseItemRep, BaseViewHolder>(R.layout.item_house) {
  /**
   * Because holders are recycled, every flag view's visibility is set explicitly for each of the
   * nine and three slots. Views are not only shown when a bit is set, so no stale flags carry over
   * from a previous item.
   */
  override fun convert(helper: BaseViewHolder, item: HouseItemRep) {
    // Status 2 is the in-rent state, matching the "在租中" text below, and uses inRentName. Other
    // statuses join room type and orientation, and null parts become empty strings.
    val roomName = if (item.houseColorStatus != 2) {//!在租中
      "${item.roomTypeStr ?: ""} ${item.orientationStr ?: ""}"
    }else{
      item.inRentName?:""
    }
    // The price text goes through NumberUtils.subZeroAndDot before the ¥ sign is added after two
    // spaces.
    val desc = "$roomName" + "  ¥${NumberUtils.subZeroAndDot(item.price.toString())}"



    val marks = getStatusMark(item.statusMark)
    val bizMark = getStatusMark(item.bizStatusMark)
    // Counts the set bits across both masks. For example, statusMark 5 and bizStatusMark 2 give 2
    // + 1 = 3. Zero makes the placeholder line below appear.
    val tagOneCount = marks.filterIndexed { index, i -> i == 1 }.size + bizMark.filterIndexed { index, i -> i == 1 }.size
    // Slot index n drives tag_0(n+1): 1 shows the icon and 0 hides it.
    marks.forEachIndexed { index, i ->
      when (index) {
        0 -> {
          val view = helper.getView<View>(R.id.tag_01)
          view.setVisible(i==1)
        }
        1 -> {
          val view = helper.getView<View>(R.id.tag_02)
          view.setVisible(i==1)
        }
        2 -> {
          val view = helper.getView<View>(R.id.tag_03)
          view.setVisible(i==1)
        }
        3 -> {
          val view = helper.getView<View>(R.id.tag_04)
          view.setVisible(i==1)
        }
        4 -> {
          val view = helper.getView<View>(R.id.tag_05)
          view.setVisible(i==1)
        }
        5 -> {
          val view = helper.getView<View>(R.id.tag_06)
          view.setVisible(i==1)
        }
        6 -> {
          val view = helper.getView<View>(R.id.tag_07)
          view.setVisible(i==1)
        }
        7 -> {
          val view = helper.getView<View>(R.id.tag_08)
          view.setVisible(i==1)
        }
        8 -> {
          val view = helper.getView<View>(R.id.tag_09)
          view.setVisible(i==1)
        }
      }
    }
    // Only the first three business slots have views. getStatusMark still returns nine slots, and
    // the rest are ignored here.
    bizMark.forEachIndexed { index, i ->
      when (index) {
        0 -> {
          val view = helper.getView<View>(R.id.tag_biz01)
          view.setVisible(i==1)
        }
        1 -> {
          val view = helper.getView<View>(R.id.tag_biz02)
          view.setVisible(i==1)
        }
        2 -> {
          val view = helper.getView<View>(R.id.tag_biz03)
          view.setVisible(i==1)
        }
      }
    }
    // For bizType 2 the serial number is shown. Otherwise the room number gets a 室 suffix, or the
    // text is empty when the room is missing.
    helper.getView<TextView>(R.id.tx_house_name)
        .let {
          it.paint.isFakeBoldText = true
          it.text = if (item.bizType == 2) item.serialNum
          else if (item.room.isNullOrEmpty()) "" else "${item.room}室"
        }
    //房源描述
    helper.setText(R.id.tx_desc, desc)
        .setText(R.id.tx_house_status,
            when (item.houseColorStatus) {
              // A vacantDays of 0 shows the plain vacant label without a day count.
              0 -> {
                if (item.vacantDays == 0) "空置" else "空置${item.vacantDays}天"
              }
              2 -> {
                "在租中"
              }
              3, 4 -> {
                "不可租"
              }
              else -> ""
            })
        .setTextColor(R.id.tx_house_status,
            ContextCompat.getColor(mContext,
                if (item.houseColorStatus != 0) R.color.fontLight else R.color.primary))
        .setBackgroundColor(R.id.v_border,
            ContextCompat.getColor(mContext, when (item.houseColorStatus) {
              // Border colour by status: 0 primary, 2 accent, 3 fontLight, 4 labelYellow, and
              // anything else falls back to primary. The c_border below uses the matching 008
              // variant.
              0 -> R.color.primary
              2 -> R.color.accent
              3 -> R.color.fontLight
              4 -> R.color.labelYellow
              else -> R.color.primary
            }))
        .setBackgroundColor(R.id.c_border,
            ContextCompat.getColor(mContext, when (item.houseColorStatus) {
              0 -> R.color.primary008
              2 -> R.color.accent008
              3 -> R.color.fontLight008
              4 -> R.color.labelYellow008
              else -> R.color.primary008
            }))
        .setText(R.id.tx_tag_00,
            when (item.houseColorStatus) {
              // setGone shows tx_tag_00 for a true argument, so this message appears only when
              // tagOneCount is zero. Statuses other than 0 and 2 show an empty line.
              0 -> "当前房源没有入住租客哦~"
              2 -> "当前房源正常在租中~"
              else -> ""
            })
        .setGone(R.id.tx_tag_00, tagOneCount == 0)
        .addOnClickListener(R.id.ll_add_options)
        .addOnClickListener(R.id.btn_his_contract)
        .addOnClickListener(R.id.btn_house_detail)
        .setOnClickListener(R.id.rc_top, View.OnClickListener {
          // The tapped row toggles, and every other index is forced closed, so at most one row is
          // open. notifyDataSetChanged then rebinds all rows, which runs the open or close branch
          // at the end of convert.
          item.isShowDetail = !item.isShowDetail
          mData.forEachIndexed { index, houseItemRep ->
            houseItemRep.isShowDetail = if (helper.adapterPosition == index) item.isShowDetail else false
          }
          this.notifyDataSetChanged()
        })

    // This runs on every bind, so rows scrolled back into view redraw their open or closed state
    // from isShowDetail.
    if (item.isShowDetail) {
      openItem(helper, item)
    } else {
      closeItem(helper)
    }
  }

  /**
   * @param statusMark 每一个房源的不同合同状态值（异常状态bit位设为1，正常状态bit位设为0）
   */
  private fun getStatusMark(statusMark: Int): IntArray {
    //异常标记 9位数:
    // tag01：逾期未缴,tag02：合同逾期未退房, tag03：老租客已退但未结算, tag04：近期将到账, tag05：租客即将离店,
    // tag06：租客待确定，tag07：租客将搬入，tag08：已预定，tag09：待审批
    // 状态值：tag01<<0 + tag02<<1 + tag03<<2 + tag04<<3 + tag05<<4 + tag06<<5 + tag07<<6 + tag08<<7 + tag09<<8
    val tag = Integer.toBinaryString(statusMark)
    // Bits are read least-significant first. For example, 5 gives "101", which reverses to slots
    // [1,0,1,0,...]. 6 gives "110", which reverses to "011", so slots [0,1,1,0,...]. The value
    // must be below 512 so the binary string fits nine slots. Zero gives "0" and all slots stay 0.
    val tagValue = intArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
    tag.toCharArray().reversedArray().forEachIndexed { index, c ->
      tagValue[index] = c.toString().toInt()
    }
    return tagValue
  }

  /**
   * 获取状态数据
   */
  private fun openItem(helper: BaseViewHolder, item: HouseItemRep) {

    //逾期未缴
    val tag01 = helper.getView<HouseTagView>(R.id.tx_tag_01)
    // The tags are hidden before any request, so while loading, or when the response is dropped,
    // the recycled holder shows no tags from an earlier house.
    tag01.setVisible(false)
    tag01.rightText.setVisible(false)
    //合同逾期未退房
    val tag02 = helper.getView<HouseTagView>(R.id.tx_tag_02)
    tag02.setVisible(false)
    tag02.rightText.setVisible(false)
    //老租客已退未结算
    val tag03 = helper.getView<HouseTagView>(R.id.tx_tag_03)
    tag03.setVisible(false)
    //近期将到账
    val tag04 = helper.getView<HouseTagView>(R.id.tx_tag_04)
    tag04.setVisible(false)
    tag04.rightText.setVisible(false)
    //租客即将离店
    val tag05 = helper.getView<HouseTagView>(R.id.tx_tag_05)
    tag05.setVisible(false)
    tag05.rightText.setVisible(false)
    //租客待确认
    val tag06 = helper.getView<HouseTagView>(R.id.tx_tag_06)
    tag06.setVisible(false)
    //租客将搬入
    val tag07 = helper.getView<HouseTagView>(R.id.tx_tag_07)
    tag07.setVisible(false)
    //已预定
    val tag08 = helper.getView<HouseTagView>(R.id.tx_tag_08)
    tag08.setVisible(false)
    //待审批
    val tag09 = helper.getView<HouseTagView>(R.id.tx_tag_09)
    tag09.setVisible(false)

    //脏房
    val bizTag01 = helper.getView<HouseTagView>(R.id.tx_biz_tag_01)
    bizTag01.setVisible(false)
    //维修中
    val bizTag02 = helper.getView<HouseTagView>(R.id.tx_biz_tag_02)
    bizTag02.setVisible(false)
    //锁房
    val bizTag03 = helper.getView<HouseTagView>(R.id.tx_biz_tag_03)
    bizTag03.setVisible(false)

    // With no status id, or with both masks zero, there is nothing to fetch. The panel opens with
    // the default all-zero marks, giving only the height for an empty mark set.
    if (item.houseStatusId == null || (item.statusMark == 0 && item.bizStatusMark == 0)) {
      animateOpenItem(helper)
    } else {
      // The request uses a subscriber without a progress dialog. It is composed through
      // RxJavaUtils.observableToMain before the consumer touches any views.
      Net.getRetrofitRx()
          .create(HouseService::class.java)
          .getHouseStatusInfo(item.houseStatusId)
          .compose(RxJavaUtils.observableToMain())
          .subscribe(CommonSubscribe.newInstanceWithOutProgress(Consumer<HouseStatusInfoRep> { statusInfoRep ->
            // Skip a response whose row was collapsed or whose holder now shows another item.
            if (!item.isShowDetail || mData.getOrNull(helper.adapterPosition - headerLayoutCount) !== item) return@Consumer
            //状态标记
            val marks = intArrayOf(0,0,0,0,0,0,0,0,0,0,0,0)

            // Slots 0–8 of marks follow the nine contract tags in statusMark bit order, and slots
            // 9–11 are dirty, repairing and locked. A contract id of 0 means none, and both links
            // below check for it before navigating.
            val contractId = statusInfoRep.contractId?:0 //正在执行合同id
            val awayUnSettledContractId = statusInfoRep.awayUnSettled?.contractId?:0 // 历史退租老租客未结算合同id

            // Each block runs only when its section is present. An absent section leaves its slot
            // at 0 and its tag hidden.
            statusInfoRep.oweInfo?.apply {

              //标记当前状态
              marks[0] = if(hasOwe) 1 else 0
              // fromHtml renders the overdue days and the owed amount in red inside the sentence.
              val tx = ViewUtils.fromHtml("账单已逾期<font color='#D72D3C'>${oweDay}</font>天," +
                  "欠款<font color='#D72D3C'>¥${NumberUtils.subZeroAndDot(oweAmount.toString())}</font>")
              tag01.setText(tx)
              tag01.setVisible(hasOwe)
            }
            statusInfoRep.overDueInfo?.apply {
              //标记当前状态
              marks[1] = if(hasOverDue) 1 else 0
              val tx = ViewUtils.fromHtml("合同已逾期<font color='#D72D3C'>${overDueDay}</font>天还未退房")
              tag02.setText(tx)
              tag02.setVisible(hasOverDue)
            }
            statusInfoRep.awayUnSettled?.apply {
              //标记当前状态
              marks[2] = if(hasAwayUnSettled) 1 else 0
              tag03.setText("老租客已退租,但未结账")
              tag03.setVisible(hasAwayUnSettled)
              // The settle link appears only when the flag is set and
              // hasUnrentContactPermission(1) passes. A click with awayUnSettledContractId 0 does
              // nothing; otherwise it opens BillRentActivity in CHECK mode.
              if(hasAwayUnSettled && ContractPermission.hasUnrentContactPermission(1)) { //有权限
                tag03.rightText.apply {
                  setVisible(true)
                  text = "去结账>"
                  onClick {
                    if(awayUnSettledContractId!=0){
                      BillRentActivity.actionStart(tag03.context,awayUnSettledContractId,RentFromWhereEnum.CHECK,1)
                    }
                  }
                }
              }
            }
            statusInfoRep.receiptInfo?.apply {
              //标记当前状态
              marks[3] = if(hasReceipt) 1 else 0
              // For example, receiptDay 3 gives "3天后收款". Only 0 and 7 get the "today" and "one
              // week" wording.
              tag04.setText(when (receiptDay) {
                0 -> "<font color='#D72D3C'>今日</font>收款"
                7 -> "<font color='#D72D3C'>一周</font>后收款"
                else -> "<font color='#D72D3C'>${receiptDay}</font>天后收款"
              }.let { ViewUtils.fromHtml(it) })
              tag04.setVisible(hasReceipt)
            }
            statusInfoRep.almostOver?.apply {
              //标记当前状态
              marks[4] = if(hasAlmostOver) 1 else 0
              tag05.setText(
                  when (days) {
                    0 -> "<font color='#D72D3C'>今日</font>租客即将离店"
                    7 -> "<font color='#D72D3C'>一周</font>后租客即将离店"
                    else -> "<font color='#D72D3C'>${days}</font>天后租客即将离店"
                  }
                      .let { ViewUtils.fromHtml(it) })
              tag05.setVisible(hasAlmostOver)
            }
            statusInfoRep.confirmInfo?.apply {
              //标记当前状态
              marks[5] = if(hasConfirm) 1 else 0
              tag06.apply {
                setText("租客签约中".let { ViewUtils.fromHtml(it) })
                setVisible(hasConfirm)
              }
            }
            statusInfoRep.moveInInfo?.apply {
              //标记当前状态
              marks[6] = if(hasMoveIn) 1 else 0
              tag07.apply {
                // Names longer than 10 characters are cut to their first 10 plus "...". For
                // example, a 12-character name shows 10 characters and the ellipsis.
                setText(
                    if (userName.length > 10)
                      "<font color='#D72D3C'>${userName.substring(0, 10)}...</font>近期将搬入".let { ViewUtils.fromHtml(it) }
                    else
                      "<font color='#D72D3C'>${userName}</font>近期将搬入".let { ViewUtils.fromHtml(it) })

                setVisible(hasMoveIn)
              }
            }
            statusInfoRep.reservedInfo?.apply {
              //标记当前状态
              marks[7] = if(hasReserved) 1 else 0
              tag08.apply {
                setText(
                    if (userName.length > 10)
                      "<font color='#D72D3C'>${userName.substring(0, 10)}...</font>已预定此房源".let { ViewUtils.fromHtml(it) }
                    else
                      "<font color='#D72D3C'>${userName}</font>已预定此房源".let { ViewUtils.fromHtml(it) })

                this.setVisible(hasReserved)
              }
            }
            statusInfoRep.pendingApproval?.apply {
              //标记当前状态
              marks[8] = if(hasPendingApproval) 1 else 0
              tag09.apply {
                setText("合同已录入,正在等待审批")
                setVisible(hasPendingApproval)
              }
            }

            // Comparing with true makes a null dirty flag count as clean. The link text and click
            // are set regardless, and a click opens action type 1.
            bizTag01.setVisible(statusInfoRep.dirty == true)
            marks[9] = if(statusInfoRep.dirty == true) 1 else 0
            bizTag01.rightText.apply {
              text = "置为净房>"
              // adapterPosition is read when the link is clicked, and that position travels in the
              // resulting event.
              setOnClickListener {
                showActionDialog(1,item,statusInfoRep,helper.adapterPosition)
              }
            }
            statusInfoRep.repairingHouse?.apply {
              marks[10] = if(repairing) 1 else 0
              // The repair period shows both timestamps formatted as yyyy-MM-dd.
              bizTag02.setText("维修："+DateConvertUtils.timeStampToDate(repairStartTime,"yyyy-MM-dd")+" 至 "+DateConvertUtils.timeStampToDate(repairEndTime,"yyyy-MM-dd"))
              bizTag02.setVisible(repairing)
              bizTag02.rightText.apply {
                text = "完成维修>"
                setOnClickListener {
                  showActionDialog(3,item,statusInfoRep,helper.adapterPosition)
                }
              }
            }
            statusInfoRep.lockHouse?.apply {
              marks[11] = if(lock) 1 else 0
              // A permanent lock shows the plain lock label with no date range.
              bizTag03.setText(if(allTimeLock) "锁房" else "锁房："+DateConvertUtils.timeStampToDate(lockStartTime,"yyyy-MM-dd")+" 至 "+DateConvertUtils.timeStampToDate(lockEndTime,"yyyy-MM-dd"))
              bizTag03.setVisible(lock)
              bizTag03.rightText.apply {
                text = "解锁>"
                setOnClickListener {
                  showActionDialog(2,item,statusInfoRep,helper.adapterPosition)
                }
              }
            }

            when {
              // Only one tag gets the current-contract link, by priority: leaving soon, upcoming
              // receipt, overdue contract, then unpaid bill. For example, with slots 0 and 3 both
              // set, tag04 gets it. With none set, the result is null and no link is added.
              1 == marks[4] -> tag05.rightText
              1 == marks[3] -> tag04.rightText
              1 == marks[1] -> tag02.rightText
              1 == marks[0] -> tag01.rightText
              else -> null
            }?.apply {
              setVisible(true)
              text = "当前合同>"
              setOnClickListener {
                // Without contract permission an error is shown. With permission,
                // ContractDetailActivity opens only for a non-zero contractId.
                if (!ContractPermission.hasContractPermission(1)) { //没有权限
                  showError(R.string.tip_no_view_house_permission)
                }else{
                  if(contractId!=0){
                    mContext.startActivity<ContractDetailActivity>("contractId" to contractId)
                  }
                }
              }
            }

            // The tag03 flag is passed separately because slot 2 is left out of both divider
            // groups in animateOpenItem.
            animateOpenItem(helper, marks,statusInfoRep.awayUnSettled?.hasAwayUnSettled)
          }))
    }
  }


  /**
   * 展示房源操作对话框
   * @param actionType 操作类型：1 置为净房，2 解锁，3 完成维修
   */
  private fun showActionDialog(actionType:Int,detail:HouseItemRep,statusInfoRep: HouseStatusInfoRep,position:Int){
    // Passes the status info, ids and actionType to HouseActionModule.actionChangeNoProblem. The
    // trailing lambda posts a HouseActionChangeEvent carrying the row position on Bus.
    HouseActionModule().actionChangeNoProblem(
        statusInfoRep,detail.bizType,detail.houseId,detail.roomId,
        actionType) {
      // 发送 房源状态操作事件
      Bus.send(HouseActionChangeEvent(position))
    }
  }

  /**
   * 执行列表visible动画
   */
  private fun animateOpenItem(helper: BaseViewHolder, marks: IntArray = IntArray(12),showDividerTag03:Boolean? = null) {
    val dropDown = helper.getView<LinearLayout>(R.id.ll_drop_down)
    val topLayout = helper.getView<RCRelativeLayout>(R.id.rc_top)

    // All three dividers are reset to hidden first because the holder is reused. The checks below
    // then switch on only the ones the marks call for.
    helper.getView<View>(R.id.v_divider_tag03).setVisible(false)
    helper.getView<View>(R.id.v_divider_tag05).setVisible(false)
    helper.getView<View>(R.id.v_divider_biz).setVisible(false)

    //显示，执行展开动画
    DropAnim.instance.animateOpen(dropDown, HouseCalculation.heightFor(marks))
    // The panel height comes from HouseCalculation.heightFor(marks). Squaring the header's bottom
    // corners joins it to the open panel, and closeItem restores a radius of 4.
    topLayout.setBottomLeftRadius(0)
    topLayout.setBottomRightRadius(0)

    //标记是否有客户合同状态
    val cusCusTag = marks.filterIndexed { _, i -> i == 1 }.isNotEmpty()
    // Group one is slots 0, 1, 3 and 4, and group two is slots 5–8. Slot 2 is covered by
    // showDividerTag03, and slots 9–11 are the house-state tags.
    if(cusCusTag){
      //标记是否存在前两行
      val one = marks.filterIndexed { index, i -> index in 0..1 || index in 3..4 }.filter { it == 1 }.isNotEmpty()
      //标记是否存在第三行
      val two = marks.filterIndexed { index, i -> index in 5..8}.filter { it == 1 }.isNotEmpty()

      // For example, with tag03 and tag01 set, this divider shows. With tag03 alone it stays
      // hidden, since there is nothing above it to separate.
      if(showDividerTag03?:false && (one || two)){
        helper.getView<View>(R.id.v_divider_tag03).setVisible(true)
      }
      // The divider between the groups shows only when both groups have at least one tag.
      if(one && two){
        helper.getView<View>(R.id.v_divider_tag05).setVisible(true)
      }
      //标记是否有房源状态
      val bizTag = marks.filterIndexed { index, i -> index in 9..11 }.filter { it == 1 }.isNotEmpty()
      if(bizTag){
        // The house-state divider shows when a house-state tag and any contract tag both appear.
        // For example, slot 2 with a true showDividerTag03, plus slot 9, makes it visible.
        helper.getView<View>(R.id.v_divider_biz).setVisible(((showDividerTag03?:false) || one || two))
      }
    }

  }


  /**
   * 关闭动画
   */
  private fun closeItem(helper: BaseViewHolder) {
    // This runs on every bind of a collapsed row. DropAnim closes the panel, and the rounded
    // bottom corners come back.
    val dropDown = helper.getView<LinearLayout>(R.id.ll_drop_down)
    val topLayout = helper.getView<RCRelativeLayout>(R.id.rc_top)
    //关闭，执行收起动画
    DropAnim.instance.animateClose(dropDown)
    topLayout.setBottomLeftRadius(4)
    topLayout.setBottomRightRadius(4)
  }

}
