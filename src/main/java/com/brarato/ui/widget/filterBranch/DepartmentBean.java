package com.brarato.ui.widget.filterBranch;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the department tree used by the branch filters: a department, or a person (id starting
 * with "U"), with its child nodes. Every child list starts with a "不限" entry whose id and
 * originId are null. selected marks the path chosen in the filter.
 */
public class DepartmentBean implements Serializable {

    private final String id;
    private final String originId;
    private final String parentId;
    private final String name;
    private final int leafFlag;
    private final String reserve1;
    private final String reserve2;
    private final List<DepartmentBean> childs;
    private boolean selected;

    public DepartmentBean(String id, String originId, String parentId, String name, int leafFlag,
                          String reserve1, String reserve2, List<DepartmentBean> childs) {
        this.id = id;
        this.originId = originId;
        this.parentId = parentId;
        this.name = name;
        this.leafFlag = leafFlag;
        this.reserve1 = reserve1;
        this.reserve2 = reserve2;
        this.childs = childs;
    }

    /**
     * An entry that stands for no choice at its level, such as "不限".
     */
    public DepartmentBean(String name, String id) {
        this(id, null, null, name, 0, null, null, null);
    }

    public String getId() {
        return id;
    }

    public String getOriginId() {
        return originId;
    }

    public String getName() {
        return name;
    }

    /**
     * The department's route, sent to the server as departmentRouter.
     */
    public String getReserve1() {
        return reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    /**
     * Null when the node has no children.
     */
    public List<DepartmentBean> getChilds() {
        return childs;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
