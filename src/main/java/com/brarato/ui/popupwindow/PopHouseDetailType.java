/*
 * Fixed action menu for a house detail screen. initPop shows three labels (preview, edit, delete)
 * in a vertical RecyclerView. A click posts a house-action ActivityEvent carrying position + 1 and
 * dismisses the popup.
 */
package com.brarato.ui.popupwindow;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.base.SimpleDividerDecoration;
import com.brarato.fangzhuzhu.R;
import com.brarato.service.entity.ActivityEvent;
import com.brarato.ui.adapter.HouseActionAdapter;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopHouseDetailType extends BasePop {
    /**
     * These codes equal the clicked position plus one: position 0 gives HOUSE_REVIEW (1) and
     * position 2 gives HOUSE_ACTION_DELETE (3).
     */
    public static final int HOUSE_REVIEW = 1;
    public static final int HOUSE_ACTION_EDIT = 2;
    public static final int HOUSE_ACTION_DELETE = 3;

    public PopHouseDetailType(Activity activity) {
        super(activity);
    }

    @Override
    public void initPop(View view, PopupWindow popWindow) {
        List<String> list = Arrays.asList("预览房源", "编辑房源", "删除房源");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Uses the inherited public activity field, as this class keeps no copy of its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerDecoration(activity, false));
        HouseActionAdapter adapter = new HouseActionAdapter(com.brarato.R.layout.item_search_type_layout, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            // The one-based code lets receivers compare it directly with the constants above.
            EventBus.getDefault().post(new ActivityEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_HOUSE_ACTION, position + 1));
            popWindow.dismiss();
        });
    }
}
