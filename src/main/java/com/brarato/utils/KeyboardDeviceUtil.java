/*
 * Builds a numeric keypad in code and attaches it to the bottom of an Activity's content frame.
 * One keyboard at a time is kept in a static field, tied to one Activity and one RecyclerView.
 * Callers get it with getInstance, point it at a field with setEditText, set the title and move
 * listeners, then call showKeyboard. Digit and delete keys edit the current EditText's Editable at
 * its selection, while the up and down keys only forward to the listeners. showKeyboard pads the
 * list's bottom by the keyboard's height and scrolls the field above it; hideKeyboard restores the
 * saved padding, and release detaches the view and clears the static field.
 */
package com.brarato.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 抄表用的数字键盘，代替系统输入法，显示在页面底部。标题栏显示当前表所在的地址，
 * 按键：0–9、小数点、删除、上一项、下一项（由列表换到相邻的行）、完成。键盘弹出时给列表底部留出键盘的高度，
 * 并把正在输入的行滚到键盘上方。全局只有一个键盘，离开页面时需 release。
 */
public class KeyboardDeviceUtil {

    /**
     * Every key is this tall, so the four stacked action keys line up with the four digit rows.
     */
    private static final int KEY_HEIGHT_DP = 52;
    /**
     * Used as each key's left and bottom margin and as the body's top padding, so the background
     * shows between keys as thin grid lines.
     */
    private static final int GAP_DP = 1;
    private static final int BACKGROUND = Color.parseColor("#E4E7ED");
    private static final int KEY_NORMAL = Color.WHITE;
    private static final int KEY_PRESSED = Color.parseColor("#D0D4DC");
    private static final int ACTION_NORMAL = Color.parseColor("#D72D3C");
    private static final int ACTION_PRESSED = Color.parseColor("#B32532");

    /**
     * Keeps the Activity reachable through a static reference until release() runs or getInstance
     * switches to another page.
     */
    private static KeyboardDeviceUtil instance;

    private final Activity activity;
    private final RecyclerView recyclerView;
    /**
     * Read once in the constructor; hideKeyboard writes these values back, so bottom padding or
     * clipping set on the list while the keyboard is open is replaced on hide.
     */
    private final int recyclerPaddingBottom;
    private final boolean recyclerClipToPadding;
    private final LinearLayout keyboardView;
    private final TextView titleView;

    /**
     * Null until setEditText is called and again after release; input() and delete() ignore key
     * presses while it is null.
     */
    private EditText editText;
    private OnMoveUpListener onMoveUpListener;
    private OnMoveDownListener onMoveDownListener;

    /**
     * 取得页面的键盘；页面或列表换了时释放旧键盘，为新的页面建一个。
     */
    public static KeyboardDeviceUtil getInstance(Context context, RecyclerView recyclerView) {
        // Throws IllegalArgumentException if no Activity can be found in the context chain.
        Activity activity = findActivity(context);
        // Compares by reference, so the keyboard is rebuilt for a different page or list;
        // release() sets instance to null, which makes the next check create a new one.
        if (instance != null && (instance.activity != activity || instance.recyclerView != recyclerView)) {
            instance.release();
        }
        if (instance == null) {
            instance = new KeyboardDeviceUtil(activity, recyclerView);
        }
        return instance;
    }

    /**
     * 当前的键盘，没有时返回 null。
     */
    public static KeyboardDeviceUtil getInstance() {
        return instance;
    }

    private KeyboardDeviceUtil(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.recyclerPaddingBottom = recyclerView.getPaddingBottom();
        this.recyclerClipToPadding = recyclerView.getClipToPadding();

        keyboardView = new LinearLayout(activity);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setBackgroundColor(BACKGROUND);
        // A clickable view consumes touches, so taps on the gaps between keys do not reach the
        // list underneath.
        keyboardView.setClickable(true);
        keyboardView.setVisibility(View.GONE);

        // 标题栏：地址 + 收起
        LinearLayout titleBar = new LinearLayout(activity);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(Color.parseColor("#F5F6F8"));
        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setTextColor(Color.parseColor("#191E23"));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(dp(16), 0, dp(8), 0);
        // Width 0 with weight 1 gives the title all the width that the collapse button does not
        // use; long addresses end in an ellipsis.
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, dp(40), 1f));
        TextView collapse = new TextView(activity);
        collapse.setText("收起");
        collapse.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        collapse.setTextColor(Color.parseColor("#969DAA"));
        collapse.setGravity(Gravity.CENTER);
        collapse.setPadding(dp(16), 0, dp(16), 0);
        collapse.setOnClickListener(v -> hideKeyboard());
        titleBar.addView(collapse, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40)));
        keyboardView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 按键区：左边 4×3 数字，右边一列操作键
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.HORIZONTAL);
        body.setPadding(0, dp(GAP_DP), 0, 0);
        LinearLayout digits = new LinearLayout(activity);
        digits.setOrientation(LinearLayout.VERTICAL);
        // The last row has only two keys, and keyParams gives "0" weight 2, so "." and "0" split
        // the row 1:2 and still match the three columns above.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {".", "0"}};
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(activity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (String key : row) {
                TextView keyView = keyView(key, 22, false);
                // Each lambda captures its own key string from the loop.
                keyView.setOnClickListener(v -> input(key));
                // 最后一行的 0 占两格
                line.addView(keyView, keyParams(row.length == 2 && "0".equals(key) ? 2f : 1f));
            }
            digits.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The digit block gets weight 3 and the action column weight 1, so an action key is about
        // as wide as one digit key.
        body.addView(digits, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3f));

        LinearLayout actions = new LinearLayout(activity);
        actions.setOrientation(LinearLayout.VERTICAL);
        TextView delete = keyView("删除", 16, false);
        delete.setOnClickListener(v -> delete());
        // Weight 0 makes keyParams return a full-width, fixed-height layout for each stacked
        // action key.
        actions.addView(delete, keyParams(0f));
        TextView up = keyView("上一项", 16, false);
        up.setOnClickListener(v -> {
            if (onMoveUpListener != null) onMoveUpListener.moveUp();
        });
        actions.addView(up, keyParams(0f));
        TextView down = keyView("下一项", 16, false);
        down.setOnClickListener(v -> {
            if (onMoveDownListener != null) onMoveDownListener.moveDown();
        });
        actions.addView(down, keyParams(0f));
        TextView done = keyView("完成", 16, true);
        done.setOnClickListener(v -> hideKeyboard());
        actions.addView(done, keyParams(0f));
        body.addView(actions, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        keyboardView.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // android.R.id.content is a FrameLayout, so FrameLayout.LayoutParams with Gravity.BOTTOM
        // pins the keyboard to the bottom over the page content.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(keyboardView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setOnMoveUpListener(OnMoveUpListener onMoveUpListener) {
        this.onMoveUpListener = onMoveUpListener;
    }

    public void setOnMoveDownListener(OnMoveDownListener onMoveDownListener) {
        this.onMoveDownListener = onMoveDownListener;
    }

    /**
     * 之后的按键都输入到 editText，光标移到末尾。
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
        // Moves the caret to the end, so keys append to the existing text until the user moves the
        // cursor.
        editText.setSelection(editText.length());
    }

    public void setTitleName(String titleName) {
        // Null clears the title rather than failing.
        titleView.setText(titleName == null ? "" : titleName);
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
        // Moves the keyboard above any views added to the content frame after it was built.
        keyboardView.bringToFront();
        // 量出键盘高度后，列表底部留出同样的空白，最后几行也能滚到键盘上方
        keyboardView.post(() -> {
            // hideKeyboard may run before this posted task; in that case the padding is left
            // alone.
            if (keyboardView.getVisibility() != View.VISIBLE) return;
            // With clipToPadding off, rows still draw in the padded area behind the keyboard. For
            // example, an original bottom padding of 8px and a 300px keyboard give 308px.
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), recyclerPaddingBottom + keyboardView.getHeight());
            scrollEditTextAboveKeyboard();
        });
    }

    public void hideKeyboard() {
        // Makes repeated calls cheap; release() calls this even when the keyboard is already
        // hidden.
        if (keyboardView.getVisibility() == View.GONE) return;
        keyboardView.setVisibility(View.GONE);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), recyclerPaddingBottom);
        recyclerView.setClipToPadding(recyclerClipToPadding);
    }

    /**
     * 收起并移除键盘，之后 getInstance() 返回 null。
     */
    public void release() {
        hideKeyboard();
        // The parent is null if the view has already been removed, so a second release() does not
        // fail.
        ViewGroup parent = (ViewGroup) keyboardView.getParent();
        if (parent != null) parent.removeView(keyboardView);
        editText = null;
        onMoveUpListener = null;
        onMoveDownListener = null;
        // Clears the static field only if it still points here, so releasing an old keyboard
        // leaves a newer one in place.
        if (instance == this) instance = null;
    }

    private void input(String key) {
        if (editText == null) return;
        Editable text = editText.getText();
        // min and max order a backward selection, and Math.max(0, ...) turns a -1 (no selection)
        // into 0. A selection dragged from 5 back to 2 becomes start 2, end 5, and the key
        // replaces those three characters.
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        // Editable.replace 会经过输入框的 InputFilter（如小数位数限制）
        text.replace(start, end, key);
    }

    private void delete() {
        if (editText == null) return;
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        // A selection is deleted as a whole; otherwise the character before the caret goes, and at
        // position 0 nothing happens.
        if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }

    private void scrollEditTextAboveKeyboard() {
        // isShown() is false when the field or any ancestor is not visible, so a detached row
        // causes no scroll.
        if (editText == null || !editText.isShown()) return;
        int[] editLocation = new int[2];
        editText.getLocationOnScreen(editLocation);
        int[] keyboardLocation = new int[2];
        keyboardView.getLocationOnScreen(keyboardLocation);
        // Screen pixels from the keyboard's top edge to the field's bottom plus an 8dp margin. At
        // density 3, a field bottom of 1500 and a keyboard top of 1400 give 1500 + 24 - 1400 =
        // 124, so the list scrolls up by 124px.
        int overlap = editLocation[1] + editText.getHeight() + dp(8) - keyboardLocation[1];
        if (overlap > 0) {
            recyclerView.smoothScrollBy(0, overlap);
        }
    }

    private TextView keyView(String text, int textSizeSp, boolean action) {
        TextView key = new TextView(activity);
        key.setText(text);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        key.setTextColor(action ? Color.WHITE : Color.parseColor("#191E23"));
        key.setGravity(Gravity.CENTER);
        // StateListDrawable uses the first matching state, so the pressed state comes first; the
        // empty state set after it matches everything else.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(action ? ACTION_PRESSED : KEY_PRESSED));
        background.addState(new int[]{}, new ColorDrawable(action ? ACTION_NORMAL : KEY_NORMAL));
        key.setBackground(background);
        return key;
    }

    private LinearLayout.LayoutParams keyParams(float weight) {
        // A positive weight shares a row's width; weight 0 gives a full-width key for the action
        // column.
        LinearLayout.LayoutParams params = weight > 0
                ? new LinearLayout.LayoutParams(0, dp(KEY_HEIGHT_DP), weight)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(KEY_HEIGHT_DP));
        params.setMargins(dp(GAP_DP), 0, 0, dp(GAP_DP));
        return params;
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 52dp gives
        // 143 + 0.5 = 143.5, so 143, and 1dp gives 3.25, so 3.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static Activity findActivity(Context context) {
        // Unwraps wrappers such as ContextThemeWrapper through getBaseContext until an Activity is
        // found or the chain ends at a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalArgumentException("KeyboardDeviceUtil needs an Activity context");
    }

    public interface OnMoveUpListener {
        void moveUp();
    }

    public interface OnMoveDownListener {
        void moveDown();
    }
}
