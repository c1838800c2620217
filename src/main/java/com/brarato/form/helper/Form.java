/*
 * Binds a list of form elements to a RecyclerView and manages them as one form. The constructor
 * installs a vertical LinearLayoutManager, a FormAdapter, an ExtendDecoration that asks this Form
 * which rows get a line, item-click forwarding and a scroll listener. Elements added through
 * insertElement, insertElements or replaceElements first pass processElement, which checks tag
 * uniqueness, registers the layout and pool size, and hooks the element's callbacks back into this
 * Form. A value change reloads the row and re-evaluates dependants' hidden and disabled state. The
 * getValue methods gather server values, and onDestroy comes last.
 */
package com.brarato.form.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView;
import com.brarato.form.adapter.ExtendDecoration;
import com.brarato.form.adapter.FormAdapter;
import com.brarato.form.model.Element;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 表单
 */
public final class Form implements Iterable<Element<?>> {

  /**
   * Records the tags of the elements added so far, so that processElement can reject a duplicate.
   * The list is cleared by replaceElements and shrunk by deleteFormElement.
   */
  private List<String> tags;
  private final FormAdapter mFormAdapter;
  /**
   * Collects the scroll, insert and activity-result subscriptions so that onDestroy can dispose
   * them together.
   */
  private CompositeDisposable disposableBag = new CompositeDisposable();
  private ExtendDecoration decoration;

  /**
   * The RecyclerView and Context are held only weakly. Methods such as reloadElement and
   * processElement call get() on the reference and need the view to still exist.
   */
  private WeakReference<RecyclerView> recyclerViewWeakReference;
  private LinearLayoutManager linearLayoutManager;
  private InputMethodManager inputMethodManager;
  private WeakReference<Context> context;

  public Form(Context context, RecyclerView recyclerView) {
    this.inputMethodManager = (InputMethodManager) context
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    this.tags = new ArrayList<>();
    this.mFormAdapter = new FormAdapter(new ArrayList<>());
    this.context = new WeakReference<>(context);
    this.recyclerViewWeakReference = new WeakReference<>(recyclerView);
    this.linearLayoutManager = new LinearLayoutManager(context);
    this.linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    this.linearLayoutManager.setStackFromEnd(false);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(mFormAdapter);
    decoration = new ExtendDecoration(this);
    recyclerView.addItemDecoration(decoration);
    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    // A tap on a row is passed to the element at that adapter position, and the element decides
    // what a click means.
    recyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        Element<?> element = mFormAdapter.getItem(position);
        if (null != element) {
          element.didClicked();
        }
      }
    });

    recyclerView.setItemAnimator(new DefaultItemAnimator());

    // When the user starts dragging the list, every element loses focus (null means no element is
    // kept) and the soft keyboard is closed.
    disposableBag.add(
        RxRecyclerView.scrollStateChanges(recyclerView)
            .subscribe(integer -> {
              if (integer == RecyclerView.SCROLL_STATE_DRAGGING) {
                this.onClickElement(null);
                this.hideKeyboard();
              }
            })
    );
  }

  public ExtendDecoration getDecoration() {
    return decoration;
  }

  public Context getContext() {
    return this.context.get();
  }


  /**
   * 更新单个元素
   */
  public void reloadElement(Element<?> element) {
    // elementPosition throws an AssertionError if the element is not in this form, so the element
    // must already have been added.
    int position = elementPosition(element);
    // RecyclerView refuses change notifications while it is laying out. Such a change is logged
    // and dropped, so the row shows its old value until it is bound again.
    if (!recyclerViewWeakReference.get().isComputingLayout()) {
      mFormAdapter.notifyItemChanged(position);
    } else {
      LogUtil.w("Form", "recycler view computing layout will ignore value change"
          + " event tag: " + element.getTag()
          + " value: " + element.getValue());
    }
  }

  public void replaceElements(Collection<? extends Element<?>> elements) {

    // The tags are cleared first so that the new elements may reuse the tags of the elements they
    // replace.
    this.tags.clear();

    // The old elements are destroyed before the data is swapped, while this Form still iterates
    // the old list.
    Flowable.fromIterable(this)
        .subscribe(Element::onDestroy);

    // With no scheduler the Flowable runs synchronously, so the adapter data has been replaced by
    // the time this method returns.
    preInsertElements(elements, mFormAdapter::replaceData);

  }

  public void insertElement(int position, Element<?> element) {
    // The element is processed before it enters the adapter. Its hidden and disabled rules are
    // evaluated only once it is in the data.
    mFormAdapter.addData(position, processElement(element));
    element.evaluateHidden();
    element.evaluateDisable();
  }

  private void preInsertElements(Collection<? extends Element<?>> elements,
      Consumer<Collection<? extends Element<?>>> consumerFunc) {

    disposableBag.add(
        Flowable.fromIterable(elements)
            .map(this::processElement)
            .toList()
            .doAfterSuccess(elements1 -> {
              for (Element<?> element : elements1) {
                element.evaluateDisable();
                element.evaluateHidden();
              }
            })
            .subscribe(consumerFunc)
    );

  }

  public void insertElements(int position, Collection<? extends Element<?>> elements) {
    preInsertElements(elements, elements1 -> mFormAdapter.addData(position, elements1));
  }


  private Element<?> processElement(Element<?> element) {
    //检验tag的唯一性, null可以重复
    if (EmptyUtils.isNotEmpty(element.getTag()) && tags.contains(element.getTag())) {
      throw new AssertionError("duplicate tag: " + element.getTag());
    } else {
      tags.add(element.getTag());
    }

    // Each item type gets the pool size of the last element processed with that type.
    recyclerViewWeakReference.get().getRecycledViewPool()
        .setMaxRecycledViews(element.getItemType(),
            element.getReusePoolSize());

    mFormAdapter.addItemType(element.getItemType(), element.getLayoutId());

    element.setForm(this);

    // Value changes and clicks are routed back into this Form, which drives reloading, dependant
    // re-evaluation and focus handling.
    element.valueChange(this::elementValueChange);

    element.onClick(this::onClickElement);

    return element;
  }


  /**
   * 删除元素
   */
  public void deleteFormElement(Element element) {
    int position = elementPosition(element);
    mFormAdapter.remove(position);
    // Only the first matching entry is removed from tags, which is enough because non-empty tags
    // are unique.
    tags.remove(element.getTag());
  }


  public int elementPosition(Element<?> element) {
    // indexOf matches with equals, so the element or an equal one must be in the adapter data.
    int position = mFormAdapter.getData().indexOf(element);
    if (position == -1) {
      throw new AssertionError("Element does't belong this form. tag: " + element.getTag());
    }
    return position;
  }

  public int elementPosition(String tag) {
    Element<?> element = getElementByTag(tag);
    if (element == null) {
      throw new AssertionError("not found this element tag: " + tag);
    }
    return elementPosition(element);
  }

  /**
   * @return 返回错误的元素的列表 如果填写正确列表长度为0
   */
  public List<String> isValidForm() {
    List<String> invalidTags = new ArrayList<>();
    // Hidden elements are not validated. The tags each visible element reports as invalid are
    // gathered into one list.
    for (Element<?> element : this) {
      if (!element.isHidden()) {
        invalidTags.addAll(element.isValid());
      }
    }
    return invalidTags;
  }

  /**
   * description: 获取元素
   * <p>
   *
   * @param tag null 无法获取
   * @return : 元素
   */
  @Nullable
  public Element<?> getElementByTag(String tag) {
    synchronized (mFormAdapter) {
      for (Element<?> element : mFormAdapter.getData()) {
        // equals is called on tag, so tag must not be null. The first element with that tag is
        // returned.
        if (tag.equals(element.getTag())) {
          return element;
        }
      }
      return null;
    }
  }

  @Nullable
  public Element<?> getElementByVisiblePosition(int position) {
    synchronized (mFormAdapter) {

      if (mFormAdapter.getData().size() == 0) {
        return null;
      }

      int firstVisiblePosition = this.linearLayoutManager.findFirstVisibleItemPosition();

      if (firstVisiblePosition == -1) {
        return null;
      }

      // Counts from the first visible row. Example: if the first visible position is 3 and
      // position is 2, the element at index 5 is returned when the data holds at least 6 items.
      int targetPosition = firstVisiblePosition + position;

      if (targetPosition > mFormAdapter.getData().size() - 1) {
        return null;
      }

      return mFormAdapter.getData().get(targetPosition);
    }
  }


  /**
   * 获取指定位置的元素
   */
  @Nullable
  public Element<?> getElementByPosition(int position) {
    synchronized (mFormAdapter) {

      // Only an empty list is checked here. Any other position must lie within the data.
      return (mFormAdapter.getData().size() == 0) ?
          null : mFormAdapter.getData().get(position);
    }
  }


  @Nullable
  public Element<?> getNextElement(Element<?> element) {
    int position = elementPosition(element);
    if (position != -1) {
      position += 1;
      // Returns null for the last element, which has no next element.
      if (position < mFormAdapter.getData().size()) {
        return mFormAdapter.getData().get(position);
      }
    }
    return null;
  }

  public Maybe<Map<String, Object>> getValue(boolean includeHidden) {
    // Untagged elements, elements with a null value or a null serverValue, and hidden elements
    // unless includeHidden is set are left out. The Maybe completes empty when nothing remains.
    return Flowable.fromIterable(this)
        .filter(element -> EmptyUtils.isNotEmpty(element.getTag())
            && element.getValue() != null
            && (includeHidden || !element.isHidden())
            && element.serverValue() != null
        )
        .map(Element::serverValue)
        .reduce((map, map2) -> {
          map.putAll(map2);
          return map;
        });
  }

  /**
   * The values getValue emits, taken at once into a mutable map, which is empty when no element
   * has a value.
   */
  public HashMap<String, Object> getValues(boolean includeHidden) {
    HashMap<String, Object> values = new HashMap<>();
    Map<String, Object> map = getValue(includeHidden).blockingGet();
    if (map != null) {
      values.putAll(map);
    }
    return values;
  }

  /**
   * The server values of the elements (headers and untagged rows left out, hidden ones only with
   * includeHidden) merged into one map at once. Unlike getValue, null values are kept, so a
   * cleared filter is still sent as null.
   */
  public HashMap<String, Object> getValuesWithNull(boolean includeHidden) {
    HashMap<String, Object> values = new HashMap<>();
    for (Element<?> element : this) {
      if (!element.isHeader() && EmptyUtils.isNotEmpty(element.getTag())
          && (includeHidden || !element.isHidden()) && element.serverValue() != null) {
        values.putAll(element.serverValue());
      }
    }
    return values;
  }

  public void setValue(Map<String, Object> dictionary) {
    if (dictionary == null) {
      return;
    }
    // Keys with no matching element are ignored, and a null map leaves the form unchanged.
    for (String tag : dictionary.keySet()) {
      Element<?> element = getElementByTag(tag);
      if (element != null) {
        element.setBaseValue(dictionary.get(tag));
      }
    }
  }

  private void onClickElement(@Nullable Element element) {
    if (element != null) {
      // The other elements lose focus either way. The keyboard is closed only when the clicked
      // element does not take focus.
      if (!element.requestFocus()) {
        hideKeyboard();
      }
    }

    Flowable.fromIterable(this)
        .filter(element1 -> element1 != element)
        .subscribe(Element::clearFocus);


  }

  private void hideKeyboard() {
    Context context = this.context.get();
    if (context instanceof Activity && inputMethodManager != null) {
      View view = ((Activity) context).getCurrentFocus();
      if (view != null) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }

  }

  /**
   * 表单元素改变时处理
   */
  private void elementValueChange(Element element) {
    reloadElement(element);

    // The Flowable is cold, so each of the two subscriptions below walks the current data again.
    Flowable<Element> flowable = Flowable.fromIterable(mFormAdapter.getData());

    // Only elements that list the changed tag among their related hidden tags re-check their
    // hidden rule. Related disable tags are handled the same way below.
    flowable
        .filter(element1 -> element1.getRelatedHiddenTags() != null &&
            element1.getRelatedHiddenTags().contains(element.getTag()))
        .subscribe(Element::evaluateHidden);

    flowable
        .filter(element1 -> element1.getRelatedDisableTags() != null &&
            element1.getRelatedDisableTags().contains(element.getTag()))

        .subscribe(Element::evaluateDisable);
  }

  /**
   * 必须和Element配合使用
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the elements whose request code equals the incoming one receive the result.
    disposableBag.add(Flowable.fromIterable(this)
        .filter(element -> element.getRequestCode() == requestCode)
        .subscribe(element -> element.onActivityResult(resultCode, data))
    );
  }


  /**
   * Destroys every element and then disposes the bag. Afterwards, subscriptions added to a
   * disposed CompositeDisposable are disposed at once, so the Form should not be used again.
   */
  public void onDestroy() {
    //释放所有资源
    for (Element<?> mHeader : this) {
      mHeader.onDestroy();
    }
    disposableBag.dispose();
  }

  @Override
  @NonNull
  public Iterator<Element<?>> iterator() {
    // Iterates the adapter's live data list, so adding or removing elements during iteration
    // changes what is being walked.
    return mFormAdapter.getData().iterator();
  }


}
