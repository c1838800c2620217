/*
 * Form header row for one bill. It shows the amount with a currency sign and a title built from
 * pay source, fee type and user name. It also shows the address and a one-character badge taken
 * from the pay source, coloured by paid status. Its contract button opens ContractDetailActivity
 * for the bill's contract.
 */
package com.brarato.ui.form;

import android.content.Intent;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.modules.contract.ui.activity.ContractDetailActivity;
import com.brarato.modules.flow.service.entity.response.BillLogsResponse;
import com.brarato.utils.NumberUtils;

public class BillTitleElement extends Element<String> {

    private BillLogsResponse item;

    public static BillTitleElement createInstance(BillLogsResponse item) {
        return new BillTitleElement(null,item);
    }

     private BillTitleElement(String key, BillLogsResponse item) {
        super(key, Constant.FORM_BILL_TITLE);
        setLayoutId(R.layout.form_element_item_billinfo_basic);
        this.item=item;
    }

    @Override
    public void convert(BaseViewHolder viewHolder) {
        super.convert(viewHolder);
        // A hasPay of exactly 1 gives the blue circle. Any other value gives the theme-coloured
        // circle.
        int back=(item.getHasPay()==1)?R.drawable.bg_circle_blue:R.drawable.bg_circle_theme;
        // Uses the fee type name when present, otherwise the general type name.
        String typeName=item.getFeeTypeName()==null?item.getTypeName():item.getFeeTypeName();
        // The user name gets a "·" prefix only when present. So source A, type B and user C give
        // the title "A·B·C", while no user gives "A·B".
        String name=(item.getUserName()==null)?"":"·"+item.getUserName();
        viewHolder.setText(R.id.tv_bill_money,"¥"+NumberUtils.formatNum(Float.valueOf(item.getAmount())))
                .setText(R.id.tv_bill_title,item.getPaySourceStr()+"·"+typeName+name)
                .setText(R.id.tv_bill_address,item.getAddressFull())
                .setText(R.id.tv_type,item.getPaySourceStr().substring(0,1))
                .setBackgroundRes(R.id.tv_type,back)
                .setOnClickListener(R.id.tv_contract_info,view -> {
                    //查看合同详情
                    Intent intent = new Intent(getContext(), ContractDetailActivity.class);
                    // The contract detail screen receives the contract id under the "contractId"
                    // extra.
                    intent.putExtra("contractId", item.getContractId());
                    getContext().startActivity(intent);
                });
    }
}
