/*
 * A swipe-deletable form row holding a FeeItem: a picker chooses its type from options and an
 * EditText supplies its price. The FeeItem is created by whichever of setType or setPrice runs
 * first, and later changes are written into it in place, followed by reload. The price text is
 * committed when the EditText loses focus, and also before the type picker or delete dialog opens.
 * Listeners added through onPriceChange and onDelete receive price changes and the element about
 * to be removed.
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
import com.brarato.ui.form.model.FeeItem;
import com.brarato.utils.EqualUtils;
import com.brarato.utils.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class FeeItemElement extends Element<FeeItem> {

    /**
     * Choices for the type picker; they must be set before the picker is tapped, and the picked
     * position indexes this list.
     */
    private List<IdentifiableModel> options;
    private String hint;
    private EditText feeItemEditText;
    /**
     * Each convert replaces the previous view subscriptions here. The last set is disposed in
     * onDestroy.
     */
    private CompositeDisposable disposableBag = new CompositeDisposable();
    private boolean isCanDelete = true;
    /**
     * Emits this element once deletion is confirmed, just before it is removed from the form.
     */
    private final PublishSubject<Element<FeeItem>> deleteSubject = PublishSubject.create();
    /**
     * Emits the parsed price, possibly null, when the FeeItem is first created and on every later
     * change.
     */
    private final PublishSubject<Float> priceChangeSubject = PublishSubject.create();


    private FeeItemElement(String title) {
        super(title, Constant.FORM_DLOBLE_CHOOSE);
        setLayoutId(R.layout.element_fee_item);
        setNoValueDisplayText("请选择");
    }

    public static FeeItemElement createElement(String title) {
        return new FeeItemElement(title);
    }


    private void setType(IdentifiableModel selected) {
        FeeItem item = getValue();
        // A first selection creates the FeeItem with price null and skips reload; an existing item
        // is only updated and reloaded when the type differs.
        if (item == null) {
            item = new FeeItem(0, selected, null);
            setValue(item);
        } else {
            if (!EqualUtils.equals(selected, getValue().getType())) {
                LogUtil.i("Form", "set feeItem type : " + selected.getDescription());
                getValue().setType(selected);
                reload();
            }
        }
    }

    private void setPrice(String priceText) {
        // Any parse failure, including null or empty text, leaves price null: "12.5" gives 12.5,
        // while "abc" gives null.
        Float price = null;
        try {
            price = Float.parseFloat(priceText);
        } catch (Exception ignored) {

        }
        FeeItem item = getValue();
        // When no FeeItem exists yet, the price is emitted even if it is null; for an existing
        // item, an equal price causes no emission and no reload.
        if (item == null) {
            item = new FeeItem(0, null, price);
            setValue(item);
            priceChangeSubject.onNext(price);
        } else {

            if (!EqualUtils.equals(price, getValue().getPrice())) {
                LogUtil.i("Form", "set feeItem price : " + price);
                getValue().setPrice(price);

                priceChangeSubject.onNext(price);
                reload();
            }
        }
    }


    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        TextView picker = holder.getView(R.id.picker);
        feeItemEditText = holder.getView(R.id.edittext);
        feeItemEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        feeItemEditText.setHint(hint);
        TextView delete = holder.getView(R.id.delete);
        EasySwipeMenuLayout swipeLayout = holder.getView(R.id.easymenu);
        // Left swipe follows setCanDelete, which defaults to true.
        swipeLayout.setCanLeftSwipe(isCanDelete);

        // The views are filled from the value on every bind, so a recycled holder shows this
        // element's data.
        FeeItem feeItem = getValue();
        if (feeItem != null) {
            picker.setText(feeItem.getType() == null ? "请选择" : feeItem.getType().getDescription());
            feeItemEditText.setText(feeItem.getPrice() != null ? String.valueOf(feeItem.getPrice()) : null);
        } else {
            picker.setText("请选择");
            feeItemEditText.setText(null);
        }
        if (isDisabled()){
            picker.setClickable(false);
        }else {
            picker.setClickable(true);
        }
        // Clearing first drops the listeners bound to the previous holder's views before new ones
        // are added.
        disposableBag.clear();
        // Commits the typed price before opening the type picker.
        disposableBag.add(RxView.clicks(picker).subscribe(v -> {
            setPrice(feeItemEditText.getText().toString());
            showPicker();
        }));
        // skipInitialValue ignores the focus state present at subscription, so only a real loss of
        // focus commits the price.
        disposableBag.add(
                RxView.focusChanges(feeItemEditText)
                        .skipInitialValue()
                        .subscribe(hasFocus -> {
                            if (!hasFocus) {
                                try {
                                    setPrice(feeItemEditText.getText().toString());
                                } catch (Exception e) {
                                    LogUtil.e("Form", e.getLocalizedMessage());
                                    setPrice(null);
                                }
                            }
                        })
        );
        // Also commits the price before asking to delete.
        disposableBag.add(RxView.clicks(delete).subscribe(v -> {
            setPrice(feeItemEditText.getText().toString());
            showDeleteDialog();
        }));
    }

    public FeeItemElement setOptions(List<IdentifiableModel> options) {
        this.options = options;
        return this;
    }

    public FeeItemElement setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public FeeItemElement setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
        return this;
    }

    public FeeItemElement onDelete(Consumer<? super Element<FeeItem>> consumer) {
        // Subscriptions made here live as long as the subject and are not held in disposableBag.
        deleteSubject.subscribe(consumer);
        return this;
    }

    public FeeItemElement onPriceChange(Consumer<Float> consumer) {
        priceChangeSubject.subscribe(consumer);
        return this;
    }

    private void showPicker() {
        // Descriptions keep the order of options, so the dialog position maps straight back to the
        // same entry.
        Flowable.fromIterable(options)
                .map(IdentifiableModel::getDescription)
                .toList()
                .subscribe(items -> {
                    MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                            .title(getTitle())
                            .items(items)
                            .itemsCallback((d, v, pos, s) -> setType(options.get(pos)))
                            .build();

                    //如果有值，设置默认选择
                    if (getValue() != null && getValue().getType() != null) {
                        // indexOf relies on equals, so the current type is preselected only if an
                        // equal model is in options.
                        int index = options.indexOf(getValue().getType());
                        if (-1 != index) {
                            dialog.setSelectedIndex(index);
                        }
                    }
                    dialog.getRecyclerView().addItemDecoration(new ElementDecoration());
                    dialog.show();
                });
    }

    private void showDeleteDialog() {
        new MaterialDialog.Builder(getContext())
                .title("提示")
                .content("确定删除？")
                .positiveText("确定")
                .onPositive((dialog, which) -> {
                    deleteSubject.onNext(this);
                    getForm().deleteFormElement(this);
                })
                .negativeText("取消")
                .negativeColor(Color.GRAY)
                .show();
    }

    @Override
    public void clearFocus() {
        if (feeItemEditText != null) {
            feeItemEditText.clearFocus();
        }
    }

    @Override
    public boolean requestFocus() {
        if (feeItemEditText != null) {
            feeItemEditText.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike clear, dispose leaves the bag disposed, so anything added later is disposed at
        // once.
        disposableBag.dispose();
    }
}
