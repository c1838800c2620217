/*
 * A clickable row that creates new elements through its Adder and inserts them into its form; each
 * click passes a counter to make.
 */
package com.brarato.form.model;

import com.brarato.form.Constant;
import com.brarato.form.R;

/**
 * 这个表单项主要用来增加同样的表单项
 */
public class AddElement<E extends Element<?>> extends Element<Void> {

    private Adder<E> adder;

    private AddElement(String title) {
        super(title, Constant.FORM_ADD);
        setLayoutId(R.layout.form_add);
        AddElement element = this;

        onClick(e -> {
            AddElement self = (AddElement) e;
            // The position is looked up on every click, because earlier inserts shift this row.
            int position = element.getForm().elementPosition(element);
            E newElement = (E) self.adder.make(index);
            self.getForm().insertElement(position, newElement);
            // Incremented only after the insert, so the first element created receives index 0,
            // the next 1, and so on.
            index++;
        });
    }

    private int index = 0;

    public static <U extends Element<?>> AddElement<U> createElement(String title, Adder<U> adder) {
        AddElement<U> element = new AddElement<>(title);
        element.adder = adder;
        return element;
    }

    public interface Adder<NewElement extends Element<?>> {
        NewElement make(int index);
    }
}
