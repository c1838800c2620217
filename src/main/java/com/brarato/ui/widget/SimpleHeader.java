/*
 * Pull-to-refresh header whose view is created in getView and then driven by the pull callbacks,
 * each of which sets the hint text and the spinner's visibility. The hint shows 下拉刷新 while pulling
 * and 松开刷新 past the limit. It shows 正在刷新... while refreshing, and goes back to 下拉刷新 at the next
 * drag or when the refresh ends. All three height callbacks scale from the header's measured
 * height.
 */
package com.brarato.ui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseHeader;

/**
 * Pull-to-refresh header with a one-line hint and a spinner while refreshing. Its view is built
 * in code.
 */
public class SimpleHeader extends BaseHeader {

    private final Context context;
    /**
     * Assigned only in getView; every callback below uses them, so getView must run before any of
     * them.
     */
    private ProgressBar progressBar;
    private TextView hintText;

    public SimpleHeader(Context context) {
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(16);
        layout.setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(8);
        layout.addView(progressBar, progressParams);

        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hintText.setTextColor(0xFF969DAA);
        hintText.setText("下拉刷新");
        layout.addView(hintText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewGroup.addView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public void onPreDrag(View rootView) {
        progressBar.setVisibility(View.GONE);
        hintText.setText("下拉刷新");
    }

    /**
     * Left empty, so the hint and spinner do not change with the drag distance dy.
     */
    @Override
    public void onDropAnim(View rootView, int dy) {

    }

    /**
     * upORdown is false when the drag passes the limit (releasing refreshes) and true when it goes
     * back above it.
     */
    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        hintText.setText(upORdown ? "下拉刷新" : "松开刷新");
    }

    @Override
    public void onStartAnim() {
        progressBar.setVisibility(View.VISIBLE);
        hintText.setText("正在刷新...");
    }

    @Override
    public void onFinishAnim() {
        progressBar.setVisibility(View.GONE);
        hintText.setText("下拉刷新");
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        // With a header measured at 60px, releasing after a pull past 60px refreshes. The pull
        // stops at 180px, and the spring height is 60px.
        return rootView.getMeasuredHeight();
    }

    @Override
    public int getDragMaxHeight(View rootView) {
        return rootView.getMeasuredHeight() * 3;
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        return rootView.getMeasuredHeight();
    }

    private int dp(float value) {
        // Uses the context given to the constructor, since this header is not a view itself; the
        // fraction is dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
