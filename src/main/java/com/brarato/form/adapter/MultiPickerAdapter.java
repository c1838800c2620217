/*
 * Binds a list of checkable items to rows that hold a title and a SmoothCheckBox. Each box writes
 * its state back into its item. An optional maximum limits how many items can be checked at once,
 * and the limit is counted live from the adapter's data.
 */
package com.brarato.form.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;
import com.brarato.form.model.helpers.CheckModule;
import com.brarato.form.model.helpers.SmoothCheckBox;

import java.util.List;

public class MultiPickerAdapter<T extends CheckModule> extends BaseQuickAdapter<T,BaseViewHolder> {

    private List<T> data;

    //多选最大个数  -1无限制
    private int maxSize;

    public MultiPickerAdapter(int layoutResId, @Nullable List<T> data, int max) {
        super(layoutResId, data);
        this.data = data;
        this.maxSize = max;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        TextView titleView = helper.getView(R.id.tx_title);
        SmoothCheckBox checkBox = helper.getView(R.id.smooth_checkbox);
        titleView.setText(item.getDescribe());
        checkBox.setOnClickListener(v -> {
            // Once the limit is reached, clicks on unchecked boxes are ignored, while checked
            // boxes can still be cleared. Example: with maxSize 2 and two items checked, tapping a
            // third box does nothing, but tapping a checked one unchecks it.
            if(maxSize!=-1 &&selectedSize() >=maxSize &&!checkBox.isChecked()){
                return;
           }
            checkBox.onClick();
        });
        // The change listener keeps the item's checked flag in step with the box. selectedSize
        // counts these flags, so without this listener the limit would never be reached.
        checkBox.setOnCheckedChangeListener((checkBox1, isChecked) -> item.setChecked(isChecked));

        checkBox.setChecked(item.isChecked(), false);

    }

    /**
     * Counts the checked items in the adapter's current data on every call. The cost grows with
     * the list size.
     */
    public int selectedSize() {
        int size = 0;
        for (T module : getData()) {
            if (module.isChecked()) {
                size++;
            }
        }
        return size;
    }
}
