package com.pelbelor.qiaokao.aphone.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Image helpers for Fresco's SimpleDraweeView: turning an image address into a Uri and loading it
 * into a view.
 */
public class ImageLoader2 {

    /**
     * The Uri of an image address: a URL or content/file/asset Uri as it stands, and an absolute
     * file path as a file Uri. Null or empty gives null, which shows the view's placeholder.
     */
    public static Uri getImageUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String trimmed = url.trim();
        if (trimmed.startsWith("/")) {
            return Uri.fromFile(new java.io.File(trimmed));
        }
        return Uri.parse(trimmed);
    }

    /** The Uri of a drawable or raw resource of this app, e.g. an animated image to play. */
    public static Uri getResourceUri(int resId) {
        return new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(resId)).build();
    }

    /** Loads the image into the view; animated images start playing once loaded. */
    public static void loadImage(SimpleDraweeView view, Uri uri) {
        if (view == null) {
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * Loads the image decoded at about width x height pixels (no resizing when either is 0 or
     * less), so large pictures do not take full-size memory.
     */
    public static void loadImage(SimpleDraweeView view, Uri uri, int width, int height, boolean autoPlayAnimations) {
        if (view == null) {
            return;
        }
        if (uri == null) {
            view.setController(null);
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = requestBuilder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(autoPlayAnimations)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }
}
