package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Stand-in for the MagicIndicator library: a tab title (an Android View) told about page
 * selection and scrolling.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The pager moves away from this tab; leavePercent runs from 0 (still here) to 1 (gone). */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** The pager moves onto this tab; enterPercent runs from 0 (not yet) to 1 (arrived). */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    /** Left edge of the title's content (its text), in the view's own coordinates. */
    int getContentLeft();

    /** Right edge of the title's content, in the view's own coordinates. */
    int getContentRight();
}
