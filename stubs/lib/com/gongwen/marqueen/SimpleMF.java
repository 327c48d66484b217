// Stand-in for the marquee library (com.gongwen.marqueen): SimpleMF, the list of texts a
// SimpleMarqueeView shows one at a time.
package com.gongwen.marqueen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SimpleMF<E extends CharSequence> {
    private final Context context;
    private final List<E> data = new ArrayList<>();
    private SimpleMarqueeView<E> marqueeView;

    public SimpleMF(Context context) {
        this.context = context;
    }

    /** Replaces the texts; a view already showing this factory shows the new ones. */
    public void setData(List<E> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        if (marqueeView != null) {
            marqueeView.refresh();
        }
    }

    public List<E> getData() {
        return data;
    }

    void attach(SimpleMarqueeView<E> marqueeView) {
        this.marqueeView = marqueeView;
    }
}
