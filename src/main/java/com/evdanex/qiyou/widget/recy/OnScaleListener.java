/*
 * Callback interface that receives a view through onScale.
 */
package com.evdanex.qiyou.widget.recy;

import android.view.View;

public interface OnScaleListener {
    void onScale(View view);
}
