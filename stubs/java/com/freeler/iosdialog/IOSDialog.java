/*
 * Builder.create inflates the given layout or builds the default card, converts the dp width to
 * pixels and wires the title, subtitle and button views by id; the dialog itself then clears the
 * window background and fixes the window width once onCreate runs.
 */
package com.freeler.iosdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarato.R;

/**
 * Stand-in for the IOSDialog library: an iOS-style alert (title, subtitle, a negative and a
 * positive button side by side) in a rounded white card of a fixed width.
 * <p>
 * The content is built in code, or inflated from the layout given to
 * {@link Builder#setContentView(int)}. In such a layout the builder fills the views with ids
 * {@code tv_title}, {@code tv_subtitle}, {@code tv_positive} and {@code tv_negative} when present
 * (a null title or subtitle hides its view); {@code dividerCenter} is the line between the
 * buttons. A button without listener dismisses the dialog; with one, the listener must.
 */
public class IOSDialog extends AlertDialog {

    public interface OnClickPositiveListener {
        void onClick(View v, AlertDialog alertDialog);
    }

    public interface OnClickNegativeListener {
        void onClick(View v, AlertDialog alertDialog);
    }

    private final View mContentView;
    private final int mWidthPx;

    IOSDialog(Context context, View contentView, int widthPx) {
        super(context);
        mContentView = contentView;
        mWidthPx = widthPx;
        setView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(mWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The content view with that id, or null. */
    public <T extends View> T getView(@IdRes int viewId) {
        return mContentView.findViewById(viewId);
    }

    /** Sets the click listener of the content view with that id, when there is one. */
    public void setChildViewClick(@IdRes int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mSubTitle;
        private String mPositiveText;
        private String mNegativeText;
        @ColorRes
        private int mTitleColor;
        @ColorRes
        private int mSubTitleColor;
        @ColorRes
        private int mPositiveColor;
        @ColorRes
        private int mNegativeColor;
        private OnClickPositiveListener mPositiveListener;
        private OnClickNegativeListener mNegativeListener;
        @LayoutRes
        private int mContentLayout;
        /** In dp. */
        private int mDialogWidth = 270;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setSubTitle(String subTitle) {
            mSubTitle = subTitle;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            mPositiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            mNegativeText = negativeText;
            return this;
        }

        public Builder setTitleColor(@ColorRes int titleColor) {
            mTitleColor = titleColor;
            return this;
        }

        public Builder setSubTitleColor(@ColorRes int subTitleColor) {
            mSubTitleColor = subTitleColor;
            return this;
        }

        public Builder setPositiveColor(@ColorRes int positiveColor) {
            mPositiveColor = positiveColor;
            return this;
        }

        public Builder settNegativeColor(@ColorRes int negativeColor) {
            mNegativeColor = negativeColor;
            return this;
        }

        public Builder setOnPositiveClickListener(OnClickPositiveListener listener) {
            mPositiveListener = listener;
            return this;
        }

        public Builder setOnNegativeClickListener(OnClickNegativeListener listener) {
            mNegativeListener = listener;
            return this;
        }

        /** A layout to use as content instead of the built-in one. */
        public Builder setContentView(@LayoutRes int layoutId) {
            mContentLayout = layoutId;
            return this;
        }

        /** Width of the dialog in dp (270 by default). */
        public Builder setDialogWidth(int dialogWidth) {
            mDialogWidth = dialogWidth;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public IOSDialog create() {
            View content = mContentLayout != 0
                    ? LayoutInflater.from(mContext).inflate(mContentLayout, null)
                    : defaultContent();
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mDialogWidth, mContext.getResources().getDisplayMetrics());
            final IOSDialog dialog = new IOSDialog(mContext, content, width);
            dialog.setCancelable(mCancelable);

            bindText(content.findViewById(R.id.tv_title), mTitle, mTitleColor, true);
            bindText(content.findViewById(R.id.tv_subtitle), mSubTitle, mSubTitleColor, true);
            bindText(content.findViewById(R.id.tv_positive), mPositiveText, mPositiveColor, false);
            bindText(content.findViewById(R.id.tv_negative), mNegativeText, mNegativeColor, false);
            View positive = content.findViewById(R.id.tv_positive);
            if (positive != null) {
                positive.setOnClickListener(v -> {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v, dialog);
                    } else {
                        dialog.dismiss();
                    }
                });
            }
            View negative = content.findViewById(R.id.tv_negative);
            if (negative != null) {
                negative.setOnClickListener(v -> {
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v, dialog);
                    } else {
                        dialog.dismiss();
                    }
                });
            }
            return dialog;
        }

        public IOSDialog show() {
            IOSDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void bindText(View view, String text, @ColorRes int color, boolean hideWhenNull) {
            if (!(view instanceof TextView)) {
                return;
            }
            TextView textView = (TextView) view;
            if (text != null) {
                textView.setText(text);
            } else if (hideWhenNull) {
                textView.setVisibility(View.GONE);
            }
            if (color != 0) {
                textView.setTextColor(ContextCompat.getColor(mContext, color));
            }
        }

        /** Title, subtitle, a line, then the negative and positive button (no negative without its text). */
        private View defaultContent() {
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(12 * density);
            root.setBackground(background);

            TextView title = text(R.id.tv_title, 17, Color.BLACK);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(padding, padding, padding, mSubTitle == null ? padding : padding / 4);
            root.addView(title);
            TextView subTitle = text(R.id.tv_subtitle, 14, Color.DKGRAY);
            subTitle.setPadding(padding, mTitle == null ? padding : 0, padding, padding);
            root.addView(subTitle);

            View line = new View(mContext);
            line.setBackgroundColor(0xFFDDDDDD);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density / 2)));

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            int buttonHeight = (int) (44 * density);
            if (mNegativeText != null) {
                buttons.addView(text(R.id.tv_negative, 17, 0xFF007AFF), new LinearLayout.LayoutParams(0, buttonHeight, 1f));
                View divider = new View(mContext);
                divider.setId(R.id.dividerCenter);
                divider.setBackgroundColor(0xFFDDDDDD);
                buttons.addView(divider, new LinearLayout.LayoutParams(Math.max(1, (int) density / 2), buttonHeight));
            }
            buttons.addView(text(R.id.tv_positive, 17, 0xFF007AFF), new LinearLayout.LayoutParams(0, buttonHeight, 1f));
            root.addView(buttons);
            return root;
        }

        private TextView text(@IdRes int id, int sizeSp, int color) {
            TextView view = new TextView(mContext);
            view.setId(id);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(color);
            return view;
        }
    }
}
