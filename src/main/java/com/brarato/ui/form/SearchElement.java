/*
 * Lets the user search for and pick one item of type T as the element's value. A click opens a
 * dialog with a SearchView over a list. Query text is debounced and, when not empty, sent through
 * flatMapSearchKey; the newest response fills the list. Tapping a row stores that item, writes its
 * text into the search box and closes the dialog. responseItemToString must be set before the
 * click, and flatMapSearchKey before typing starts.
 */
package com.brarato.ui.form;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brarato.R;
import com.brarato.base.response.CommonResponse;
import com.brarato.base.service.callback.CommonSubscribe;
import com.brarato.form.Constant;
import com.brarato.form.model.BasePickerElement;
import com.brarato.form.model.helpers.Convert;
import com.brarato.ui.adapter.SearchAdapter;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.RxSearch;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class SearchElement<T> extends BasePickerElement<T> {

    /**
     * This sets the function that turns query text into the Observable response feeding the list.
     */
    public SearchElement<T> setFlatMapSearchKey(Convert<String, Observable<CommonResponse<T>>> flatMapSearchKey) {
        this.flatMapSearchKey = flatMapSearchKey;
        return this;
    }

    private Convert<T, String> responseItemToString;
    private Convert<String, Observable<CommonResponse<T>>> flatMapSearchKey;
    private String queryHint;

    /**
     * The dialog is held weakly so the element does not keep it in memory; onDestroy uses it to
     * close a dialog that is still alive.
     */
    private WeakReference<MaterialDialog> dialog;

    private SearchElement(String title) {
        super(title, Constant.FORM_SEARCH);
        // The dialog is built fresh on every click, so each opening starts with an empty query and
        // an empty list.
        onClick(ele -> showCompoundDialog());
    }

    public static <U> SearchElement<U> newInstance(String title) {
        return new SearchElement<>(title);
    }

    public SearchElement<T> setResponseItemToString(Convert<T, String> responseItemToString) {
        this.responseItemToString = responseItemToString;
        return this;
    }

    public SearchElement<T> setQueryHint(String queryHint) {
        this.queryHint = queryHint;
        return this;
    }

    private void showCompoundDialog() {
        // With no form there is no Context, so the click does nothing.
        if (getForm() == null) {
            return;
        }

        if (responseItemToString == null) {
            throw new AssertionError("responseItemToString can not be null. tag: " + getTag());
        }

        Context mContext = getForm().getContext();
        MaterialDialog materialDialog = new MaterialDialog.Builder(mContext)
                .title(getTitle())
                .customView(R.layout.dialog_compound_layout, false)
                .build();

        if (materialDialog.getWindow() == null)
            return;


        LinearLayout view = (LinearLayout) materialDialog.getCustomView();

        if (view == null) {
            throw new AssertionError("Compound Container must not be null");
        }

        SearchView searchView = view.findViewById(com.brarato.fangzhuzhu.R.id.searchView);

        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(queryHint);

        SearchAdapter<T> searchAdapter = new SearchAdapter<>(mContext, responseItemToString);
        ListView mListView = view.findViewById(com.brarato.fangzhuzhu.R.id.listView);
        mListView.setAdapter(searchAdapter);

        mListView.setTextFilterEnabled(true);
        ConstraintLayout rl_empty = view.findViewById(com.printer.R.id.rl_empty);

        // The empty placeholder shows when the new adapter has no rows.
        if (searchAdapter.getCount() <= 0) {
            rl_empty.setVisibility(View.VISIBLE);
        }

        // The adapter item is cast straight to T, and its text form goes into the search box
        // before the dialog closes.
        mListView.setOnItemClickListener((parent, view1, position, id) -> {
            Object object = mListView.getAdapter().getItem(position);
            setValue((T) object);
            searchView.setQuery(responseItemToString.apply((T) object), false);
            materialDialog.dismiss();
        });

        // Typing "abc" quickly sends one request, for "abc", after 300 ms of quiet. Empty text
        // clears the list in doOnNext and is then dropped by the filter. switchMap drops an older
        // request still running when newer text comes in, so stale results never overwrite newer
        // ones. onErrorResumeNext turns a failed request into no result, which keeps later
        // searches working.
        RxSearch.fromSearchView(searchView)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(text -> {
                    if (EmptyUtils.isEmpty(text)) {
                        rl_empty.setVisibility(View.VISIBLE);
                        searchAdapter.replaceData(null, "");
                    }
                })
                .filter(EmptyUtils::isNotEmpty)
                .switchMap(text -> flatMapSearchKey.apply(text).subscribeOn(Schedulers.io())
                        .onErrorResumeNext(Observable.empty()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonSubscribe.newInstanceWithToast(mContext, response -> {
                    // The placeholder shows when the data is null or empty and hides otherwise.
                    rl_empty.setVisibility(response.getData() == null || response.getData().size() <= 0 ? View.VISIBLE : View.GONE);
                    searchAdapter.replaceData(response.getData(), searchView.getQuery().toString());
                }));

        // The reference is stored before show so that onDestroy can close this dialog.
        dialog = new WeakReference<>(materialDialog);
        materialDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null && dialog.get() != null) {
            dialog.get().dismiss();
        }
    }
}
