/*
 * Wraps a SearchView or an EditText as a cold Observable<String>. Each subscription installs a
 * listener that emits the full current text and removes that listener when the subscription is
 * disposed.
 */
package com.brarato.utils;

import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.reactivex.Observable;

/**
 * 把搜索框的输入变成 Observable&lt;String&gt;：每次文字变化发出当前文字（SearchView 提交时也发出），
 * 由调用方 debounce 后再去搜索。订阅结束时移除监听。
 */
public class RxSearch {

    private RxSearch() {
    }

    public static Observable<String> fromSearchView(SearchView searchView) {
        return Observable.create(emitter -> {
            // A SearchView holds one query listener, so a second subscription replaces the first
            // one's listener, and disposing either subscription sets the listener to null.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    emitter.onNext(query);
                    // 返回 true：提交由这里处理，不再交给系统的搜索 Activity
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Emits on every change, including the empty string when the box is cleared.
                    emitter.onNext(newText);
                    return true;
                }
            });
            emitter.setCancellable(() -> searchView.setOnQueryTextListener(null));
        });
    }

    public static Observable<String> fromEditTextView(EditText editText) {
        return Observable.create(emitter -> {
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // afterTextChanged also fires for programmatic setText, so those values are
                    // emitted too.
                    emitter.onNext(s.toString());
                }
            };
            // EditText accepts several watchers, so each subscription adds and later removes only
            // its own.
            editText.addTextChangedListener(watcher);
            emitter.setCancellable(() -> editText.removeTextChangedListener(watcher));
        });
    }
}
