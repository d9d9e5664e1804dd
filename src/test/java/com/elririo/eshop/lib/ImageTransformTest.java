package com.elririo.eshop.lib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elririo.core.utils.glideutil.GlideCircleTransform;
import com.elririo.core.utils.glideutil.GlideRoundBorderTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 23: ImgLoader's transformations, drawn for real. It opens no screen, so it makes no
 * AppDriver: the NATIVE graphics mode runs in a sandbox of its own, where an AppDriver would
 * start a second shop server and repoint eshop.baseUrl for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class ImageTransformTest {
    @Test
    public void imagesAreCutToACircleOrRoundedWithABorder() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap wide = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        for (int x = 10; x < 50; x++) for (int y = 0; y < 40; y++) wide.setPixel(x, y, Color.GREEN);
        Bitmap circle = transform(new GlideCircleTransform(context), wide);
        assertEquals(40, circle.getWidth());
        assertEquals(40, circle.getHeight());
        assertEquals(0, Color.alpha(circle.getPixel(1, 1)));
        for (int[] p : new int[][]{{20, 20}, {1, 20}, {38, 20}, {20, 1}}) {
            assertEquals(Color.GREEN, circle.getPixel(p[0], p[1]));
        }

        float density = context.getResources().getDisplayMetrics().density;
        int border = Math.round(3 * density);
        Bitmap square = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        Bitmap round = transform(new GlideRoundBorderTransform(context, 10, 3, Color.RED), square);
        assertEquals(0, Color.alpha(round.getPixel(2, 2)));
        assertEquals(Color.RED, round.getPixel(30, 0));
        assertEquals(Color.RED, round.getPixel(59, 30));
        assertEquals(Color.RED, round.getPixel(30, border - 1));
        assertEquals(Color.BLUE, round.getPixel(30, border + 1));
        assertEquals(Color.BLUE, round.getPixel(30, 30));
        Bitmap plain = transform(new GlideRoundBorderTransform(context, 10, 0, Color.RED), square);
        assertEquals(Color.BLUE, plain.getPixel(30, 0));
        assertEquals(0, Color.alpha(plain.getPixel(0, 0)));
    }

    private static Bitmap transform(BitmapTransformation transformation, Bitmap source) {
        return transformation.transform(BitmapResource.obtain(source, new BitmapPoolAdapter()),
                source.getWidth(), source.getHeight()).get();
    }
}
