/*
 * Base screen for the contract-creation steps: it inflates a shared layout with a title bar, a
 * Form over a RecyclerView, two preview buttons and a next button. viewDidCreated builds the Form,
 * then adds a close action and a back arrow that each ask for confirmation. It then hands the
 * title bar and the next button to subclass hooks. Taps on the next button reach clickNext, which
 * subclasses override; setValue and getForm expose the form, and onDestroy releases it.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.R;
import com.brarato.base.mvp.BasePresent;
import com.brarato.base.widget.TitleBar;
import com.brarato.form.helper.Form;
import com.brarato.ui.base.BaseMyFragment;

import java.util.Map;

public abstract class BaseContractFragment extends BaseMyFragment {
    @BindView(com.brarato.fangzhuzhu.R.id.titleBar)
    TitleBar titleBar;
    @BindView(com.brarato.fangzhuzhu.R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created in viewDidCreated, so it stays null until then; setValue and onDestroy check for
     * that.
     */
    private Form form;
    @BindView(R.id.btn_preview_contract)
    protected Button btnPreviewContract;
    @BindView(R.id.btn_preview_bill)
    protected Button btnPreviewBill;
    @BindView(com.brarato.fangzhuzhu.R.id.btn_next)
    public Button nextButton;

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contract_layout, container, false);
    }

    @Override
    public void viewDidCreated() {

        form = new Form(this.context, recyclerView);
        //关闭
        TitleBar.TextAction closeAction = new TitleBar.TextAction("关闭") {
            @Override
            public void performAction(View view) {
                new MaterialDialog.Builder(context)
                        .title("提醒")
                        .content("关闭会导致当前填写的所有内容丢失")
                        .negativeText("取消")
                        .negativeColor(Color.GRAY)
                        .positiveText("确定")
                        .onPositive((dialog, which) -> context.finish())
                        .show();
            }
        };
        titleBar.setTitle("")
                .addAction(closeAction)
                .setTitleColor(Color.BLACK)
                .setLeftImageResource(R.drawable.icon_back_red)
                .setLeftClickListener(view -> {
                    // The back arrow only pops this fragment after confirmation, so the hosting
                    // activity stays open.
                    new MaterialDialog.Builder(context)
                            .title("提醒")
                            .content("关闭会导致当前页填写的内容丢失")
                            .negativeText("取消")
                            .negativeColor(Color.GRAY)
                            .positiveText("确定")
                            .onPositive((dialog, which) -> pop())
                            .show();

                });
        ((TextView) titleBar.getViewByAction(closeAction)).setTextColor(_mActivity.getResources().getColor(R.color.themeColor));
        // The subclass hooks run last, after the default title, action and colours are set, so
        // whatever they set wins over these defaults.
        setTitleBar(titleBar);
        setNextButton(nextButton);
    }

    @Override
    protected BasePresent createPresent() {
        return null;
    }

    abstract protected void setTitleBar(TitleBar titleBar);

    public void clickNext() {
        //donothing
    }

    /**
     * Empty by default; subclasses override it to change the next button.
     */
    protected void setNextButton(Button nextButton) {

    }

    public Form getForm() {
        return form;
    }

    public void setValue(Map<String, Object> value) {
        if (form != null) {
            form.setValue(value);
        }
    }

    @OnClick({com.brarato.fangzhuzhu.R.id.btn_next})
    public void onViewClicked(View view) {
        // Only the next button is acted on; any other id passed here is ignored.
        if (view.getId() == com.brarato.fangzhuzhu.R.id.btn_next) {
            clickNext();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (form != null) {
            form.onDestroy();
        }
    }
}
