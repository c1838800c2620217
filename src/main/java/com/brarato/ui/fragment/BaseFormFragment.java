/*
 * Fragment that hosts a Form over a RecyclerView, with a next button below it; subclasses fill the
 * form and override clickNext to act on it. The Form is created in viewDidCreated, once the views
 * are bound, and it is released in onDestroy.
 */
package com.brarato.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.brarato.base.ui.BaseFragment;
import com.brarato.fangzhuzhu.R;
import com.brarato.form.helper.Form;

import java.util.Map;

public class BaseFormFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.btn_next)
    public Button nextButton;

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.brarato.R.layout.fragment_base_form, container, false);
    }

    @Override
    public void viewDidCreated() {
        // Needs recyclerView to be bound already, so the form cannot exist before this callback.
        form = new Form(context, recyclerView);
    }

    public Form getForm() {
        return form;
    }

    private Form form;

    /**
     * Values passed before viewDidCreated are dropped, because form is still null at that point.
     */
    public void setValue(Map<String, Object> values) {
        if (form != null) {
            form.setValue(values);
        }
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                clickNext();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(form!=null)
        {
            form.onDestroy();
        }
    }

    /**
     * Empty by default; subclasses put their next-step logic here.
     */
    public void clickNext() {
    }
}
