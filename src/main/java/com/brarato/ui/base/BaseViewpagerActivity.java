/*
 * Abstract activity that hosts a set of fragments in a ViewPager, with a tab strip above it and a
 * title bar whose back icon calls onBackPressed. Subclasses supply the tab titles, the fragments
 * and the bar title through the three abstract methods. viewDidCreated runs the setup in a fixed
 * order. The titles are loaded first, because initViewpager checks the fragment count against them
 * and the tab adapter reads them. The tab strip is built last, so it can be bound to a ViewPager
 * that already has its adapter.
 */
package com.brarato.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;

import com.brarato.R;
import com.brarato.base.ui.BaseActivity;
import com.brarato.base.widget.TitleBar;
import com.brarato.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

/**
 * @desc: ViewPager容器界面基类
 */

public abstract class BaseViewpagerActivity extends BaseActivity {
    /**
     * Tab titles that the navigator adapter reads. It is cleared and refilled in place rather than
     * replaced, so the adapter always sees the current contents.
     */
    List<String> mTitleDataList = new ArrayList<>();
    private List<Fragment> mFragmentsList = new ArrayList<>();
    /**
     * Created only the first time initViewpager runs. A later run reuses it with the refilled
     * mFragmentsList.
     */
    private ViewPagerAdapter adapter;
    /**
     * These three view fields are filled by BaseViewpagerActivity_ViewBinding and set back to null
     * on unbind.
     */
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(com.printer.R.id.title_bar)
    protected TitleBar titleBar;

    /**
     * The layout must contain the title_bar, magic_indicator and view_pager ids, because the
     * binding looks each one up as a required view.
     */
    @Override
    protected int buildView() {
        return R.layout.base_view_pager_layout;
    }

    @Override
    public void viewDidCreated() {
        // Order matters: titles before the pager, which compares counts against them, and the
        // pager before the indicator, which binds to it.
        initViewpagerTitleDataList();
        initTitleBar();
        initViewpager();
        initMagicIndicator();
    }

    public void initTitleBar() {
        titleBar.setTitle(setTitleText());
        titleBar.setTitleColor(ContextCompat.getColor(context, R.color.white));
        titleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(v -> onBackPressed())
                .setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarColor));
    }

    /**
     * 初始化页签名称
     */
    private void initViewpagerTitleDataList() {
        // The subclass array is wrapped and then copied into the existing list, so the list object
        // the tab adapter holds stays the same.
        List<String> titles = Arrays.asList(setViewpagerTitleDataList());
        mTitleDataList.clear();
        mTitleDataList.addAll(titles);
    }

    private void initViewpager() {
        // Keeps one page on each side of the current page alive while swiping.
        mViewPager.setOffscreenPageLimit(1);
        List<Fragment> fragments = createFragments();
        // Each tab needs exactly one fragment. For example, three titles and two fragments throw
        // here, before any adapter is set.
        if (fragments.size() != mTitleDataList.size()) {
            throw new RuntimeException("title and fragments Length discrepancy!");
        }
        mFragmentsList.clear();
        mFragmentsList.addAll(fragments);
        if (adapter == null) {
            adapter = new ViewPagerAdapter(getSupportFragmentManager(), mFragmentsList);
        }
        mViewPager.setAdapter(adapter);
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode spreads the tabs evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab is a badge wrapper around a colour-transition title, which shifts from
                // black to the theme colour as its page becomes selected.
                BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitleDataList.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.themeColor));
                simplePagerTitleView.setOnClickListener(v -> {
                    mViewPager.setCurrentItem(index);
                    // The wrapper is captured by the lambda, so clicking a tab both switches the
                    // page and clears that tab's badge.
                    badgePagerTitleView.setBadgeView(null); // cancel badge when click tab
                });
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // With auto-cancel off, selecting a page by swiping leaves the badge in place.
                // Only the click listener above removes it.
                badgePagerTitleView.setAutoCancelBadge(false);
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                // The line's leading edge accelerates and its trailing edge decelerates, so the
                // indicator stretches and then shrinks while moving between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setColors(ContextCompat.getColor(context, R.color.themeColor));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        magicIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // Forwards the pager's scroll and selection events to the indicator, so swiping and
        // tapping stay in sync.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * The list size must equal the length of the title array, or initViewpager throws.
     */
    protected abstract List<Fragment> createFragments();

    protected abstract String[] setViewpagerTitleDataList();

    protected abstract String setTitleText();
}
