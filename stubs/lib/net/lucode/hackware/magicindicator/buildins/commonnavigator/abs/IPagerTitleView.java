// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): a page title in the
// navigator's row, told when it is selected and how far a scroll has moved toward or away from it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library's onLeave and onEnter also take a leftToRight flag.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** The pager is scrolling away from this title; percent runs from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);

    /** The pager is scrolling toward this title; percent runs from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);
}
