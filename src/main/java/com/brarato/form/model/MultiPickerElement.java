/*
 * Element whose value is an array of option IDs, chosen in a dialog of check boxes that a click
 * opens. Each opening rebuilds the shown list from the options, the optional filter and the
 * current selection, and resets every option's checked flag from the value. On confirm, the
 * checked IDs are written back through setValue. The display text names up to three chosen options
 * by looking their IDs up in the options list.
 */
package com.brarato.form.model;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.form.Constant;
import com.brarato.form.R;
import com.brarato.form.adapter.ElementDecoration;
import com.brarato.form.adapter.MultiPickerAdapter;
import com.brarato.form.model.helpers.CheckModule;
import com.brarato.form.model.helpers.SmoothCheckBox;
import com.brarato.utils.EqualUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiPickerElement<T extends CheckModule> extends BasePickerElement<Integer[]> {

    private List<T> mOptions;
    /**
     * -1 means there is no limit on checked boxes.
     */
    private int maxSelectSize = -1;
    private IOptionFilter optionFilter;
    /**
     * Refilled in place on every opening; the adapter is built once, on this same list instance.
     */
    private List<T> realOptions = new ArrayList<>();
    private MultiPickerAdapter<T> multiPickerAdapter;

    /**
     * The placeholder reload does nothing here, since no form is attached during construction. An
     * empty array shows the same "请选择" as no value, and IDs not found among the options are left
     * out of the text.
     */
    private MultiPickerElement(String tag) {
        super(tag, Constant.FORM_MULTI_PICKER);
        onClick((ele) -> showMultiDialog());
        setDisplayValue((array) -> {
            if (array.length > 0) {
                List<CheckModule> checks = new ArrayList<>();
                for (Integer value : array) {
                    for (CheckModule check : mOptions) {
                        if (EqualUtils.equals(value, Integer.valueOf(check.getID()))) {
                            checks.add(check);
                        }
                    }
                }
                return MultiPickerElement.format(checks);
            } else {
                return "请选择";
            }
        });
        setNoValueDisplayText("请选择");
    }

    public static <S extends CheckModule> MultiPickerElement<S> createElement(String tag) {
        return new MultiPickerElement<>(tag);
    }

    public MultiPickerElement<T> setOptions(List<T> options) {
        this.mOptions = options;
        return this;
    }

    public MultiPickerElement<T> setMaxSelectSize(int maxSelectSize) {
        this.maxSelectSize = maxSelectSize;
        return this;
    }

    public MultiPickerElement<T> setOptionFilter(IOptionFilter<T> filter) {
        this.optionFilter = filter;
        return this;
    }

    /**
     * setOptions must be called first, since mOptions is iterated without a null check. With a
     * filter, options it rejects are still shown when already selected, so the current choice
     * stays visible. Example: with options 1, 2 and 3, a filter keeping only 1, and value {3}, the
     * dialog shows 1 and 3.
     */
    private void showMultiDialog() {
        realOptions.clear();
        //要不要解除mOptions与realOptions的引用关系
        if (optionFilter != null) {
            for (T t : mOptions) {
                if (optionFilter.isValid(t)) {
                    realOptions.add(t);
                }
            }
            if (getValue() != null && getValue().length > 0) {
                for (int id : getValue()) {
                    if (!isExistInOptions(realOptions, id)) {
                        T option = getTById(mOptions, id);
                        if (option != null) {
                            realOptions.add(option);
                        }
                    }
                }
            }
        } else {
            realOptions.addAll(mOptions);
        }

        if (multiPickerAdapter == null) {
            multiPickerAdapter = new MultiPickerAdapter<>(R.layout.item_multi_picker, realOptions, maxSelectSize);
        }
        // The listener is set again on each opening. maxSelectSize limits only checking: with a
        // limit of 2 and two boxes checked, tapping an unchecked box is ignored, while unchecking
        // still works.
        multiPickerAdapter.setOnItemClickListener((adapter, view, position) -> {
            SmoothCheckBox checkBox = view.findViewById(R.id.smooth_checkbox);

            CheckModule module = multiPickerAdapter.getData().get(position);
            if (maxSelectSize != -1 && multiPickerAdapter.selectedSize() >= maxSelectSize && !checkBox.isChecked()) {
                return;
            }

            if (module.isChecked()) {
                module.setChecked(false);
            } else {
                module.setChecked(true);
            }

            checkBox.setChecked(module.isChecked(), true);
        });

        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        llManager.setOrientation(LinearLayoutManager.VERTICAL);

        MaterialDialog multiDialog = new MaterialDialog.Builder(getContext())
                .title(getTitle())
                .adapter(multiPickerAdapter, llManager)
                .negativeText("取消")
                .negativeColor(Color.GRAY)
                .positiveText("确定")
                .onPositive((dialog, which) -> {

                    // Gathers checked IDs in adapter order. When none are checked, an empty array
                    // is stored instead of null, and it displays "请选择".
                    List<Integer> array = new ArrayList<>();
                    for (CheckModule model : multiPickerAdapter.getData()) {
                        if (model.isChecked()) {
                            array.add(model.getID());
                        }
                    }
                    if (array.size() > 0) {
                        setValue(array.toArray(new Integer[array.size()]));
                    } else {
                        setValue(new Integer[0]);
                    }
                })
                .build();
        // Checked flags live on the option objects and are reset here from the value on every
        // opening.
        for (T option : mOptions) {
            option.setChecked(false);
        }
        if (getValue() != null) {
            List<Integer> ids = Arrays.asList(getValue());
            for (Integer id : ids) {
                for (T option : mOptions) {
                    if (EqualUtils.equals(id, Integer.valueOf(option.getID()))) {
                        option.setChecked(true);
                    }
                }
            }
        }

        multiDialog.getRecyclerView().addItemDecoration(new ElementDecoration());
        multiDialog.show();
    }

    private boolean isExistInOptions(List<T> checks, int id) {
        return getTById(checks, id) != null;
    }

    private T getTById(List<T> checks, int id) {
        for (T t : checks) {
            if (EqualUtils.equals(id, t.getID())) {
                return t;
            }
        }
        return null;
    }

    /**
     * Joins the descriptions of the first three checks with commas, and past three adds "..." and
     * the total. Example: A, B, C, D, E gives "A,B,C...共5个". Null or empty input gives an empty
     * string.
     */
    public static String format(List<CheckModule> checks) {
        StringBuilder builder = new StringBuilder();
        if (checks != null) {
            int count = checks.size() > 3 ? 3 : checks.size();
            for (int i = 0; i < count; i++) {
                CheckModule check = checks.get(i);
                builder.append(check.getDescribe());
                if (i != count - 1) {
                    builder.append(",");
                }
            }
            if (checks.size() > 3) {
                builder.append("...");
                builder.append("共");
                builder.append(checks.size());
                builder.append("个");
            }
        }
        return builder.toString();
    }

    public interface IOptionFilter<T extends CheckModule> {
        boolean isValid(T t);
    }
}
