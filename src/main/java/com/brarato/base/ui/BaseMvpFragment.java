/*
 * Fragment counterpart of the MVP activity base: each onCreateView creates a presenter and
 * attaches this fragment before the parent builds and binds the view. onDestroyView unbinds first
 * and then detaches it. A recreated view therefore gets a fresh presenter.
 */
package com.brarato.base.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarato.base.mvp.BasePresent;

public abstract class BaseMvpFragment<V,P extends BasePresent<V>> extends BaseFragment {


    protected P mPresent;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPresent = createPresent();
        if (mPresent!=null){
            // The cast to V is unchecked because of erasure, so a fragment that does not implement
            // V fails only where the presenter uses it as V.
            mPresent.attach((V)this);
        }

       return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected P getPresent(){
        // Throws when createPresent returned null.
        if (mPresent==null){
            throw new NullPointerException("present must be initialize");
        }
        return mPresent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresent!=null) {
            mPresent.detach();
        }
    }

    protected abstract P createPresent();
}
