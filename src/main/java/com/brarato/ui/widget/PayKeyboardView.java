/*
 * Presents six-digit payment code entry: a grid keyboard fed by KeyboardAdapter, six display
 * cells, and a title bar with back and forgot-password actions. Key presses arrive through
 * onAddText and onDeleteOne, which keep the passwords list and the cells in step, one entry per
 * filled cell. When the sixth digit is entered, the joined code goes to the OnKeyboardListener,
 * and clear resets both the list and the cells. The listener may be null, and each call to it is
 * guarded.
 */
package com.brarato.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarato.R;
import com.brarato.ui.adapter.KeyboardAdapter;

import java.util.ArrayList;
import java.util.List;

public class PayKeyboardView extends LinearLayout implements KeyboardAdapter.Companion.OnItemClickListener {
    OnKeyboardListener listener;

    /**
     * Display cells in entry order; passwords.size() is the index of the next empty cell, which
     * add, delete and clear all preserve.
     */
    private TextView[]       passwordTvs = new TextView[6];
    private List<String> passwords = new ArrayList<>();
    private TextView titleTv;
    private TextView txContent;

    public PayKeyboardView(Context context){
        this(context,null);
    }

    public PayKeyboardView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public PayKeyboardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PayKeyboardView);
        boolean isTitle = typedArray.getBoolean(1, true);
        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#f7f7f7"));
        // Passing this as root attaches the layout directly, so inflate is this view itself and
        // the lookups below search the attached layout.
        View inflate = LayoutInflater.from(context).inflate(R.layout.custom_pay_keyboard_view, this);
        if (!isTitle){
            inflate.findViewById(R.id.titleRl).setVisibility(GONE);
        }
        titleTv = inflate.findViewById(R.id.titleTv);
        txContent = inflate.findViewById(R.id.tx_content);
        TextView txForgetPsw = (TextView) inflate.findViewById(R.id.tx_forget_psw);
        ImageView backIv = inflate.findViewById(R.id.backIv);
        RecyclerView keyboardRv = inflate.findViewById(R.id.keyboardRv);
        passwordTvs[0] = inflate.findViewById(R.id.pay1Tv);
        passwordTvs[1] = inflate.findViewById(R.id.pay2Tv);
        passwordTvs[2] = inflate.findViewById(R.id.pay3Tv);
        passwordTvs[3] = inflate.findViewById(R.id.pay4Tv);
        passwordTvs[4] = inflate.findViewById(R.id.pay5Tv);
        passwordTvs[5] = inflate.findViewById(R.id.pay6Tv);
        keyboardRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Twelve keys fill the 3-column grid as four rows: digits 1 to 9, then a blank cell, 0,
        // and a delete icon given as a drawable resource id rather than text.
        adapter.setItems(new Object[]{"1","2","3","4","5","6","7","8","9","", "0", R.drawable.keyboard_vec_delete});
        adapter.setOnItemClickListener(this);
        keyboardRv.setAdapter(adapter);
        keyboardRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                outRect.top = 2;
                // The column is the position modulo 3, so every key except the first in its row
                // gets a 2-pixel left gap, and every key gets a 2-pixel top gap.
                if (childLayoutPosition % 3 != 0) {
                    outRect.left = 2;
                }
            }
        });
        backIv.setOnClickListener(v -> {
            if (listener != null){
                listener.onCancel();
            }
        });
        txForgetPsw.setOnClickListener(v -> {
            if (listener != null){
                listener.onForgetPsw();
            }
        });
    }

    /**
     * Field initialisers run before the constructor body, so adapter already exists when the
     * constructor configures it.
     */
    KeyboardAdapter adapter = new KeyboardAdapter();

    @Override
    public void onAddText(@NonNull String text) {
        int size = passwords.size();
        // Input past six digits is ignored; a full code stays in place until onDeleteOne or clear
        // frees a cell.
        if (size < 6) {
            passwords.add(text);
            // The old size is the index of the cell this digit fills; for example, the third digit
            // (size 2) goes to passwordTvs[2].
            passwordTvs[size].setText(text);
            // Completion fires only on the add that brings the count to six, so it is reported
            // again only after a delete or clear and a new sixth digit.
            if (size + 1 == 6){
                if (listener != null){
                    listener.onComplete(passwords.get(0) + passwords.get(1) + passwords.get(2) + passwords.get(3) +
                            passwords.get(4) + passwords.get(5));
                }
            }
        }
    }

    @Override
    public void onDeleteOne() {
        if (!passwords.isEmpty()) {
            // Removes the most recent digit and blanks its cell, keeping the list and the cells
            // aligned; on an empty list the delete key does nothing.
            int position = passwords.size() - 1;
            passwords.remove(position);
            passwordTvs[position].setText("");
        }
    }

    /**
     * Empties the code so that entry starts again at the first cell.
     */
    public void clear(){
        passwords.clear();
        for (TextView passwordTv : passwordTvs) {
            passwordTv.setText("");
        }
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    public void setContent(String content){
        txContent.setText(content);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener){
        this.listener = listener;
    }

    public interface OnKeyboardListener{
        void onCancel();
        void onForgetPsw();
        void onComplete(String code);
    }
}
