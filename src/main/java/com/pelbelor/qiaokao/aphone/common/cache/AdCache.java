/*
 * Caches popup ads in the local database by ad type and decides when to show one. showAd starts
 * the cycle: showAdOrLoad picks a stored ad whose interval has passed and, unless forced, fetches
 * fresh ads first; the request callback merges them through saveAds and calls showAdOrLoad again
 * with forceShow set, which opens the full-screen dialog and stamps the show time through
 * markShown. ApiCallTimestamps holds each type's last request time and triggers a reload once it
 * expires.
 */
package com.pelbelor.qiaokao.aphone.common.cache;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.cache.dao.CachedDao;
import com.pelbelor.qiaokao.aphone.common.entity.AdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.util.ApiCallTimestamps;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;
import com.pelbelor.qiaokao.aphone.common.util.MessageJumper;

import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.utils.JsonHp;
import zhl.common.utils.LogUtil;
import zhl.common.utils.DisplayUtils;

/**
 * 广告弹窗
 */

public class AdCache extends CachedDao<AdEntity> {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AdCache instance;

    public static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }
    
    private AdCache() {
        super(AdEntity.class);
    }

    /**
     * 保存广告, 合并广告
     *
     * @param p_Ads 广告条目 from net
     */
    public void saveAds(List<AdEntity> p_Ads) {
        try {
            if (p_Ads != null && p_Ads.size() > 0){
                // All incoming ads are treated as one type, taken from the first entry; stored
                // rows of that type are replaced by the new list.
                List<AdEntity> adEntities = findAllByType(p_Ads.get(0).type);
                if (adEntities != null && adEntities.size() > 0) {
                    // Only the first stored row's time is used. Without this copy the fresh ads
                    // would carry whatever show time the server data has, and the interval check
                    // would restart from that.
                    AdEntity adEntity = adEntities.get(0);
                    //合并服务器的广告数据, 先保存上次展示时间。
                    // 如果要强制展示, 只需要把last_show_time置为-100123,就会立即展示
                    for (AdEntity p_Ad : p_Ads) {
                        p_Ad.last_show_time = adEntity.last_show_time;
                    }
                    // Old rows are deleted only after their show time has been copied.
                    deleteAds(adEntities);
                }
                super.saveOrUpdateAll(p_Ads);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据type查询未过期的广告
     */
    private AdEntity getValidAd(int p_Type) {
        // Reads the first stored row of the type. An ad counts only with an image URL and a
        // positive interval, so an interval of 0 is never shown.
        AdEntity adEntity = findByType(p_Type);
        AdEntity ad2Show = null;
        if (adEntity != null && !TextUtils.isEmpty(adEntity.image_url)&& adEntity.interval_time > 0) {
            // Seconds since the last show, as an absolute value. Example: interval 3600 and last
            // show 1000 s ago give 1000, so nothing is returned; 4000 s ago gives 4000 and the ad
            // is returned.
            int timeDiff = Math.abs(currentTimeSeconds() - adEntity.last_show_time);
            if (timeDiff >= adEntity.interval_time) {
                //没有展示过, 或者间隔时间已经超过
                ad2Show = adEntity;
            }
        }
        return ad2Show;
    }

    public void markShown(final AdEntity p_Ad){
        if (p_Ad != null) {
            try {
                // If a row with the same id is stored, only its time changes; otherwise the passed
                // ad itself is stored with the current time.
                AdEntity last = findById(p_Ad.id);
                if (last != null){
                    last.last_show_time = currentTimeSeconds();
                    super.saveOrUpdate(last);
                }else{
                    p_Ad.last_show_time = currentTimeSeconds();
                    super.saveOrUpdate(p_Ad);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载广告
     *
     * @param activity
     * @param type
     */
    private void loadAds(final BaseActivity activity, final int type) {
        // Request code 2 with the ad type as argument; the same pair keys ApiCallTimestamps.
        Request2 request = RequestFactory.create(
                2,
                type
        );
        RequestManager.execute(request, new RequestCallback() {

            @Override
            public void onSuccess(Request2 request, Response2 response) {
                // Only a successful response changes the cache; a failed one leaves stored ads as
                // they are.
                if (response.isSuccess()) {
                    ApiCallTimestamps.markApiCalled(2, type); // 更新请求时间
                    List<AdEntity> ads = (List<AdEntity>) response.getData();
                    // A non-empty list replaces this type's ads. An empty or null list deletes
                    // them, so the next showAdOrLoad finds nothing to show.
                    if (ads != null && !ads.isEmpty()){

                        getInstance().saveAds(ads);
                    }else{
                        //如果没有数据, 则清除本地缓存
                        deleteByType(type);
                        LogUtil.log("暂无广告");
                    }
                }
                // Shows with forceShow, so a valid ad appears now instead of starting another
                // fetch; skipped when the activity is null or finishing.
                if (activity != null && !activity.isFinishing()){
                    showAdOrLoad(activity, type, true);
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                // On failure the request time is still marked and any stored valid ad is shown
                // from the cache; both need a non-null activity.
                if (activity != null) {
                    ApiCallTimestamps.markApiCalled(2, type); // 更新请求时间
                    if (!activity.isFinishing()) {
                        showAdOrLoad(activity, type, true);
                    }
                }
            }

        });
    }

    private int currentTimeSeconds() {
        // Epoch seconds as an int, the unit of last_show_time and interval_time.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 根据type查询单条广告
     */
    public AdEntity findByType(int p_Type) {

        try {
            // Returns null both when no row matches and when the query throws.
            return super.findFirst(Selector.from(classT).where("type", "=", p_Type));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<AdEntity> findAllByType(int p_Type){
        try {
            return super.findAll(Selector.from(classT).where("type", "=", p_Type));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 删除所有广告
     */
    @Override
    public void deleteAll() {

        try {
            super.deleteAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the type value as an Object and deletes every row of that type; errors are only
     * printed.
     */
    public void deleteByType(Object where){
        try {
            super.delete(WhereBuilder.b("type", "=", where));
            Log.e("deleteByType","success");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAds(List<AdEntity> p_Ads){

        try {
            super.deleteAll(p_Ads);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point. It never forces, so a showable ad is first refreshed from the server.
     */
    public void showAd(BaseActivity activity, int type) {
       showAdOrLoad(activity, type, false);
    }

    /**
     * 尝试展示广告, 否则加载广告
     */
    private void showAdOrLoad(BaseActivity activity, int type, boolean forceShow) {
        AdEntity adEntity = getInstance().getValidAd(type);
        if (adEntity != null) {
            // Not forced and not marked with -100123: the time is marked and a fetch runs, and its
            // callback shows the refreshed ad. A forced call or the marker shows the ad at once
            // and stamps its show time.
            if (!forceShow && adEntity.last_show_time != -100123) {
                //有可展示的广告时先拉取最新广告, 拉取完成后再展示
                ApiCallTimestamps.markApiCalled(2, type); // 更新请求时间
                loadAds(activity, type);
            } else {
                showDialog(activity, adEntity);
                markShown(adEntity);
            }
        }
        // Runs whatever the branch above did, so a type with no showable ad still fetches when its
        // timestamp has expired.
        if (ApiCallTimestamps.isApiExpired(2, type)){
            loadAds(activity, type);
        }
    }
    /**
     * Opens a screen-sized dialog that neither back nor an outside touch can cancel, so it closes
     * only through the close icon or an image tap that handleJump completes.
     */
    private void showDialog(final BaseActivity activity, final AdEntity adEntity) {

        if (adEntity == null || TextUtils.isEmpty(adEntity.image_url)) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.AdDialog);

        dialog.getWindow().getAttributes().width = DisplayUtils.getScreenWidth(activity);
        dialog.getWindow().getAttributes().height = DisplayUtils.getScreenHeight(activity);
        dialog.setContentView(R.layout.dialog_main_promotion);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        ImageView closeView = (ImageView) dialog.findViewById(R.id.iv_close);
        SimpleDraweeView imageView = (SimpleDraweeView) dialog.findViewById(R.id.iv_img);
        ImageLoader2.loadImage(imageView, ImageLoader2.getImageUri(adEntity.image_url));

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                handleJump(activity, dialog, adEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.show();
    }

    private void handleJump(BaseActivity activity,Dialog dialog, AdEntity ad)
    {
        // An ad without a jump_op makes the image tap do nothing and leaves the dialog open.
        if(ad == null || dialog == null || TextUtils.isEmpty(ad.jump_op)){return;}
        try{
            JumpOpEntity jumpOpEntity = JsonHp.getGson().fromJson(ad.jump_op, JumpOpEntity.class);
            // op_type -1 means no target: the dialog closes without navigating. If the JSON cannot
            // be parsed, the exception is swallowed and the dialog stays open.
            if(jumpOpEntity != null && jumpOpEntity.op_type!=-1){
                MessageJumper.jumpToPage(activity, jumpOpEntity, false);
            }
            dialog.dismiss();
        }catch (Exception e){
        }
    }
}
