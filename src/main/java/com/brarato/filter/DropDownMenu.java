/*
 * Builds a horizontal bar of filter tabs, each opening its own panel beneath the bar over a
 * dimming mask. The constructor reads the styling attributes and adds the empty tab bar and a thin
 * underline. setDropDownMenu fills the bar and adds the mask and a panel container as siblings
 * inside this view's parent, so it must run after the view has a parent. A tab click goes to
 * switchMenu, which shows or hides panels. The close methods, the title setters and isShowing all
 * share current_tab_position. That field holds the bar's child index of the open tab, not the tab
 * number, and is -1 when no panel is open.
 */
package com.brarato.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar alternates tab layouts and divider views, so tab n sits at child 2n. Panel n is
 * child n of popupMenuViews; for example, the second tab is child 2 and its panel is child 1.
 */
public class DropDownMenu extends LinearLayout {

    private LinearLayout tabMenuView;
    private FrameLayout popupMenuViews;
    private View maskView;

    /**
     * Stores an even child index of tabMenuView; every method that reads or writes it relies on -1
     * meaning closed.
     */
    private int current_tab_position = -1;//当前选中的tab位置

    //根据属性动态设置
    private int menuBackgroundColor = 0xffffffff;//顶部菜单背景色
    private int underlineColor = 0xffffffff;
    private int maskColor = 0x99000000;//遮罩颜色
    private int textSelectedColor = 0xff890c85;//顶部菜单字体选中时的颜色
    private int textUnselectedColor = 0xff111111;//顶部菜单字体没有选中时的颜色
    private int dividerColor = 0x00ffffff;
    private float dividerWidth = 0.5f;

    private int dividerMarginTop = 0;
    private int dividerMarginBottom = 0;

    /**
     * Field initializers call dp2Px and sp2px, which read the system display metrics, so these
     * defaults are valid before the constructor body runs.
     */
    private int tabMenuHeight = dp2Px(32);//顶部菜单的高度
    /**
     * Fraction of the screen height given to the panel container; at 0.6 on a 1920 px tall screen
     * the container is (int)(1920 * 0.6) = 1152 px.
     */
    private float menuHeightPercent = 0.6f;//弹出菜单--高度占整个屏幕高度的比例，默认为0.6
    private int menuSelectedIcon;//顶部菜单--选中图标
    private int menuUnselectedIcon;//顶部菜单--没有选中时的图标
    private int menuTextSize = sp2px(14);//顶部菜单--字体大小


    /*--------Event--------*/
    private OnPopupMenuListener mOnPopupMenuListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //顶部切换的筛选View
    private List<String> mTabTexts = new ArrayList<>();

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

        // Each attribute falls back to the field's current value; the divider margins are read as
        // plain integers and used as pixels, while dividerWidth is later converted from dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        dividerColor = a.getColor(R.styleable.DropDownMenu_dddividerColor, dividerColor);
        dividerWidth = a.getFloat(R.styleable.DropDownMenu_dddividerWidth, dividerWidth);
        dividerMarginTop = a.getInteger(R.styleable.DropDownMenu_dddividerMarginTop, dividerMarginTop);
        dividerMarginBottom = a.getInteger(R.styleable.DropDownMenu_dddividerMarginBottom, dividerMarginBottom);
        textSelectedColor = a.getColor(R.styleable.DropDownMenu_ddtextSelectedColor, textSelectedColor);
        textUnselectedColor = a.getColor(R.styleable.DropDownMenu_ddtextUnselectedColor, textUnselectedColor);
        tabMenuHeight = a.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTabMenuHeight, tabMenuHeight);
        menuTextSize = a.getDimensionPixelSize(R.styleable.DropDownMenu_ddmenuTextSize, menuTextSize);
        menuSelectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuSelectedIcon, menuSelectedIcon);
        menuUnselectedIcon = a.getResourceId(R.styleable.DropDownMenu_ddmenuUnselectedIcon, menuUnselectedIcon);
        menuHeightPercent = a.getFloat(R.styleable.DropDownMenu_ddmenuMenuHeightPercent, menuHeightPercent);
        menuBackgroundColor = a.getColor(R.styleable.DropDownMenu_ddmenuBackgroundColor, menuBackgroundColor);
        maskColor = a.getColor(R.styleable.DropDownMenu_ddmaskColor, maskColor);
        underlineColor = a.getColor(R.styleable.DropDownMenu_ddunderlineColor, underlineColor);
        a.recycle();

        tabMenuView = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.height = tabMenuHeight;
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(menuBackgroundColor);
        tabMenuView.setLayoutParams(params);
        // Child 0 of this vertical layout is the tab bar and child 1 is the 1 dp underline;
        // setDropDownMenu only replaces the tab bar's children.
        addView(tabMenuView, 0);

        View view = new View(context);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2Px(1)));
        view.setBackgroundColor(underlineColor);
        addView(view, 1);
    }

    /**
     * 必须调用的初始化方法
     *
     * @param tabTexts
     * @param popupViews
     */
    public void setDropDownMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews) {
        // Enables every tab by building a list of true values the same length as tabTexts.
        List<Boolean> list = new ArrayList<>();
        for (String s : tabTexts) {
            list.add(true);
        }
        setDropDownMenu(tabTexts, popupViews, list);
    }

    /**
     * 必须调用的初始化方法
     *
     * @param tabTexts
     * @param popupViews
     */
    public void setDropDownMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews, List<Boolean> tabEnabled) {
        // The three lists must have the same length, because tab i, panel i and flag i are paired
        // by index; the second check reuses the first message even though it compares tabEnabled.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        if (tabTexts.size() != tabEnabled.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }

        // Clears state from any earlier call: old tabs, old panels, and the old mask and container
        // detached from the parent, so repeated calls do not stack duplicates.
        if (null != tabMenuView) {
            tabMenuView.removeAllViews();
        }
        if (null != popupMenuViews) {
            popupMenuViews.removeAllViews();
            if (popupMenuViews.getParent() instanceof ViewGroup) {
                ((ViewGroup) popupMenuViews.getParent()).removeView(popupMenuViews);
            }
        }
        if (null != maskView && maskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
        current_tab_position = -1;

        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts, i,tabEnabled.get(i));
        }

        // The mask and container use RelativeLayout params placed below this view's id, and both
        // start GONE until a tab opens them. Clicking the mask closes the open menu.
        maskView = new View(getContext());
        RelativeLayout.LayoutParams maskViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskViewLayoutParams.addRule(RelativeLayout.BELOW, getId());
        maskView.setLayoutParams(maskViewLayoutParams);
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(v -> closeMenu());
        maskView.setVisibility(GONE);

        popupMenuViews = new FrameLayout(getContext());
        RelativeLayout.LayoutParams popupMenuViewsLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (getScreenSize(getContext()).y * menuHeightPercent));
        popupMenuViewsLayoutParams.addRule(RelativeLayout.BELOW, getId());
        popupMenuViews.setLayoutParams(popupMenuViewsLayoutParams);
        popupMenuViews.setVisibility(GONE);

        // Each panel is added at the same index as its tab, which lets switchMenu map tab child i
        // to panel i / 2.
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            popupMenuViews.addView(popupViews.get(i), i);
        }

        ((ViewGroup) getParent()).addView(maskView);
        ((ViewGroup) getParent()).addView(popupMenuViews);
    }

    //检测到弹窗的View是动态新增，则需要进行动态替换
    public void removeAndSetNewPopupMenuView(View pnewPopupView, int index) {
        // index is a tab number; when it is not below the panel count the call does nothing. The
        // new view keeps its own visibility until switchMenu next sets it.
        if (index < popupMenuViews.getChildCount()) {
            popupMenuViews.removeViewAt(index);
            pnewPopupView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            popupMenuViews.addView(pnewPopupView, index);
        }
    }

    /**
     * init one tab of tabMenuView and its divider
     *
     * @param tabTexts
     */
    private void addTab(@NonNull List<String> tabTexts, int i,boolean enabled) {
        // Every call reloads the whole title list, so after setup mTabTexts holds the original
        // titles used by the title-reset methods.
        mTabTexts.clear();
        mTabTexts.addAll(tabTexts);

        //init tabMenuView
        TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        // A disabled tab is drawn with the selected color and icon, but it still gets the click
        // listener; any later switchMenu resets it to the unselected look.
        tab.setTextColor(enabled?textUnselectedColor:textSelectedColor);
        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(enabled?menuUnselectedIcon:menuSelectedIcon), null);
        tab.setCompoundDrawablePadding(dp2Px(4));
        tab.setText(tabTexts.get(i));

        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setLayoutParams(params);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER);
        tabLayout.addView(tab);
        tabLayout.setOnClickListener(v -> switchMenu(tabLayout));
        tabMenuView.addView(tabLayout);

        //init divider line
        if (i < tabTexts.size() - 1) {
            View view = new View(getContext());
            LayoutParams dividerParams = new LayoutParams(dp2Px(dividerWidth), LayoutParams.MATCH_PARENT);
            dividerParams.setMargins(0, dividerMarginTop, 0, dividerMarginBottom);
            view.setLayoutParams(dividerParams);
            view.setBackgroundColor(dividerColor);
            tabMenuView.addView(view);
        }
    }

    /**
     * 设置当前位置
     *
     * @param current_tab_position
     */
    public void setCurrentTabPosition(int current_tab_position) {
        // The value is used as a child index of the tab bar, so callers must pass an even index
        // such as 2 * tab, or -1.
        this.current_tab_position = current_tab_position;
    }

    public void setTabText(String text) {
        setTabText(text, true);
    }

    /**
     * 设置当前tab的名称
     *
     * @param text
     * @param updateView
     */
    public void setTabText(String text, boolean updateView) {
        // Renames the open tab only; when no menu is open the text is dropped.
        if (current_tab_position != -1) {
            TextView tabView = getTabMenuTextView(current_tab_position);
            if (tabView != null) {
                tabView.setText(text);
            }

        }

    }

    /**
     * 设置任意一个tab的名字
     *
     * @param text
     * @param position
     * @throws Exception
     */
    public void setTabText(String text, int position) throws Exception {
        // position is a tab number. With n tabs the bar has 2n - 1 children, and the check allows
        // up to (2n - 2) / 2 = n - 1; with 3 tabs, position 3 throws. With no tabs, (0 - 1) / 2
        // truncates to 0, so position 0 passes and finds no child.
        if (position > (tabMenuView.getChildCount() - 1) / 2) {
            throw new Exception("position must not bigger than tab size!");
        }

        TextView tabView = getTabMenuTextView(position * 2);
        if (tabView != null) {
            tabView.setText(text);
        }
    }

    /**
     * 设置是否能够点击
     *
     * @param clickable
     */
    public void setTabClickable(boolean clickable) {
        // Steps by 2 so only tab layouts change clickability and divider views are skipped.
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            tabMenuView.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * 设置任一个按钮的标题
     *
     * @param position
     * @throws Exception
     */
    public void setTitlesInitializationByPosition(int position) throws Exception {

        // Before setDropDownMenu the title list is empty and the call is silently ignored.
        if (!mTabTexts.isEmpty()) {
            int tabMenuViewChildCount = tabMenuView.getChildCount();
            if (position > (tabMenuViewChildCount - 1) / 2) {
                throw new Exception("position must not bigger than tab size!");
            }
            for (int i = 0; i < tabMenuViewChildCount; i++) {
                boolean isTitleView = i % 2 == 0; //判断是否为标题控件，即偶数
                // Child i belongs to tab i / 2; for position 1, only child 2 matches, since child
                // 3 is odd.
                boolean isDestPosition = (i / 2) == position;
                if (isTitleView && isDestPosition) {
                    //恢复为初始化时的标题
                    TextView tab = getTabMenuTextView(i);
                    if (tab != null) {
                            // Restores the title captured at setup, undoing any setTabText change.
                            tab.setText(mTabTexts.get(i / 2));
                    }
                    break;
                }
            }

        }

    }

    /**
     * 设置标题全部初始化
     */
    public void setTitlesInitialization() {

        if (!mTabTexts.isEmpty()) {
            int tabMenuViewChildCount = tabMenuView.getChildCount();
            for (int i = 0; i < tabMenuViewChildCount; i++) {
                boolean isTitleView = i % 2 == 0; //判断是否为标题控件，即偶数
                if (isTitleView) {
                    TextView tab = getTabMenuTextView(i);
                    if (tab != null) {
                            tab.setText(mTabTexts.get(i / 2));
                    }
                }
            }
        }
    }

    /**
     * Takes a child index of the tab bar, not a tab number. It returns null for dividers or any
     * child that is not a LinearLayout whose first child is a TextView, so callers check for null.
     */
    private TextView getTabMenuTextView(int position) {
        View child = tabMenuView.getChildAt(position);
        if (child instanceof LinearLayout) {

            View view = ((LinearLayout) child).getChildAt(0);
            if (view instanceof TextView) {
                return (TextView) view;
            }

        }
        return null;
    }

    public void closeMenu() {

        // Does nothing when no panel is open, so calling it repeatedly is harmless. It hides the
        // container and mask but leaves the last panel child visible inside the hidden container.
        if (current_tab_position != -1) {
            TextView tab = getTabMenuTextView(current_tab_position);
            if (tab != null) {
                tab.setTextColor(textUnselectedColor);
                tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
            }
            popupMenuViews.setVisibility(GONE);
            popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            current_tab_position = -1;
        }

    }

    /**
     * Same steps as closeMenu(), but it skips the exit animations when animated is false.
     */
    public void closeMenu(boolean animated) {
        if (current_tab_position != -1) {
            TextView tab = getTabMenuTextView(current_tab_position);
            if (tab != null) {
                tab.setTextColor(textUnselectedColor);
                tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
            }
            popupMenuViews.setVisibility(GONE);
            if (animated) {
                popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            }
            maskView.setVisibility(GONE);
            if (animated) {
                maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            }
            current_tab_position = -1;
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    /**
     * Walks only the even tab children. The clicked tab either closes its open panel or becomes
     * the open tab, and every other tab is reset with its panel hidden. The loop keeps running
     * after the match, so this reset also happens when the clicked tab closes the menu.
     */
    private void switchMenu(View target) {
        for (int i = 0; i < tabMenuView.getChildCount(); i = i + 2) {
            if (target == tabMenuView.getChildAt(i)) {
                if (current_tab_position == i) {
                    closeMenu();
                } else {
                    // The container, mask and enter animations are shown only when moving from
                    // closed to open; when switching from one open tab to another, only the panel
                    // changes.
                    if (current_tab_position == -1) {
                        popupMenuViews.setVisibility(VISIBLE);
                        popupMenuViews.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                        popupMenuViews.getChildAt(i / 2).setVisibility(VISIBLE);
                    } else {
                        popupMenuViews.getChildAt(i / 2).setVisibility(VISIBLE);
                    }

                    if (mOnPopupMenuListener != null) {
                        // The listener receives the tab number (i / 2), not the child index stored
                        // in current_tab_position.
                        mOnPopupMenuListener.showAtPosition(i / 2);
                    }

                    current_tab_position = i;
                    TextView tab = getTabMenuTextView(i);
                    if (tab != null) {
                        tab.setTextColor(textSelectedColor);
                        tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuSelectedIcon), null);
                    }
                }
            } else {
                TextView tab = getTabMenuTextView(i);
                if (tab != null) {
                    tab.setTextColor(textUnselectedColor);
                    tab.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(menuUnselectedIcon), null);
                }
                popupMenuViews.getChildAt(i / 2).setVisibility(GONE);
            }
        }
    }

    public int dp2Px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest. For example, 0.5 dp at
        // density 3 gives 1.5 + 0.5 = 2 px, where plain truncation would give 1.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()) + 0.5);
    }

    private int sp2px(float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics()) + 0.5);
    }

    /*--------Listener--------*/
    public void setOnPopupMenuShow(OnPopupMenuListener onPopupMenuListener) {
        mOnPopupMenuListener = onPopupMenuListener;
    }
    public interface OnPopupMenuListener {
        void showAtPosition(int position);
    }

    /**
     * Returns pixel width and height; below API 13 it uses the older Display getters, and
     * otherwise it uses Display.getSize. Only y is used, to size the panel container.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return new Point(display.getWidth(), display.getHeight());
        }
        Point point = new Point();
        display.getSize(point);
        return point;
    }
}
