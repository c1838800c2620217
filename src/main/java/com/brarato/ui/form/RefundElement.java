/*
 * Edits one refund entry as a Refund value made of three parts: a type picked from
 * UserManager.billList(), an amount typed as a decimal, and an income/expense code of 1 or 2.
 * convert binds the row's views and uses RxView streams so that clicks and focus loss first save
 * the typed amount and then open a MaterialDialog picker or a delete confirmation. The picker
 * callbacks go through setType and setHasPay, which change the current Refund in place and call
 * reload() only when the part really changed. The EditText from the latest bind is shared by those
 * streams and by the focus methods.
 */
package com.brarato.ui.form;

import android.graphics.Color;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brarato.service.entity.response.Refund;
import com.brarato.service.manager.UserManager;
import com.brarato.utils.EqualUtils;
import com.brarato.utils.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.List;

public class RefundElement extends Element<Refund> {
    private CompositeDisposable disposeBag = new CompositeDisposable();
    private boolean isCanDelete = true;
    private String hint;
    /**
     * This field is assigned only in convert, so it stays null until the first bind; requestFocus
     * and clearFocus check for that.
     */
    private EditText editTxt;
    /**
     * These two lists are parallel: the stored hasPay code at index i is shown with the label at
     * the same index, so code 1 shows "收入" and code 2 shows "支出".
     */
    private List<Integer> centerOptions = Arrays.asList(1, 2);
    private List<String> centerOptionsStr = Arrays.asList("收入", "支出");
    /**
     * The bill types are read once, when the element is built, and are not refreshed afterwards.
     */
    private List<IdentifiableModel> leftOptions;

    public static RefundElement newInstance(String title) {
        return new RefundElement(title);
    }

    private RefundElement(String title) {
        super(title, Constant.FORM_REFUND);
        setLayoutId(R.layout.element_refound);
        leftOptions = UserManager.billList();
        // This needs billList() to return at least one entry, because get(0) on an empty list
        // throws. A new element starts with the first bill type, no amount and code 1.
        setValue(new Refund(leftOptions.get(0), null, centerOptions.get(0)));
    }

    /**
     * With no Refund yet, this creates one that holds only the type. Otherwise it swaps the type
     * in place and reloads only when EqualUtils reports a change, so picking the current item
     * again does not rebind.
     */
    private void setType(IdentifiableModel type) {
        Refund value = getValue();

        if (value == null) {
            setValue(new Refund(type, null, null));
            return;
        }

        if (!EqualUtils.equals(type, value.getType())) {
            value.setType(type);
            reload();
        }
    }

    /**
     * Any input that does not parse counts as "no amount". For example, "12.5" becomes 12.5f,
     * while "", "abc" or null throw inside parseFloat, get logged, and leave amountValue null. A
     * reload follows only when the result differs from the stored amount.
     */
    private void setAmount(String amountStr) {
        Float amountValue;
        try {
            amountValue = Float.parseFloat(amountStr);
        } catch (Exception ignored) {
            LogUtil.w("Form", ignored.getLocalizedMessage());
            amountValue = null;
        }

        Refund value = getValue();

        if (value == null) {
            setValue(new Refund(null, amountValue, null));
            return;
        }

        if (!EqualUtils.equals(amountValue, value.getAmount())) {
            value.setAmount(amountValue);
            reload();
        }
    }

    /**
     * This works like setType but for the income/expense code, which is 1 or 2 as given by
     * centerOptions.
     */
    private void setHasPay(Integer hasPay) {
        Refund value = getValue();
        if (value == null) {
            setValue(new Refund(null, null, hasPay));
            return;
        }

        if (!EqualUtils.equals(hasPay, value.getHasPay())) {
            value.setHasPay(hasPay);
            reload();
        }
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        TextView leftPicker = holder.getView(R.id.left_picker);
        TextView centerPicker = holder.getView(R.id.center_picker);
        editTxt = holder.getView(R.id.edit_text);
        EasySwipeMenuLayout element = holder.getView(R.id.easymenu);

        element.setCanLeftSwipe(isCanDelete);

        editTxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editTxt.setHint(hint);
        ImageView img = holder.getView(R.id.img_addAndMinus);
        TextView deleteBtn = holder.getView(R.id.delete);

        // Every convert() releases the subscriptions of the previous bind before adding new ones
        // to disposeBag. The last set is released in onDestroy().
        disposeBag.clear();
        // convert rewrites the text field from value.getAmount(), so the typed text is saved
        // first. Without that step, the rebind caused by a picker choice would throw away text the
        // user had not yet committed.
        disposeBag.add(RxView.clicks(leftPicker)
                .subscribe(o -> {
                    setAmount(editTxt.getText().toString());
                    showLeftPicker();
                }));

        disposeBag.add(RxView.clicks(centerPicker)
                .subscribe(o -> {
                    setAmount(editTxt.getText().toString());
                    showCenterPicker();
                }));

        // skipInitialValue ignores the focus state reported when the stream subscribes, so only a
        // real loss of focus saves the amount.
        disposeBag.add(RxView.focusChanges(editTxt)
                .skipInitialValue()
                .subscribe(hasFocus -> {
                    if (!hasFocus) {
                        try {
                            setAmount(editTxt.getText().toString());
                        } catch (Exception ignored) {
                            LogUtil.e("Form", ignored.getLocalizedMessage());
                            // Passing null makes setAmount store an empty amount, since parsing
                            // null fails inside it.
                            setAmount(null);
                        }
                    }
                }));

        disposeBag.add(RxView.clicks(deleteBtn)
                .subscribe(o -> {
                    setAmount(editTxt.getText().toString());
                    delete();
                }));

        // A disabled row cannot be typed into or picked from and is drawn in gray. The enabled
        // branch restores every one of these settings because holders are reused between rows.
        if (isDisabled()) {
            editTxt.setFocusable(false);
            editTxt.setFocusableInTouchMode(false);
            centerPicker.setClickable(false);
            leftPicker.setClickable(false);
            editTxt.setTextColor(Color.GRAY);
            leftPicker.setTextColor(Color.GRAY);
            centerPicker.setTextColor(Color.GRAY);
        } else {
            editTxt.setFocusable(true);
            editTxt.setFocusableInTouchMode(true);
            leftPicker.setClickable(true);
            centerPicker.setClickable(true);
            editTxt.setTextColor(Color.BLACK);
            leftPicker.setTextColor(Color.BLACK);
            centerPicker.setTextColor(Color.BLACK);
        }

        Refund value = getValue();

        if (value == null) {
            editTxt.setText(null);
            return;
        }

        // The stored Float is shown through String.valueOf, so 12.5f appears as "12.5" and 3f as
        // "3.0".
        editTxt.setText(value.getAmount() != null ? String.valueOf(value.getAmount()) : null);

        // When no type is stored, the first bill type is only displayed here; it is not written
        // into the value.
        IdentifiableModel type = value.getType() != null ? value.getType() : leftOptions.get(0);
        leftPicker.setText(type.getDescription());

        int hasPayIndex = 0;
        Integer hasPay = value.getHasPay();
        if (hasPay != null) {
            // The stored code maps to its label by position. For example, code 2 gives index 1,
            // which shows "支出". A null code shows the first label.
            hasPayIndex = centerOptions.indexOf(hasPay);
        }
        centerPicker.setText(centerOptionsStr.get(hasPayIndex));


        // A null code or code 1 shows the add icon; any other code shows the minus icon.
        if (value.getHasPay() == null) {
            img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_add));
        } else if (value.getHasPay() == 1) {
            img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_add));
        } else {
            img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_minus));
        }

    }

    public RefundElement setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
        return this;
    }

    public RefundElement setHint(String hint) {
        this.hint = hint;
        return this;
    }

    //私有函数
    private void showLeftPicker() {
        // Without a scheduler this chain runs at once on the calling thread. Labels are built in
        // the same order as leftOptions, so the dialog index i picks leftOptions.get(i).
        Flowable.fromIterable(leftOptions)
                .map(IdentifiableModel::getDescription)
                .toList()
                .subscribe(descriptions -> {
                    MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                            .title("类型")
                            .items(descriptions)
                            .itemsCallback((_dialog, view, i, text) -> setType(leftOptions.get(i)))
                            .build();

                    // The current type is preselected through indexOf, which relies on
                    // IdentifiableModel equality. A type that is not in the list leaves nothing
                    // selected.
                    if (getValue() != null && getValue().getType() != null) {
                        int index = leftOptions.indexOf(getValue().getType());
                        if (-1 != index) {
                            dialog.setSelectedIndex(index);
                        }
                    }
                    dialog.getRecyclerView().addItemDecoration(new ElementDecoration());
                    dialog.show();
                });
    }

    /**
     * A row index i stores centerOptions.get(i), which keeps the code in step with the label shown
     * at that position.
     */
    private void showCenterPicker() {
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title("收支")
                .items(centerOptionsStr)
                .itemsCallback((_dialog, view, i, text) -> setHasPay(centerOptions.get(i)))
                .build();

        if (getValue() != null && getValue().getHasPay() != null) {
            int index = centerOptions.indexOf(getValue().getHasPay());
            if (-1 != index) {
                dialog.setSelectedIndex(index);
            }
        }
        dialog.getRecyclerView().addItemDecoration(new ElementDecoration());
        dialog.show();
    }

    /**
     * The element is removed from its form only after the user confirms; cancelling leaves
     * everything as it was.
     */
    private void delete() {
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content("确定删除？")
                .positiveText("确定")
                .onPositive((materialDialog, dialogAction) -> {
                    getForm().deleteFormElement(this);
                })
                .negativeText("取消")
                .show();
    }

    /**
     * This returns false before the first bind, when there is no field to focus yet.
     */
    @Override
    public boolean requestFocus() {
        if (editTxt != null) {
            editTxt.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void clearFocus() {
        if (editTxt != null)
            editTxt.clearFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike clear(), dispose() leaves the bag disposed for good, so anything added to it
        // later is disposed at once.
        disposeBag.dispose();
    }
}
