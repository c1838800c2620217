/*
 * Shows a dialog of cascading wheel pickers, one per department level, and writes the confirmed
 * choice as request filters into a map shared with the caller. Each scroll looks up the chosen
 * name in that picker's level. It then either realigns every picker to that department's path or,
 * on 全部, refills the lower pickers with the children of all listed departments. Levels link by
 * parentId equal to a parent's id, while restoring matches path segments against originId. The map
 * also keeps the selected department so reopening restores the pickers.
 */
package com.brarato.modules.wallet.ui.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.WheelPicker;
import com.brarato.R;
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse;
import com.brarato.utils.DensityUtils;
import com.brarato.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GetDepartHelper {
    private LinearLayout container;
    /**
     * The department last scrolled to. It is null when 全部 or an unmatched name was chosen. The
     * listener writes it, and the positive button reads it.
     */
    private DepartLevelResponse selectedDepart;
    private Activity activity;
    /**
     * Index i holds every department at hierarchy depth i.
     */
    private List<List<DepartLevelResponse>> departLevels;
    /**
     * Owned by the caller. The dialog writes departmentRouter, liableUserId and selectedDepart
     * into it, and reads selectedDepart back on the next open.
     */
    private Map<String, Object> requestMap;

    GetDepartHelper(List<List<DepartLevelResponse>> departLevelsResponse, Activity activity, Map<String, Object> requestMap) {
        //各层级的部门信息
        this.departLevels = departLevelsResponse;
        this.activity = activity;
        this.requestMap = requestMap;
    }

    void getDepart(final TextView choseDepartLevel) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity)
                .title("房源归属");
        MaterialDialog materialDialog = builder.customView(R.layout.dialog_depart_level_layout, false)
                .negativeText("取消")
                .negativeColor(Color.GRAY)
                .positiveText("确定")
                .onPositive((dialog, which) -> {
                    // Nothing chosen clears both filters and resets the label, so a stale filter
                    // from an earlier confirm cannot survive.
                    if (selectedDepart == null) {
                        requestMap.put("departmentRouter", null);
                        requestMap.put("liableUserId", null);
                        choseDepartLevel.setText("请选择");
                    } else {
                        //id以U开头时按负责人筛选
                        if (selectedDepart.getId().startsWith("U")) {
                            requestMap.put("departmentRouter", null);
                            // The value sent is originId, not the prefixed id that was tested.
                            requestMap.put("liableUserId", selectedDepart.getOriginId());
                        } else {
                            // departmentRouter is written here and liableUserId is cleared.
                            requestMap.put("departmentRouter", selectedDepart.getReserve1());
                            requestMap.put("liableUserId", null);
                        }
                        choseDepartLevel.setText(selectedDepart.getName());
                    }
                    // This is stored even when null, so the next open skips restoring.
                    requestMap.put("selectedDepart", selectedDepart);
                }).build();
        LinearLayout linearLayout = (LinearLayout) materialDialog.getCustomView();
        if (linearLayout != null) {
            // The container is a field because the listener and both setNextPicker methods reach
            // the pickers by child index through it.
            container = (LinearLayout) linearLayout.findViewById(R.id.ll_container);
        }
        if (container != null) {
            //需要几层（及几个滚动列表），动态展示
            for (int i = 0; i < departLevels.size(); i++) {
                WheelPicker wheelPicker = createWheelPicker();
                //初始化每层数据
                wheelPicker.setData(getStringOptions(departLevels.get(i)));
                // Inserting at index i makes child i the picker for level i. Every
                // getChildAt(level) below relies on this.
                container.addView(wheelPicker, i);
            }
            //设置点击事件
            for (int i = 0; i < departLevels.size(); i++) {
                WheelPicker wheelPicker = (WheelPicker) container.getChildAt(i);
                // Each listener remembers its level, so a selected name is looked up only in that
                // level's list.
                wheelPicker.setOnItemSelectedListener(new ItemSelectListener(i));
            }
        }
        if (EmptyUtils.isNotEmpty(requestMap.get("selectedDepart"))) {
            //恢复上次的选择
            DepartLevelResponse selected = (DepartLevelResponse) requestMap.get("selectedDepart");
            // reserve1 is a "-" separated path whose segment k+1 is the originId chosen at level
            // k. For example, with "x-a-b", level 0 matches "a" and level 1 matches "b".
            String[] departs = selected.getReserve1().split("-");
            setFirstPicker(departs);
        }
        materialDialog.show();
    }

    private WheelPicker createWheelPicker() {
        WheelPicker wheelPicker = new WheelPicker(activity);
        //设置滚轮的属性
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(3, 3, 3, 3);
        wheelPicker.setLayoutParams(params);
        wheelPicker.setAtmospheric(true);
        wheelPicker.setCurved(true);
        wheelPicker.setItemAlign(WheelPicker.ALIGN_CENTER);
        wheelPicker.setItemTextColor(Color.parseColor("#848484"));
        wheelPicker.setItemTextSize(DensityUtils.dip2px(activity, 14));
        wheelPicker.setSelectedItemTextColor(Color.parseColor("#000000"));
        wheelPicker.setCyclic(false);
        wheelPicker.setSelectedItemPosition(0);
        return wheelPicker;
    }

    /**
     * Fills picker level+1 with the children of afterLevel, resets it to 全部 and recurses down.
     * With three levels, a call with level 0 fills picker 1, recurses to fill picker 2, then stops
     * because 2 < 2 fails.
     */
    private void setNextPicker(int level, List<DepartLevelResponse> afterLevel) {
        WheelPicker currentPicker = (WheelPicker) container.getChildAt(level + 1);
        List<DepartLevelResponse> nextLevel = findNextLevel(afterLevel, level + 1);
        currentPicker.setData(getStringOptions(nextLevel));
        currentPicker.setSelectedItemPosition(0);
        if (level + 1 < departLevels.size() - 1) {
            //递归调用
            this.setNextPicker(level + 1, nextLevel);
        }
    }

    //更新接下来的一层data
    private List<DepartLevelResponse> findNextLevel(List<DepartLevelResponse> beforeLevel, int level) {
        ArrayList<DepartLevelResponse> result = new ArrayList<>();
        List<DepartLevelResponse> nextData = departLevels.get(level);
        for (DepartLevelResponse beforeData : beforeLevel) {
            for (DepartLevelResponse nextDepart : nextData) {
                if (nextDepart.getParentId().equals(beforeData.getId())) {
                    result.add(nextDepart);
                }
            }
        }
        return result;
    }

    /**
     * 全部 always takes position 0, so the department at list index i sits at picker position i+1.
     * An empty level shows only 全部.
     */
    private List<String> getStringOptions(List<DepartLevelResponse> level) {
        List<String> stringList = new ArrayList<>();
        //将“全部”加进去
        stringList.add("全部");
        for (DepartLevelResponse levelResponse : level) {
            stringList.add(levelResponse.getName());
        }
        return stringList;
    }

    /**
     * Segment 1 is read without a length check, so the path needs at least two segments. When no
     * level-0 originId matches, the picker stays on 全部.
     */
    private void setFirstPicker(String[] selectedDepartLevel) {
        WheelPicker wheelPicker = (WheelPicker) container.getChildAt(0);
        List<DepartLevelResponse> currentData = departLevels.get(0);
        int selectedIndex = 0;
        if (selectedDepartLevel != null) {
            for (int i = 0; i < currentData.size(); i++) {
                DepartLevelResponse nextLevel = currentData.get(i);
                if (nextLevel.getOriginId().equals(selectedDepartLevel[1])) {
                    selectedIndex = i + 1;
                    break;
                }
            }
        }
        wheelPicker.setSelectedItemPosition(selectedIndex);
        if (departLevels.size() > 1) {
            this.setNextPicker(1, selectedIndex, currentData, selectedDepartLevel);
        }
    }

    /**
     * Restores pickers from level down. A selectedIndex of 0 (全部) makes every department of the
     * level above a parent, and any other value keeps only the department at selectedIndex-1.
     */
    private void setNextPicker(int level, int selectedIndex, List<DepartLevelResponse> afterLevel, String[] selectedDepartLevel) {
        WheelPicker currentPicker = (WheelPicker) container.getChildAt(level);
        List<DepartLevelResponse> parents = new ArrayList<>();
        if (selectedIndex == 0) {
            parents.addAll(afterLevel);
        } else {
            parents.add(afterLevel.get(selectedIndex - 1));
        }
        //获得下一个数据
        List<DepartLevelResponse> nextLevel = findNextLevel(parents, level);
        int index = 0;
        // A path of length level+2 reaches this level. Shorter paths leave this picker on 全部.
        if (selectedDepartLevel.length >= (level + 2)) {
            index = findPositionById(nextLevel, selectedDepartLevel[level + 1]);
        }
        currentPicker.setData(getStringOptions(nextLevel));
        currentPicker.setSelectedItemPosition(index);
        // Recursion continues while a deeper picker exists. With three levels, it runs for levels
        // 1 and 2, then stops because 3 <= 2 fails.
        if (level + 1 <= departLevels.size() - 1) {
            setNextPicker(level + 1, index, nextLevel, selectedDepartLevel);
        }
    }

    /**
     * Returns the picker position, shifted by one for 全部, or 0 when no originId matches.
     */
    private int findPositionById(List<DepartLevelResponse> nextLevel, String id) {
        //此处的ID是原始值的id
        int index = 0;
        for (int i = 0; i < nextLevel.size(); i++) {
            DepartLevelResponse next = nextLevel.get(i);
            if (next.getOriginId().equals(id)) {
                index = i + 1;
                break;
            }
        }
        return index;
    }

    /**
     * The first department with an equal name wins, so duplicate names at one level always resolve
     * to the earliest one. 全部 yields null unless a department bears that name.
     */
    private DepartLevelResponse findDepartByName(int i, String selectedDepartName) {
        List<DepartLevelResponse> departLevelList = departLevels.get(i);
        for (DepartLevelResponse next : departLevelList) {
            if (next.getName().equals(selectedDepartName)) {
                return next;
            }
        }
        return null;
    }

    class ItemSelectListener implements WheelPicker.OnItemSelectedListener {
        private int index;

        ItemSelectListener(int index) {
            this.index = index;
        }

        @Override
        public void onItemSelected(WheelPicker picker, Object data, int position) {
            List<String> list = picker.getData();
            String selectedDepartName = list.get(position);
            // This is overwritten on every scroll. Choosing 全部 at any level sets it to null, so
            // confirming then clears both filters instead of keeping the parent chosen above.
            selectedDepart = findDepartByName(this.index, selectedDepartName);
            // 如果没有找到，则说明是全部数据，那么就得将全部数据下面的数据加进去
            if (selectedDepart != null) {
                //如果不为空，则继续往下刷新，刷新到最后一级
                String[] selectedDepartLevel = selectedDepart.getReserve1().split("-");
                //更新各层级并且选中
                setFirstPicker(selectedDepartLevel);
            } else {
                // 全部 on the last picker leaves nothing below to refresh.
                if (this.index < departLevels.size() - 1) {
                    List<DepartLevelResponse> selectedDeparts = new ArrayList<>();
                    // Rebuilds the parent set from the names this picker shows. The 全部 entry finds
                    // no department and is skipped, so the lower pickers list the children of
                    // every department here.
                    for (String name : list) {
                        DepartLevelResponse next = findDepartByName(this.index, name);
                        if (next != null) {
                            selectedDeparts.add(next);
                        }
                    }
                    setNextPicker(this.index, selectedDeparts);
                }
            }
        }
    }
}
