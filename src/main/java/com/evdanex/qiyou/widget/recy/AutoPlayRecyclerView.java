package com.evdanex.qiyou.widget.recy;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanex.qiyou.R;
import com.evdanex.qiyou.widget.BetterRecyclerView;

/**
 * Carousel that pauses auto-play while a finger is down and resumes it when the finger lifts or
 * the gesture is cancelled.
 */
public class AutoPlayRecyclerView extends BetterRecyclerView {

    private AutoPlaySnapHelper autoPlaySnapHelper;

    public AutoPlayRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoPlayRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoPlayRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        // When the attributes are absent, the interval defaults to 2000 and the direction to RIGHT.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoPlayRecyclerView);
        int duration = a.getInt(R.styleable.AutoPlayRecyclerView_timeInterval, 2000);
        int direction = a.getInt(R.styleable.AutoPlayRecyclerView_direction, AutoPlaySnapHelper.RIGHT);
        a.recycle();
        autoPlaySnapHelper = new AutoPlaySnapHelper(duration, direction);
        // A layoutManager given in XML was set by super, before the helper existed.
        if (getLayoutManager() != null) {
            autoPlaySnapHelper.attachToRecyclerView(this);
        }
    }


    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        // Super runs first, so the event reaches children whether or not play is paused.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (autoPlaySnapHelper != null) {
                    autoPlaySnapHelper.pause();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (autoPlaySnapHelper != null) {
                    autoPlaySnapHelper.start();
                }
                break;
        }
        return dispatchTouchEvent;
    }

    /**
     * 开始自动播放
     */
    public void start() {
        autoPlaySnapHelper.start();
    }

    /**
     * 暂停自动播放
     */
    public void pause() {
        autoPlaySnapHelper.pause();
    }

    @Override public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // The helper reads the layout manager from the view, so it must be attached after super
        // has set it. During super's constructor the helper does not exist yet.
        if (autoPlaySnapHelper != null) {
            autoPlaySnapHelper.attachToRecyclerView(this);
        }
    }
}
