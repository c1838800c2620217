package com.brarato.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar used at the top of most screens. Its children are built in code: a status-bar spacer,
 * a 48dp row with a left area (icon and text), a centred title (with an optional icon to its
 * right, or a custom view) and a right-hand row of actions, and a bottom divider.
 * <p>
 * Setters return the bar so calls can be chained. The status-bar spacer follows the window: it is
 * shown when the status bar is translucent or the layout is drawn under it, until
 * {@link #hideStateBar(boolean)} decides it explicitly.
 */
public class TitleBar extends LinearLayout {

    private static final int DEFAULT_TEXT_COLOR = 0xFF191E23;
    private static final int DEFAULT_DIVIDER_COLOR = 0xFFDCE1EB;

    private final View stateBar;
    private final LinearLayout leftLayout;
    private final ImageView leftImage;
    private final TextView leftText;
    private final LinearLayout centerLayout;
    private final TextView titleText;
    private final ImageView centerRightImage;
    private final LinearLayout rightLayout;
    private final View divider;

    private boolean stateBarDecided;
    private int actionTextColor = DEFAULT_TEXT_COLOR;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        stateBar = new View(context);
        stateBar.setVisibility(GONE);
        addView(stateBar, new LayoutParams(LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        RelativeLayout content = new RelativeLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        leftLayout = new LinearLayout(context);
        leftLayout.setOrientation(HORIZONTAL);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(dp(12), 0, dp(12), 0);
        leftImage = new ImageView(context);
        leftImage.setVisibility(GONE);
        leftLayout.addView(leftImage, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        leftText = new TextView(context);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setTextColor(DEFAULT_TEXT_COLOR);
        leftText.setSingleLine(true);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftText.setCompoundDrawablePadding(dp(4));
        leftText.setVisibility(GONE);
        leftLayout.addView(leftText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        content.addView(leftLayout, leftParams);

        centerLayout = new LinearLayout(context);
        centerLayout.setOrientation(HORIZONTAL);
        centerLayout.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(DEFAULT_TEXT_COLOR);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxEms(12);
        titleText.setGravity(Gravity.CENTER);
        centerLayout.addView(titleText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        centerRightImage = new ImageView(context);
        centerRightImage.setVisibility(GONE);
        LinearLayout.LayoutParams centerImageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerImageParams.leftMargin = dp(4);
        centerLayout.addView(centerRightImage, centerImageParams);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(centerLayout, centerParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setOrientation(HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(0, 0, dp(4), 0);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        content.addView(rightLayout, rightParams);

        divider = new View(context);
        divider.setBackgroundColor(DEFAULT_DIVIDER_COLOR);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    // ---------------------------------------------------------------- title

    public TitleBar setTitle(String title) {
        return setTitle((CharSequence) title);
    }

    public TitleBar setTitle(CharSequence title) {
        titleText.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return titleText.getText();
    }

    public TitleBar setTitleColor(@ColorInt int color) {
        titleText.setTextColor(color);
        return this;
    }

    /**
     * Shows the icon to the right of the centred title, e.g. an arrow for a title that opens a
     * menu. 0 hides it.
     */
    public TitleBar setCenterRightImageResource(@DrawableRes int resId) {
        setImage(centerRightImage, resId);
        return this;
    }

    /**
     * Replaces the centred title (and its icon) with the given view.
     */
    public TitleBar setCustomCenterTitle(View view) {
        centerLayout.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        centerLayout.addView(view);
        return this;
    }

    public TitleBar setOnTitleClickListener(View.OnClickListener listener) {
        centerLayout.setOnClickListener(listener);
        return this;
    }

    // ---------------------------------------------------------------- left side

    /**
     * 0 hides the left icon.
     */
    public TitleBar setLeftImageResource(@DrawableRes int resId) {
        setImage(leftImage, resId);
        return this;
    }

    /**
     * Empty or null text hides the left text.
     */
    public TitleBar setLeftText(CharSequence text) {
        leftText.setText(text);
        leftText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public TitleBar setLeftTextColor(@ColorInt int color) {
        leftText.setTextColor(color);
        return this;
    }

    /**
     * Puts a drawable to the right of the left text (e.g. the arrow after a city name). 0 removes
     * it.
     */
    public TitleBar setLeftTextImageRightResource(@DrawableRes int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(
                null, null, resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId), null);
        return this;
    }

    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
        return this;
    }

    public TitleBar setLeftVisible(boolean visible) {
        leftLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    // ---------------------------------------------------------------- actions (right side)

    public TitleBar addAction(Action action) {
        return addAction(action, rightLayout.getChildCount());
    }

    /**
     * Inserts the action's view at index among the actions already added.
     */
    public TitleBar addAction(final Action action, int index) {
        View view;
        if (action.getDrawable() != 0) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(action.getDrawable());
            view = imageView;
        } else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(action.getText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(actionTextColor);
            view = textView;
        }
        view.setPadding(dp(10), 0, dp(10), 0);
        view.setTag(action);
        view.setOnClickListener(action::performAction);
        rightLayout.addView(view, index, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public void removeAllActions() {
        rightLayout.removeAllViews();
    }

    /**
     * The view built for the action: a TextView for a TextAction, an ImageView for an
     * ImageAction; null when the action is not on the bar.
     */
    public View getViewByAction(Action action) {
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            View child = rightLayout.getChildAt(i);
            if (child.getTag() == action) {
                return child;
            }
        }
        return null;
    }

    /**
     * Changes the icon of an image action already on the bar.
     */
    public void setImageViewByAction(Action action, @DrawableRes int resId) {
        View view = getViewByAction(action);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }

    /**
     * Colour of text actions, including those already added.
     */
    public TitleBar setActionTextColor(@ColorInt int color) {
        actionTextColor = color;
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            View child = rightLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
        return this;
    }

    // ---------------------------------------------------------------- status bar and divider

    /**
     * true hides the status-bar spacer, false shows it (for a window drawn under the status bar).
     */
    public TitleBar hideStateBar(boolean hide) {
        stateBarDecided = true;
        stateBar.setVisibility(hide ? GONE : VISIBLE);
        return this;
    }

    public TitleBar setDividerColor(@ColorInt int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    /**
     * Height in pixels; 0 hides the divider.
     */
    public TitleBar setDividerHeight(int height) {
        divider.getLayoutParams().height = height;
        divider.setVisibility(height > 0 ? VISIBLE : GONE);
        divider.requestLayout();
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!stateBarDecided) {
            stateBar.setVisibility(isDrawnUnderStatusBar() ? VISIBLE : GONE);
        }
    }

    private boolean isDrawnUnderStatusBar() {
        if ((getWindowSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0) {
            return true;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                || (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
    }

    // ---------------------------------------------------------------- preset styles

    /**
     * White bar, dark title, text actions in the theme colour. leftListener (when given) becomes
     * the left click, with the red back arrow unless leftText is shown instead. A non-empty
     * rightText replaces the actions with one text action that runs rightAction.
     */
    public TitleBar defaultWhiteStyle(Context context, String leftText, String title, String rightText,
                                      View.OnClickListener leftListener, TitleBarAction rightAction) {
        int dark = appColor(context, "fontDark", DEFAULT_TEXT_COLOR);
        applyStyle(context, Color.WHITE, dark, dark, appColor(context, "themeColor", 0xFFD72D3C),
                "icon_back_red", leftText, title, rightText, leftListener, rightAction);
        return this;
    }

    /**
     * Like {@link #defaultWhiteStyle}, with dark text actions and the black back arrow.
     */
    public TitleBar defaultWhiteStyle2(Context context, String leftText, String title, String rightText,
                                       View.OnClickListener leftListener, TitleBarAction rightAction) {
        int dark = appColor(context, "fontDark", DEFAULT_TEXT_COLOR);
        applyStyle(context, Color.WHITE, dark, dark, dark,
                "icon_black_back", leftText, title, rightText, leftListener, rightAction);
        return this;
    }

    /**
     * Bar in the action-bar colour with white texts. The left icon and click are left as they
     * are; a non-empty rightText replaces the actions with one text action that runs rightAction.
     */
    public TitleBar defaultGrayStyle(Context context, String leftText, String title, String rightText,
                                     TitleBarAction rightAction) {
        applyStyle(context, appColor(context, "actionBarColor", DEFAULT_TEXT_COLOR),
                Color.WHITE, Color.WHITE, Color.WHITE,
                null, leftText, title, rightText, null, rightAction);
        return this;
    }

    private void applyStyle(Context context, int background, int titleColor, int leftColor, int actionColor,
                            String backIconName, String leftText, String title, String rightText,
                            View.OnClickListener leftListener, final TitleBarAction rightAction) {
        setBackgroundColor(background);
        setTitleColor(titleColor);
        setLeftTextColor(leftColor);
        setActionTextColor(actionColor);
        setTitle(title);
        setLeftText(leftText);
        if (leftListener != null) {
            setLeftVisible(true);
            setLeftClickListener(leftListener);
            if (TextUtils.isEmpty(leftText) && backIconName != null) {
                int icon = context.getResources().getIdentifier(backIconName, "drawable", context.getPackageName());
                if (icon != 0) {
                    setLeftImageResource(icon);
                }
            }
        }
        removeAllActions();
        if (!TextUtils.isEmpty(rightText)) {
            addAction(new TextAction(rightText) {
                @Override
                public void performAction(View view) {
                    if (rightAction != null) {
                        rightAction.execute();
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------- helpers

    private void setImage(ImageView imageView, @DrawableRes int resId) {
        if (resId == 0) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(resId);
            imageView.setVisibility(VISIBLE);
        }
    }

    /**
     * The app's colour of that name when it is defined, otherwise the fallback.
     */
    private static int appColor(Context context, String name, int fallback) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? fallback : ContextCompat.getColor(context, id);
    }

    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? dp(24) : getResources().getDimensionPixelSize(id);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- action types

    /**
     * An entry on the right of the bar.
     */
    public interface Action {
        String getText();

        @DrawableRes
        int getDrawable();

        void performAction(View view);
    }

    /**
     * An action shown as an icon.
     */
    public static abstract class ImageAction implements Action {
        private final int drawable;

        public ImageAction(@DrawableRes int drawable) {
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /**
     * An action shown as text.
     */
    public static abstract class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    /**
     * What the right-hand text of a preset style does.
     */
    public interface TitleBarAction {
        void execute();
    }
}
