/*
 * Page indicator that draws num filled circles in a single horizontal row. The circle at
 * selectIndex is painted in selectColor and the others in normalColor. changeViewStatus sets the
 * count and the selection, and onMeasure sizes the view to fit exactly that many circles.
 * setRadius also resets the gap between circles to twice the radius.
 */
package com.vellelor.app.cookbook.view.imagePager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class GuideView extends View {
    private int selectIndex;

    private int num;

    private Paint paint;

    private int radius = 5;

    private int space = 5;

    private int normalColor = Color.WHITE;

    private int selectColor = Color.BLACK;


    public GuideView(Context context) {
        super(context);
        init();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < this.num; i++) {
            if (i == selectIndex) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(this.selectColor);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(this.normalColor);
            }
            // Circle centres lie 2*radius+space apart. With radius 5 and space 5, i=0 is at x=10,
            // i=1 at x=25 and i=2 at x=40, and every centre is at y=10.
            canvas.drawCircle((i + 1) * (radius + space) + radius * i, radius + space, radius, paint);
        }
    }

    public void setColors(int normalColor, int selectColor) {
        this.normalColor = normalColor;
        this.selectColor = selectColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // After this call the gap is tied to the radius: radius 4 gives space 8. Only the initial
        // values of 5 and 5 are equal.
        this.space = radius * 2;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is num diameters plus num+1 gaps. For num=3, radius 5 and space 5 that is
        // 30+20=50, which matches the last circle's right edge at 45 plus one gap. Height is 20.
        // num=0 yields a width equal to space.
        setMeasuredDimension(num * 2 * radius + space * (num + 1), (radius + space) * 2);
    }

    /**
     * A selectIndex outside 0..num-1 leaves every circle in normalColor.
     */
    public void changeViewStatus(int num, int selectIndex) {
        this.selectIndex = selectIndex;
        this.num = num;
        invalidate();
    }

    /**
     * refresh ui.
     */
    public void refreshUi() {
        // invalidate may only be called on the UI thread, so calls from other threads go through
        // postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
