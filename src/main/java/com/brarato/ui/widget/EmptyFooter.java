/*
 * A SpringView footer that shows an empty layout and does nothing on drag or animation events. Its
 * drag limit and spring heights are zero, while its maximum drag equals the measured height of its
 * view.
 */
package com.brarato.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liaoinstan.springview.container.BaseFooter;
import com.brarato.R;

public class EmptyFooter extends BaseFooter {
    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.refresh_empty_layout, viewGroup, true);
    }

    @Override
    public void onPreDrag(View rootView) {

    }

    @Override
    public void onDropAnim(View rootView, int dy) {

    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {

    }

    @Override
    public void onStartAnim() {

    }

    @Override
    public void onFinishAnim() {

    }

    @Override
    public int getDragLimitHeight(View rootview) {
        return 0;
    }

    @Override
    public int getDragMaxHeight(View rootview) {
        // Pulling may go as far as the inflated empty layout is tall.
        return rootview.getMeasuredHeight();
    }

    @Override
    public int getDragSpringHeight(View rootview) {
        return 0;
    }
}
