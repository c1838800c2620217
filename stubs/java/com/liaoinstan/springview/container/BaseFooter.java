package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

/**
 * Stand-in for the SpringView library: base of a pull-to-refresh footer (see
 * {@link SpringView.DragHander} for what each callback means).
 */
public abstract class BaseFooter implements SpringView.DragHander {
}
