/*
 * Provides a form row for choosing how a payment's remaining balance is handled. Its value is an
 * Item built in the constructor, holding an id, a payment starting at 0, the amount given as mid
 * as both the remaining and total balance, a payment type, a pay-in flag and an operType starting
 * at 3. setMid sets the payment and recomputes what is left; convert shows the payment and a label
 * for operType. A tap opens a dialog that always offers option 3 and adds options 4 or 5 by
 * payment type and user permission; the choice becomes operType and the row reloads. setValue
 * rejects null, so every other method can read getValue() without checks.
 */
package com.brarato.ui.form;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.form.adapter.ElementDecoration;
import com.brarato.form.model.Element;
import com.brarato.service.manager.UserManager;
import com.brarato.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveElement extends Element<ReceiveElement.Item> {

    /**
     * mid becomes both leftPayment and total of the initial Item.
     */
    public static ReceiveElement createInstance(String title, long id, double mid, int mpaymentType, boolean ispayIn){
        return new ReceiveElement(title, id, mid, mpaymentType, ispayIn);
    }

    private ReceiveElement(String title, long id, double  mid, int paymentType, boolean ispayIn) {
        super(title, Constant.FORM_TYPE_TEXT_THREE);
        setLayoutId(R.layout.form_text_three_element);
        setNoValueDisplayText("请选择");
        onClick(v -> {
            showPicker();
        });
        // Payment starts at 0.00 and operType at 3, the first option the picker always offers.
        this.setValue(new Item(id, 0.00, 3, mid, paymentType, ispayIn));
    }

    @Override
    public Element<Item> setValue(@Nullable Item value) {
        // Guarantees a non-null value, which convert, setMid, needHidden and showPicker
        // dereference directly.
        if (value == null) throw new AssertionError("ReceiveElement value must not be null");
        return super.setValue(value);
    }

    /**
     * An inner class, so each Item belongs to a ReceiveElement; the outer class reads and writes
     * its private fields directly.
     */
    public class Item {
        private long id;
        private double payment;
        private double  leftPayment;
        private double total;
        private int paymentType;
        private boolean isPayIn;
        private int operType;
        Item(long id, double payment, int operType, double  leftPayment, int paymentType, boolean isPayIn){
            this.id = id;
            this.payment = payment;
            this.operType = operType;
            this.leftPayment = leftPayment;
            // total is fixed at construction and acts as the base for every later leftPayment.
            this.total = leftPayment;
            this.paymentType = paymentType;
            this.isPayIn = isPayIn;

        }
        private  void setpayment(double payment){
            this.payment = payment;
            // Example: total 500, setpayment(120) gives leftPayment 380; nothing clamps it, so
            // setpayment(600) gives -100.
            leftPayment = total - payment;
        }

        public int getOperType() {
            return operType;
        }
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        int operType = getValue().operType;
        boolean isPayIn = getValue().isPayIn;
        holder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue1, isPayIn ?NumberUtils.formatNum(getValue().payment): "-" +NumberUtils.formatNum(getValue().payment))
                .setText(R.id.elementValue2, operType == 3 ? "继续提醒" : operType==4? "下期支付":"免收");
        ((TextView)holder.getView(R.id.elementTitle)).setTextColor(Color.GRAY);
        ((TextView)holder.getView(R.id.elementValue1)).setTextColor(Color.GRAY);
    }

    private void setOperType(int operType){
        getValue().operType = operType;
        // reload re-runs binding so the label follows the new operType.
        reload();
    }

    /**
     * Despite its name, the argument becomes the payment, and leftPayment is recomputed from
     * total; it returns this for chaining.
     */
    public ReceiveElement setMid(double mid){
        getValue().setpayment(mid);
        reload();
        return this;
    }

    public boolean needHidden(){
       // True for zero or negative payments, so a freshly built element, whose payment is 0.00,
       // reports true.
       return getValue().payment <= 0.00;
    }

    private void showPicker(){
        // values and titles are parallel lists, so the dialog position picks the operType at the
        // same index.
        List<Integer> values = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        values.add(3);
        titles.add("继续提醒");
        // Types 1, 12, 6 and 13 can add options 4 and 5, while types 2, 5 and 8 can add only 5,
        // each behind its own permission. Any other type offers just option 3.
        if (getValue().paymentType == 1) {
            if (UserManager.getInstance().hasPermission("FMBILLI_X")) {
                values.add(4);
                titles.add("下期支付");
            }
            if (UserManager.getInstance().hasPermission("FMBILLI_M")) {
                values.add(5);
                titles.add("免收");
            }

        } else if (getValue().paymentType == 12) {
            if (UserManager.getInstance().hasPermission("FMDEBILLI_X")) {
                values.add(4);
                titles.add("下期支付");
            }
            if (UserManager.getInstance().hasPermission("FMDEBILLI_M")) {
                values.add(5);
                titles.add("免收");
            }

        } else if (getValue().paymentType == 2) {
            if (UserManager.getInstance().hasPermission("COSTBILLI_M")) {
                values.add(5);
                titles.add("免收");
            }
        } else if (getValue().paymentType == 5) {
            if (UserManager.getInstance().hasPermission("FMJBILLI_M")) {
                values.add(5);
                titles.add("免收");
            }
        } else if (getValue().paymentType == 6) {
            if (UserManager.getInstance().hasPermission("FLBILLI_X")) {
                values.add(4);
                titles.add("下期支付");
            }
            if (UserManager.getInstance().hasPermission("FLBILLI_M")) {
                values.add(5);
                titles.add("免收");
            }
        } else if (getValue().paymentType == 13) {
            if (UserManager.getInstance().hasPermission("FLDEBILLI_X")) {
                values.add(4);
                titles.add("下期支付");
            }
            if (UserManager.getInstance().hasPermission("FLDEBILLI_M")) {
                values.add(5);
                titles.add("免收");
            }
        } else if (getValue().paymentType == 8) {
            if (UserManager.getInstance().hasPermission("FLJBILLI_M")) {
                values.add(5);
                titles.add("免收");
            }
        }

        MaterialDialog materialDialog = new MaterialDialog.Builder(getForm().getContext()).title("余额处理").items(titles)
                .itemsCallback((dialog, itemView, position, text) -> setOperType(values.get(position))).build();
        int selectIndex = 0;
        // Always pre-selects the first entry, option 3, whatever operType currently holds.
        materialDialog.setSelectedIndex(selectIndex);
        materialDialog.getRecyclerView().addItemDecoration(new ElementDecoration());
        materialDialog.show();
    }
}
