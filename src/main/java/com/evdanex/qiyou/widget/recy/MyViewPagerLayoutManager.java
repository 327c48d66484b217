/*
 * Tunes the base pager layout so that the spacing between items equals the field
 * mDecoratedMeasurement, and it applies no per-item transform as items move relative to the
 * centre.
 */
package com.evdanex.qiyou.widget.recy;

import android.content.Context;
import android.view.View;

public class MyViewPagerLayoutManager extends ViewPagerLayoutManager {

    private Context mContext;

    public MyViewPagerLayoutManager(Context context) {
        super(context);
        mContext = context;
    }

    public MyViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext = context;
    }

    @Override
    protected float setInterval() {
        // The interval is the scroll distance that counts as one position step, so here one step
        // moves by exactly that measured value.
        return mDecoratedMeasurement;
    }

    @Override
    protected void setItemViewProperty(View itemView, float targetOffset,
        int parentMiddleValue) {

    }
}
