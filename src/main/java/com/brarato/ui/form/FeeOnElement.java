/*
 * A swipe-deletable form row editing a FeeCon made of a fee type, a payment cycle and a fee
 * amount. The left picker lists leftOption, which the caller sets, and the right picker lists
 * cycles loaded from UserManager when the element is built; the EditText holds the fee. Whichever
 * of setType, setCycle or setFee runs first creates the FeeCon, and later changes update it in
 * place and call reload when the value differs. The typed fee is committed on focus loss and
 * before each picker or the delete dialog opens, and convert rebinds every view listener through
 * disposeBag.
 */
package com.brarato.ui.form;

import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.brarato.R;
import com.brarato.form.adapter.ElementDecoration;
import com.brarato.form.model.Element;
import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.service.manager.UserManager;
import com.brarato.ui.form.model.FeeCon;
import com.brarato.utils.EqualUtils;
import com.brarato.utils.LogUtil;
import com.brarato.utils.ToastUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class FeeOnElement extends Element<FeeCon> {

    /**
     * Fee-type choices; when this is null, the left picker shows a toast instead of a dialog.
     */
    private List<IdentifiableModel> leftOption;
    /**
     * Payment cycles fixed at construction; optionsStr holds their descriptions at the same
     * indexes, which the right picker relies on to map a picked position back.
     */
    private List<IdentifiableModel> options;
    private List<String> optionsStr = new ArrayList<>();
    private String hint;
    private EditText feeConEditText;
    /**
     * Holds the view subscriptions of the latest bind; it is cleared at the start of each convert
     * and disposed in onDestroy.
     */
    private CompositeDisposable disposeBag = new CompositeDisposable();
    private boolean isCanDelete = true;


    private FeeOnElement(String title, boolean isAdd) {
        super(title, Constant.FORM_TRIPLE_CHOOSE);
        // The cycle list depends on isAdd and is read only here.
        options = UserManager.feeOnCycleList(isAdd);
        for (IdentifiableModel model : options) {
            optionsStr.add(model.getDescription());
        }
        setLayoutId(R.layout.element_fee_on);
    }

    public static FeeOnElement createElement(String title, boolean isAdd) {
        return new FeeOnElement(title, isAdd);
    }

    private void setType(IdentifiableModel selected) {
        // FeeCon arguments are type, cycle and fee, as the three setters show; a first call leaves
        // the other two null and does not reload.
        FeeCon con = getValue();
        if (con == null) {
            setValue(new FeeCon(selected, null, null));
        } else {
            if (!EqualUtils.equals(selected, getValue().getFeeType())) {
                getValue().setFeeType(selected);
                reload();
            }
        }
    }

    private void setFee(String feeText) {
        // Null, empty or non-numeric text is logged and stored as a null fee, so "80" gives 80.0
        // while "8o" gives null.
        Float fee = null;
        try {
            fee = Float.parseFloat(feeText);
        } catch (Exception e) {
            LogUtil.w("Form", e.getLocalizedMessage());
        }
        FeeCon con = getValue();
        if (con == null) {
            setValue(new FeeCon(null, null, fee));
        } else {
            // An unchanged fee is neither updated nor reloaded, so leaving the field without
            // editing triggers no reload.
            if (!EqualUtils.equals(fee, getValue().getFee())) {
                getValue().setFee(fee);
                reload();
            }
        }
    }

    private void setCycle(IdentifiableModel selected) {
        FeeCon con = getValue();
        if (con == null) {
            setValue(new FeeCon(null, selected, null));
        } else {
            if (!EqualUtils.equals(selected, getValue().getFeeCycle())) {
                getValue().setFeeCycle(selected);
                reload();
            }
        }
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        // Drops listeners from the previous bind before any new ones are added.
        disposeBag.clear();
        TextView leftPicker = holder.getView(R.id.left_picker);
        feeConEditText = holder.getView(R.id.edit_text);
        feeConEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        feeConEditText.setHint(hint);
        EasySwipeMenuLayout swipeLayout = holder.getView(R.id.easymenu);
        swipeLayout.setCanLeftSwipe(isCanDelete);

        // Only a change to unfocused commits the fee; skipInitialValue ignores the focus state
        // present at subscription.
        disposeBag.add(
                RxView.focusChanges(feeConEditText)
                        .skipInitialValue()
                        .subscribe(hasFocus -> {
                            if (!hasFocus) {
                                try {
                                    setFee(feeConEditText.getText().toString());
                                } catch (Exception e) {
                                    LogUtil.e("Form", e.getLocalizedMessage());
                                    setFee(null);
                                }
                            }
                        })
        );

        TextView rightPicker = holder.getView(R.id.right_picker);
        TextView delete = holder.getView(R.id.delete);
        TextView unit = holder.getView(R.id.tx_unit);

        // A disabled row cannot be focused for typing and shows gray text in the fee field and the
        // cycle picker.
        if (isDisabled()){
            feeConEditText.setFocusable(false);
            feeConEditText.setFocusableInTouchMode(false);
            feeConEditText.setTextColor(Color.GRAY);
            rightPicker.setTextColor(Color.GRAY);
        }else {
            feeConEditText.setFocusable(true);
            feeConEditText.setFocusableInTouchMode(true);
            feeConEditText.setTextColor(Color.BLACK);
            rightPicker.setTextColor(Color.BLACK);
        }

        // Each tap commits the typed fee first, so the pending edit is stored before the dialog or
        // removal.
        disposeBag.add(RxView.clicks(leftPicker).subscribe(v -> {
            setFee(feeConEditText.getText().toString());
            showLeftPicker();
        }));
        disposeBag.add(RxView.clicks(rightPicker).subscribe(v -> {
            setFee(feeConEditText.getText().toString());
            showRightPicker();
        }));
        disposeBag.add(RxView.clicks(delete).subscribe(v -> {
            setFee(feeConEditText.getText().toString());
            delete();
        }));
        // Disabled rows also ignore taps on both pickers.
        if (isDisabled()) {
            leftPicker.setClickable(false);
            rightPicker.setClickable(false);
        } else {
            leftPicker.setClickable(true);
            rightPicker.setClickable(true);
        }
        // Filling from the value on every bind keeps a recycled holder from showing another
        // element's data.
        FeeCon feeCon = getValue();
        if (feeCon != null) {
            leftPicker.setText(feeCon.getFeeType() == null ? "请选择" : feeCon.getFeeType().getDescription());
            feeConEditText.setText(feeCon.getFee() != null ? String.valueOf(feeCon.getFee()) : null);
            if (feeCon.getFeeCycle() != null) {
                // A cycle whose ID is 14 shows the "元/总额" unit and any other cycle shows "元/月";
                // with no cycle, the unit text is not set here.
                if (feeCon.getFeeCycle().getID() == 14) {
                    unit.setText("元/总额");
                } else {
                    unit.setText("元/月");
                }
                rightPicker.setText(feeCon.getFeeCycle().getDescription());
            } else {
                rightPicker.setText("请选择");
            }
        } else {
            leftPicker.setText("请选择");
            rightPicker.setText("请选择");
            feeConEditText.setText(null);
        }

    }

    public FeeOnElement setLeftOption(List<IdentifiableModel> leftOption) {
        this.leftOption = leftOption;
        return this;
    }

    public FeeOnElement setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public FeeOnElement setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
        return this;
    }

    private void showLeftPicker() {
        if (leftOption == null) {
            ToastUtils.showShort(getContext(), "没有选项");
            return;
        }
        // Descriptions are mapped in list order, so pos in the callback indexes leftOption
        // directly.
        Flowable.fromIterable(leftOption)
                .map(IdentifiableModel::getDescription)
                .toList()
                .subscribe(items -> {
                    MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                            .title("加收费用类型")
                            .items(items)
                            .itemsCallback((d, v, pos, s) -> setType(leftOption.get(pos)))
                            .build();
                    //如果有值，设置默认选择
                    if (getValue() != null && getValue().getFeeType() != null) {
                        // indexOf uses equals, so a type not equal to any entry leaves the dialog
                        // without a preselection.
                        int index = leftOption.indexOf(getValue().getFeeType());
                        if (-1 != index) {
                            dialog.setSelectedIndex(index);
                        }
                    }
                    dialog.getRecyclerView().addItemDecoration(new ElementDecoration());
                    dialog.show();
                });

    }

    private void showRightPicker() {
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title("付款方式")
                .items(optionsStr)
                .itemsCallback((d, v, pos, s) -> setCycle(options.get(pos)))
                .build();
        //如果有值，设置默认选择
        if (getValue() != null && getValue().getFeeCycle() != null) {
            // Same preselection rule, searched in options, whose order matches optionsStr.
            int index = options.indexOf(getValue().getFeeCycle());
            if (-1 != index) {
                dialog.setSelectedIndex(index);
            }
        }
        dialog.getRecyclerView().addItemDecoration(new ElementDecoration());
        dialog.show();
    }

    private void delete() {
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content("确定删除？")
                .positiveText("确定")
                .onPositive((dialog, which) -> {
                    // Removal is skipped when the element has no form.
                    if (getForm() != null)
                        getForm().deleteFormElement(this);
                })
                .negativeText("取消")
                .negativeColor(Color.GRAY)
                .show();
    }

    @Override
    public boolean requestFocus() {
        // Returns false until the first convert has bound the fee field.
        if (feeConEditText != null) {
            feeConEditText.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void clearFocus() {
        if (feeConEditText != null) {
            feeConEditText.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeBag.dispose();
    }
}
