package com.brarato.ui.widget.filterBranch;

import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the department levels (one list per depth, the top level first) into the tree the branch
 * filters show.
 */
public class BranchHelper {

    private BranchHelper() {
    }

    /**
     * The top-level departments with their children found by parent id in the deeper levels. Each
     * list gets a "不限" entry in front, so with no levels loaded yet the result is just "不限".
     */
    public static List<DepartmentBean> dealWithDepart(List<List<DepartLevelResponse>> data) {
        List<DepartmentBean> children = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            for (DepartLevelResponse level : data.get(0)) {
                // UserManager puts its own "不限" (id and parent "0") in front of every level.
                if (!level.getId().equals(level.getParentId())) {
                    children.add(toBean(level, data));
                }
            }
        }
        children.add(0, new DepartmentBean("不限", null));
        return children;
    }

    /**
     * Null when no department of a deeper level has parent as its parent.
     */
    private static List<DepartmentBean> findChildren(String parent, List<List<DepartLevelResponse>> data) {
        List<DepartmentBean> children = new ArrayList<>();
        for (int i = 1; i < data.size(); i++) {
            for (DepartLevelResponse level : data.get(i)) {
                if (parent.equals(level.getParentId()) && !parent.equals(level.getId())) {
                    children.add(toBean(level, data));
                }
            }
        }
        if (children.isEmpty()) {
            return null;
        }
        children.add(0, new DepartmentBean("不限", null));
        return children;
    }

    private static DepartmentBean toBean(DepartLevelResponse level, List<List<DepartLevelResponse>> data) {
        return new DepartmentBean(level.getId(), level.getOriginId(), level.getParentId(), level.getName(),
                level.getLeafFlag(), level.getReserve1(), level.getReserve2(),
                findChildren(level.getId(), data));
    }
}
