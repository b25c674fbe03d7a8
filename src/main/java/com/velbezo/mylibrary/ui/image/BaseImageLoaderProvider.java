/*
 * Abstract image-loading API that keeps callers independent of the library behind it. Each method
 * loads a url, file, Uri or resource into an ImageView. The variants differ in placeholder, error
 * image, scaling, size and round shape.
 */
package com.velbezo.mylibrary.ui.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

/**
 * The image loading that ImageUtils hands on to.
 */
public abstract class BaseImageLoaderProvider {

    public abstract void loadImage(Context ct, String url, ImageView iv);

    /**
     * placeholder is a drawable resource shown while the image loads.
     */
    public abstract void loadImage(Context ct, String url, ImageView iv, int placeholder);

    /**
     * Loads url into iv unless iv has since been given another url (as in recycled list items).
     */
    public abstract void loadImageUrlWithTag(Context ct, String url, ImageView iv);

    /**
     * error is a drawable resource used when the load fails; GlideImageLoaderProvider treats 0 as
     * none.
     */
    public abstract void loadImageUrlWithTagWithError(Context ct, String url, ImageView iv, int error);

    /**
     * type chooses the scaling; the Glide version crops to the centre for CENTERCROP and fits the
     * centre for anything else.
     */
    public abstract void loadImage(Context ct, String url, ImageView iv, ImageUtils.DisplayType type);

    public abstract void loadImage(Context ct, String url, ImageView iv, int placeholder, ImageUtils.DisplayType type);

    /**
     * width and height are the pixel size the image is decoded to.
     */
    public abstract void loadResizeImage(Context ct, String url, ImageView iv, int width, int height);

    public abstract void loadResizeImage(Context ct, String url, ImageView iv, int width, int height, int placeholder);

    public abstract void loadRoundImage(Context ct, String url, ImageView iv);

    /**
     * callBack is told whether the load succeeded or failed.
     */
    public abstract void loadRoundImage(Context ct, String url, ImageView iv, LoadStateCallBack callBack);

    public abstract void loadRoundImage(Context ct, String url, ImageView iv, int placeholder);

    public abstract void loadRoundImage(Context ct, String url, ImageView iv, int placeholder, int error);

    public abstract void loadRoundImage(Context ct, int res, ImageView iv);

    public abstract void loadImage(Context ct, File file, ImageView iv);

    public abstract void loadImage(Context ct, Uri uri, ImageView iv);

    public abstract void loadImage(Context ct, int res, ImageView iv);

    /**
     * Loads res into iv unless iv has since been given another image.
     */
    public abstract void loadImageWithTag(Context ct, int res, ImageView iv);
}
