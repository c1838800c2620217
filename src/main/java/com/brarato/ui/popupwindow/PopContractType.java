/*
 * Menu for picking a contract type, limited by the user's permissions. On each show, initPop
 * rebuilds the list: a renter entry if the user has "FMCON_R" and an owner entry if they have
 * "FLCON_R". It marks the entry at currentPosition as chosen and shows the entries in a vertical
 * RecyclerView. A click stores the position, copies the entry's label into the title bar, posts a
 * contract-item-click event with the matching contract type and dismisses. Because currentPosition
 * lives on the instance, reusing it keeps the last pick highlighted.
 */
package com.brarato.ui.popupwindow;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.brarato.app.enumpackage.ContractTypeShowEnum;
import com.brarato.app.enumpackage.EventBusEnum;
import com.brarato.base.widget.TitleBar;
import com.brarato.fangzhuzhu.R;
import com.brarato.form.adapter.ElementDecoration;
import com.brarato.service.entity.FragmentHouseEvent;
import com.brarato.service.entity.bean.TenementTypeBean;
import com.brarato.service.manager.UserManager;
import com.brarato.ui.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopContractType extends BasePop {
    private Activity activity;
    /**
     * Starts at 0, so the first entry is marked until the user picks another.
     */
    private int currentPosition;
    private List<TenementTypeBean> list = new ArrayList<>();
    /**
     * These flags are only ever set to true, so once granted they stay true for this instance.
     */
    private boolean isPermitFM = false;
    private boolean isPermitFL = false;
    private TitleBar titleBar;

    public PopContractType(Activity activity, TitleBar titleBar) {
        super(activity);
        this.activity = activity;
        this.titleBar = titleBar;
    }

    @Override
    public void initPop(View view, PopupWindow popWindow) {
        // The list field is reused across shows, so it is cleared to avoid duplicate entries.
        list.clear();
        //判断是否有权限
        if (UserManager.getInstance().hasPermission("FMCON_R")) {
            isPermitFM = true;
        }
        if (UserManager.getInstance().hasPermission("FLCON_R")) {
            isPermitFL = true;
        }

        if (isPermitFM) {
            TenementTypeBean typeBean = new TenementTypeBean();
            typeBean.setContent("租客");
            list.add(typeBean);
        }
        if (isPermitFL) {
            TenementTypeBean typeBean = new TenementTypeBean();
            typeBean.setContent("业主");
            list.add(typeBean);
        }
        // If currentPosition is past the end, for example 1 with only one entry, no entry is
        // marked.
        for (int i = 0; i < list.size(); i++) {
            if (currentPosition == i) {
                list.get(i).setChoice(true);
            } else {
                list.get(i).setChoice(false);
            }
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ElementDecoration());

        TextAdapter adapter = new TextAdapter(com.brarato.R.layout.item_text_layout, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            currentPosition = position;
            if (titleBar != null) {
                String title = list.get(position).getContent();
                titleBar.setTitle(title);
            }
            postEventBus(position);
            popWindow.dismiss();
        });
    }


    /**
     * Maps the clicked entry to a contract type; list order is renter first, then owner.
     */
    private void postEventBus(int position) {
        FragmentHouseEvent event = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_CONTRACT_ITEM_CLICK);
        // With a single entry the position is always 0, so the type comes from the permission
        // instead; if both checks pass, the owner type, set last, wins.
        if (list.size() == 1) {
            if (UserManager.getInstance().hasPermission("FMCON_R")) {
                event.setContractType(ContractTypeShowEnum.CONTRACT_RENTER);
            }
            if (UserManager.getInstance().hasPermission("FLCON_R")) {
                event.setContractType(ContractTypeShowEnum.CONTRACT_HOUSE_OWNER);
            }
        } else {
            // With both entries, 0 is the renter entry and 1 the owner entry, matching the order
            // they were added.
            if (position == 0) {
                event.setContractType(ContractTypeShowEnum.CONTRACT_RENTER);
            } else if (position == 1) {
                event.setContractType(ContractTypeShowEnum.CONTRACT_HOUSE_OWNER);
            }
        }
        EventBus.getDefault().post(event);
    }

}
