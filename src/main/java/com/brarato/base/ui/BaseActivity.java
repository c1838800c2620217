package com.brarato.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.brarato.R;
import com.brarato.utils.StatusBarUtil;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base activity: lays out buildView(), binds views with ButterKnife, then calls viewDidCreated().
 * Like BaseFragment, it records which screen opened it.
 */
public abstract class BaseActivity extends RxAppCompatActivity {

    private final String KEY_WHERE = "fromWhere";

    public Activity context;

    /**
     * The screen's toolbar, once setToolbar has found it.
     */
    public Toolbar toolbars;

    private Unbinder unbinder;

    /**
     * True once the status bar was made transparent with dark icons; the screen's title bar then
     * keeps its own status-bar spacer.
     */
    protected boolean immersive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(buildView());
        unbinder = ButterKnife.bind(this);
        viewDidCreated();
    }

    public boolean isImmersive() {
        return immersive;
    }

    /**
     * Called before super.onCreate: true asks for the transparent status bar with dark icons.
     */
    public void setLightStatus(boolean light) {
        immersive = light && StatusBarUtil.StatusBarLightMode(this) != 0;
    }

    /**
     * @return the layout of the screen
     */
    protected abstract int buildView();

    /**
     * 绑定view后方法
     */
    protected abstract void viewDidCreated();

    /**
     * Uses the layout's toolbar as the action bar, with the title in its centred text and a back
     * arrow that leaves the screen.
     */
    public void setToolbar(String title) {
        toolbars = findViewById(R.id.toolbar);
        toolbars.setTitle("");
        TextView titleText = toolbars.findViewById(R.id.toolbarTxt);
        if (titleText != null) {
            titleText.setText(title);
        }
        setSupportActionBar(toolbars);
        toolbars.setNavigationIcon(R.drawable.icon_black_back);
        toolbars.setNavigationOnClickListener(v -> onBackPressed());
    }

    public String getFromWhere() {
        Bundle bundle = getIntent().getExtras();
        return bundle == null ? null : bundle.getString(KEY_WHERE);
    }

    protected void addFragmentToActivity(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * 页面跳转
     */
    public void skipActivity(Class clazz) {
        skipActivity(clazz, null);
    }

    /**
     * 页面跳转，并携带参数
     */
    public void skipActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(KEY_WHERE, getClass().getSimpleName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void skipActivity(Class clazz, Bundle bundle, int flags) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(KEY_WHERE, getClass().getSimpleName());
        intent.setFlags(flags);
        startActivity(intent);
    }

    public void skipActivityForResult(Class clazz, int requestCode) {
        skipActivityForResult(clazz, null, requestCode);
    }

    public void skipActivityForResult(Class clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra(KEY_WHERE, getClass().getSimpleName());
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
