/*
 * Read-only form row for one bill log entry. It shows the rent period, fee type name and amount
 * from the wrapped response, and hides the unit fee field.
 */
package com.brarato.ui.form;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.modules.flow.service.entity.response.BillLogsResponse;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.NumberUtils;

public class BillDetailElement extends Element<String> {

    private BillLogsResponse item;

    /**
     * Builds the element with a null key; it only displays the entry.
     */
    public static BillDetailElement createInstance(BillLogsResponse item) {
        return new BillDetailElement(null,item);
    }

    private BillDetailElement(String key, BillLogsResponse item) {
        super(key, Constant.FORM_BILL_DETAIL);
        setLayoutId(R.layout.form_element_item_bill_record_info);
        this.item=item;
    }

    @Override
    public void convert(BaseViewHolder viewHolder) {
        super.convert(viewHolder);
        String rentTime=item.getRentStart()+" 至 "+item.getRentEnd();
        // The period text is replaced by "无关联周期" only when both the start and the end are empty.
        // Otherwise it reads "start 至 end".
        viewHolder.setText(R.id.tv_bill_time, (EmptyUtils.isEmpty(item.getRentStart())&&EmptyUtils.isEmpty(item.getRentEnd()))?"无关联周期":rentTime)
                .setText(R.id.tv_typeName,item.getFeeTypeName())
                .setText(R.id.tv_amount,"¥"+NumberUtils.formatNum(Float.valueOf(item.getAmount())))
                .setVisible(R.id.tv_unitFee,false);
    }
}
