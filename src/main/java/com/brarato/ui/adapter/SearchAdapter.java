/*
 * Keeps its own copy of the results and the query. replaceData swaps both and redraws. getView
 * reuses the recycled row or inflates the platform's one-line TextView row, then shows the
 * converter's text with the colour spans from highlight. Matching is by exact, case-sensitive
 * substring.
 */
package com.brarato.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarato.form.model.helpers.Convert;

import java.util.ArrayList;
import java.util.List;

/**
 * Search results in a ListView: each row is the item's text, given by the converter, with every
 * occurrence of the searched text coloured.
 */
public class SearchAdapter<T> extends BaseAdapter {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#D72D3C");

    private final Context context;
    private final Convert<T, String> itemToString;
    /**
     * Because the results are copied, later changes to the caller's list show only after
     * replaceData is called again.
     */
    private final List<T> data = new ArrayList<>();
    private String query = "";

    public SearchAdapter(Context context, Convert<T, String> itemToString) {
        this.context = context;
        this.itemToString = itemToString;
    }

    /**
     * Shows these results for the query; null data clears the list.
     */
    public void replaceData(List<T> data, String query) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        // A null query is stored as empty, which highlight treats as nothing to colour.
        this.query = query == null ? "" : query;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item across replaceData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        textView.setText(highlight(itemToString.apply(getItem(position))));
        return textView;
    }

    private CharSequence highlight(String text) {
        if (text == null) {
            // A null converter result shows as an empty row.
            return "";
        }
        // Also required for the loop below, since indexOf of an empty query would keep returning
        // the same start and never end.
        if (TextUtils.isEmpty(query)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(query);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each search resumes after the end of the last match, so matches never overlap. For
            // example, "ab" in "abab ab" colours 0–2, 2–4 and 5–7, while "aa" in "aaa" colours
            // only 0–2.
            start = text.indexOf(query, start + query.length());
        }
        return spannable;
    }
}
