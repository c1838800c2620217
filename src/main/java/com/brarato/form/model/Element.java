/*
 * Model for one row of a form shown in a multi-type list adapter. It holds a value with its title
 * and tag, turns the value into display text and into a server map, checks it against rules, and
 * sets its row's height in convert. setValue and didClicked publish to RxJava subjects that
 * valueChange and onClick subscribers receive, and setValue publishes only when the value really
 * changes. Hidden and disabled states are Conditions run against the owning Form, which is held
 * weakly and set by setForm. evaluateHidden and evaluateDisable cache the result and ask the form
 * to reload the row only when it changes, and convert reads the cached hidden flag.
 */
package com.brarato.form.model;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brarato.form.helper.Form;
import com.brarato.form.model.helpers.Condition;
import com.brarato.form.model.helpers.Convert;
import com.brarato.form.rule.Rule;
import com.brarato.utils.EmptyUtils;
import com.brarato.utils.EqualUtils;
import com.brarato.utils.LogUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 元素类
 */
public class Element<T> implements MultiItemEntity {

    private String mTitle;
    private String mTag;
    private T mValue;
    /**
     * Text shown by getDisplayValue while the value is null and the element is enabled.
     */
    private String noValueDisplayText;
    protected boolean decoration = true;

    /**
     * Turns a non-null value into display text; when unset, the value's toString is used.
     */
    private Convert<T, String> displayValue;
    /**
     * Builds the whole server map from the element; serverValue uses it only while the value is
     * non-null.
     */
    private Convert<Element<T>, Map<String, Object>> valueToServer;
    /**
     * Supplies a fixed row height in pixels for convert; when null the row keeps its layout's
     * height.
     */
    private ElementHeight height;

    /**
     * Subscribers receive only events emitted after they subscribe, and onDestroy completes both
     * subjects.
     */
    private final PublishSubject<Element<T>> valueChangeSubject = PublishSubject.create();
    private final PublishSubject<Element<T>> onClickSubject = PublishSubject.create();

    /**
     * Run against the form by evaluateHidden and evaluateDisable; while null, the matching cached
     * flag is never recomputed.
     */
    private Condition hidden;
    private Condition disable;

    // hidden or disable related element tag
    private List<String> relatedHiddenTags;
    private List<String> relatedDisableTags;

    /**
     * Cached results of the last evaluation: isHidden drives the collapse in convert, and
     * isDisabled blocks clicks and the placeholder text.
     */
    private boolean isHidden = false;
    private boolean isDisabled = false;

    /**
     * Held weakly, so getForm returns null both before setForm and after the form is collected.
     */
    private WeakReference<Form> form;

    /**
     * Checked in insertion order by isValid.
     */
    protected List<Rule<T>> rules;

    /**
     * Returned to the adapter by getItemType to choose the row's view type.
     */
    private int mType;
    private int mLayoutId;

    protected Element(String tag, int type) {
        this.mTag = tag;
        this.mType = type;
        this.rules = new ArrayList<>();
    }

    public Element<T> setHeight(@NonNull ElementHeight height) {
        this.height = height;
        return this;
    }

    public Element<T> setValueToServer(Convert<Element<T>, Map<String, Object>> valueToServer) {
        this.valueToServer = valueToServer;
        return this;
    }

    /**
     * Returns the converter's map when both a value and valueToServer exist. Otherwise it returns
     * a single entry of tag to value, which may map to null. Only this fallback path requires a
     * non-empty tag and fails with AssertionError without one. Example: tag "age", value 3 and no
     * converter give {age=3}.
     */
    public Map<String, Object> serverValue() {
        //若设置了"设置提交服务器的值",且值不为空，则执行转换方法
        if (this.getValue() != null && valueToServer != null) {
            return this.valueToServer.apply(this);
        }

        if (EmptyUtils.isEmpty(this.getTag())) {
            throw new AssertionError("can't get server value: tag is null");
        }

        Map<String, Object> map = new HashMap<>();
        map.put(this.getTag(), this.getValue());
        return map;
    }

    /**
     * Each call adds another subscriber, and every one of them runs on each later click that
     * didClicked lets through.
     */
    public Element<T> onClick(Consumer<? super Element<T>> consumer) {
        onClickSubject.subscribe(consumer);
        return this;
    }

    /**
     * must call setValue( not setValueWithOutValueChange ) to trigger valueChangeSubject
     */
    public Element<T> valueChange(Consumer<? super Element<T>> consumer) {
        valueChangeSubject.subscribe(consumer);
        return this;
    }

    public Element<T> setDisplayValue(Convert<T, String> displayValue) {
        this.displayValue = displayValue;
        return this;
    }

    public String getTag() {
        return this.mTag;
    }

    @Nullable
    public Form getForm() {
        if (this.form != null) {
            return this.form.get();
        }
        return null;
    }

    public void setForm(Form form) {
        this.form = new WeakReference<>(form);
    }

    //是否显示分割线
    public Element<T> setDecoration(boolean decoration) {
        this.decoration = decoration;
        return this;
    }

    public boolean hasDecoration() {
        return this.decoration;
    }

    public boolean isDecoration() {
        return this.decoration;
    }

    public Element<T> setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * Uses the same equality check and logging as setValue but does not publish, so valueChange
     * subscribers are not told.
     */
    public Element<T> setValueWithOutValueChange(@Nullable T value) {
        synchronized (this) {
            if (!EqualUtils.equals(this.mValue, value)) {
                LogUtil.i("Form", "set element value tag: " + this.getTag() + " value: " + value);
                this.mValue = value;
            }
            return this;
        }
    }

    /**
     * Runs under the element's lock, so subscribers called by onNext run while the lock is still
     * held. A value equal by EqualUtils changes nothing and emits nothing.
     */
    public Element<T> setValue(@Nullable T value) {
        synchronized (this) {
            if (!EqualUtils.equals(this.mValue, value)) {
                LogUtil.i("Form", "set element value tag: " + this.getTag() + " value: " + value);
                this.mValue = value;
                valueChangeSubject.onNext(this);
            }
            return this;
        }
    }

    /**
     * asks the form to reload this element
     */
    public void reload() {
        if (this.getForm() != null) {
            this.getForm().reloadElement(this);
        }
    }

    public void clearFocus() {

    }

    /**
     * Casts to T without a check and goes through setValue, so subscribers are notified.
     */
    public void setBaseValue(Object value) {
        this.setValue((T) (value == null ? null : value));
    }

    /**
     * Reloads the row so the new placeholder appears; with no form attached the reload does
     * nothing.
     */
    public Element<T> setNoValueDisplayText(String noValueDisplayText) {
        this.noValueDisplayText = noValueDisplayText;
        reload();
        return this;
    }

    public int getRequestCode() {
        return 0x02;
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }

    public String getTitle() {
        return this.mTitle;
    }

    /**
     * clearFocus runs before every read, including the reads made by serverValue and isValid.
     */
    @Nullable
    public T getValue() {
        clearFocus();
        return mValue;
    }

    /**
     * Asks the form for the element after this one; returns null without a form.
     */
    @Nullable
    public Element<?> next() {
        if (getForm() != null) {
            return getForm().getNextElement(this);
        }
        return null;
    }

    //subclass should override it
    public void onActivityResult(int requestCode, Intent data) {

    }

    /**
     * A null value gives null text when disabled, else the placeholder, which may itself be null.
     * A non-null value goes through the displayValue converter if one is set, else toString. This
     * reads mValue directly, so clearFocus is not triggered.
     */
    public String getDisplayValue() {
        if (mValue == null) {
            //UI: 不可用时不显示默认占位文案
            if (this.isDisabled) {
                return null;
            }
            return noValueDisplayText;
        } else {
            if (displayValue == null) {
                return mValue.toString();
            }
            return displayValue.apply(mValue);
        }
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    public final Element<T> addRule(Rule<T>... rule) {
        this.rules.addAll(Arrays.asList(rule));
        return this;
    }

    public Element<T> removeRule() {
        rules.clear();
        return this;
    }

    /**
     * Runs each non-null rule on the current value and collects every non-null message. An empty
     * list means the value passed, which is also the result when no rules are set.
     */
    public List<String> isValid() {
        List<String> errors = new ArrayList<>();
        for (Rule<T> rule : rules) {
            String result = rule == null ? null : rule.isValid(getValue());
            if (result != null) {
                errors.add(result);
            }
        }
        return errors;
    }

    public boolean requestFocus() {
        return false;
    }

    @Override
    public String toString() {
        return "Element{" +
                "tag='" + mTag + '\'' +
                ", title='" + mTitle + '\'' +
                ", value=" + mValue +
                '}';
    }

    /**
     * 隐藏属性
     *
     * @return 相关 tag 集合
     **/
    public List<String> getRelatedHiddenTags() {
        return relatedHiddenTags;
    }

    /**
     * The varargs array becomes a fixed-size list, so tags cannot be added to it later.
     */
    public Element<T> hidden(Condition hidden, String... relatedHiddenTags) {
        this.relatedHiddenTags = Arrays.asList(relatedHiddenTags);
        this.hidden = hidden;
        return this;
    }

    public Element<T> hidden(Condition hidden, List<String> relatedHiddenTags) {
        this.relatedHiddenTags = relatedHiddenTags;
        this.hidden = hidden;
        return this;
    }

    /**
     * !!! Important
     * it is better to use a Condition object to set hidden and disable not boolean object
     * because it can be dynamically evaluated each time it is called
     **/
    public Element<T> hidden(boolean hidden) {
        // Wraps the constant in a Condition. The flag only takes effect at the next
        // evaluateHidden, and the related tags are left as they were.
        this.hidden = (form) -> hidden;
        return this;
    }

    /**
     * setForm must have been called first, since the form reference is dereferenced directly; the
     * Condition may still get null if the form was collected. The row reloads only on a real
     * change: false to true reloads, while true to true returns early.
     */
    public void evaluateHidden() {
        if (hidden != null) {
            boolean isHidden = this.hidden.execute(this.form.get());
            if (this.isHidden != isHidden) {
                this.isHidden = isHidden;
            } else {
                //isHidden 没有变化，明显是不用刷新的
                return;
            }
            reload();
        }
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    /**
     * 禁用属性
     *
     * @return 相关 tag 集合
     **/
    public List<String> getRelatedDisableTags() {
        return relatedDisableTags;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    /**
     * !!! Important
     * it is better to use a Condition object to set hidden and disable not boolean object
     * because it can be dynamically evaluated each time it is called
     **/
    public Element<T> disable(Condition disable, String... relatedDisableTags) {
        this.disable = disable;
        this.relatedDisableTags = Arrays.asList(relatedDisableTags);
        return this;
    }

    /**
     * Sets the cached flag directly, without a reload. A Condition set through the other overload
     * replaces it at the next evaluateDisable.
     */
    public Element<T> disable(boolean disable) {
        this.isDisabled = disable;
        return this;
    }

    /**
     * Follows the same pattern as evaluateHidden and has the same need for setForm to be called
     * first.
     */
    public void evaluateDisable() {
        if (this.disable != null) {
            boolean isDisabled = this.disable.execute(this.form.get());
            if (this.isDisabled != isDisabled) {
                this.isDisabled = isDisabled;
            } else {
                //isDisabled 没有变化，明显是不用刷新的
                return;
            }
            reload();
        }
    }

    /**
     * Clicks on a disabled element are dropped, so onClick subscribers never run for them.
     */
    public void didClicked() {
        //禁用状态
        if (!isDisabled) {
            onClickSubject.onNext(this);
        }
    }

    @Override
    public int getItemType() {
        return this.mType;
    }

    public boolean isHeader() {
        return false;
    }

    /**
     * Example: a 48 px row bound while hidden stores 48 in the view tag and gets height 0. Bound
     * again while shown, it finds 0 and tag 48 and goes back to 48. A set ElementHeight wins on
     * every bind. The view tag serves as this storage, so no other Integer should be put there.
     */
    public void convert(BaseViewHolder holder) {
        View view = holder.itemView;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (this.height != null) {
            params.height = height.get();
        } else if (params.height == 0 && view.getTag() instanceof Integer) {
            // Restore the height a row had before an earlier hidden bind collapsed it.
            params.height = (Integer) view.getTag();
        }
        // A hidden element keeps its row but collapses it to zero height rather than being removed
        // from the adapter. The row's own height is kept in the view's tag for a later shown bind.
        if (this.isHidden && params.height != 0) {
            view.setTag(params.height);
        }
        params.height = this.isHidden ? 0 : params.height;
        view.setLayoutParams(params);
    }

    public int getReusePoolSize() {
        return 0;
    }

    public interface ElementHeight {
        int get();
    }

    /**
     * Returns null until a form is attached, and again after the form is collected.
     */
    public Context getContext() {
        if (this.getForm() == null) {
            return null;
        }
        return this.getForm().getContext();
    }

    /**
     * Completes both subjects, so later value or click events reach no subscriber.
     */
    public void onDestroy() {
        valueChangeSubject.onComplete();
        onClickSubject.onComplete();
    }
}
