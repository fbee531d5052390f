/*
 * Process-wide singleton that loads local album data through a SmartAlbumTask and caches the
 * results for the UI. load starts a task unless one is running, or the cached main list is from
 * today and no image change has been seen. The task's result listener fills either the smart album
 * list or the main type list and pushes the main list to the registered listener. An image content
 * observer registered in configEntity marks the cache stale on media changes. Many queries
 * delegate to the current task and return 0, null or an empty list when no task exists.
 */
package com.baidu.ugc.aiphoto;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.feedcv.aiphoto.api.AiPhotoSdkManager;
import com.baidu.feedcv.aiphoto.api.CoverSelectInfo;
import com.baidu.ugc.bean.AlbumConfigEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.utils.ListUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 相册数据获取、加载
 */
public class AlbumDataManager {
    /**
     * volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile AlbumDataManager mInstance;
    private OnLoadResultListener mListener = null;
    public static final String SMART_ALBUM = "smart_album";
    public static final String NORMAL_ALBUM = "normal_album";
    /**
     * Date of the last load start, with a 1-based month, compared by checkIfSameDay; all are 0
     * before the first load, so the first check fails.
     */
    private int mYear, mMonth, mDay;
    /**
     * Cloned list that getSelectedList returns for mSelectAlbumTitle; cleared by setSelectedList
     * and by a lookup that finds nothing.
     */
    public ArrayList<LocalAlbumInfo> mLocalAlbumInfos;
    /**
     * Main album type list; null while a load runs, and a null value forces initData to reload.
     */
    private List<String> mResult;
    private List<String> mSmartAlbumList;
    /**
     * Set by setSelectedAlbumTitle and read by getSelectedAlbumTitle, separate from
     * mSelectAlbumTitle, which keys the mLocalAlbumInfos cache.
     */
    private String mSelectAlbumIndex;
    private String mSelectAlbumTitle;
    private String mAIModelPath;
    private String mSelectedTitle = "";
    private AlbumConfigEntity mAlbumConfigEntity;
    private Context mContext;
    private ContentObserver mObserver;
    /**
     * Set by ImageContentObserver and cleared when a reload starts, forcing a reload even on the
     * same day.
     */
    private boolean mCameraDBChanged = false;
    public static final String AI_MODEL = "ai_model";

    /**
     * Current load task, replaced each time initData passes its checks.
     */
    SmartAlbumTask mAlbumLoadTask;

    public interface OnLoadResultListener {
        void notifyUI(List<String> result);

        void faceDetectSuccess(String selectedTitle, LocalAlbumInfo info);
    }

    public static AlbumDataManager getInstance() {
        if (mInstance == null) {
            synchronized (AlbumDataManager.class) {
                if (mInstance == null) {
                    mInstance = new AlbumDataManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Delegates to the current task and returns 0 before any load has started.
     */
    public long getFirstFive() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getFirstResultCost();
        } else {
            return 0L;
        }
    }

    public void setSelectedAndWaitTitle(String selectedTitle) {
        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.setSelectedTitle(selectedTitle);
        }
    }

    /**
     * Unregisters the observer from the previous context before switching, so this code keeps at
     * most one registration; the new context must be non-null because registerContentObserver
     * dereferences it.
     */
    public void configEntity(Context context,AlbumConfigEntity config) {
        mAlbumConfigEntity = config;

        if (mObserver != null && mContext != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        }
         mContext = context;
        registerContentObserver();
    }

    public String getAIVersion() {
        return AiPhotoSdkManager.getVersion();
    }

    /**
     * Stores the path and also passes it, with the context, to AiPhotoSdkManager.config.
     */
    public void configAIModelPath(String modelPath, Context context) {
        mAIModelPath = modelPath;
        AiPhotoSdkManager.config(modelPath, context);
    }

    public String getmAIModelPath() {
        return mAIModelPath;
    }

    public long getTotalTime() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getTotalCost();
        } else {
            return 0L;
        }
    }

    /**
     * Returns mSelectAlbumIndex, the value last given to setSelectedAlbumTitle, or null after
     * resetSelectedAlbumTitle.
     */
    public String getSelectedAlbumTitle() {
        return mSelectAlbumIndex;
    }

    public void setSelectedAlbumTitle(String albumTitle) {
        mSelectAlbumIndex = albumTitle;
    }

    /**
     * Clearing mSelectAlbumTitle makes the next getSelectedList call rebuild its cloned list even
     * for the same title.
     */
    public void resetSelectedAlbumTitle() {
        mSelectAlbumTitle = null;
        mSelectAlbumIndex = null;
    }

    public int getAllPhotoNum() {
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getAllPhotoNum();
        } else {
            return 0;
        }
    }

    /**
     * ai分类的时候，每个类对应的索引号
     *
     * @return
     */
    public HashMap<String, Integer> getAITypeIndex() {
        // Returns null, not an empty map, when no task exists, so callers must check.
        if (mAlbumLoadTask != null) {
            return mAlbumLoadTask.getAITypeIndex();
        } else {
            return null;
        }
    }

    /**
     * 开始加载数据，这个方法是外部调用的入口
     */
    public void load(String type) {
        initData(type);
    }

    public void setLoadListener(OnLoadResultListener listener) {
        mListener = listener;
    }

    /**
     * @param type 业务自定的字段
     */
    private void initData(String type) {
        // A running task is left alone; this call and its type argument are dropped.
        if (mAlbumLoadTask != null && mAlbumLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // Reuses the cache only when the main list exists, the stored date is today and no image
        // change was seen. Example: after a load earlier today with no observer event, the call
        // returns here; after midnight, checkIfSameDay fails and a reload starts.
        if (mResult != null && checkIfSameDay() && !mCameraDBChanged) {
            return;
        }

        // Cleared before the reload, so only changes observed from here on trigger the next one.
        mCameraDBChanged = false;
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding 1 keeps the stored month at 1-12, matching
        // checkIfSameDay.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DATE);

        if (mAlbumLoadTask != null) {
            // 切断关联关系
            mAlbumLoadTask.setLoadResultListener(null);
            mAlbumLoadTask.setResultListener(null);
            mAlbumLoadTask = null;
        }

        mAlbumLoadTask = new SmartAlbumTask(mContext, mAlbumConfigEntity, new BaseTask.OnTaskResultListener() {
            @Override
            public void onResult(boolean success, String type, Object object) {
                // do/while(false) serves as a breakable block: a failed, null or non-List result
                // is ignored and leaves both fields as they are.
                do {
                    if (!success || object == null || !(object instanceof List)) {
                        break;
                    }

                    // Results typed SMART_ALBUM fill mSmartAlbumList; any other type replaces the
                    // main list.
                    if (SMART_ALBUM.equals(type)) {
                        mSmartAlbumList = (List) object;
                    } else {
                        mResult = (List) object;
                    }

                    if (mListener != null) {
                        // The listener receives the main list, even when this update changed only
                        // the smart album list.
                        mListener.notifyUI(mResult);
                    }
                } while (false);
            }
        });

        // Cleared before starting, so getters report nothing during the load and a failed load
        // leaves no cache that would short-circuit the next initData.
        mResult = null;
        mSmartAlbumList = null;
        // The task gets the listener current at start time; a later setLoadListener call changes
        // only mListener, which the result callback above reads live.
        mAlbumLoadTask.setLoadResultListener(mListener);
        mAlbumLoadTask.execute2(new String[]{type});
    }

    /**
     * True only when today's date equals the date stored at the last load start; false before any
     * load, because the fields start at 0.
     */
    public boolean checkIfSameDay() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        if (mYear == year && mMonth == month && mDay == day) {
            return true;
        }

        return false;
    }

    public List<String> getAlbumTypeList() {
        return mResult;
    }

    public List<String> getmSmartAlbumList() {
        return mSmartAlbumList;
    }

    public int getSmartAlbumListSize() {
        // Both size helpers return 0 when their list is null.
        return mSmartAlbumList != null ? mSmartAlbumList.size() : 0;
    }

    public int getAlbumTypeListSize() {
        return mResult != null ? mResult.size() : 0;
    }

    public LocalAlbumInfo getThumbnail(String title) {
        if (mAlbumLoadTask != null) {
            // Delegates to the task; returns null when none exists.
            return mAlbumLoadTask.getCover(title);
        } else {
            return null;
        }
    }

    public void updateThumbnail(String title, LocalAlbumInfo ugcAlbumInfo) {
        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.putCover(title, ugcAlbumInfo);
        }
    }

    /**
     * Returns a cloned album list for a title, cached while the title stays the same; an empty or
     * null title gives a new empty list and leaves the cache untouched.
     */
    public ArrayList<LocalAlbumInfo> getSelectedList(String selectedTitle) {
        if (TextUtils.isEmpty(selectedTitle)) {
            return new ArrayList<LocalAlbumInfo>(1);
        }

        // A cache hit needs the same title and a non-empty cached list; an empty cached list is
        // rebuilt on every call.
        if (selectedTitle.equals(mSelectAlbumTitle) && !ListUtils.isEmpty(mLocalAlbumInfos)) {
            return mLocalAlbumInfos;
        }

        // The title is recorded before the lookup, so a failed lookup still updates it while
        // clearing the cache.
        mSelectAlbumTitle = selectedTitle;
        ArrayList<LocalAlbumInfo> list = mAlbumLoadTask != null ? mAlbumLoadTask.getAlbumList(selectedTitle) : null;

        if (ListUtils.isEmpty(list)) {
            mLocalAlbumInfos = null;
            return new ArrayList<LocalAlbumInfo>(1);
        } else {
            ArrayList<LocalAlbumInfo> albumInfos = new ArrayList<LocalAlbumInfo>(list.size());
            for (LocalAlbumInfo info : list) {
                // Each item is cloned, so the cached list holds its own item objects; edits reach
                // the task only through setSelectedList.
                albumInfos.add(info.clone());
            }
            mLocalAlbumInfos = albumInfos;
            return albumInfos;
        }
    }


    public void setSelectedList(String selectedTitle, ArrayList<LocalAlbumInfo> list) {
        // Drops the clone cache so the next getSelectedList call reads again from the task.
        mLocalAlbumInfos = null;
        if (mAlbumLoadTask != null) {
            mAlbumLoadTask.putAlbumList(selectedTitle, list);
        }
    }

    public void startAIModule(String selectedTitle, String selectedPath) {
        // Needs both a listener and a task; otherwise the search request is silently dropped.
        if (mListener != null && mAlbumLoadTask != null) {
            mAlbumLoadTask.startAiSearch(selectedTitle, selectedPath);
        }
    }

    public CoverSelectInfo getSmartCover(ArrayList<CoverSelectInfo> coverSelectInfos,
                                         String stickerResource) {
        return AiPhotoSdkManager.getInstance().chooseCover(coverSelectInfos, stickerResource);
    }

    private void registerContentObserver() {
        // The handler uses the main looper, so onChange, and with it the write to
        // mCameraDBChanged, runs on the main thread; the false flag registers without descendant
        // URIs.
        mObserver = new ImageContentObserver(mContext, new
                Handler(Looper.getMainLooper()));
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        mContext.getContentResolver().registerContentObserver(uri, false, mObserver);
    }

    public class ImageContentObserver extends ContentObserver {

        public ImageContentObserver(Context context, Handler handler) {
            super(handler);
        }

        public ImageContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only marks the cached lists stale; the actual reload waits for the next load call.
            mCameraDBChanged = true;
        }
    }

    /**
     * 把一个时间戳转换成-- > DATA格式
     *
     * @return
     */
    public static String getDateToString(long time, String dateFormat) {
        Date date = new Date(time);
        // Formats with Locale.CHINA in the default time zone; dateFormat is a SimpleDateFormat
        // pattern such as "yyyy-MM-dd".
        SimpleDateFormat sf = new SimpleDateFormat(dateFormat, Locale.CHINA);
        return sf.format(date);
    }

    /**
     * 把一个 DATA格式--> 时间戳
     *
     * @param time
     * @return
     */
    public static long getStringToDate(String time, String dateFormat) {
        // Null or empty input returns 0 without parsing.
        if (TextUtils.isEmpty(time)) {
            return 0;
        }

        // Parses with the default locale, unlike getDateToString.
        SimpleDateFormat sf = new SimpleDateFormat(dateFormat);
        Date date = new Date();
        // On a ParseException the stack trace is printed and date keeps its initial value, the
        // current time, which is then returned.
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    public String getSDKVersion() {
        // Hard-coded, independent of getAIVersion, which comes from AiPhotoSdkManager.
        return "1.2";
    }
}
