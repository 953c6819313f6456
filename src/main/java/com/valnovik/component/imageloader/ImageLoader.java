/*
 * Wraps Glide so callers load an image into an ImageView with one static call. Every public load
 * path ends in the four-argument load, which builds a Glide request from the context, applies a
 * RequestOptions and targets the view. The options come from private factories that all start from
 * the common set, where placeholder and error image are the same resource id, and then add either
 * no disk caching or a circle crop. Two further calls clear Glide's memory cache and, on a new
 * thread, its disk cache.
 */
package com.valnovik.component.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * <p>
 * 图片加载类
 */
public class ImageLoader {


    /**
     * 加载网络图片
     *
     * @param context   上下文
     * @param url       图片url
     * @param imageView 展示图片的视图
     */
    public static void loadUrl(Context context,String url, ImageView imageView) {
        // The URL passes through matchUrl, which currently returns it unchanged, and then gets the
        // common placeholder and error options.
        load(context,matchUrl(url), imageView);
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param obj       图片：可能是url、可能是drawableId、可能是resId
     * @param imageView 展示图片的视图
     */
    public static void load(Context context, Object obj, ImageView imageView) {
        load(context, obj, imageView, getCommonRequestOptions());
    }

    /**
     * 加载图片，不使用磁盘缓存
     *
     * @param context   上下文
     * @param url       图片url
     * @param imageView 展示图片的视图
     */
    public static void loadNoCache(Context context, String url, ImageView imageView) {
        // Unlike loadUrl, this skips matchUrl; DiskCacheStrategy.NONE turns off only the disk
        // cache, so Glide's memory cache can still serve a repeat load.
        load(context, url, imageView, getNoCacheRequestOptions());
    }

    /**
     * 加载图片，支持自定义Glide框架的RequestOptions
     *
     * @param context   上下文
     * @param obj       图片可能是url、可能是drawableId、可能是resId
     * @param imageView 展示图片的视图
     * @param options   Glide框架的加载参数
     */
    public static void load(Context context, Object obj, ImageView imageView, RequestOptions options) {
        // obj goes to Glide as is, so any model Glide accepts works here, such as a String URL or
        // an Integer resource id.
        Glide.with(context).load(obj).apply(options).into(imageView);
    }

    /**
     * 加载网络图片，圆形裁剪
     */
    public static void loadRoundImg(Context context,String url, ImageView imageView) {
        load(context,url, imageView, getCropCircleRequestOptions(context));
    }

    /**
     * 获取加载默认参数
     */
    private static RequestOptions getCommonRequestOptions() {
        // A fresh instance per call lets the no-cache and circle-crop factories change their own
        // copy without altering the defaults of other loads.
        RequestOptions options = new RequestOptions();
        options.placeholder(getPlaceholder());
        options.error(getErrorImage());
        return options;
    }

    /**
     * 获取无缓存加载参数
     */
    private static RequestOptions getNoCacheRequestOptions() {
        RequestOptions options = getCommonRequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        return options;
    }

    /**
     * 获取圆形裁剪加载参数
     */
    private static RequestOptions getCropCircleRequestOptions(Context context) {
        RequestOptions options = getCommonRequestOptions();
        options.transform(new CropCircleTransformation());
        return options;
    }

    /**
     * 可以在这里返回加载错误默认图片
     */
    private static int getErrorImage() {
        return R.mipmap.default_img;
    }

    /**
     * 可以在这里返回占位图片
     */
    private static int getPlaceholder() {
        return R.mipmap.default_img;
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * 清除本地所有磁盘缓存
     */
    public static void clearDiskCache(Context context) {
        // Glide requires clearDiskCache to run off the main thread, so it gets its own thread;
        // this method returns before clearing finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * 返回加载用的图片地址，目前原样返回
     */
    public static String matchUrl(String url) {
        return url;
    }
}
