/*
 * GridLayoutManager whose only constructor passes span count, orientation and reverse layout to
 * the superclass unchanged.
 */
package com.evdanex.qiyou.ui.gridimage;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在滚动布局里的九宫格：高度随内容撑开（GridLayoutManager 自动测量）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
