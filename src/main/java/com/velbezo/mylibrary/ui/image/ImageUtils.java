/*
 * Offers one shared, lazily created entry point for loading images into views. Most methods
 * forward to the current BaseImageLoaderProvider, which starts as a GlideImageLoaderProvider and
 * can be swapped by setImageLoaderProvider; the GIF, video and round-without-placeholder calls
 * work only with the Glide provider. Several loadImage overloads skip the provider and call Glide
 * directly: they decode a bitmap and set it as the view's background rather than its image
 * content. The six-argument overload instead loads into the view itself. The provider field is
 * shared by every caller, so a swap affects all later calls from anywhere.
 */
package com.velbezo.mylibrary.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * 加载图片使用该工具类</br>
 *
 * 使用方法：</br>
 * <p>
 * 1 构造图片加载类BaseImageLoaderProvider子类
 * <p>
 * 2 设置图片加载参数
 * <p>
 * 3 使用
 */
public class ImageUtils {

    private String tag = getClass().getSimpleName();

    /**
     * Shared instance, created on the first call to get and reused afterwards.
     */
    private static ImageUtils instance;

    /**
     * Receives every forwarded call; it is replaced as a whole by setImageLoaderProvider.
     */
    private BaseImageLoaderProvider mProvider;

    /**
     * Lock held while get creates the instance.
     */
    private static final Object lockObj = new Object();

    /**
     * Private, so get is the only way to obtain an instance.
     */
    private ImageUtils() {
        //默认使用glide
        mProvider = new GlideImageLoaderProvider();
    }

    /**
     * Returns the shared instance, building it on first use with double-checked locking: the
     * unlocked check keeps later calls lock-free, and the second check inside the lock stops two
     * threads that both saw null from building two instances.
     */
    public static ImageUtils get() {
        if (instance == null) {
            synchronized (lockObj) {// 保证异步处理安全操作
                if (instance == null) {
                    instance = new ImageUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the provider for all later calls on the shared instance; a null provider makes the
     * forwarding methods throw NullPointerException.
     */
    public void setImageLoaderProvider(BaseImageLoaderProvider mProvider) {
        this.mProvider = mProvider;
    }

    //加载Gif/video
    public void loadGif(Context ct, String url, ImageView tImageView, int placeholder) {
        // Only a Glide provider handles GIFs; with any other provider, this call and the other
        // loadGif and loadVideo overloads do nothing.
        if (mProvider instanceof GlideImageLoaderProvider) {
            ((GlideImageLoaderProvider) mProvider).loadGif(ct, url, tImageView, placeholder);
        }
    }

    public void loadGif(Context ct, int res, ImageView tImageView) {
        if (mProvider instanceof GlideImageLoaderProvider) {
            ((GlideImageLoaderProvider) mProvider).loadGif(ct, res, tImageView);
        }
    }

    public void loadVideo(Context ct, String url, ImageView iv, int width, int height) {
        if (mProvider instanceof GlideImageLoaderProvider) {
            ((GlideImageLoaderProvider) mProvider).loadVideo(ct, url, iv, width, height);
        }
    }

    public void loadVideo(Context ct, String file, ImageView iv) {
        if (mProvider instanceof GlideImageLoaderProvider) {
            ((GlideImageLoaderProvider) mProvider).loadVideo(ct, file, iv);
        }
    }

    //加载1张图片(url)
    public void loadImg(Context ct, String url, ImageView iv) {
        // Passes straight to the provider; no URL check happens here.
        mProvider.loadImage(ct, url, iv);
    }

    /**
     * 加载1张图片(url)
     *
     * @param ct 上下文
     * @param url 网络图片地址
     * @param iv View
     * @param placeholder 占位符
     */
    public void loadImg(Context ct, String url, ImageView iv, int placeholder) {
        mProvider.loadImage(ct, url, iv, placeholder);
    }

    /**
     * Loads the URL as a bitmap and shows it as the view's background, so any image content
     * already set on the view is drawn on top of it.
     */
    public void loadImage(final Context ct, String url, final ImageView imageView) {
        // A null or empty URL leaves the view unchanged.
        if (!TextUtils.isEmpty(url)) {
            // Exceptions thrown while starting the request are printed and swallowed; failures
            // during the asynchronous load do not reach this catch.
            try {
                Glide.with(ct).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                            Transition<? super Bitmap> transition) {
                        // Wraps the decoded bitmap so it can be used as a background drawable.
                        BitmapDrawable bt = new BitmapDrawable(resource);
                        // setBackground exists only from API 16 (Jelly Bean); on older devices the
                        // loaded bitmap is discarded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setBackground(bt);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加删除按钮
     */
    public void loadImageWithDelete(final Context context, String url, final ImageView imageView,
            final ImageView deleteView) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                            Transition<? super Bitmap> transition) {
                        BitmapDrawable bt = new BitmapDrawable(resource);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setBackground(bt);
                            // The delete button appears only after the image has arrived and been
                            // set, so a failed or skipped load leaves its visibility as it was.
                            deleteView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadImageUrlWithTag(Context ct, String url, ImageView iv) {
        mProvider.loadImageUrlWithTag(ct, url, iv);
    }

    public void loadImageUrlWithTagWithError(Context ct, String url, ImageView iv, int error) {
        mProvider.loadImageUrlWithTagWithError(ct, url, iv, error);
    }

    public void loadImageUrl(Context ct, String url, ImageView iv) {
        mProvider.loadImage(ct, url, iv);
    }

    /**
     * @param placeholder 占位
     */
    public void loadImageUrl(Context ct, String url, ImageView iv, int placeholder) {
        mProvider.loadImage(ct, url, iv, placeholder);
    }

    /**
     * Same background-bitmap load as the three-argument version, with a placeholder given to Glide
     * and also used for an empty URL.
     */
    public void loadImage(Context context, String url, final ImageView imageView,
            int placeholderId) {
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .placeholder(placeholderId);

            bitmapRequestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                        Transition<? super Bitmap> transition) {
                    BitmapDrawable bt = new BitmapDrawable(resource);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageView.setBackground(bt);
                    }
                }
            });
        } else {
            // With no URL, the placeholder resource becomes the background at once, without
            // starting Glide.
            imageView.setBackgroundResource(placeholderId);
        }
    }

    /**
     * Like the previous overload, but a failed load shows errorId as the background.
     */
    public void loadImage(Context context, String url, final ImageView imageView, int placeholderId,
            final int errorId) {
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .error(errorId)
                    .placeholder(placeholderId);
            bitmapRequestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                        Transition<? super Bitmap> transition) {
                    // A null bitmap is treated like a failure and shows the error resource.
                    if (resource != null) {
                        BitmapDrawable bt = new BitmapDrawable(resource);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setBackground(bt);
                        }
                    } else {
                        imageView.setBackgroundResource(errorId);
                    }
                }

                // A failed load (network error, missing resource) shows the error resource too.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    imageView.setBackgroundResource(errorId);
                }
            });
        } else {
            // An empty URL shows the placeholder, not the error resource.
            imageView.setBackgroundResource(placeholderId);
        }
    }

    /**
     * Loads into the view's image content rather than its background and does no URL check: Glide
     * shows fallbackId for a null URL, errorId when a load fails and placeholderId while loading.
     */
    public void loadImage(Context context, String url, ImageView imageView, int placeholderId,
            int errorId,
            int fallbackId) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(url)
                .error(errorId)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholderId)
                .fallback(fallbackId);
        requestBuilder.into(imageView);
    }

    //加载1张图片(url) 按照 DisplayType 类型显示
    public void loadImage(Context ct, String url, ImageView iv, DisplayType t) {
        mProvider.loadImage(ct, url, iv, t);
    }

    //加载1张图片(url) 按照DisplayType类型显示
    public void loadImage(Context ct, String url, ImageView iv, int placeholder, DisplayType t) {
        mProvider.loadImage(ct, url, iv, placeholder, t);
    }

    /**
     * 调整图片尺寸显示,加载1张图片(url)
     */
    public void loadResizeImage(Context ct, String url, ImageView iv, int w, int h) {
        mProvider.loadResizeImage(ct, url, iv, w, h);
    }

    //调整图片尺寸显示,加载1张图片(url) 并设置占位图
    public void loadResizeImage(Context ct, String url, ImageView iv, int w, int h, int placehold) {
        mProvider.loadResizeImage(ct, url, iv, w, h, placehold);
    }

    public void loadRoundImage(Context ct, String url, ImageView iv) {
        mProvider.loadRoundImage(ct, url, iv);
    }

    public void loadRoundImage(Context ct, String url, ImageView iv, LoadStateCallBack callBack) {
        // The callback is passed on unchanged; nothing in this method invokes it.
        mProvider.loadRoundImage(ct, url, iv, callBack);
    }

    /**
     * Casts without a type check, so it throws ClassCastException unless the provider is a
     * GlideImageLoaderProvider, unlike loadGif and loadVideo, which check first.
     */
    public void loadRoundImageWithOutPlaceHolder(Context ct, String url, ImageView iv, int radius) {
        ((GlideImageLoaderProvider) mProvider).loadRoundImageWithOutPlaceHolder(ct, url, iv,
                radius);
    }

    public void loadRoundImage(Context ct, String url, ImageView iv, int placeholder) {
        mProvider.loadRoundImage(ct, url, iv, placeholder);
    }

    public void loadRoundImage(Context ct, String url, ImageView iv, int placeholder, int error) {
        mProvider.loadRoundImage(ct, url, iv, placeholder, error);
    }

    public void loadRoundImage(Context ct, int res, ImageView iv) {
        mProvider.loadRoundImage(ct, res, iv);
    }

    public void loadImage(final Context ct, final File file, final ImageView iv) {
        mProvider.loadImage(ct, file, iv);
    }

    public void loadImage(Context ct, Uri file, ImageView iv) {
        mProvider.loadImage(ct, file, iv);
    }

    public void loadImage(Context ct, int res, ImageView iv) {
        mProvider.loadImage(ct, res, iv);
    }

    public void loadImageWithTag(Context ct, int res, ImageView iv) {
        mProvider.loadImageWithTag(ct, res, iv);
    }

    /**
     * DisplayType 显示类型
     */
    public enum DisplayType {
        /**
         * CENTERCROP and FITCENTER are the only values the DisplayType overloads can receive.
         */
        CENTERCROP,
        FITCENTER
    }
}
