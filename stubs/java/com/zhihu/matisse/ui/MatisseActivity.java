/*
 * Shows the device's images from MediaStore in a four-column grid of square cells, reading its
 * settings from the shared SelectionSpec that the latest Matisse.choose filled, and returns the
 * picks to the caller. onCreate applies the chosen theme before super.onCreate and builds the
 * toolbar, grid and empty label. loadImages then queries on a worker thread and swaps the list in
 * on the UI thread. Each tap runs toggle, which keeps the picked list in pick order and refreshes
 * the grid and the done button; finishWithResult copies that list into the two result extras.
 * Unlike the library's picker, this stub offers no album choice and no preview screen, only one
 * grid of all matching images.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matisse's picker screen: a grid of the device's images (newest first, from
 * MediaStore, limited to the chosen types). Tapping an image picks or unpicks it, up to
 * maxSelectable; "完成" returns the picks in pick order as file paths
 * ({@link #EXTRA_RESULT_SELECTION_PATH}) and content URIs ({@link #EXTRA_RESULT_SELECTION}).
 * Needs READ_EXTERNAL_STORAGE, which the caller asks for before opening it.
 */
public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private static final int SPAN_COUNT = 4;

    private SelectionSpec spec;
    private final List<Item> items = new ArrayList<>();
    private final List<Item> picked = new ArrayList<>();
    private ImageAdapter adapter;
    private TextView doneButton;
    private TextView emptyView;
    private int cellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionSpec.getInstance();
        if (spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout toolbar = new LinearLayout(this);
        toolbar.setOrientation(LinearLayout.HORIZONTAL);
        toolbar.setGravity(Gravity.CENTER_VERTICAL);
        toolbar.setBackgroundColor(themeColor(android.R.attr.colorPrimary, 0xFF263237));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        TextView cancel = barText("取消");
        cancel.setOnClickListener(v -> finish());
        toolbar.addView(cancel);

        TextView title = barText("选择图片");
        title.setGravity(Gravity.CENTER);
        toolbar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        doneButton = barText("完成");
        doneButton.setOnClickListener(v -> finishWithResult());
        toolbar.addView(doneButton);

        FrameLayout content = new FrameLayout(this);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        int spacing = dp(2);
        cellSize = (getResources().getDisplayMetrics().widthPixels - spacing * (SPAN_COUNT - 1)) / SPAN_COUNT;
        GridView grid = new GridView(this);
        grid.setNumColumns(SPAN_COUNT);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(items.get(position)));
        content.addView(grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyView = new TextView(this);
        emptyView.setText("没有图片");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(root);
        updateDoneButton();
        loadImages();
    }

    /**
     * Reads MediaStore on a worker thread and fills the grid on the main thread.
     */
    private void loadImages() {
        new Thread(() -> {
            List<Item> found = queryImages();
            runOnUiThread(() -> {
                items.clear();
                items.addAll(found);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    private List<Item> queryImages() {
        List<Item> result = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        StringBuilder selection = new StringBuilder(MediaStore.Images.Media.MIME_TYPE + " IN (");
        List<String> args = new ArrayList<>();
        for (MimeType type : spec.mimeTypeSet) {
            selection.append(args.isEmpty() ? "?" : ",?");
            args.add(type.toString());
        }
        selection.append(") AND ").append(MediaStore.Images.Media.SIZE).append(" > 0");
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection.toString(), args.toArray(new String[0]), MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String path = cursor.getString(1);
                    result.add(new Item(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), path));
                }
            }
        }
        return result;
    }

    private void toggle(Item item) {
        if (picked.contains(item)) {
            picked.remove(item);
        } else if (picked.size() >= spec.maxSelectable) {
            Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            picked.add(item);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText(picked.isEmpty() ? "完成" : "完成(" + picked.size() + "/" + spec.maxSelectable + ")");
        doneButton.setEnabled(!picked.isEmpty());
        doneButton.setAlpha(picked.isEmpty() ? 0.5f : 1f);
    }

    private void finishWithResult() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (Item item : picked) {
            uris.add(item.uri);
            paths.add(item.path);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        return view;
    }

    private int themeColor(int attr, int fallback) {
        TypedArray a = obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, fallback);
        a.recycle();
        return color;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static final class Item {
        final Uri uri;
        final String path;

        Item(Uri uri, String path) {
            this.uri = uri;
            this.path = path;
        }
    }

    private final class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Item getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = convertView instanceof Cell ? (Cell) convertView : new Cell(MatisseActivity.this);
            Item item = items.get(position);
            if (item.uri != cell.shownUri) {
                cell.shownUri = item.uri;
                spec.imageEngine.loadThumbnail(MatisseActivity.this, Math.max(1, (int) (cellSize * spec.thumbnailScale)), cell.image, item.uri);
            }
            cell.bind(picked.indexOf(item), spec.countable);
            return cell;
        }
    }

    /**
     * Square grid cell: the thumbnail, a dim layer while picked, and a round badge in the top
     * right corner holding the pick number (countable) or a tick.
     */
    private final class Cell extends FrameLayout {
        final ImageView image;
        final View dim;
        final TextView badge;
        Uri shownUri;

        Cell(Context context) {
            super(context);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dim = new View(context);
            dim.setBackgroundColor(0x66000000);
            addView(dim, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            badge = new TextView(context);
            badge.setGravity(Gravity.CENTER);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LayoutParams params = new LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END);
            params.setMargins(dp(6), dp(6), dp(6), dp(6));
            addView(badge, params);
        }

        /**
         * @param index position in the pick order, or -1 when not picked
         */
        void bind(int index, boolean countable) {
            boolean isPicked = index >= 0;
            dim.setVisibility(isPicked ? VISIBLE : GONE);
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setStroke(dp(1.5f), Color.WHITE);
            circle.setColor(isPicked ? themeColor(android.R.attr.colorAccent, 0xFF1E8AE8) : 0x33000000);
            badge.setBackground(circle);
            badge.setText(!isPicked ? "" : countable ? String.valueOf(index + 1) : "✓");
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
