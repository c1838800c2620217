/*
 * Base activity for form screens made of a title bar, a RecyclerView that a Form renders into, and
 * a next button whose click reaches the clickOnSure hook. It creates no presenter, builds the Form
 * in viewDidCreated and releases it in onDestroy.
 */
package com.brarato.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.brarato.base.mvp.BasePresent;
import com.brarato.base.ui.BaseMvpActivity;
import com.brarato.base.widget.TitleBar;
import com.brarato.fangzhuzhu.R;
import com.brarato.form.helper.Form;

/**
 * 通用表单架构
 */

public abstract class BaseFormActivity extends BaseMvpActivity {

    @BindView(R.id.titleBar)
    protected TitleBar titleBar;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.btn_next)
    protected Button nextButton;

    /**
     * Null until viewDidCreated runs and again after onDestroy. getForm returns the field in
     * whatever state it is in.
     */
    private Form form;

    @Override
    protected BasePresent createPresent() {
        return null;
    }

    @Override
    protected int buildView() {
        return com.brarato.R.layout.base_title_recycle_button_layout;
    }

    @Override
    public void viewDidCreated() {
        form = new Form(context, recyclerView);
    }

    public Form getForm() {
        return form;
    }


    @OnClick(R.id.btn_next)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                clickOnSure();
                break;
            default:
                break;
        }
    }

    /**
     * Empty by default. Subclasses override it to act when the next button is pressed.
     */
    protected void clickOnSure() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the Form's own cleanup, the field is cleared so the activity no longer holds it.
        if (form != null) {
            form.onDestroy();
            form = null;
        }
    }
}
