// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator): the view that hosts a
// navigator (a row of page titles with a line under the selected one) and passes it the pager's events.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonNavigator getNavigator() {
        return navigator;
    }

    /** Shows the navigator in place of any earlier one. */
    public void setNavigator(CommonNavigator navigator) {
        // The library takes any IPagerNavigator and calls its onDetachFromMagicIndicator and
        // onAttachToMagicIndicator here; this stub takes only a CommonNavigator and calls neither.
        if (this.navigator == navigator) {
            return;
        }
        removeAllViews();
        this.navigator = navigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    /** Nothing here depends on the scroll state. */
    public void onPageScrollStateChanged(int state) {
    }
}
