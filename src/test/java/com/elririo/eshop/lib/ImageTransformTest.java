/*
 * Writes a 60 by 40 solid green PNG to the cache directory and loads it through ImgLoader into
 * ImageViews of fixed size. It then reads pixels of the bitmap that was set on each view to check
 * a circular crop, a rounded crop with a red border, and the placeholder shown for a missing file.
 * loaded runs one load call and waits until the view holds a GlideBitmapDrawable, then returns its
 * bitmap. view gives each ImageView layout params so the loads have a target size without a layout
 * pass.
 */
package com.elririo.eshop.lib;

import static com.elririo.eshop.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.elririo.core.utils.glideutil.ImgLoader;
import com.elririo.eshop.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * ImgLoader's loads, drawn for real. It opens no screen, so it makes no AppDriver: the
 * NATIVE graphics mode runs in a sandbox of its own, where an AppDriver would start a second shop
 * server and repoint eshop.baseUrl for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class ImageTransformTest {
    @Test
    public void imagesLoadCutToACircleOrRoundedWithABorderElseThePlaceholder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap wide = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);
        File file = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The circle fills the 40 by 40 view. Corner pixel (1,1) lies outside the circle and is
        // transparent, while the top middle (20,1) and the centre (20,20) lie inside it and are
        // green.
        Bitmap circle = loaded(view(40), v -> ImgLoader.loadCircleImage(context, v, file.getPath()));
        assertEquals(40, circle.getWidth());
        assertEquals(40, circle.getHeight());
        assertEquals(0, Color.alpha(circle.getPixel(1, 1)));
        assertEquals(Color.GREEN, circle.getPixel(20, 1));
        assertEquals(Color.GREEN, circle.getPixel(20, 20));

        // The border width of 3 is taken in dp. At xhdpi the density is 2, so border is 6 px: rows
        // 0 to 5 at x 30 are red, and row 7 is green image.
        int border = Math.round(3 * context.getResources().getDisplayMetrics().density);
        Bitmap round = loaded(view(60), v -> ImgLoader.loadRoundImageBorder(context, v, file.getPath(),
                R.drawable.default_img_l, 10, 3, Color.RED));
        assertEquals(60, round.getWidth());
        assertEquals(0, Color.alpha(round.getPixel(1, 1)));
        assertEquals(Color.RED, round.getPixel(30, 0));
        assertEquals(Color.RED, round.getPixel(30, border - 1));
        assertEquals(Color.GREEN, round.getPixel(30, border + 1));

        // A picture that cannot be had shows the placeholder.
        ImageView missing = view(40);
        // none.png was never written, so the load fails and the view is left showing the
        // placeholder.
        ImgLoader.loadImage(context, missing, new File(file.getParent(), "none.png").getPath());
        // The placeholder's first pixel is read from the resource itself, so the wait compares
        // against whatever that drawable holds.
        int placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_img_l).getPixel(0, 0);
        waitUntil(() -> missing.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) missing.getDrawable()).getBitmap().getPixel(0, 0) == placeholder);
    }

    private static ImageView view(int size) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The layout params carry the size, since the view is never attached or measured.
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return view;
    }

    private static Bitmap loaded(ImageView view, java.util.function.Consumer<ImageView> load) {
        load.accept(view);
        waitUntil(() -> view.getDrawable() instanceof GlideBitmapDrawable);
        return ((GlideBitmapDrawable) view.getDrawable()).getBitmap();
    }
}
