/*
 * Base fragment that builds its view through a subclass hook, binds ButterKnife to that view, and
 * records which screen launched the hosting activity. onAttach keeps the host as an Activity,
 * onCreateView calls buildView and then binds, and onViewCreated calls viewDidCreated before
 * reading the "fromWhere" extra from the activity's intent. The skip helpers start activities with
 * that extra set to this fragment's simple class name, so fragments in the target activity can
 * read it back through getFromWhere. The binding made in onCreateView is released in
 * onDestroyView.
 */
package com.brarato.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    private final String KEY_WHERE = "fromWhere";

    private String fromWhere;

    public Activity context;

    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity; the skip
        // helpers and initFromWhere both depend on this field.
        this.context = (Activity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = buildView(inflater,container,savedInstanceState);
        // Binding runs after buildView so annotated fields resolve against the view the subclass
        // returned; the Unbinder is kept so onDestroyView can release it.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDidCreated();
        // Runs after viewDidCreated, so fromWhere is still unset inside that hook on the first
        // view creation.
        initFromWhere();
    }

    protected void initFromWhere() {
        Bundle bundle = context.getIntent().getExtras();
        // With no extras, or extras without the key, fromWhere keeps its previous value, null at
        // first.
        if (null != bundle && bundle.containsKey(KEY_WHERE)) {
            fromWhere = bundle.getString(KEY_WHERE);
        }
    }

    public String getFromWhere() {
        return fromWhere;
    }

    /**
     * 绑定view后方法
     */
    protected abstract void viewDidCreated();

    protected abstract View buildView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 页面跳转
     * @param clazz
     */
    public void skipActivity(Class clazz){
        skipActivity(clazz,null);
    }

    /**
     * 页面跳转
     * @param clazz
     */
    public void skipActivityForResult(Class clazz ,int requestCode){
        skipActivityForResult(clazz,null,requestCode);
    }


    /**
     * 页面跳转，并携带参数
     * @param clazz
     * @param bundle
     */
    public void skipActivity(Class clazz,Bundle bundle){
        Intent intent=new Intent();
        intent.setClass(context,clazz);
        // The extra is written before the caller's bundle, so a bundle that holds its own
        // "fromWhere" overrides the class name.
        intent.putExtra(KEY_WHERE, this.getClass().getSimpleName());
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    public void skipActivity(Class clazz,Bundle bundle,int flags){
        Intent intent=new Intent();
        intent.setClass(context,clazz);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        // Here the class name is written after the bundle, so it replaces any "fromWhere" the
        // bundle carried.
        intent.putExtra(KEY_WHERE, this.getClass().getSimpleName());
        // setFlags replaces every flag on the intent rather than adding to them.
        intent.setFlags(flags);
        startActivity(intent);
    }


    /**
     * 页面跳转，并携带参数
     * @param clazz
     * @param bundle
     */
    public void skipActivityForResult(Class clazz,Bundle bundle,int requestCode){
        Intent intent=new Intent();
        intent.setClass(context,clazz);
        // As in skipActivity, a "fromWhere" in the bundle overrides this class name, and the
        // result comes back to this fragment's onActivityResult.
        intent.putExtra(KEY_WHERE, this.getClass().getSimpleName());
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        startActivityForResult(intent,requestCode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
