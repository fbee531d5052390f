/*
 * Builds share panels and direct shares for five platforms through the share SDK's ShareAction,
 * using SocializeShareEntity records. Each public share method casts the given Context to Activity
 * and creates a ShareAction. It then attaches content made by buildContent or setContentsFor, and
 * picks the shown platforms: the fixed displayPlatforms, a set built from codes, or a set built
 * from the entities. Finally it either opens a panel or shares directly. Codes 1 to 5 stand for
 * QQ, QZONE, WEIXIN, WEIXIN_CIRCLE and DINGTALK in platformsFor, platformsFromCodes,
 * platformFromCode and setContentsFor alike.
 */
package zhl.common.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.DisplayUtils;

/**
 * @description 分享工具类
 */
public class SocialShareHelper {

    //展示一排平台
    public static final SHARE_MEDIA[] displayPlatforms = {
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.DINGTALK};

    /**
     * 设置微信分享
     */
    public static void configWeixin(String appKey, String appSecret) {
        PlatformConfig.setWeixin(appKey, appSecret);
    }

    /**
     * 设置qq分享
     */
    public static void configQQZone(String appKey, String appSecret) {
        PlatformConfig.setQQZone(appKey, appSecret);
    }

    /**
     * 设置钉钉分享
     */
    public static void configDing(String appKey) {
        PlatformConfig.setDing(appKey);
    }

    /**
     * 设置微博分享
     */
    public static void configSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        PlatformConfig.setSinaWeibo(appKey, appSecret, redirectUrl);
    }


    /**
     * 统一分享的回调
     */
    private static UMShareListener shareListener = new UMShareListener() {
        // Shared by the methods that take no listener of their own (shareList, shareEntity and
        // shareEntityOn); it only logs, so their callers learn nothing of the outcome, and onStart
        // does nothing.
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("分享", platform.toString() + "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("分享", platform.toString() + "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("分享", platform.toString() + "分享取消");
        }
    };

    /**
     * 分享列表
     */
    public static void shareList(List<SocializeShareEntity> entityList, Context context) {
        // The context must be an Activity, since every public share method casts it without a
        // check. The list must hold at least one entity, because setContentsFor reads index 0 as
        // its fallback content.
        Activity activity = (Activity) context;
        ShareAction shareAction = new ShareAction(activity)
                .setDisplayList(displayPlatforms)
                .setCallback(shareListener);

        setContentsFor(entityList, shareAction, activity);
        // open() shows a panel of platforms, unlike share() in shareEntityOnWithListener, which
        // sends straight to one platform.
        shareAction.open();
    }

    /**
     * 使用单个分享，展示所有的平台
     */
    public static void shareEntity(SocializeShareEntity entity, Context context) {
        Activity activity = (Activity) context;
        ShareAction shareAction = new ShareAction(activity)
                .setDisplayList(displayPlatforms)
                .setCallback(shareListener);

        // One content object is built for the single entity, so every shown platform gets the same
        // content, whether a web link or a bare image.
        ShareContent content = buildContent(entity, activity);
        shareAction.setContentList(content);
        shareAction.open();
    }

    /**
     * 使用单个分享，展示所有的平台
     * 并且回调自定义
     */
    public static void shareEntityWithListener(SocializeShareEntity entity,
                                               Context context,
                                               UMShareListener listener) {
        // Same as shareEntity except that the caller's listener replaces the shared logging one.
        Activity activity = (Activity) context;
        ShareAction shareAction = new ShareAction(activity)
                .setDisplayList(displayPlatforms)
                .setCallback(listener);

        ShareContent content = buildContent(entity, activity);
        shareAction.setContentList(content);
        shareAction.open();
    }

    /**
     * 使用单个分享，展示自定义的平台
     */
    public static void shareEntityToCodes(SocializeShareEntity entity, int[] toCodes,
                                          Context context,
                                          UMShareListener listener) {
        Activity activity = (Activity) context;
        ShareAction shareAction = new ShareAction(activity).setCallback(listener);

        ShareContent content = buildContent(entity, activity);
        shareAction.setContentList(content); //只使用第一个内容

        //设置自定义的要显示的平台
        SHARE_MEDIA[] displayPlatforms = platformsFromCodes(toCodes);
        // The local array shadows the displayPlatforms field, so only platforms named by toCodes
        // are shown; unknown codes are dropped, so {3, 9, 4} shows WEIXIN and WEIXIN_CIRCLE.
        shareAction.setDisplayList(displayPlatforms);
        shareAction.open();
    }

    /**
     * 使用列表分享，并且自定义监听
     */
    public static void shareListWithListener(List<SocializeShareEntity> entityList,
                                             Context context,
                                             UMShareListener listener) {
        Activity activity = (Activity) context;
        ShareAction shareAction = new ShareAction(activity)
                .setDisplayList(displayPlatforms)
                .setCallback(listener);

        setContentsFor(entityList, shareAction, activity);
        shareAction.open();
    }

    /**
     * 单个分享到指定的平台
     */
    public static void shareEntityOn(SocializeShareEntity entity, SHARE_MEDIA platform, Context context) {
        shareEntityOnWithListener(entity, platform, context, shareListener);
    }

    /**
     * 单个分享到指定的平台，并且使用自定义监听
     */
    public static void shareEntityOnWithListener(SocializeShareEntity entity,
                                                 SHARE_MEDIA platform,
                                                 Context context,
                                                 UMShareListener listener) {
        Activity activity = (Activity) context;

        // Unlike the panel methods, this always sends a web page from buildMedia, even when the
        // entity has no share_url and only an image.
        UMWeb media = buildMedia(context, entity);
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(media)
                .setCallback(listener)
                .share();
    }

    /**
     * 使用列表分享，并且自定义监听，根据列表内容决定展示的分享平台
     */
    public static void shareListWithDisplay(List<SocializeShareEntity> entityList,
                                            Context context,
                                            UMShareListener listener) {
        Activity activity = (Activity) context;
        ShareAction shareAction = new ShareAction(activity).setCallback(listener);
        setContentsFor(entityList, shareAction, activity);
        // The display list follows the entities' config_type values in list order, one entry per
        // entity, while setContentsFor passes its contents in its own fixed order.
        shareAction.setDisplayList(platformsFor(entityList));
        shareAction.open();
    }

    /**
     * 根据设置获取分享的平台
     */
    private static SHARE_MEDIA[] platformsFor(List<SocializeShareEntity> entityList) {
        // Uses the same 1-to-5 table as platformFromCode but drops unknown values instead of
        // defaulting, and keeps duplicates; types [3, 3, 6, 1] give [WEIXIN, WEIXIN, QQ].
        List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
        for (SocializeShareEntity entity : entityList) {
            switch (entity.config_type) {
                case 1:
                    platforms.add(SHARE_MEDIA.QQ);
                    break;
                case 2:
                    platforms.add(SHARE_MEDIA.QZONE);
                    break;
                case 3:
                    platforms.add(SHARE_MEDIA.WEIXIN);
                    break;
                case 4:
                    platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case 5:
                    platforms.add(SHARE_MEDIA.DINGTALK);
                    break;
            }
        }

        SHARE_MEDIA[] listMedias = new SHARE_MEDIA[platforms.size()];
        for (int i = 0; i < platforms.size(); i++) {
            listMedias[i] = platforms.get(i);
        }
        return listMedias;
    }

    /**
     * 根据平台code获取
     */
    private static SHARE_MEDIA[] platformsFromCodes(int[] codes) {
        List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
        for (int code : codes) {
            switch (code) {
                case 1:
                    platforms.add(SHARE_MEDIA.QQ);
                    break;
                case 2:
                    platforms.add(SHARE_MEDIA.QZONE);
                    break;
                case 3:
                    platforms.add(SHARE_MEDIA.WEIXIN);
                    break;
                case 4:
                    platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case 5:
                    platforms.add(SHARE_MEDIA.DINGTALK);
                    break;
            }
        }

        SHARE_MEDIA[] listMedias = new SHARE_MEDIA[platforms.size()];
        for (int i = 0; i < platforms.size(); i++) {
            listMedias[i] = platforms.get(i);
        }
        return listMedias;
    }

    /**
     * 平台转换
     */
    public static SHARE_MEDIA platformFromCode(int configType) {
        // Any code outside 1 to 5 falls back to WEIXIN_CIRCLE, so platformFromCode(0) and
        // platformFromCode(4) both give WEIXIN_CIRCLE.
        SHARE_MEDIA type = SHARE_MEDIA.WEIXIN_CIRCLE;
        switch (configType) {
            case 1:
                type = SHARE_MEDIA.QQ;
                break;
            case 2:
                type = SHARE_MEDIA.QZONE;
                break;
            case 3:
                type = SHARE_MEDIA.WEIXIN;
                break;
            case 4:
                type = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 5:
                type = SHARE_MEDIA.DINGTALK;
                break;
        }
        return type;
    }

    /**
     * 设置各种类型对应的内容
     */
    private static void setContentsFor(List<SocializeShareEntity> configs, ShareAction shareAction, Activity activity) {
        // The first entity's content is the fallback for each platform that no entity names;
        // get(0) throws on an empty list.
        ShareContent defaultContent = buildContent(configs.get(0), activity);

        ShareContent qqContent = null,
                qzoneContent = null,
                weixinContent = null,
                groupContent = null,
                dingContent = null;

        // When several entities share a config_type the last one wins; types outside 1 to 5 count
        // only through index 0.
        for (int i = 0; i < configs.size(); i++) {

            if (configs.get(i).config_type == 1) {
                qqContent = buildContent(configs.get(i), activity);
            } else if (configs.get(i).config_type == 2) {
                qzoneContent = buildContent(configs.get(i), activity);
            } else if (configs.get(i).config_type == 3) {
                weixinContent = buildContent(configs.get(i), activity);
            } else if (configs.get(i).config_type == 4) {
                groupContent = buildContent(configs.get(i), activity);
            } else if (configs.get(i).config_type == 5) {
                dingContent = buildContent(configs.get(i), activity);
            }
        }

        // Five contents are always passed, in the order WEIXIN, WEIXIN_CIRCLE, QQ, QZONE,
        // DINGTALK, each taking its own entity's content or the default. Example: entities of type
        // 3 then 1 give [type 3, default, type 1, default, default], where the default is built
        // from the type-3 entity.
        shareAction.setContentList(

                weixinContent == null ? defaultContent : weixinContent,
                groupContent == null ? defaultContent : groupContent,
                qqContent == null ? defaultContent : qqContent,
                qzoneContent == null ? defaultContent : qzoneContent,
                dingContent == null ? defaultContent : dingContent
        );
    }

    /**
     * 构建分享内容
     * 判断如果只有图片的时候，就加入图片，否则分享网页链接
     */
    private static ShareContent buildContent(SocializeShareEntity entity, Activity activity) {
        ShareContent content = new ShareContent();


        // An image-only share is chosen only when share_url is empty and image_url is not;
        // otherwise, even with both empty, a web page is built with any image as its thumbnail.
        if (TextUtils.isEmpty(entity.share_url) && !TextUtils.isEmpty(entity.image_url)) {
            content.mMedia = buildImage(activity, entity);
        } else {
            content.mMedia = buildMedia(activity, entity);
        }

        return content;
    }

    /**
     * 构建网页分享内容
     */
    private static UMWeb buildMedia(Context context, SocializeShareEntity entity) {
        // title and content become the page title and description; a thumbnail is added only when
        // buildImage finds an image_url or drawable.
        UMWeb media = new UMWeb(entity.share_url);
        media.setTitle(entity.title);
        media.setDescription(entity.content);
        UMImage image = buildImage(context, entity);
        if (image != null) {
            media.setThumb(image);
        }
        return media;
    }

    /**
     * 构建分享内容中的图片内容
     */
    private static UMImage buildImage(Context context, SocializeShareEntity entity) {
        UMImage image = null;

        if (!DisplayUtils.isEmpty((Object) entity.image_url)) {
            if (entity.image_url.contains("http://") || entity.image_url.contains("https://")) {
                image = new UMImage(context, entity.image_url);
            } else {
                // 非网络地址时按Base64数据处理，带前缀时取逗号后的部分
                String[] urls = entity.image_url.split(",");
                // With a comma, only the second part is decoded, so a prefix before the comma is
                // skipped and any third part is ignored; a value made only of commas splits to an
                // empty array and leaves image null.
                if (urls.length > 1) {
                    byte[] decode = android.util.Base64.decode(urls[1], android.util.Base64.DEFAULT);
                    image = new UMImage(context, decode);
                } else if (urls.length == 1) {
                    byte[] decode = android.util.Base64.decode(urls[0], android.util.Base64.DEFAULT);
                    image = new UMImage(context, decode);

                }

            }
        } else if (!DisplayUtils.isEmpty(entity.drawable)) {
            // The drawable is used only when image_url is empty; when both are empty the method
            // returns null.
            image = new UMImage(context, entity.drawable);
        }
        return image;
    }

}
