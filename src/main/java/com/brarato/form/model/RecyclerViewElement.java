/*
 * A form row that hosts a nested RecyclerView filled by a caller-supplied adapter. Each time the
 * row is bound, convert attaches a fresh layout manager and the stored adapter to the list view in
 * the row layout.
 */
package com.brarato.form.model;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.brarato.form.Constant;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.R;

public class RecyclerViewElement extends Element {

    private RecyclerView.Adapter mAdapter;

    private RecyclerViewElement(String title) {
        super(title, Constant.FORM_RECYCLERVIEW);
        this.setLayoutId(R.layout.form_recyclerview_element);
    }

    public static RecyclerViewElement createInstance(String title) {
        return new RecyclerViewElement(title);
    }

    public RecyclerViewElement setAdapter(RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
        return this;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        // Without an adapter the nested list is left as inflated.
        if (mAdapter != null) {
            RecyclerView recyclerView = holder.getView(R.id.element_rv);
            // A new vertical LinearLayoutManager is created on every bind, using the form's
            // context.
            recyclerView.setLayoutManager(new LinearLayoutManager(this.getForm().getContext()));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(mAdapter);
        }
    }
}
