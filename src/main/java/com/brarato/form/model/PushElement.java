/*
 * Element for a row showing a title and a short status text. Its value is a FormValue that
 * produces its own server map. It can be written to a Parcel, but only its tag and item type
 * travel.
 */
package com.brarato.form.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;
import com.brarato.form.helper.FormValue;

public class PushElement<T extends FormValue> extends Element<T> implements Parcelable {

    private boolean isRequired;

    private PushElement(String tag, int type) {
        super(tag, type);
        this.setLayoutId(R.layout.form_push_element);
        setNoValueDisplayText("选填");
        // Element.getDisplayValue handles a null value before this converter runs. A set value
        // therefore displays "修改", and no value displays "选填", or nothing when disabled.
        setDisplayValue((value -> value == null ? "选填" : "修改"));
    }

    public static <U extends FormValue> PushElement<U> createElement(String tag) {
        PushElement<U> element = new PushElement<>(tag, Constant.FORM_PUSH);
        // With a null value, Element.serverValue skips this converter and falls back to a map of
        // tag to null.
        element.setValueToServer(target -> target.getValue() != null ? target.getValue().toServer() : null);
        return element;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        holder.setText(R.id.title, getTitle());
        holder.setText(R.id.pushRemark, getDisplayValue());
    }

    public PushElement<T> setRequired(boolean required) {
        this.isRequired = required;
        return this;
    }

    public boolean isRequired() {
        return this.isRequired;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title, value, rules and required flag are not written; the rebuilt element gets its
        // layout and texts from the constructor alone.
        dest.writeString(this.getTag());
        dest.writeInt(this.getItemType());
    }

    public static Parcelable.Creator<PushElement> CREATOR = new Parcelable.Creator<PushElement>() {
        @Override
        public PushElement createFromParcel(Parcel source) {
            return new PushElement(source.readString(), source.readInt());
        }

        @Override
        public PushElement[] newArray(int size) {
            return new PushElement[size];
        }
    };
}
