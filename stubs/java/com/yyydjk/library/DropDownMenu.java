package com.yyydjk.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DropDownMenu widget of com.yyydjk.library: a vertical layout with a row of
 * tabs (child 0), a 1dp underline (child 1) and a frame (child 2) holding the content view, a
 * dimming mask and the popup views. Tapping a tab shows its popup over the content; tapping it
 * again, or the mask, closes it.
 * <p>
 * In the tab row the tabs sit at even child indexes with a divider between two tabs, so tab k is
 * child 2k. A tab is drawn in the selected colour while its popup is open or while it holds a
 * value (see setTabText(String, boolean)).
 */
public class DropDownMenu extends LinearLayout {

    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;

    /** Child index in tabMenuView of the open tab, or -1 when no popup is open. */
    private int currentTabPosition = -1;

    /** Tab titles as first set, restored by the setTitlesInitialization methods. */
    private final List<String> tabTexts = new ArrayList<>();
    /** Per tab: true while the tab shows no chosen value (drawn unselected when closed). */
    private final List<Boolean> tabDefault = new ArrayList<>();

    private int textSelectedColor = 0xff890c85;
    private int textUnselectedColor = 0xff111111;
    private int dividerColor = 0xffe0e0e0;
    private int underlineColor = 0xffcccccc;
    private int maskColor = 0x88888888;
    private int menuBackgroundColor = 0xffffffff;
    private float menuHeightPercent = 0.5f;
    private int menuTextSize = 14;

    private OnPopupMenuListener onPopupMenuListener;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(menuBackgroundColor);
        addView(tabMenuView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        View underline = new View(context);
        underline.setBackgroundColor(underlineColor);
        addView(underline, 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));

        containerView = new FrameLayout(context);
        addView(containerView, 2, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the tabs and popups; every tab starts without a value.
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        List<Boolean> isDefault = new ArrayList<>();
        for (int i = 0; i < tabTexts.size(); i++) {
            isDefault.add(true);
        }
        setDropDownMenu2(tabTexts, popupViews, isDefault, contentView);
    }

    /**
     * Builds the tabs and popups; isDefault.get(i) false draws tab i as holding a value.
     * The three lists are matched by position.
     */
    public void setDropDownMenu2(List<String> tabTexts, List<View> popupViews, List<Boolean> isDefault, View contentView) {
        if (tabTexts.size() != popupViews.size() || tabTexts.size() != isDefault.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        this.tabTexts.clear();
        this.tabTexts.addAll(tabTexts);
        tabDefault.clear();
        tabDefault.addAll(isDefault);
        currentTabPosition = -1;

        tabMenuView.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i), i, tabTexts.size());
        }

        containerView.removeAllViews();
        containerView.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(v -> closeMenu());
        maskView.setVisibility(GONE);
        containerView.addView(maskView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        int maxHeight = (int) (DeviceUtils.getScreenSize(getContext()).y * menuHeightPercent);
        containerView.addView(popupMenuViews, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
        for (int i = 0; i < popupViews.size(); i++) {
            View popup = popupViews.get(i);
            detach(popup);
            popup.setVisibility(GONE);
            popupMenuViews.addView(popup, i, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Replaces the popup of tab index with newPopupView; an index without a popup is ignored.
     */
    public void removeAndSetNewPopupMenuView(View newPopupView, int index) {
        if (popupMenuViews == null || index < 0 || index >= popupMenuViews.getChildCount()) {
            return;
        }
        boolean open = popupMenuViews.getChildAt(index).getVisibility() == VISIBLE;
        popupMenuViews.removeViewAt(index);
        detach(newPopupView);
        newPopupView.setVisibility(open ? VISIBLE : GONE);
        popupMenuViews.addView(newPopupView, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets the text of the open tab; nothing happens when no popup is open.
     */
    public void setTabText(String text) {
        if (currentTabPosition != -1) {
            TextView tab = getTabTextView(currentTabPosition);
            if (tab != null) {
                tab.setText(text);
            }
        }
    }

    /**
     * Sets the text of the open tab and whether it holds a value: isValueNull false keeps the tab
     * in the selected colour after the popup closes.
     */
    public void setTabText(String text, boolean isValueNull) {
        if (currentTabPosition != -1) {
            tabDefault.set(currentTabPosition / 2, isValueNull);
            setTabText(text);
        }
    }

    /**
     * Sets the text of tab position (0 = first tab), open or not.
     */
    public void setTabText(String text, int position) {
        TextView tab = getTabTextView(position * 2);
        if (tab != null) {
            tab.setText(text);
        }
    }

    /**
     * Restores the first title of tab position.
     */
    public void setTitlesInitializationByPosition(int position) {
        if (position >= 0 && position < tabTexts.size()) {
            TextView tab = getTabTextView(position * 2);
            if (tab != null) {
                tab.setText(tabTexts.get(position));
            }
        }
    }

    /**
     * Restores the first title of every tab.
     */
    public void setTitlesInitialization() {
        for (int i = 0; i < tabTexts.size(); i++) {
            setTitlesInitializationByPosition(i);
        }
    }

    public boolean isShowing() {
        return currentTabPosition != -1;
    }

    /**
     * Closes the open popup; does nothing when none is open.
     */
    public void closeMenu() {
        if (currentTabPosition == -1) {
            return;
        }
        int tabIndex = currentTabPosition / 2;
        currentTabPosition = -1;
        styleTab(tabIndex * 2, !tabDefault.get(tabIndex));
        popupMenuViews.getChildAt(tabIndex).setVisibility(GONE);
        popupMenuViews.setVisibility(GONE);
        maskView.setVisibility(GONE);
    }

    /**
     * Closes the open popup, first recording whether its tab holds a value.
     */
    public void closeMenu(boolean isValueNull) {
        if (currentTabPosition != -1) {
            tabDefault.set(currentTabPosition / 2, isValueNull);
        }
        closeMenu();
    }

    /**
     * Called with the tab number (0 = first tab) each time a popup opens.
     */
    public void setOnPopupMenuShow(OnPopupMenuListener listener) {
        onPopupMenuListener = listener;
    }

    private void addTab(String text, int index, int count) {
        TextView tab = new TextView(getContext());
        tab.setSingleLine();
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuTextSize);
        tab.setCompoundDrawablePadding(dp(4));
        tab.setText(text);

        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER);
        tabLayout.setPadding(dp(5), 0, dp(5), 0);
        tabLayout.addView(tab, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabLayout.setOnClickListener(this::switchMenu);
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        tabMenuView.addView(tabLayout, params);
        styleTab(index * 2, !tabDefault.get(index));

        if (index < count - 1) {
            View divider = new View(getContext());
            divider.setBackgroundColor(dividerColor);
            LayoutParams dividerParams = new LayoutParams(Math.max(1, dp(0.5f)), ViewGroup.LayoutParams.MATCH_PARENT);
            dividerParams.setMargins(0, dp(12), 0, dp(12));
            tabMenuView.addView(divider, dividerParams);
        }
    }

    /**
     * Opens the popup of the tapped tab, closing any other; tapping the open tab closes it.
     */
    private void switchMenu(View target) {
        for (int i = 0; i < tabMenuView.getChildCount(); i += 2) {
            if (tabMenuView.getChildAt(i) != target) {
                continue;
            }
            if (currentTabPosition == i) {
                closeMenu();
                return;
            }
            if (currentTabPosition != -1) {
                int open = currentTabPosition;
                currentTabPosition = -1;
                styleTab(open, !tabDefault.get(open / 2));
                popupMenuViews.getChildAt(open / 2).setVisibility(GONE);
            }
            popupMenuViews.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
            popupMenuViews.getChildAt(i / 2).setVisibility(VISIBLE);
            currentTabPosition = i;
            styleTab(i, true);
            if (onPopupMenuListener != null) {
                onPopupMenuListener.showAtPosition(i / 2);
            }
            return;
        }
    }

    private void styleTab(int childIndex, boolean selected) {
        TextView tab = getTabTextView(childIndex);
        if (tab != null) {
            int color = selected ? textSelectedColor : textUnselectedColor;
            tab.setTextColor(color);
            tab.setCompoundDrawablesWithIntrinsicBounds(null, null, new ArrowDrawable(color, childIndex == currentTabPosition, dp(8)), null);
        }
    }

    /**
     * Returns the title of the tab at child index, or null for a divider or an index outside
     * the row.
     */
    private TextView getTabTextView(int childIndex) {
        View child = tabMenuView.getChildAt(childIndex);
        if (child instanceof LinearLayout) {
            View view = ((LinearLayout) child).getChildAt(0);
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }
        return null;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Small filled triangle after a tab title: pointing down when closed, up when open.
     */
    private static class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean up;
        private final int size;

        ArrowDrawable(int color, boolean up, int size) {
            paint.setColor(color);
            this.up = up;
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float top = getBounds().top + h / 4;
            float bottom = getBounds().bottom - h / 4;
            Path path = new Path();
            if (up) {
                path.moveTo(getBounds().left, bottom);
                path.lineTo(getBounds().left + w, bottom);
                path.lineTo(getBounds().left + w / 2, top);
            } else {
                path.moveTo(getBounds().left, top);
                path.lineTo(getBounds().left + w, top);
                path.lineTo(getBounds().left + w / 2, bottom);
            }
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
