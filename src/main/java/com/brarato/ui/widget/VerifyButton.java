package com.brarato.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * "Get verification code" button. requestSendVerifyNumber disables it and counts down 60 seconds
 * on its text, then restores it; removeRunable stops a running countdown (call it when the screen
 * goes away). The idle text is the layout's text, or "获取验证码".
 */
public class VerifyButton extends AppCompatTextView {

    private static final int COUNTDOWN_SECONDS = 60;

    private final CharSequence idleText;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                setText(secondsLeft + "s后重新获取");
                postDelayed(this, 1000);
            } else {
                reset();
            }
        }
    };

    public VerifyButton(Context context) {
        this(context, null);
    }

    public VerifyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (TextUtils.isEmpty(getText())) {
            setText("获取验证码");
        }
        idleText = getText();
    }

    /**
     * Starts the countdown; the button stays disabled until it ends.
     */
    public void requestSendVerifyNumber() {
        removeCallbacks(tick);
        setEnabled(false);
        secondsLeft = COUNTDOWN_SECONDS;
        setText(secondsLeft + "s后重新获取");
        postDelayed(tick, 1000);
    }

    public void removeRunable() {
        removeCallbacks(tick);
    }

    private void reset() {
        setEnabled(true);
        setText(idleText);
    }
}
