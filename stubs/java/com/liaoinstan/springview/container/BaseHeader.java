package com.liaoinstan.springview.container;

import com.liaoinstan.springview.widget.SpringView;

/**
 * Stand-in for the SpringView library: base of a pull-to-refresh header (see
 * {@link SpringView.DragHander} for what each callback means).
 */
public abstract class BaseHeader implements SpringView.DragHander {
}
