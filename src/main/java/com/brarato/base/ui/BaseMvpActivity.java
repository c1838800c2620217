/*
 * Activity base whose presenter comes from createPresent, gets this activity attached as its view
 * before BaseActivity's onCreate runs, and is detached in onDestroy.
 */
package com.brarato.base.ui;

import android.os.Bundle;

import com.brarato.base.mvp.BasePresent;

public abstract class BaseMvpActivity<V,P extends BasePresent<V>> extends BaseActivity {


    protected P mPresent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        mPresent = createPresent();
        if (mPresent!=null){
            mPresent.attach((V)this);
        }

        super.onCreate(savedInstanceState);
    }

    protected P getPresent(){
        // Throws when createPresent returned null, whereas subclasses reading mPresent directly
        // would just get null.
        if (mPresent==null){
            throw new NullPointerException("present must be initialize");
        }
        return mPresent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresent!=null){
            mPresent.detach();
        }
    }

    protected abstract P createPresent();

}
