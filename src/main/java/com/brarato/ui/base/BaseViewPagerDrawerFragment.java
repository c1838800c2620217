/*
 * Builds the screen in two steps: buildView inflates the layout and caches its views in the
 * protected fields, then viewDidCreated uses those fields, so it depends on buildView having run
 * first. initViewpager copies the subclass's titles into mTitleDataList and its fragments into
 * mFragmentsList, checks that the counts match, and hands the fragment list to the pager adapter.
 * With titles present, a CommonNavigator draws one coloured tab per title plus an underline,
 * reading mTitleDataList each time it asks for a count or a title. Tabs and pager are bound both
 * ways: a tab click moves the pager, and a swipe moves the tab selection.
 */
package com.brarato.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.brarato.R;
import com.brarato.base.mvp.BasePresent;
import com.brarato.base.ui.BaseMvpFragment;
import com.brarato.base.widget.TitleBar;
import com.brarato.ui.adapter.ViewPagerAdapter;
import com.liaoinstan.springview.widget.SpringView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A title bar over tabbed pages, with a left drawer that holds a pull-to-refresh list (hidden
 * until a subclass shows {@link #springView}). Subclasses give the tab titles and the page
 * fragments; with no titles the pages show without tabs.
 */
public abstract class BaseViewPagerDrawerFragment<V, P extends BasePresent<V>> extends BaseMvpFragment<V, P> {

    protected TitleBar titleBar;
    protected MagicIndicator magicIndicator;
    protected ViewPager mViewPager;
    protected SpringView springView;
    protected RecyclerView recyclerViewLeftDrawer;

    protected final List<String> mTitleDataList = new ArrayList<>();
    private final List<Fragment> mFragmentsList = new ArrayList<>();

    @Override
    protected View buildView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves adding the view to the container to the fragment system, as
        // fragment views require.
        View view = inflater.inflate(R.layout.fragment_view_pager_drawer, container, false);
        titleBar = view.findViewById(R.id.titleBar);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.view_pager);
        springView = view.findViewById(R.id.springView);
        recyclerViewLeftDrawer = view.findViewById(R.id.recyclerViewLeftDrawer);
        return view;
    }

    /**
     * Tab titles, in the order of {@link #createFragments()}; null for pages without tabs.
     */
    protected abstract String[] setViewpagerTitleDataList();

    /**
     * Must not return null, because its size is read before any null check; with titles it must
     * also match their count.
     */
    protected abstract List<Fragment> createFragments();

    @Override
    protected void viewDidCreated() {
        // Runs the subclass's title-bar setup before the pager and tabs are built.
        initTitleBar();
        initViewpager();
    }

    /**
     * Called first in viewDidCreated, once the views exist; subclasses style the title bar here.
     */
    public void initTitleBar() {
    }

    private void initViewpager() {
        String[] titles = setViewpagerTitleDataList();
        // Cleared first so that a rebuilt view replaces the old titles instead of adding to them.
        mTitleDataList.clear();
        if (titles != null) {
            mTitleDataList.addAll(Arrays.asList(titles));
        }
        List<Fragment> fragments = createFragments();
        // Each title labels the fragment at the same index.
        if (titles != null && fragments.size() != mTitleDataList.size()) {
            throw new RuntimeException("title and fragments Length discrepancy!");
        }
        // The same list object goes to the adapter below, so it is refilled in place rather than
        // replaced.
        mFragmentsList.clear();
        mFragmentsList.addAll(fragments);
        // Keeps one page on each side of the current one alive, so moving to a neighbouring page
        // does not rebuild it.
        mViewPager.setOffscreenPageLimit(1);
        // Child fragment manager, because the pages are nested inside this fragment.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mFragmentsList));

        // Empty when titles were null or an empty array (an empty array passes only with no
        // fragments), and GONE also frees the tab row's space.
        if (mTitleDataList.isEmpty()) {
            magicIndicator.setVisibility(View.GONE);
        } else {
            magicIndicator.setVisibility(View.VISIBLE);
            initMagicIndicator();
        }
    }

    private void initMagicIndicator() {
        // Read once and captured by the adapter, so both the selected titles and the underline use
        // the same colour.
        final int selectedColor = accentColor(magicIndicator.getContext());
        CommonNavigator commonNavigator = new CommonNavigator(magicIndicator.getContext());
        commonNavigator.setAdjustMode(true); //让title均匀分布
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read on every call, so the count follows whatever mTitleDataList holds when the
                // navigator asks.
                return mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Blends from the normal colour to the selected colour as a swipe moves between
                // pages.
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setText(mTitleDataList.get(index));
                titleView.setTextSize(16f);
                titleView.setNormalColor(Color.BLACK);
                titleView.setSelectedColor(selectedColor);
                // A click moves the pager to this tab's page, and the tab selection follows
                // through the binding.
                titleView.setOnClickListener(v -> mViewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is as wide as the title text, not the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // The line's two ends use different easing, so the line stretches and shrinks as
                // it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setColors(selectedColor);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        // Keeps the tab selection in step with swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * The theme's colorAccent.
     */
    private static int accentColor(Context context) {
        TypedValue value = new TypedValue();
        // Passing true follows a reference to its final value, so data holds the colour itself and
        // not a resource id.
        context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }
}
