/*
 * Multi-level department filter built as a ViewPager of ListViews, where each page lists the
 * children of the item selected on the page before it. Which item is chosen at each level lives
 * only in the isSelected flags of the DepartmentBean tree in mData. createFilter rebuilds pages
 * from those flags, and taps on a list update the flags and add or trim pages. build must run
 * first because it creates the pager adapter that every other method uses. Three tab labels name
 * the levels of the last visible pages, and the confirm button reports the deepest selected
 * department.
 */
package com.brarato.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.brarato.R;
import com.brarato.utils.DensityUtils;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.LogUtil;
import com.brarato.service.manager.UserManager;
import com.brarato.filter.elements.FilterView;
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse;
import com.brarato.ui.adapter.ViewPageAdapter;
import com.brarato.ui.widget.filterBranch.AlphaPageTransformer;
import com.brarato.ui.widget.filterBranch.BranchHelper;
import com.brarato.ui.widget.filterBranch.DepartArrayAdapter;
import com.brarato.ui.widget.filterBranch.DepartmentBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BranchFilterView extends FilterView<DepartmentBean> {

    private TextView txtTab1, txtTab2, txtTab3;
    private ViewPager viewPager;

    private ViewPageAdapter adapter;
    private Context context;
    /**
     * Raw level lists; taken from UserManager at build time unless setData supplied them
     * beforehand.
     */
    private List<List<DepartLevelResponse>> data;

    /**
     * Tree of departments whose selection flags encode the chosen path. The same child lists are
     * handed to each page's DepartArrayAdapter, so flag changes show up there directly.
     */
    private List<DepartmentBean> mData = new ArrayList();

    private BranchFilterView(Context context, int id) {
        super(context, R.layout.filter_branch_layout, id);
        this.context = context;
    }


    public static BranchFilterView createInstance(Context context, int id) {
        return new BranchFilterView(context, id);
    }

    /**
     * When set, confirming goes only to this callback and skips setDepartValue.
     */
    private OnSureCallBack onSureCallBack;

    public BranchFilterView setSureCallBack(OnSureCallBack callBack) {
        onSureCallBack = callBack;
        return this;
    }


    /**
     * Converts the raw levels into the bean tree and builds the first pages from it.
     */
    private void getDepartmentLevel() {
        if (data == null) {
            data = UserManager.getInstance().getDepartLevel();
        }
        mData.addAll(BranchHelper.dealWithDepart(data));
        createFilter();
        adapter.notifyDataSetChanged();
    }


    @NotNull
    @Override
    public BranchFilterView build() {
        viewPager = findViewById(com.brarato.fangzhuzhu.R.id.viewPager);
        viewPager.setPageTransformer(true, new AlphaPageTransformer(0.6f));
        BottomButton mBottomButton = findViewById(R.id.bottom_button);
        txtTab1 = findViewById(R.id.txt_tab_1);
        txtTab2 = findViewById(R.id.txt_tab_2);
        txtTab3 = findViewById(R.id.txt_tab_3);
        // Acts as a back button: with more than three pages it drops the last one.
        txtTab1.setOnClickListener(v -> {
            if (adapter.getCount() > 3) {
                removeView(adapter.getCount() - 1);
            }
        });
        txtTab2.setOnClickListener(v -> LogUtil.e("wsl", "click tab2"));
        txtTab3.setOnClickListener(v -> LogUtil.e("wsl", "click tab3"));

        adapter = new ViewPageAdapter();
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Log.e("hh", "onPageSelected: " + i);

                // Removes pages from the end down to i+3, keeping the selected page and the two
                // after it. Removing from the end keeps lower indices stable. Example: 6 pages,
                // page 1 selected, removes 5 then 4.
                for (int j = adapter.getCount() - 1; j >= i + 3; --j) {
                    removeView(j);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        ((RelativeLayout) findViewById(R.id.ll_container))
                .setOnTouchListener((v, event) -> viewPager.dispatchTouchEvent(event));

        mBottomButton.getMainButton().setOnClickListener(v -> beSure());

        mBottomButton.getLessButton().setOnClickListener(v -> reset());

        // Must come after the adapter is created, since page building adds views to it.
        getDepartmentLevel();
        return this;
    }


    public BranchFilterView setData(List<List<DepartLevelResponse>> data) {
        this.data = data;
        return this;
    }


    /**
     * Publishes the change on the value stream, hides the helper and tells it whether the value is
     * empty, then notifies the result listener.
     */
    private void setDepartValue() {
        getValueChange().onNext(this);
        if (getHelper() != null)
            getHelper().hide(getValue() == null);
        if (listener != null)
            listener.onResult(getValue());
    }


    /**
     * Looks the bean up by originId across the whole tree, so it needs mData loaded by build, then
     * rebuilds the pages around it.
     */
    public void setDefaultValue(int originId) {
        setValue(filterDefaultValue(originId, mData));
        refresh();
    }


    /**
     * Depth-first search where a parent is tested before its children. A bean with a null originId
     * is skipped together with its subtree. Example: originId 12 matches the first bean whose
     * originId is "12".
     */
    public DepartmentBean filterDefaultValue(int originId, List<DepartmentBean> list) {
        if (list == null) return null;
        for (DepartmentBean c : list) {
            if (c.getOriginId() != null) {
                if (c.getOriginId().equals(String.valueOf(originId))) {
                    return c;
                }
                DepartmentBean r = filterDefaultValue(originId, c.getChilds());
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }


    private void beSure() {
        setValue(findSelectedDepart(mData));
        if (onSureCallBack != null)
            onSureCallBack.onSure(getValue());
        else setDepartValue();
    }


    private void reset() {
        setAllUnselected(mData);
        adapter.removeAllView(viewPager);
        createFilter();
        adapter.notifyDataSetChanged();
    }


    /**
     * Follows selected entries downwards. A selected entry whose first child is selected is taken
     * itself, provided its id is not empty. Otherwise the search descends into its children.
     * Because the loop never breaks, the last selected entry in a list wins. Returns null if
     * nothing qualifies.
     */
    private DepartmentBean findSelectedDepart(List<DepartmentBean> childs) {
        DepartmentBean selectedDepart = null;

        for (int i = 0; i < childs.size(); i++) {
            DepartmentBean depart = childs.get(i);
            if (depart.isSelected()) {
                if (depart.getChilds() != null && !depart.getChilds().get(0).isSelected()) {
                    selectedDepart = findSelectedDepart(depart.getChilds());
                } else if (EmptyUtils.isNotEmpty(depart.getId())) {
                    selectedDepart = depart;
                }
            }
        }
        return selectedDepart;
    }

    /**
     * The first page always lists the top level, then one page is added per selected level below
     * it.
     */
    private void createFilter() {
        addView(createListView(mData));
        createNextFilter(mData);
    }

    private void createNextFilter(List<DepartmentBean> childs) {
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).isSelected()) {
                if (childs.get(i).getChilds() != null && childs.get(i).getChilds().size() > 0) {
                    addView(createListView(childs.get(i).getChilds()));
                    createNextFilter(childs.get(i).getChilds());
                }
            }
        }
    }

    /**
     * The list must not be empty. If nothing in it is selected, the first entry becomes selected,
     * so a fresh page starts on its first item.
     */
    private ListView createListView(List<DepartmentBean> childs) {
        ListView listView = new ListView(getContext());
        boolean hasSelected = false;
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i).isSelected()) {
                hasSelected = true;
            }
        }
        if (!hasSelected) {
            childs.get(0).setSelected(true);
        }
        DepartArrayAdapter adapter = new DepartArrayAdapter(getContext(), R.layout.item_layout, childs);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DepartmentBean mItem = childs.get(position);
            // this.adapter is the pager adapter; the bare adapter below is this page's list
            // adapter. The page's own position is found by identity.
            int index = this.adapter.getItemPosition(listView);
            // Re-tapping the selected item does nothing, except on the last page, where it
            // rebuilds the child page.
            if (mItem.isSelected() && index != this.adapter.getCount() - 1) return;
            setAllUnselected(childs);
            mItem.setSelected(true);
            adapter.notifyDataSetChanged();
            // Later pages are removed before the new child page is appended, so the page count
            // always matches the depth of the path.
            removeChildren(index);
            if (mItem.getChilds() != null && mItem.getChilds().size() > 0)
                addView(createListView(mItem.getChilds()));
        });
        return listView;
    }

    /**
     * Removes from the end down to index+1. Example: 5 pages, index 1, removes pages 4, 3 and 2.
     */
    private void removeChildren(int index) {
        if (adapter.getCount() > 1) {
            for (int i = adapter.getCount() - 1; i > index; i--) {
                removeView(i);
            }
        }
    }

    private void removeAll() {
        removeChildren(adapter.getCount());
        removeView(0);
    }

    /**
     * Clears flags through the whole subtree.
     */
    private void setAllUnselected(List<DepartmentBean> childs) {
        for (int i = 0; i < childs.size(); i++) {
            DepartmentBean mItem = childs.get(i);
            mItem.setSelected(false);
            if (mItem.getChilds() != null && mItem.getChilds().size() > 0)
                setAllUnselected(mItem.getChilds());
        }
    }

    /**
     * Deeper pages get a darker tint with alpha index*25, for example alpha 75 on page 3. Page 0
     * uses -1, which as an ARGB int is opaque white. The pager then scrolls to the new page and
     * the tabs are relabeled.
     */
    @Override
    public void addView(View child) {
        int index = adapter.addView(child);
        child.setBackgroundColor(index > 0 ? Color.argb(index * 25, 185, 193, 207) : -1);
        viewPager.setCurrentItem(index, true);
        refreshTab(index);
    }


    private void refreshTab1() {
        final String[] name = new String[]{"层级选择", "二级", "三级", "四级", "五级", "六级", "七级", "八级", "九级"};
        final int select = viewPager.getCurrentItem();
        LogUtil.e("select: ", select + "");
        final int pagerSize = adapter.getCount();
        if (select == 0) {
            txtTab1.setText("层级选则");
            txtTab2.setText(pagerSize >= 2 ? "二级" : "");
            txtTab3.setText(pagerSize >= 3 ? "三级" : "");
        } else {
            txtTab1.setText("返回");
            txtTab2.setText(name[select + 1]);
            txtTab3.setText(name[select + 2]);
        }
    }

    /**
     * Below four pages the tints are fixed at white, 25 and 50, matching the first three pages.
     * From four pages on, each tab takes the tint of one of the last three pages. Example: 5 pages
     * give alphas 50, 75 and 100, which are pages 2, 3 and 4.
     */
    private void refreshTab(int pageIndex) {
        LogUtil.e("wsl", "pageIndex: " + pageIndex);
        int pageSize = adapter.getCount();
        txtTab1.setText(positionToLayer(0, pageSize));
        txtTab2.setText(positionToLayer(1, pageSize));
        txtTab3.setText(positionToLayer(2, pageSize));
        if (pageSize < 4) {
            txtTab1.setBackgroundColor(Color.WHITE);
            txtTab2.setBackgroundColor(pageSize < 2 ? Color.WHITE : Color.argb(25, 185, 193, 207));
            txtTab3.setBackgroundColor(pageSize < 3 ? Color.WHITE : Color.argb(50, 185, 193, 207));
        } else {
            txtTab1.setBackgroundColor(Color.argb((pageSize - 3) * 25, 185, 193, 207));
            txtTab2.setBackgroundColor(Color.argb((pageSize - 2) * 25, 185, 193, 207));
            txtTab3.setBackgroundColor(Color.argb((pageSize - 1) * 25, 185, 193, 207));
        }

        // The back icon and theme color appear exactly when the first tab's click handler can
        // remove a page.
        if (pageSize > 3) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_screen_back);
            drawable.setBounds(0, 0, DensityUtils.dip2px(context, 12), DensityUtils.dip2px(context, 12));
            txtTab1.setCompoundDrawables(drawable, null, null, null);
            txtTab1.setTextColor(ContextCompat.getColor(context, R.color.themeColor));
        } else {
            txtTab1.setCompoundDrawables(null, null, null, null);
            txtTab1.setTextColor(ContextCompat.getColor(context, R.color.fontLight));
        }

    }


    /**
     * Up to three pages, a tab shows its own level name, or empty when that page does not exist.
     * Example: 2 pages, index 2 gives 2-2-1 = -1 and an empty label. Beyond that, tab 0 reads as
     * back and tabs 1 and 2 name the last two levels. Example: 5 pages give names[3] and names[4].
     */
    private String positionToLayer(int index, int pageSize) {
        String[] names = new String[]{"层级选择", "二级", "三级", "四级", "五级", "六级", "七级", "八级", "九级"};
        if (pageSize <= 3) {
            if ((pageSize - index - 1) < 0) {
                return "";
            }
            return names[index];
        } else {
            if (index == 0) return "返回";
            return names[pageSize - (3 - index)];
        }
    }


    @Override
    public void removeView(View child) {
        // Detaching and reattaching the adapter forces the pager to rebuild its pages. If the last
        // page was removed, the current item steps back one.
        int index = adapter.removeView(viewPager, child);
        if (index == adapter.getCount()) {
            index = index - 1;
        }
        viewPager.setCurrentItem(index);
    }


    public void removeView(int index) {
        // Example: with 4 pages, removing index 3 leaves a count of 3, so page 2 becomes current.
        index = adapter.removeView(viewPager, index);
        if (index == adapter.getCount()) {
            index = index - 1;
        }
        viewPager.setCurrentItem(index);
        refreshTab(index);
    }

    public View getCurrentPage() {
        return adapter.getView(viewPager.getCurrentItem());
    }

    public void setCurrentPage(View view) {
        viewPager.setCurrentItem(adapter.getItemPosition(view), true);
    }

    @NotNull
    @Override
    public FilterView<DepartmentBean> onOpen() {
        refresh();
        return this;
    }

    /**
     * Clears all flags, then re-marks the path from the value's dash-separated reserve1 and
     * rebuilds the pages. Matching starts at segment 1, so the first segment is never compared.
     * Example: "1-5-9" selects 5 at the top level, then 9 among its children.
     */
    public void refresh() {
        if (mData.size() > 0) {
            adapter.clearViews(viewPager);
            setAllUnselected(mData);
            DepartmentBean value = getValue();
            if (value != null) {
                String[] ids = value.getReserve1().split("-");
                findValue(ids, 1, mData);
            }
            createFilter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * At each level only the first bean matching ids[i] is marked. Descent stops when the ids run
     * out or no bean matches.
     */
    private void findValue(String[] ids, int i, List<DepartmentBean> childs) {
        for (int j = 0; j < childs.size(); j++) {
            if (childs.get(j).getOriginId() != null && childs.get(j).getOriginId().equals(ids[i])) {
                childs.get(j).setSelected(true);
                if (i + 1 <= ids.length - 1) {
                    findValue(ids, i + 1, childs.get(j).getChilds());
                }
                break;
            }
        }

    }

    public interface OnSureCallBack {

        void onSure(DepartmentBean bean);

    }


    /**
     * Notified by setDepartValue, after the value stream and the helper.
     */
    private BranchFilterView.OnResultListener listener;

    public void setOnResultListener(BranchFilterView.OnResultListener listener) {
        this.listener = listener;
    }

    public interface OnResultListener {

        void onResult(DepartmentBean bean);
    }
}
