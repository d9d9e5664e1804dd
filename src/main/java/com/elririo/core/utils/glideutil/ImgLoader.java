/*
 * Static helpers that build one Glide request per call and load a URL, drawable resource or GIF
 * into an ImageView. Every request here uses the source disk-cache strategy. The variants differ
 * in placeholder and error drawable, in transformation (center crop, circle or rounded border) and
 * in whether a listener resizes the view. Default drawables come from the static fields, so the
 * list, circle and fit-width loaders share one fallback image and the head loader uses a portrait
 * image.
 */
package com.elririo.core.utils.glideutil;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elririo.core.R;

public class ImgLoader {
    /**
     * Each placeholder and error pair currently names the same drawable, so these loaders show one
     * image both while loading and on failure.
     */
    private static int emptyRes = R.drawable.default_img_l;
    private static int errorRes = R.drawable.default_img_l;
    private static int empty_head = R.drawable.portrait;
    private static int error_head = R.drawable.portrait;

    /**
     * 加载图片，上下文依赖于activity,这里使用了Glide
     */
    public static void loadImageNoPlace(Context context, ImageView imageView, String imgUrl) {
        // No placeholder or error drawable is set, so the view keeps whatever it showed until the
        // image arrives.
        Glide
                .with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载图片，上下文依赖于activity,这里使用了Glide
     */
    public static void loadImage(Context context, ImageView imageView, String imgUrl) {
        loadImage(context, imageView, imgUrl, emptyRes);
    }

    public static void loadIcon(Context context, ImageView imageView, String imgUrl) {
        // Same request as loadImage, with the logo drawable as both placeholder and error image.
        loadImage(context, imageView, imgUrl, R.drawable.default_logo);
    }

    /**
     * 加载gif
     */
    public static void loadGif(Context context, @DrawableRes int res, final ImageView imageView) {
        // asGif makes Glide treat the resource as an animated GIF rather than a still bitmap.
        Glide
                .with(context)
                .load(res)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    /**
     * 加载图片，上下文依赖于activity,这里使用了Glide
     */
    public static void loadImage(Context context, ImageView imageView, String imgUrl, int errorImageId) {
        // errorImageId serves as both placeholder and error drawable, and dontAnimate swaps it for
        // the loaded image without a fade.
        Glide
                .with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .placeholder(errorImageId)
                .error(errorImageId)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载图片，上下文依赖于activity,这里使用了Glide
     */
    public static void loadImageInList(Context context, ImageView imageView, String imgUrl) {
        // CenterCrop scales the image to fill the view and trims the overflow before it is shown.
        Glide
                .with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .transform(new CenterCrop(context))
                .placeholder(errorRes)
                .error(errorRes)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载图片，上下文依赖于activity,这里使用了Glide
     */
    public static void loadCircleImage(Context context, ImageView imageView, String imgUrl) {
        Glide
                .with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .transform(new GlideCircleTransform(context))
                .placeholder(errorRes)
                .error(errorRes)
                .dontAnimate()
                .into(imageView);
    }


    /**
     * 加载头像
     */
    public static void loadHead(Context context, ImageView imageView, String imgUrl) {
        Glide
                .with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .transform(new GlideCircleTransform(context))
                .placeholder(empty_head)
                .error(error_head)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载图片，上下文依赖于activity,这里使用了Glide
     */
    public static void loadRoundImage(Context context, ImageView imageView, String imgUrl, int defaultImg, int radius) {
        // Delegates with a zero border width and a white border colour.
        loadRoundImageBorder(context, imageView, imgUrl, defaultImg, radius, 0, Color.WHITE);
    }

    /**
     * 加载图片，上下文依赖于activity,这里使用了Glide
     */
    public static void loadRoundImageBorder(Context context, ImageView imageView, String imgUrl, int defaultImg, int radius, int borderDp, int color) {
        Glide
                .with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .transform(new CenterCrop(context), new GlideRoundBorderTransform(context, radius, borderDp, color))
                .placeholder(defaultImg)
                .error(defaultImg)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 加载图片，按控件宽度等比例调整控件高度
     */
    public static void loadFitWidth(Context context, final ImageView imageView, String imgUrl) {
        // Uses errorRes as both placeholder and error image.
        loadFitWidth(context, imageView, imgUrl, errorRes);
    }

    /**
     * 加载图片，按控件宽度等比例调整控件高度
     */
    public static void loadFitWidth(Context context, final ImageView imageView, String imgUrl, int defaultImg) {
        // Unlike most loaders here, this one does not call dontAnimate.
        Glide
                .with(context)
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存原图
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (imageView != null) {
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                // FIT_XY stretches the drawable to the view bounds, which match
                                // the image's aspect ratio once the height below is set.
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            // Scales the image height by the ratio of content width to image
                            // width, then adds vertical padding back. Example: a view width of
                            // 1100 with 10 px side padding gives vw 1080. A 540x300 image then
                            // gives scale 2.0 and vh 600, so the height becomes 600 plus top and
                            // bottom padding. getWidth must already hold the laid-out width here.
                            int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                            float scale = (float) vw / resource.getIntrinsicWidth();
                            int vh = Math.round(resource.getIntrinsicHeight() * scale);
                            params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                            imageView.setLayoutParams(params);
                        }
                        // Returning false still lets Glide set the drawable on the view after this
                        // resize.
                        return false;
                    }
                })
                .placeholder(defaultImg)
                .error(defaultImg)
                .into(imageView);
    }

}
