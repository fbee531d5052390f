/*
 * Static helpers that start Glide image loads into an ImageView and return at once, while the
 * image arrives asynchronously. Each helper picks which object Glide ties the request's lifetime
 * to (the view, a Context, Fragment, Activity or FragmentActivity), a drawable or colour used both
 * while loading and on failure, and whether to center-crop. No state is shared between calls; each
 * call builds its own request chain ending in into(view). loadImageAutoHeight also attaches a
 * listener that resizes the view's height to match the image's aspect ratio once the drawable is
 * ready.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelbelor.qiaokao.aphone.R;

/**
 * Glide 图片加载工具类
 */
public class ImageLoader3 {
    /**
     * 图像加载
     */
    public static void loadImage(ImageView img, String url) {
        // The same drawable is used for placeholder and error, so a failed load looks the same as
        // one still in progress; with(img) takes the request's lifetime from whatever hosts the
        // view.
        Glide.with(img).load(url).placeholder(R.drawable.plat_header_holder).centerCrop().error(R.drawable.plat_header_holder).into(img);
    }

    /**
     * Same chain as the view overload, but the request's lifetime follows the given Context rather
     * than the view's host.
     */
    public static void loadImage(Context context, ImageView img, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.plat_header_holder).centerCrop().error(R.drawable.plat_header_holder).into(img);
    }

    /**
     * Binding to the Fragment lets Glide pause and clear this request along with that fragment's
     * lifecycle.
     */
    public static void loadImage(Fragment fragment, ImageView img, String url) {
        Glide.with(fragment).load(url).placeholder(R.drawable.plat_header_holder).centerCrop().error(R.drawable.plat_header_holder).into(img);
    }

    public static void loadImage(Activity activity, ImageView img, String url) {
        Glide.with(activity).load(url).placeholder(R.drawable.plat_header_holder).centerCrop().error(R.drawable.plat_header_holder).into(img);
    }

    /**
     * 助手图片加载
     */
    public static void loadAssistantImage(FragmentActivity fragmentActivity, ImageView img, String url) {
        // Same as loadImage, but with the assistant list-item drawable as both placeholder and
        // error image.
        Glide.with(fragmentActivity).load(url).placeholder(R.drawable.assistant_list_item_img_holder).centerCrop().error(R.drawable.assistant_list_item_img_holder).into(img);
    }

    public static void loadAssistantImage(Fragment fragment, ImageView img, String url) {
        Glide.with(fragment).load(url).placeholder(R.drawable.assistant_list_item_img_holder).centerCrop().error(R.drawable.assistant_list_item_img_holder).into(img);
    }

    public static void loadAssistantImage(ImageView img, String url) {
        Glide.with(img).load(url).placeholder(R.drawable.assistant_list_item_img_holder).centerCrop().error(R.drawable.assistant_list_item_img_holder).into(img);
    }
    /**
     * Placeholder and error share the video/audio drawable; scaling is center-crop like the other
     * helpers.
     */
    public static void loadVideoAudioImage(ImageView img, String url) {
        Glide.with(img).load(url).placeholder(R.drawable.assinstant_video_audio).centerCrop().error(R.drawable.assinstant_video_audio).into(img);
    }

    /**
     * simple loadimage
     */
    public static void loadAssistantImageSimple(ImageView img, String url) {
        // Same drawables as loadAssistantImage, but without the centerCrop() step the other assistant
        // loaders add.
        Glide.with(img)
                .load(url)
                .placeholder(R.drawable.assistant_list_item_img_holder)
                .error(R.drawable.assistant_list_item_img_holder)
                .into(img);
    }

    /**
     * 占位颜色为白色
     *
     * @param url     图片地址
     * @param imgView 界面控件
     */
    public static void loadImageSkipCache(ImageView imgView, String url) {
        // Differs from loadImageColorPlaceholder only by the extra skipMemoryCache(true) step.
        Glide.with(imgView)
                .load(url)
                .skipMemoryCache(true)
                .placeholder(new ColorDrawable(Color.WHITE))
                .centerCrop()
                .error(new ColorDrawable(Color.WHITE))
                .into(imgView);
    }

    /**
     * 占位颜色为白色
     *
     * @param imgView 控件
     * @param url     图片地址
     */
    public static void loadImageColorPlaceholder(ImageView imgView, String url) {
        // A new white ColorDrawable is created on each call for both the loading and the failure
        // state.
        Glide.with(imgView)
                .load(url)
                .placeholder(new ColorDrawable(Color.WHITE))
                .centerCrop()
                .error(new ColorDrawable(Color.WHITE))
                .into(imgView);
    }

    /**
     * Same as the view overload, with the request's lifetime bound to the given Context.
     */
    public static void loadImageColorPlaceholder(Context context, ImageView imgView, String url) {
        Glide.with(context)
                .load(url)
                .placeholder(new ColorDrawable(Color.WHITE))
                .centerCrop()
                .error(new ColorDrawable(Color.WHITE))
                .into(imgView);
    }

    /**
     * Uses a light grey colour instead of white and omits centerCrop(), unlike loadImageColorPlaceholder.
     */
    public static void loadImageColorPlaceholder2(Context context, ImageView imgView, String url) {
        // The colour string is parsed on every call; no centerCrop() is requested here.
        Glide.with(context)
                .load(url)
                .placeholder(new ColorDrawable(Color.parseColor("#f5f7fa")))
                .error(new ColorDrawable(Color.parseColor("#f5f7fa")))
                .into(imgView);
    }

    /**
     * 图片加载自适应高度
     */
    public static void loadImageAutoHeight(Context context, final ImageView imgView, String url) {
        // RESOURCE keeps only the decoded resource in the disk cache, not the original downloaded
        // data.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                        // imgView is the captured final parameter, so this guards against a caller
                        // passing null.
                        if (imgView == null) return false;
                        ViewGroup.LayoutParams params = imgView.getLayoutParams();
                        // Scales the image to the view's current width, e.g. view 1080 px wide and
                        // image 540x300 gives ratio 2.0 and height round(300*2.0)=600; before
                        // layout getWidth() is 0, which yields height 0.
                        float ratio = (float) imgView.getWidth() / resource.getIntrinsicWidth();
                        params.height = Math.round(resource.getIntrinsicHeight() * ratio);
                        // Setting the params again is what makes the view re-measure with the new
                        // height.
                        imgView.setLayoutParams(params);

                        // Returning false lets Glide still put the drawable into the target; true
                        // would mean this listener consumed it and into(imgView) would show
                        // nothing.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }



                })
                .placeholder(new ColorDrawable(Color.parseColor("#f5f7fa")))
                .error(new ColorDrawable(Color.parseColor("#f5f7fa")))
                .into(imgView);
    }
}
