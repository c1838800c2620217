/*
 * Form element whose value is a DepartmentBean. A click opens a BranchDialog seeded with the
 * current value, and the bean chosen there becomes the new value. The element shows the bean's
 * name, or a fixed prompt when nothing is set. It converts the value into server fields, sending
 * either a department or a responsible user.
 */
package com.brarato.ui.form;

import android.text.TextUtils;

import com.brarato.form.model.BasePickerElement;
import com.brarato.ui.widget.BranchDialog;
import com.brarato.ui.widget.filterBranch.DepartmentBean;

import java.util.Arrays;
import java.util.HashMap;

public class BranchPickerElement extends BasePickerElement<DepartmentBean> {

    private BranchDialog branchDialog;

    private BranchPickerElement(String tag) {
        // The view type id is the hash of the class's simple name, so every instance shares one
        // type id.
        super(tag, BranchPickerElement.class.getSimpleName().hashCode());

        // The dialog is built on the first click and reused afterwards. Its callback writes the
        // chosen bean back through setValue, and the current value is pushed into it before each
        // show so it opens on that selection.
        this.onClick(view -> {

            if (branchDialog == null) {
                branchDialog = new BranchDialog(getContext(), bean -> setValue(bean));
            }
            branchDialog.setValue(getValue());
            branchDialog.show();
        });
        setDisplayValue(value -> {
            if (value != null) {
                return value.getName();
            }
            return "请选择";
        });
        setValueToServer(v -> new HashMap<String, Object>() {{
            DepartmentBean bean = v.getValue();
            if (bean == null) {
                put("departmentRouter", null);
                put("liableUserId", null);
            } else {
                // Ids starting with "U" are sent as a responsible user, not a department. The
                // router is reserve1 cut just before that user's originId. Example: reserve1
                // "1-5-9", originId "9" gives "1-5".
                put("departmentId", bean.getId().startsWith("U") ? null : bean.getOriginId());
                put("departmentRouter", bean.getId().startsWith("U") ?
                        routerBefore(bean.getReserve1(), bean.getOriginId()) :
                        bean.getReserve1());
                put("liableUserId", bean.getId().startsWith("U") ? bean.getOriginId() : null);
            }
        }});
    }


    /**
     * Scans the dash-separated path from the end, so the last segment equal to originId is the cut
     * point, and joins the segments before it. If no segment matches, the whole router is returned
     * unchanged.
     */
    private static String routerBefore(String router, String originId) {
        String[] parts = router.split("-");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (parts[i].equals(originId)) {
                return TextUtils.join("-", Arrays.copyOf(parts, i));
            }
        }
        return router;
    }

    public static BranchPickerElement createInstance(String tag) {
        return new BranchPickerElement(tag);
    }

    /**
     * Dismissing and dropping the dialog means the next click, if any, builds a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (branchDialog != null) {
            branchDialog.dismiss();
            branchDialog = null;
        }
    }
}
