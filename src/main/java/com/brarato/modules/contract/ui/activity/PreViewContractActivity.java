/*
 * Shows contract HTML passed in the launching intent inside a WebView under a title bar with a
 * back button. viewDidCreated sets up the title bar first and then reads the extras. When extras
 * exist, the string under key "v" is loaded as HTML with JavaScript enabled.
 */
package com.brarato.modules.contract.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.brarato.base.mvp.BasePresent;
import com.brarato.base.ui.BaseMvpActivity;
import com.brarato.base.widget.TitleBar;
import com.brarato.form.R;

public class PreViewContractActivity extends BaseMvpActivity {

    @BindView(com.printer.R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;
    @BindView(com.brarato.R.id.webView)
    WebView webView;

    @Override
    protected BasePresent createPresent() {
        // No presenter is used; the screen only displays what the intent carries.
        return null;
    }

    @Override
    public void viewDidCreated() {
        initTitleBar();
        initBundle();
    }

    private void initBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded and the WebView keeps the visibility its layout gives
        // it; a missing "v" key loads an empty page.
        if (bundle != null) {
            initWebViewData(bundle.getString("v", ""));
        }
    }

    private void initTitleBar() {
        titleBar.setTitle(this.getString(com.brarato.R.string.title_preview_contract))
                .setTitleColor(ContextCompat.getColor(this.context, com.brarato.R.color.titleColor))
                .setLeftImageResource(com.brarato.R.drawable.back_icon)
                .setLeftClickListener(view -> onBackPressed())
                .setBackgroundColor(ContextCompat.getColor(this.context, com.brarato.R.color.actionBarColor));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewData(String htmlString) {
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With a null base URL the HTML has no server origin, so relative links in it do not
        // resolve to any server; the string is decoded as UTF-8.
        webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
    }

    @Override
    protected int buildView() {
        return com.brarato.R.layout.activity_webview_layout;
    }
}
