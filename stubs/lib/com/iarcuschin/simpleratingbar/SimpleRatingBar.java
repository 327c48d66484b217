// Stand-in for the SimpleRatingBar library (com.iarcuschin.simpleratingbar): a row of stars filled up to
// the rating (fractions fill part of a star). The layout may set android:numStars (default 5) and
// android:rating.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * There is no touch handling, so the bar only displays its rating; in the SimpleRatingBar library
 * a bar not set as an indicator also lets the user change the rating by touch.
 */
public class SimpleRatingBar extends View {
    /**
     * These are the framework android:numStars and android:rating; the SimpleRatingBar library
     * reads its own srb-prefixed attributes, such as srb_numberOfStars and srb_rating, instead.
     */
    private static final int[] ATTRS = {android.R.attr.numStars, android.R.attr.rating};
    private static final int FILL_COLOR = 0xFFFFB300;
    private static final int EMPTY_COLOR = 0xFFE0E0E0;

    private final int numberOfStars;
    private float rating;
    private final float defaultStarSize;
    private final float starsSeparation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        numberOfStars = Math.max(1, a.getInt(0, 5));
        rating = a.getFloat(1, 0f);
        a.recycle();
        float density = context.getResources().getDisplayMetrics().density;
        defaultStarSize = 14 * density;
        starsSeparation = 2 * density;
    }

    public float getRating() {
        return rating;
    }

    /** Kept between 0 and the number of stars. */
    public void setRating(float rating) {
        this.rating = Math.max(0f, Math.min(rating, numberOfStars));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (numberOfStars * defaultStarSize + (numberOfStars - 1) * starsSeparation)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) defaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight() - (numberOfStars - 1) * starsSeparation;
        float size = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), availableWidth / numberOfStars);
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < numberOfStars; i++) {
            float left = getPaddingLeft() + i * (size + starsSeparation);
            buildStar(left, top, size);
            paint.setColor(EMPTY_COLOR);
            canvas.drawPath(star, paint);
            float filled = Math.max(0f, Math.min(1f, rating - i));
            if (filled > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + size * filled, top + size);
                paint.setColor(FILL_COLOR);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star inside the square at (left, top) of the given size. */
    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
