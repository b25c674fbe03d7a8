/*
 * Implements the image-loading API with Glide. Each call builds a request from Glide.with(ct),
 * adds options such as placeholder, error, override size, scaling or a circle or corner transform,
 * and loads into the ImageView. The tagged variants load into a custom target that checks a view
 * tag before setting the result, so late answers for a reused view are dropped. Extra public
 * methods add GIF, video-frame and corner-radius loads.
 */
package com.velbezo.mylibrary.ui.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.velbezo.ymlibrary.R;

import java.io.File;

/**
 * Loads every image through Glide. "Round" images are cropped to a circle, or to rounded corners
 * where a radius is given; video thumbnails are the video's first frame.
 */
public class GlideImageLoaderProvider extends BaseImageLoaderProvider {

    @Override
    public void loadImage(Context ct, String url, ImageView iv) {
        Glide.with(ct).load(url).into(iv);
    }

    @Override
    public void loadImage(Context ct, String url, ImageView iv, int placeholder) {
        Glide.with(ct).load(url).placeholder(placeholder).into(iv);
    }

    @Override
    public void loadImageUrlWithTag(Context ct, String url, ImageView iv) {
        // 0 means no error image, so a failed load leaves the view as it was.
        loadWithTag(Glide.with(ct).load(url), url, iv, 0);
    }

    @Override
    public void loadImageUrlWithTagWithError(Context ct, String url, ImageView iv, int error) {
        loadWithTag(Glide.with(ct).load(url), url, iv, error);
    }

    @Override
    public void loadImage(Context ct, String url, ImageView iv, ImageUtils.DisplayType type) {
        // display adds the scaling before into, so it applies to this request only.
        display(Glide.with(ct).load(url), type).into(iv);
    }

    @Override
    public void loadImage(Context ct, String url, ImageView iv, int placeholder, ImageUtils.DisplayType type) {
        display(Glide.with(ct).load(url).placeholder(placeholder), type).into(iv);
    }

    @Override
    public void loadResizeImage(Context ct, String url, ImageView iv, int width, int height) {
        // Decodes at width x height pixels instead of at the view's own size.
        Glide.with(ct).load(url).override(width, height).into(iv);
    }

    @Override
    public void loadResizeImage(Context ct, String url, ImageView iv, int width, int height, int placeholder) {
        Glide.with(ct).load(url).override(width, height).placeholder(placeholder).into(iv);
    }

    @Override
    public void loadRoundImage(Context ct, String url, ImageView iv) {
        Glide.with(ct).load(url).circleCrop().into(iv);
    }

    /**
     * callBack must not be null. Both listener methods return false, so Glide still puts the image
     * or error into iv after the callback.
     */
    @Override
    public void loadRoundImage(Context ct, String url, ImageView iv, final LoadStateCallBack callBack) {
        Glide.with(ct).load(url).circleCrop().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                callBack.onLoadFail();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                callBack.onLoadFinish();
                return false;
            }
        }).into(iv);
    }

    @Override
    public void loadRoundImage(Context ct, String url, ImageView iv, int placeholder) {
        Glide.with(ct).load(url).circleCrop().placeholder(placeholder).into(iv);
    }

    @Override
    public void loadRoundImage(Context ct, String url, ImageView iv, int placeholder, int error) {
        Glide.with(ct).load(url).circleCrop().placeholder(placeholder).error(error).into(iv);
    }

    @Override
    public void loadRoundImage(Context ct, int res, ImageView iv) {
        // The same circle crop, applied to a drawable resource.
        Glide.with(ct).load(res).circleCrop().into(iv);
    }

    @Override
    public void loadImage(Context ct, File file, ImageView iv) {
        Glide.with(ct).load(file).into(iv);
    }

    @Override
    public void loadImage(Context ct, Uri uri, ImageView iv) {
        Glide.with(ct).load(uri).into(iv);
    }

    @Override
    public void loadImage(Context ct, int res, ImageView iv) {
        Glide.with(ct).load(res).into(iv);
    }

    @Override
    public void loadImageWithTag(Context ct, int res, ImageView iv) {
        loadWithTag(Glide.with(ct).load(res), res, iv, 0);
    }

    public void loadGif(Context ct, String url, ImageView iv, int placeholder) {
        // asGif loads an animated GIF; a source that is not a GIF fails to load.
        Glide.with(ct).asGif().load(url).placeholder(placeholder).into(iv);
    }

    public void loadGif(Context ct, int res, ImageView iv) {
        Glide.with(ct).asGif().load(res).into(iv);
    }

    public void loadVideo(Context ct, String url, ImageView iv, int width, int height) {
        // frame(0) takes the video frame at 0 microseconds, the first one, scaled to width x
        // height.
        Glide.with(ct).asBitmap().load(url).frame(0).override(width, height).into(iv);
    }

    public void loadVideo(Context ct, String file, ImageView iv) {
        // file is a local path, wrapped in File so Glide reads it from disk.
        Glide.with(ct).asBitmap().load(new File(file)).frame(0).into(iv);
    }

    public void loadRoundImageWithOutPlaceHolder(Context ct, String url, ImageView iv, int radius) {
        // Corners are rounded by radius pixels, with no placeholder while loading.
        Glide.with(ct).load(url).transform(new RoundedCorners(radius)).into(iv);
    }

    private RequestBuilder<Drawable> display(RequestBuilder<Drawable> builder, ImageUtils.DisplayType type) {
        // Any DisplayType other than CENTERCROP, null included, gets fitCenter.
        return type == ImageUtils.DisplayType.CENTERCROP ? builder.centerCrop() : builder.fitCenter();
    }

    /**
     * Marks iv with what it should show; the result (or the error image, when one is given) is
     * set only if the mark is unchanged when it arrives.
     */
    private void loadWithTag(RequestBuilder<Drawable> builder, final Object tag, final ImageView iv, final int error) {
        // Stored under its own id, so other tags on iv stay untouched; the newest call overwrites
        // it.
        iv.setTag(R.id.tag_image_source, tag);
        // Uses a custom target, so Glide does not tie this request to iv or cancel it when iv is
        // reused; the tag check does that work. Example: a reused row asks for A, then B; when A
        // arrives the tag is B, so A is dropped.
        builder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // equals rather than ==, so a boxed resource id matches another box of the same
                // value.
                if (tag.equals(iv.getTag(R.id.tag_image_source))) {
                    iv.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure, sets the error image only when one was given and the view still
                // wants this source.
                if (error != 0 && tag.equals(iv.getTag(R.id.tag_image_source))) {
                    iv.setImageResource(error);
                }
            }
        });
    }
}
