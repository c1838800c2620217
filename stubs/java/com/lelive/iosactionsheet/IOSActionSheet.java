/*
 * Builds the whole sheet in the constructor, so Builder.show() creates and shows a new dialog on
 * each call. Rows and the title sit in one card, with the cancel row in a second card 8dp below
 * it. The window is transparent, full width, pinned to the bottom, and an outside touch cancels
 * the sheet.
 */
package com.lelive.iosactionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IOSActionSheet library: an iOS-style action sheet at the bottom of the
 * screen. A card holds the optional title and one row per item; a separate card holds "取消".
 * Tapping an item closes the sheet and passes its position and model to the
 * {@link IActionSheetListener}. The style id given to the builder is the sheet window's theme.
 */
public class IOSActionSheet extends Dialog {

    public interface IActionSheetListener {
        void onActionSheetItemClick(IOSActionSheet actionSheet, int itemPosition, ItemModel itemModel);
    }

    /** One row of the sheet; type {@link #ITEM_TYPE_WARNING} is drawn in red. */
    public static class ItemModel {
        public static final int ITEM_TYPE_NORMAL = 0;
        public static final int ITEM_TYPE_WARNING = 1;

        private final String itemTitle;
        private final int itemType;

        public ItemModel(String itemTitle) {
            this(itemTitle, ITEM_TYPE_NORMAL);
        }

        public ItemModel(String itemTitle, int itemType) {
            this.itemTitle = itemTitle;
            this.itemType = itemType;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public int getItemType() {
            return itemType;
        }
    }

    private IOSActionSheet(Builder builder) {
        super(builder.context, builder.styleId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int margin = (int) (8 * density);
        int rowHeight = (int) (56 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        LinearLayout items = card(context, density);
        if (builder.title != null) {
            TextView title = row(context, builder.title, 13, Color.GRAY);
            int padding = (int) (14 * density);
            title.setPadding(padding, padding, padding, padding);
            items.addView(title);
        }
        for (int i = 0; i < builder.items.size(); i++) {
            final int position = i;
            final ItemModel model = builder.items.get(i);
            // A divider goes above every row except the first, and above the first too when a
            // title is shown, so dividers only ever separate entries.
            if (builder.title != null || i > 0) {
                items.addView(line(context, density));
            }
            TextView row = row(context, model.getItemTitle(), 17,
                    model.getItemType() == ItemModel.ITEM_TYPE_WARNING ? 0xFFFF3B30 : 0xFF007AFF);
            // The sheet is dismissed before the listener runs, so the listener sees it closing;
            // with no listener set, a tap only closes the sheet.
            row.setOnClickListener(v -> {
                dismiss();
                if (builder.listener != null) {
                    builder.listener.onActionSheetItemClick(this, position, model);
                }
            });
            items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        root.addView(items);

        LinearLayout cancelCard = card(context, density);
        TextView cancel = row(context, "取消", 17, 0xFF007AFF);
        cancel.setTypeface(Typeface.DEFAULT_BOLD);
        cancel.setOnClickListener(v -> dismiss());
        cancelCard.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = margin;
        root.addView(cancelCard, cancelParams);

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout card(Context context, float density) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        card.setBackground(background);
        return card;
    }

    private static TextView row(Context context, String text, int sizeSp, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        row.setTextColor(color);
        return row;
    }

    private static View line(Context context, float density) {
        View line = new View(context);
        line.setBackgroundColor(0xFFDDDDDD);
        // Half a density-pixel thick, but never thinner than 1px: at density 1 this gives 0, so
        // max raises it to 1.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (density / 2))));
        return line;
    }

    public static class Builder {
        private final Context context;
        private int styleId;
        private String title;
        private List<ItemModel> items = new ArrayList<>();
        private IActionSheetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Theme of the sheet window. */
        public Builder styleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder titleStr(String title) {
            this.title = title;
            return this;
        }

        public Builder otherButtonTitles(List<ItemModel> items) {
            this.items = items;
            return this;
        }

        public Builder itemClickListener(IActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public IOSActionSheet show() {
            IOSActionSheet sheet = new IOSActionSheet(this);
            sheet.show();
            return sheet;
        }
    }
}
