/*
 * Shows one cost entry as a clickable title with an icon, a middle label and an editable amount.
 * Item carries the entry's record fields and is the element's value, while the typed amount is
 * tracked separately in edtValue. After each layout pass the text is read and, after a 100 ms
 * delay, parsed into edtValue. Each change is pushed to observers registered through valueChange.
 * The clickable flag decides at bind time whether the title, icon and label get listeners and
 * whether the amount can take focus.
 */
package com.brarato.ui.form;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jakewharton.rxbinding2.view.RxView;
import com.brarato.R;
import com.brarato.form.model.Element;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.EqualUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public final class CostSettlementElement extends Element<CostSettlementElement.Item> {

    /**
     * Built in the constructor and also passed to setValue, so getItem and the element value refer
     * to the same object.
     */
    private final Item item;
    /**
     * When false, convert removes the three click listeners, grays the title and middle text, and
     * makes the amount field unfocusable.
     */
    private boolean mClickable = true;
    private String mMid;
    private int mResIdTitle;
    private int mResId;
    /**
     * A one-shot request: the next convert clicks the title and then resets the flag.
     */
    private boolean mTitleClick = false;
    /**
     * The last amount parsed from the field; each bind writes it back as text, so a fresh element
     * shows "0.0".
     */
    private float edtValue;
    private EditText mEditTextView;
    private int inputType;
    private TextView title;
    private onTitleDelClickListener mOnTitleDelClickListener;
    private onTitleClickListener mOnTitleClickListener;
    private onMidClickListener mOnMidClickListener;

    /**
     * The current layout-change subscription; each bind disposes the old one before making a new
     * one.
     */
    private Disposable dispose;


    /**
     * Emits this element each time setEdtValue stores a different amount; it is completed in
     * onDestroy.
     */
    private final PublishSubject<Element<Item>> valueChangeSubject = PublishSubject.create();

    private CostSettlementElement(String title,
                                  int inputType,
                                  long id,
                                  long typeId,
                                  double amount,
                                  int hasPay,
                                  int subTypeId,
                                  int localTypeId,
                                  String rentEnd,
                                  String rentStart,
                                  String des) {

        // The type is passed as the literal 21 rather than a Constant field.
        super(title, 21);

        this.inputType = inputType;
        setLayoutId(R.layout.form_edit_three_cut_element);
        item = new Item(id, typeId, amount, hasPay, subTypeId, localTypeId, rentEnd, rentStart, des);
        setValue(item);
    }

    public static CostSettlementElement createInstance(String title,
                                                       long id,
                                                       long typeId,
                                                       double amount,
                                                       int hasPay,
                                                       int subTypeId,
                                                       int localTypeId,
                                                       String rentEnd,
                                                       String rentStart,
                                                       String des) {

        // Fixes the amount field to decimal-number input; the other fields go straight into Item.
        return new CostSettlementElement(title, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, id, typeId, amount, hasPay, subTypeId, localTypeId, rentEnd, rentStart, des);
    }

    public Item getItem() {
        return item;
    }

    public CostSettlementElement setClickable(boolean Clickable) {

        this.mClickable = Clickable;
        return this;
    }

    private boolean getClickable() {
        return mClickable;
    }

    public CostSettlementElement setMidText(String Mid) {

        this.mMid = Mid;
        return this;
    }

    public String getMidText() {
        return mMid;
    }

    public CostSettlementElement setTitleImgId(int resIdTitle) {

        this.mResIdTitle = resIdTitle;
        return this;
    }

    private int getTitleImgId() {
        return mResIdTitle;
    }

    public CostSettlementElement setValueImgId(int resId) {

        this.mResId = resId;
        return this;
    }

    private int getValueImgId() {
        return mResId;
    }

    public CostSettlementElement setTitleClicked(boolean titleClicked) {

        this.mTitleClick = titleClicked;
        return this;
    }

    /**
     * Reads the live field text rather than edtValue, with empty text counted as "0.0". It needs a
     * prior bind to set mEditTextView, and text that does not parse throws NumberFormatException.
     */
    public float getEdtValue() {
        return  Float.parseFloat(EmptyUtils.isNotEmpty(mEditTextView.getText().toString()) ? mEditTextView.getText().toString() : "0.0");
    }

    /**
     * Emits only when EqualUtils reports a difference, so storing 12.5 twice in a row notifies
     * observers once; the lock keeps the compare and the store together.
     */
    public CostSettlementElement setEdtValue(float value) {
        synchronized (this) {

            if (!EqualUtils.equals(this.edtValue, value)) {

                this.edtValue = value;

                valueChangeSubject.onNext(this);
            }
        }

        return this;
    }

    /**
     * 绑定数据
     */
    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        title = holder.getView(R.id.elementTitle);
        TextView midText = holder.getView(R.id.elementMidText);
        ImageView imageView = holder.getView(R.id.elementTitleIcon);
        // The amount text comes from edtValue, for example 12.5f shows as "12.5".
        holder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementMidText, getMidText())
                .setText(R.id.elementValue, String.valueOf(edtValue));

        mEditTextView = holder.getView(R.id.elementValue);
        mEditTextView.setHintTextColor(Color.GRAY);
        mEditTextView.setHint("请添加");

        mEditTextView.setInputType(inputType);
        mEditTextView.setEnabled(!isDisabled());

        // Puts the cursor after the text that was just set.
        mEditTextView.setSelection(mEditTextView.getText().length());
        if (getValueImgId() != 0) {

            // A non-zero id draws that icon to the left of the amount, 10 px from the text.
            mEditTextView.setCompoundDrawablesWithIntrinsicBounds(getValueImgId(), 0, 0, 0);
            mEditTextView.setCompoundDrawablePadding(10);
        }

        if (getClickable()) {

            title.setOnClickListener(v -> {
                if (mOnTitleClickListener != null) {

                    mOnTitleClickListener.onClick();
                }
            });

            imageView.setOnClickListener(v -> {
                if (mOnTitleDelClickListener != null) {

                    mOnTitleDelClickListener.onClick();
                }
            });

            midText.setOnClickListener(v -> {
                if (mOnMidClickListener != null) {

                    mOnMidClickListener.onClick();
                }
            });

            mEditTextView.setFocusableInTouchMode(true);
            mEditTextView.setFocusable(true);
            // Puts back the colors that grayTextColor saved; a view that was never grayed keeps
            // its current color.
            restoreTextColor(title, R.id.elementTitle);
            restoreTextColor(midText, R.id.elementMidText);

            if (getTitleImgId() != 0) {
                imageView.setImageResource(getTitleImgId());
            }

        } else {

            // Listeners are removed rather than left to check the flag, so taps on a non-clickable
            // row do nothing.
            title.setOnClickListener(null);
            imageView.setOnClickListener(null);
            midText.setOnClickListener(null);
            grayTextColor(title, R.id.elementTitle);
            grayTextColor(midText, R.id.elementMidText);
            mEditTextView.setFocusable(false);
            mEditTextView.setFocusableInTouchMode(false);
        }

        // The title listener runs only if the clickable branch above attached it.
        if (mTitleClick) {

            title.performClick();
            mTitleClick = false;
        }

        // Without this, each rebind would add another layout subscription on the field.
        if (dispose != null) {

            dispose.dispose();
        }

        // Fires on every layout pass of the field, so the amount is re-read often; empty text is
        // sent as "0".
        dispose = RxView.layoutChanges(mEditTextView)
                .subscribe(o -> {

                    String amount = mEditTextView.getText().toString();

                    setEditableText(EmptyUtils.isEmpty(amount) ? "0" : amount);

                });
    }

    /**
     * The original ColorStateList is saved in a tag keyed by the view id only once, so graying
     * twice still keeps the first colors for restoreTextColor.
     */
    private static void grayTextColor(TextView v, int key) {
        if (v.getTag(key) == null) {
            v.setTag(key, v.getTextColors());
        }
        v.setTextColor(Color.GRAY);
    }

    private static void restoreTextColor(TextView v, int key) {
        Object colors = v.getTag(key);
        if (colors instanceof ColorStateList) {
            v.setTextColor((ColorStateList) colors);
        }
    }

    /**
     * Each listener setter returns this for chaining; the listener is attached to its view at the
     * next bind, and only while clickable.
     */
    public CostSettlementElement setonTitleDelClick(onTitleDelClickListener l) {

        this.mOnTitleDelClickListener = l;
        return this;
    }

    public CostSettlementElement setonTitleClick(onTitleClickListener l) {

        this.mOnTitleClickListener = l;
        return this;
    }

    public CostSettlementElement setonMidClick(onMidClickListener l) {

        this.mOnMidClickListener = l;
        return this;
    }

    public interface onTitleDelClickListener {
        void onClick();
    }

    public interface onTitleClickListener {
        void onClick();
    }

    public interface onMidClickListener {

        void onClick();
    }

    /**
     * Parsing happens inside the delayed task, and text that does not parse is skipped there. The
     * Handler is bound to the calling thread's looper.
     */
    private void setEditableText(String value) {

        // Apply the typed value after a short delay
        new Handler().postDelayed(() -> {
            // For example "3.5" stores 3.5f, while text such as "." fails and leaves edtValue as
            // it was.
            try {
                setEdtValue(Float.parseFloat(value));
            } catch (NumberFormatException ignored) {
            }
        }, 100);
    }

    /**
     * Returns false before the first bind, when there is no field to focus.
     */
    @Override
    public boolean requestFocus() {

        if (mEditTextView != null) {

            mEditTextView.requestFocus();
            return true;
        }

        return false;
    }

    @Override
    public void clearFocus() {

        if (mEditTextView != null) {

            mEditTextView.clearFocus();
        }
    }

    /**
     * After onComplete the subject ignores further onNext calls, so later setEdtValue calls notify
     * no one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dispose != null) {

            dispose.dispose();
        }

        valueChangeSubject.onComplete();
    }

    /**
     * Each call adds one more subscriber; a PublishSubject does not replay, so a subscriber only
     * sees changes made after it subscribes.
     */
    @Override
    public Element<Item> valueChange(Consumer<? super Element<Item>> subscriber) {
        valueChangeSubject.subscribe(subscriber);
        return this;
    }

    /**
     * Being an inner class, every Item is tied to the element that made it, which getElement
     * returns.
     */
    public class Item {

        private long id;

        private long typeId;

        private double amount;

        private int hasPay;

        private int subTypeId;

        private int localTypeId;

        private String rentEnd;

        private String rentStart;

        private String description;

        Item(long id,
             long typeId,
             double amount,
             int hasPay,
             int subTypeId,
             int localTypeId,
             String rentEnd,
             String rentStart,
             String des) {

            this.id = id;
            this.typeId = typeId;
            this.amount = amount;
            this.hasPay = hasPay;
            this.subTypeId = subTypeId;
            this.localTypeId = localTypeId;
            this.rentEnd = rentEnd;
            this.rentStart = rentStart;
            this.description = des;
        }

        public CostSettlementElement getElement() {
            return CostSettlementElement.this;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getTypeId() {
            return typeId;
        }

        public void setTypeId(long typeId) {
            this.typeId = typeId;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getHasPay() {
            return hasPay;
        }

        public void setHasPay(int hasPay) {
            this.hasPay = hasPay;
        }

        public int getSubTypeId() {
            return subTypeId;
        }

        public void setSubTypeId(int subTypeId) {
            this.subTypeId = subTypeId;
        }

        public int getLocalTypeId() {
            return localTypeId;
        }

        public void setLocalTypeId(int localTypeId) {
            this.localTypeId = localTypeId;
        }

        public String getRentEnd() {
            return rentEnd;
        }

        public void setRentEnd(String rentEnd) {
            this.rentEnd = rentEnd;
        }

        public String getRentStart() {
            return rentStart;
        }

        public void setRentStart(String rentStart) {
            this.rentStart = rentStart;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

}
