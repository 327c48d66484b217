// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): the mark drawn under
// the navigator's titles, told where the titles are and where the pager is.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The library's version takes PositionData and adds onPageScrollStateChanged.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /** Bounds of each title, in the coordinates of the row that holds them. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
