/*
 * Glide transformation that draws the source bitmap at its own size into a rounded rectangle and,
 * when the border width is positive, strokes a coloured border inside the edge. Radius and border
 * width are converted from dp to pixels once, in the constructor, using the context's density.
 */
package com.elririo.core.utils.glideutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角加边框：圆角半径和边框宽度以 dp 为单位，边框宽度为 0 时不画边框
 */
public class GlideRoundBorderTransform extends BitmapTransformation {
    private final float radius;
    private final float borderWidth;
    private final int borderColor;
    /**
     * The dp values are kept as given so getId can build the cache key from them.
     */
    private final int radiusDp;
    private final int borderDp;

    public GlideRoundBorderTransform(Context context, int radiusDp, int borderDp, int color) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        this.radiusDp = radiusDp;
        this.borderDp = borderDp;
        this.radius = radiusDp * density;
        this.borderWidth = borderDp * density;
        this.borderColor = color;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.eraseColor(0);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0f, 0f, width, height);
        // The shader fills the rounded rectangle with source pixels, so the area outside the
        // corners stays transparent after eraseColor(0).
        canvas.drawRoundRect(rect, radius, radius, paint);

        if (borderWidth > 0) {
            // 描边画在图片内侧，线宽的一半向内收
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            float half = borderWidth / 2f;
            RectF borderRect = new RectF(half, half, width - half, height - half);
            // Example: radius 16px and border 4px give half 2 and a stroke radius of 14, so the
            // stroke's outer edge follows the image corner; max keeps it non-negative when half
            // the border exceeds the radius.
            float r = Math.max(0f, radius - half);
            canvas.drawRoundRect(borderRect, r, r, borderPaint);
        }
        return result;
    }

    @Override
    public String getId() {
        // Transforms that differ in radius, border or colour get different keys, so Glide does not
        // mix their cached results.
        return getClass().getName() + "(radius=" + radiusDp + ",border=" + borderDp + ",color=" + borderColor + ")";
    }
}
