/*
 * Builds the menu entry in code: a FrameLayout holding the icon and two badges stacked in the same
 * corner, then the name below it. setNotice and setMark only change the text and visibility of
 * their badge. Both badges start hidden, so nothing but the icon and name shows until those are
 * called.
 */
package com.brarato.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Home menu entry: an icon over its name, with a count badge and a text mark at the icon's top
 * right. Its children are built in code.
 */
public class MenuView extends LinearLayout {

    /**
     * Shared ARGB fill of both badges; badge() reads it for each new background.
     */
    private static final int BADGE_COLOR = 0xFFD72D3C;

    private final ImageView icon;
    private final TextView name;
    private final TextView notice;
    private final TextView mark;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, dp(10), 0, dp(10));

        FrameLayout iconFrame = new FrameLayout(context);
        icon = new ImageView(context);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER);
        // The 10dp side margins and 6dp top margin make the wrapping frame 52dp by 38dp, which
        // leaves room in its top-right corner for the badges: a 16dp-wide badge there covers the
        // 10dp margin and 6dp of the icon.
        iconParams.setMargins(dp(10), dp(6), dp(10), 0);
        iconFrame.addView(icon, iconParams);

        notice = badge(context, true);
        iconFrame.addView(notice, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // Added after notice, so when both are visible the mark is drawn over the count in the
        // same corner.
        mark = badge(context, false);
        iconFrame.addView(mark, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        name.setTextColor(0xFF191E23);
        name.setSingleLine(true);
        LayoutParams nameParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(6);
        addView(name, nameParams);
    }

    public void setName(String text) {
        name.setText(text);
    }

    public void setDrawable(@DrawableRes int resId) {
        icon.setImageResource(resId);
    }

    /**
     * Count shown on the badge; 0 or less hides it, more than 99 shows "99+".
     */
    public void setNotice(int count) {
        // For example, 150 shows "99+", and 0 sets "0" but hides the badge.
        notice.setText(count > 99 ? "99+" : String.valueOf(count));
        notice.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * Short text tag such as "新"; null or empty hides it.
     */
    public void setMark(String text) {
        mark.setText(text);
        mark.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    private TextView badge(Context context, boolean round) {
        TextView badge = new TextView(context);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setSingleLine(true);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BADGE_COLOR);
        // The count badge gets 8dp corners, half its 16dp minimum width; the mark gets 3dp
        // corners.
        background.setCornerRadius(round ? dp(8) : dp(3));
        badge.setBackground(background);
        badge.setVisibility(GONE);
        return badge;
    }

    private int dp(float value) {
        // Converts dp to pixels for this screen's density and drops the fraction, so 10dp at
        // density 2.625 gives 26px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
