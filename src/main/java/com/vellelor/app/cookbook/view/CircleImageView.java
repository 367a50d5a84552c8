/*
 * An ImageView that draws its bitmap as a center-cropped circle inside an optional ring. Every
 * image setter and every size change converts the current drawable to a bitmap and calls setup.
 * setup recomputes both circles from the padded content area and positions a BitmapShader; onDraw
 * only paints the two circles with those precomputed paints. setup does nothing until the
 * constructor has read the border attributes, because ImageView's constructor may already set the
 * image.
 */
package com.vellelor.app.cookbook.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.app.cookbook.R;

/**
 * 圆形图片控件：图片按 centerCrop 缩放后裁成圆形显示，可加一圈边框。
 * 属性：border_width 边框宽度（默认0，无边框），border_color 边框颜色（默认黑色）。
 */
public class CircleImageView extends ImageView {

    /**
     * Square holding the picture circle: borderRect inset by borderWidth on every side.
     */
    private final RectF drawableRect = new RectF();
    /**
     * Largest centered square of the content area; the ring is stroked inside it.
     */
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor;
    private int borderWidth;

    // 以下字段在父类构造时（设置 src）就可能被赋值，所以不能写初始值
    private Bitmap bitmap;
    private float drawableRadius;
    private float borderRadius;
    /** 本类构造完成后才能计算绘制参数 */
    private boolean ready;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();

        ready = true;
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bitmap nothing is drawn, not even the border.
        if (bitmap == null) {
            return;
        }
        canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, bitmapPaint);
        if (borderWidth > 0) {
            // The stroke straddles borderRadius, so with width 4 in a 100px square the ring spans
            // radius 46 to 50.
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout getWidth/getHeight are 0, so geometry from earlier setup calls must be
        // redone once the real size is known.
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The drawable is read back because ImageView resolves the resource itself.
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    /**
     * BitmapDrawable 直接取其图片，其他 Drawable 画到一张新图片上（纯色按1x1像素）
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is used directly instead of drawing a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A ColorDrawable or a drawable without intrinsic size becomes 1x1; the shader's scaling
        // and CLAMP then spread that one pixel over the whole circle.
        if (drawable instanceof ColorDrawable || width <= 0 || height <= 0) {
            width = 1;
            height = 1;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    /**
     * 按控件大小计算边框圆和图片圆，图片按 centerCrop 填满内圆
     */
    private void setup() {
        // ready is still false while ImageView's constructor runs, before the border attributes
        // are read.
        if (!ready) {
            return;
        }
        if (bitmap == null) {
            invalidate();
            return;
        }

        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(bitmapShader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        // 边框所在的正方形：取内容区中的最大居中正方形
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 120x100 view without padding and with border 4 gives size 100, left 10, top 0
        // and borderRadius 48.
        float size = Math.min(contentWidth, contentHeight);
        float left = getPaddingLeft() + (contentWidth - size) / 2f;
        float top = getPaddingTop() + (contentHeight - size) / 2f;
        borderRect.set(left, top, left + size, top + size);
        borderRadius = (size - borderWidth) / 2f;

        drawableRect.set(borderRect);
        // Insetting by the full borderWidth gives a 92x92 square and drawableRadius 46, which is
        // exactly the inner edge of the ring (48 minus half of 4).
        drawableRect.inset(borderWidth, borderWidth);
        drawableRadius = Math.min(drawableRect.width(), drawableRect.height()) / 2f;

        // centerCrop：按较大的缩放比例缩放，居中对齐
        float scale;
        float dx = 0;
        float dy = 0;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // Aspect ratios are compared by cross-multiplying. A wider bitmap is scaled to the height
        // and shifted left, e.g. 200x100 into 92x92 gives scale 0.92, a scaled width of 184 and dx
        // = -46.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / (float) bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) / 2f;
        } else {
            scale = drawableRect.width() / (float) bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) / 2f;
        }
        shaderMatrix.set(null);
        shaderMatrix.setScale(scale, scale);
        // The translate is applied after the scale, so the offsets are in view pixels.
        shaderMatrix.postTranslate(drawableRect.left + dx, drawableRect.top + dy);
        bitmapShader.setLocalMatrix(shaderMatrix);

        invalidate();
    }
}
