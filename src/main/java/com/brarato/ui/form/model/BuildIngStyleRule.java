/*
 * Form rule that checks a BuildingStyle and returns the first failing prompt message, or null when
 * the value passes.
 */
package com.brarato.ui.form.model;

import com.brarato.form.rule.Rule;
import com.brarato.utils.EmptyUtils;

public class BuildIngStyleRule extends Rule<BuildingStyle> {
    public static BuildIngStyleRule rule() {
        return new BuildIngStyleRule();
    }

    @Override
    public String isValid(BuildingStyle value) {
        // A null value and an empty name both fall through to the name prompt; space and then the
        // preview images are checked only once a name exists.
        if (value != null && !EmptyUtils.isEmpty(value.getName())) {
            if (EmptyUtils.isEmpty(value.getSpace())) {
                return "请填写房型面积";
            }
            if (value.getPreImages() == null || value.getPreImages().size() <= 0) {
                return "请选择房型图片";
            }
        } else {
            return "请填写房型名称";
        }
        return null;
    }
}
