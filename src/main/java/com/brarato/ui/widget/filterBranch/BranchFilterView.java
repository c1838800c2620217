/*
 * Shows a department hierarchy as a row of side-by-side list pages in a ViewPager, one page per
 * level, and turns the deepest chosen department into the filter's value. build() sets up the
 * pager and buttons and starts a network load; the response is turned into a tree in mData, and
 * createFilter() adds one ListView page per selected level. Clicking a list item changes the
 * selection flags in the shared mData tree and replaces every page to its right. onOpen() rebuilds
 * the pages from the stored value, and the main bottom button publishes the selection.
 */
package com.brarato.ui.widget.filterBranch;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brarato.R;
import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.filter.elements.FilterView;
import com.brarato.modules.wallet.service.api.WalletService;
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse;
import com.brarato.service.model.BaseHttpMethod;
import com.brarato.ui.widget.BottomButton;
import com.brarato.ui.widget.ViewPageAdapter;
import com.brarato.utils.EmptyUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Selection state lives only in the isSelected flags of the DepartmentBean tree in mData; the
 * pages are rebuilt from those flags.
 */
public class BranchFilterView extends FilterView<DepartmentBean> {

    /**
     * Tree root. Filled once by the load started in build(); onOpen() and the reset button do
     * nothing useful while it is empty.
     */
    private List<DepartmentBean> mData = new ArrayList<>();

    private BranchFilterView(Context context, int type) {
        super(context, R.layout.filter_branch_layout, type);
        this.context = context;
    }

    private ViewPageAdapter adapter;

    private ViewPager viewPager;

    private Context context;

    public static BranchFilterView createInstance(Context context, int type) {
        BranchFilterView branchFilterView = new BranchFilterView(context, type);
        return branchFilterView;
    }

    @Override
    @NotNull
    public BranchFilterView build() {
        viewPager = findViewById(R.id.viewPager);
        BottomButton bottomButton = findViewById(R.id.bottom_button);
        adapter = new ViewPageAdapter();
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one attached, so neighbouring level
        // lists are not destroyed while the user scrolls between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("wsl", "onPageSelected: " + position);
                // Drops every page more than two to the right of the selected one. Counting down
                // keeps the lower indexes valid while removing; with 5 pages and position 1, only
                // index 4 is removed.
                for (int i = adapter.getCount() - 1; i >= 0; i--) {
                    if (i > position + 2) {
                        removeView(i);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        RelativeLayout container = findViewById(R.id.ll_container);

        // Touches on the surrounding container are forwarded to the pager, so swipes outside the
        // page area still scroll it.
        container.setOnTouchListener((v, event) -> viewPager.dispatchTouchEvent(event));

        bottomButton.getMainButton().setOnClickListener(v -> setDepartValue());
        // Reset: clears every flag in the tree and all pages, then rebuilds from the root.
        // createListView then reselects index 0, the prepended placeholder.
        bottomButton.getLessButton().setOnClickListener(v -> {
            setAllUnselected(mData);
            adapter.removeAllView(viewPager);
            if (mData.size() > 0)
                createFilter();
            adapter.notifyDataSetChanged();
        });
        // Must run after the adapter is created, because the response handler adds pages to it.
        getDepartmentLevel();
        return this;
    }

    /**
     * Publishes the chosen department, or null, to value listeners, then asks the helper to hide
     * and passes whether nothing was chosen.
     */
    private void setDepartValue() {
        DepartmentBean departmentBean = findSelectedDepart(mData);
        setValue(departmentBean);
        getValueChange().onNext(BranchFilterView.this);
        if (getHelper() != null) {
            getHelper().hide(departmentBean == null);
        }
    }

    /**
     * Walks the selected path. A selected entry is returned if it has no children, or if its first
     * child (the placeholder) is selected, provided its id is non-empty; otherwise the search goes
     * down into its children. Sibling selection is exclusive, so at most one entry per level
     * matches.
     */
    private DepartmentBean findSelectedDepart(List<DepartmentBean> children) {
        DepartmentBean departmentBean = null;
        for (int i = 0; i < children.size(); i++) {
            DepartmentBean level = children.get(i);
            if (level.isSelected()) {
                if(level.getChilds() != null && !level.getChilds().get(0).isSelected()) {
                    departmentBean = findSelectedDepart(level.getChilds());
                } else if(EmptyUtils.isNotEmpty(level.getId())) {
                    departmentBean = level;
                }
            }
        }
        return departmentBean;
    }

    /**
     * The three request flags are sent as the value 1. The call runs on the io scheduler and the
     * result is handled on the main thread, where touching views is allowed.
     */
    private void getDepartmentLevel() {
        Map<String, Object> params = new HashMap<>();
        params.put("showEmployee", 1);
        params.put("leafEmployee", 1);
        params.put("selfLimit", 1);
        BaseHttpMethod.getInstance()
                .create(WalletService.class)
                .getDepartLevel(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(
                        context,
                        response -> {
                            mData.addAll(dealWithDepart(response));
                            createFilter();
                            adapter.notifyDataSetChanged();
                        }));
    }

    /**
     * Expects data.get(0) to hold the top level and later lists to hold deeper levels. For
     * [[A],[B,C]] where B and C have parent A, the result is [placeholder, A with [placeholder, B,
     * C]].
     */
    private List<DepartmentBean> dealWithDepart(List<List<DepartLevelResponse>> data) {
        List<DepartmentBean> children = new ArrayList<>();
        List<DepartLevelResponse> levels = data.get(0);
        for (int i = 0; i < levels.size(); i++) {
            DepartLevelResponse level = levels.get(i);
            String id = level.getId();
            children.add(new DepartmentBean(
                    level.getId()
                    , level.getOriginId()
                    , level.getParentId()
                    , level.getName()
                    , level.getLeafFlag()
                    , level.getReserve1()
                    , level.getReserve2()
                    , findChildren(id, data)));
        }
        // Each level gets a "不限" entry at index 0. It is the default selection, and the
        // first-child check in findSelectedDepart depends on it.
        children.add(0, new DepartmentBean("不限", null));
        return children;
    }

    /**
     * Scans every level after the first for entries whose parentId matches, then recurses on each
     * match. A missing parentId would throw here. Leaves get null rather than an empty list.
     */
    private List<DepartmentBean> findChildren(String parent, List<List<DepartLevelResponse>> data) {
        List<DepartmentBean> children = new ArrayList<>();

        for (int i = 1; i < data.size(); i++) {
            List<DepartLevelResponse> levels = data.get(i);
            for (int j = 0; j < levels.size(); j++) {
                DepartLevelResponse level = levels.get(j);
                if (level.getParentId().equals(parent)) {
                    children.add(new DepartmentBean(
                            level.getId()
                            , level.getOriginId()
                            , level.getParentId()
                            , level.getName()
                            , level.getLeafFlag()
                            , level.getReserve1()
                            , level.getReserve2(),
                            findChildren(level.getId(), data)));
                }
            }
        }
        if (children.size() == 0)
            return null;
        children.add(0, new DepartmentBean("不限", null));
        return children;
    }

    private void createFilter() {
        addView(createListView(mData));
        createNextFilter(mData);
    }

    /**
     * Adds one page for each selected entry that has children, going down the selected path. It
     * depends on createListView having marked a default selection at each level.
     */
    private void createNextFilter(List<DepartmentBean> level) {
        for (int i = 0; i < level.size(); i++) {
            if (level.get(i).isSelected() && level.get(i).getChilds() != null && level.get(i).getChilds().size() > 0) {
                addView(createListView(level.get(i).getChilds()));
                createNextFilter(level.get(i).getChilds());
            }
        }
    }

    /**
     * Side effect: if no entry in the list is selected, the first one is marked selected, so each
     * new page starts with its placeholder chosen.
     */
    private ListView createListView(List<DepartmentBean> itemsList) {
        final ListView listView = new ListView(getContext());
        boolean hasSelect = false;
        for (int i = 0; i < itemsList.size(); i++) {
            if (itemsList.get(i).isSelected())
                hasSelect = true;
        }
        if (!hasSelect) {
            itemsList.get(0).setSelected(true);
        }
        DepartArrayAdapter arrayAdapter = new DepartArrayAdapter(getContext(), R.layout.item_layout, itemsList);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            DepartmentBean item = itemsList.get(position);

            // The page's current index is looked up when the click happens, because earlier
            // removals may have shifted it since the list was created.
            final int currentIndex = adapter.getItemPosition(listView);

            // A click on an entry that is already selected does nothing, except on the last page,
            // where it still rebuilds that page's children.
            if (!item.isSelected() || currentIndex == adapter.getCount() - 1) {

                setAllUnselected(itemsList);

                item.setSelected(true);

                arrayAdapter.notifyDataSetChanged();

                Log.e("wsl", "current: " + currentIndex);

                // Clears deeper pages before adding the new child list, so the pager always shows
                // exactly the path being edited.
                removeChildren(currentIndex);

                if (item.getChilds() != null && item.getChilds().size() > 0)
                    addView(createListView(item.getChilds()));
            }

        });
        return listView;
    }

    /**
     * Removes pages from the end back to currentIndex + 1. The count > 1 guard keeps the first
     * page.
     */
    private void removeChildren(int currentIndex) {
        if (adapter.getCount() > 1) {
            for (int i = adapter.getCount() - 1; i > currentIndex; i--) {
                removeView(i);
            }
        }
    }

    private void removeAll() {
        removeChildren(adapter.getCount());
        removeView(0);
    }

    private void setAllUnselected(List<DepartmentBean> level) {
        for (int j = 0; j < level.size(); j++) {
            DepartmentBean levelVO = level.get(j);
            levelVO.setSelected(false);
            if (levelVO.getChilds() != null && levelVO.getChilds().size() > 0) {
                setAllUnselected(levelVO.getChilds());
            }
        }
    }

    @Override
    public void addView(View view) {
        // The first page gets a white background. Each added page is scrolled to with animation,
        // so a new child list slides into view.
        int index = adapter.addView(view);
        if (index == 0) {
            view.setBackgroundColor(Color.WHITE);
        }
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void removeView(View view) {
        int currentIndex = adapter.removeView(viewPager, view);
        // If the index returned by the adapter equals the new page count, it points past the end
        // and is moved back to the last page.
        if (currentIndex == adapter.getCount()) {
            currentIndex--;
        }
        viewPager.setCurrentItem(currentIndex);
    }

    public void removeView(int index) {
        int currentIndex = adapter.removeView(viewPager, index);
        if (currentIndex == adapter.getCount()) {
            currentIndex--;
        }
        viewPager.setCurrentItem(currentIndex);
    }

    public View getCurrentPage() {
        View view = adapter.getView(viewPager.getCurrentItem());
        return view;
    }

    public void setCurrentPage(View view) {
        int index = adapter.getItemPosition(view);
        viewPager.setCurrentItem(index, true);
    }

    /**
     * The order matters: selection flags are cleared before findValue marks the stored path;
     * otherwise old and new paths would both stay selected.
     */
    @Override
    @NotNull
    public FilterView<DepartmentBean> onOpen() {
        if (mData.size() > 0) {
            adapter.clearViews(viewPager);
            setAllUnselected(mData);
            DepartmentBean currentValue = getValue();
            if (currentValue != null)
                findValue(currentValue.getReserve1().split("-"), 1, mData);
            createFilter();
            adapter.notifyDataSetChanged();
        }

        return this;
    }

    /**
     * At each level, the first entry whose originId equals IDs[position] is selected, then the
     * search goes into its children with the next segment. For "x-a-b" it matches "a" at the top
     * level and "b" among a's children. It stops at the first match or when no entry matches.
     */
    private void findValue(final String[] IDs, int position, List<DepartmentBean> levels) {
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).getOriginId() != null && levels.get(i).getOriginId().equals(IDs[position])) {
                levels.get(i).setSelected(true);
                position++;
                if (position <= IDs.length - 1)
                    findValue(IDs, position, levels.get(i).getChilds());
                return;
            }
        }
    }
}
