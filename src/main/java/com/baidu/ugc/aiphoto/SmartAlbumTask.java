/*
 * Builds smart albums from the device's camera photos and videos as a background task.
 * doInBackground2 reads MediaStore images and, when enabled, videos from camera buckets and
 * filters them by extension, aspect ratio and duration. It sorts what is left and groups it under
 * a configured main album, configured sub-albums and one title per capture day, with holiday
 * titles on some days. The qualifying titles go to the result listener, and an AI search starts on
 * a shared single-thread executor. Each group is then scored by face detection into albumListMap,
 * while AI callbacks fill aiTitles, coverMap and albumListMap and notify the same listener.
 */
package com.baidu.ugc.aiphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.feedcv.aiphoto.api.AiAlbumBean;
import com.baidu.feedcv.aiphoto.api.AiAlbumCallback;
import com.baidu.feedcv.aiphoto.api.AiPhoto;
import com.baidu.feedcv.aiphoto.api.AiPhotoException;
import com.baidu.feedcv.aiphoto.api.AiPhotoSdkManager;
import com.baidu.feedcv.aiphoto.api.AlbumResource;
import com.baidu.ugc.MediaProcessorSdk;
import com.baidu.ugc.bean.AlbumConfigEntity;
import com.baidu.ugc.bean.AlbumEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The first String parameter is passed to startAiSearch as the AI query; the Boolean result is
 * false when querying or grouping media fails, and true once every title has been scored.
 */
public class SmartAlbumTask extends AlbumAsyncTask<String, Void, Boolean> {
    /**
     * Static and single-threaded, so AI searches from every instance run one at a time in
     * submission order, separate from the thread running doInBackground2.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Static timestamp set when a search starts and again after each album callback, so the logged
     * and reported cost is the time since the previous callback or the start.
     */
    public static long lastAiStartTime = 0L;
    /**
     * Volatile because it can be set from another thread while the face-scoring loop in
     * doInBackground2 is reading it to decide which title to score first.
     */
    private volatile String selectedTitle = "";
    /**
     * Base holiday titles; the constructor appends a suffix picked from the config, and
     * formatTitleByDate returns them for matching dates.
     */
    private String newYearTitle = "元旦";
    private String mayDayTitle = "五一";
    private String nationalDayTitle = "国庆节";
    private String valentineTitle = "情人节";
    private String springFestivalTitle = "春节";
    //父亲，母亲，儿童节 标题
    private String fatherTitle = "父亲节";
    private String motherTitle = "母亲节";
    private String childrenTitle = "儿童节";
    /**
     * Used for the MediaStore queries and thumbnail loading; the constructor stores the
     * application context rather than the one passed in.
     */
    private Context context = null;
    /**
     * All media that passed the filters, images and videos together, sorted before grouping.
     */
    private List<LocalAlbumInfo> albumInfos = new ArrayList<>();
    /**
     * Items per title key: mainTitle, "title;subTitle" for each sub-album, or a per-day or holiday
     * title. Main and sub-album entries are clones, while day groups hold the original objects.
     */
    private HashMap<String, ArrayList<LocalAlbumInfo>> albumsByTitle = new HashMap<>();
    //计数
    private LinkedHashMap<String, Integer> countByTitle = new LinkedHashMap<>();
    /**
     * Returned as the task result and passed live to the listener; synchronized because the
     * listener and other threads may read it while this task runs.
     */
    private List<String> resultTitles = Collections.synchronizedList(new LinkedList<>());
    /**
     * AI album titles in ascending order of their config index; rebuilt by the search callback on
     * the executor thread.
     */
    private List<String> aiTitles = Collections.synchronizedList(new LinkedList<>());
    /**
     * Cover item per title, from both the grouping pass and AI results; synchronized because the
     * executor callback writes to it concurrently.
     */
    private Map<String, LocalAlbumInfo> coverMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Final item list per title, written by selectByFace and by AI callbacks on different threads.
     */
    private Map<String, ArrayList<LocalAlbumInfo>> albumListMap = Collections.synchronizedMap(new HashMap<>());
    private AlbumDataManager.OnLoadResultListener loadResultListener;
    /**
     * AI title to its "index" value from the type JSON; replaced by a LinkedHashMap in index order
     * after each new title.
     */
    private HashMap<String, Integer> aiIndexMap = new HashMap<String, Integer>();
    /**
     * AI types that have already produced an album; startAiSearch returns early for these.
     */
    private ArrayList<String> aiTypes = new ArrayList<>();
    long firstResultCost,totalCost;
    private static long seedValue = -1702967296L;
    AlbumConfigEntity config;
    /**
     * Diagnostic trail of markers for skipped rows and failures, recreated at the start of each
     * doInBackground2 run.
     */
    private StringBuilder logBuilder = null;
    /**
     * Current date captured once at construction.
     */
    private int year, month, day;
    private String dateText;
    /**
     * A title needs at least this many items to be listed, and selectByFace only sorts and selects
     * groups of at least this size.
     */
    private int minPhotoNum;
    /**
     * Upper bound on how many items selectByFace keeps for a title.
     */
    private int maxPhotoNum;
    /**
     * Main album range as "yyyy-MM-dd" strings, parsed at the start of doInBackground2.
     */
    private String mainStart;
    private String mainEnd;
    private String mainTitle;
    /**
     * Counters reset on each run; sourceCount counts every accepted extension, including items
     * later rejected for size, ratio or duration.
     */
    private int sourceCount=0,sourceWithLocationCount=0;
    protected String resultMessage = "";
    protected boolean cancelled = false;
    protected Object result = null;
    protected BaseTask.OnTaskResultListener resultListener = null;
    /**
     * Number of items marked selected per album; when zero, minPhotoNum is used instead.
     */
    private int selectPhotoNum;
    /**
     * Configured sub-albums, each with a date range and the title and subTitle that form its key.
     */
    private ArrayList<AlbumEntity> subAlbumList;

    /**
     * When config is null the holiday titles stay unsuffixed and every numeric limit stays zero.
     */
    public SmartAlbumTask(Context mContext, AlbumConfigEntity config, BaseTask.OnTaskResultListener listener) {
        context = mContext.getApplicationContext();
        result = resultTitles;
        setResultListener(listener);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateText = year + "." + month + "." + day;
        this.config = config;
        if (this.config != null) {
            // Each holiday gets its own independent random suffix from mTitleSuffix; an empty
            // suffix list makes nextInt throw.
            Random random = new Random();
            ArrayList<String> strings = this.config.mTitleSuffix;
            int len = strings.size();
            newYearTitle += strings.get(random.nextInt(len));
            mayDayTitle += strings.get(random.nextInt(len));
            nationalDayTitle += strings.get(random.nextInt(len));
            valentineTitle += strings.get(random.nextInt(len));
            springFestivalTitle += strings.get(random.nextInt(len));
            fatherTitle += strings.get(random.nextInt(len));
            motherTitle += strings.get(random.nextInt(len));
            childrenTitle += strings.get(random.nextInt(len));
            minPhotoNum = this.config.minPhotoNum;
            maxPhotoNum = this.config.maxPhontoNum;
            mainStart = this.config.mainStart;
            mainEnd = this.config.mainEnd;
            mainTitle = this.config.mainTitle;
            selectPhotoNum = this.config.selectPhotoNum;
            subAlbumList = this.config.subAlbumList;
        }
    }

    /**
     * The final Boolean goes to the listener together with this.result, which is resultTitles; it
     * is skipped when the cancelled flag is set.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if (!cancelled && resultListener != null) {
            resultListener.onResult(result, resultMessage, this.result);
        }
    }

    public void setResultListener(BaseTask.OnTaskResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    public void setLoadResultListener(AlbumDataManager.OnLoadResultListener loadResultListener) {
        this.loadResultListener = loadResultListener;
    }

    public int getAllPhotoNum() {
        return sourceCount;
    }
    /**
     * Runs in four stages: load and filter media, sort and group by title, pick the qualifying
     * titles, then score every group by faces. It returns false if a query returns null or an
     * exception escapes the loading or grouping stages.
     */
    @Override
    protected Boolean doInBackground2(String... params) {
        // The main end date is parsed without a time of day, unlike sub-album ends, which get "
        // 23:59:59" appended below.
        long MainDateStart = AlbumDataManager.getStringToDate(mainStart, "yyyy-MM-dd");
        long MainDateEnd = AlbumDataManager.getStringToDate(mainEnd, "yyyy-MM-dd");
        Cursor cursor = null;
        logBuilder = new StringBuilder();
        sourceCount = 0;
        sourceWithLocationCount = 0;
        long t = System.currentTimeMillis();
        // Default video duration window in milliseconds, 3 seconds to 10 minutes, used when the
        // config limits cannot be parsed.
        int minDuration = 3000;//ms
        int maxDuration = 600000;
        logBuilder.append("defRange[").append(minDuration).append(',')
                .append(maxDuration).append("], ");
        try {
            // Config limits are in seconds. Max is assigned before min, so if max is "300" and min
            // fails to parse, the window becomes 3000 to 300000 ms.
            maxDuration = Integer.parseInt(config.maxTimePhotoLimit) * 1000;
            minDuration = Integer.parseInt(config.minTimePhotoLimit) * 1000;
            logBuilder.append("Range[").append(minDuration).append(',')
                    .append(maxDuration).append("], ");
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }
        try {
            // Images only from four camera-type bucket names, newest first by capture time.
            String bucketDisplayName = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            String selection = bucketDisplayName + " IN (?,?,?,?)";
            String[] selectionArgs = new String[]{"Camera", "相机", "DCIM", "Selfie"};
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection,
                    selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // A null cursor fails the whole run before any media is collected.
            if (cursor == null) {
                logBuilder.append("sqlQurey:null, ");
                return false;
            }
            logBuilder.append("sqlQureySize:").append(cursor.getCount()).append(", ");
            try {
                int _dataIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                int _sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
                int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH);
                int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT);
                int latitudeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE);
                int longitudeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE);
                int dateTakenIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                double latitude, longitude;
                // Each skipped row appends a marker to logBuilder: E for an empty path, a dot for
                // no extension, the suffix itself for other types, or the failed ratio test.
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(_dataIndex);
                    if(TextUtils.isEmpty(filePath)) {
                        logBuilder.append('E');
                        continue;
                    }
                    // The extension is taken from the last dot, so a dot in a folder name with
                    // none in the file name yields a long, unmatched suffix.
                    int pos = filePath.lastIndexOf('.');
                    if(pos < 0) {
                        logBuilder.append(".");
                        continue;
                    }
                    String suffix = filePath.substring(pos).toLowerCase();
                    // Accepts png, jpeg and jpg in any letter case, since the suffix is
                    // lower-cased first.
                    boolean isTargetPng = ".png".equals(suffix) || ".jpeg".equals(suffix) || ".jpg".equals(suffix);
                    if(!isTargetPng) {
                        logBuilder.append(suffix);
                        continue;
                    }
                    sourceCount++;
                    long fileSize = cursor.getLong(_sizeIndex);
                    int width = cursor.getInt(widthIndex);
                    int height = cursor.getInt(heightIndex);
                    // Rejects a width of zero or less before it is used as a divisor.
                    if(width <=0) {
                        logBuilder.append("width <= 0");
                        continue;
                    }
                    double ratio = (double) height / width;
                    // Landscape images are kept only if height/width is at most 0.75: 4000x3000
                    // gives 0.75 and stays, 1000x800 gives 0.8 and is dropped. Portrait and square
                    // images are dropped above 2.5: 1080x3000 gives 2.78 and is dropped, 1080x2400
                    // gives 2.22 and stays.
                    if(width > height) {
                        if(ratio > 0.75) {
                            logBuilder.append("3:4");
                            continue;
                        }
                    } else {
                        if(ratio > 2.5) {
                            logBuilder.append("2.5");
                            continue;
                        }
                    }
                    latitude = cursor.getDouble(latitudeIndex);
                    longitude = cursor.getDouble(longitudeIndex);
                    long dateTaken = cursor.getLong(dateTakenIndex);
                    // Only strictly positive latitude and longitude count as located, so zero or
                    // negative coordinates are not counted.
                    if(latitude > 0 && longitude > 0) {
                        sourceWithLocationCount++;
                    }
                    LocalAlbumInfo info = new LocalAlbumInfo();
                    info.setUri(filePath);
                    info.setSize(fileSize);
                    info.width = width;
                    info.height = height;
                    // DATE_TAKEN is already in milliseconds, so image dates are stored as read.
                    info.date = dateTaken;/*获取照片拍照时间*/
                    info.imageId = cursor.getInt(idIndex);
                    albumInfos.add(info);

                }
            } catch(Exception e) {
                // Any exception, including a column missing for getColumnIndexOrThrow, fails the
                // run; the finally block still closes the cursor and appends '<'.
                logBuilder.append(e.getMessage()).append(',');
                return false;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                logBuilder.append('<');
            }
            // Videos come from a slightly different set of bucket names and are ordered by
            // DATE_ADDED.
            bucketDisplayName = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
            selection = bucketDisplayName + " IN (?,?,?,?)";
            selectionArgs = new String[]{"Camera", "相机", "DCIM", "Video"};
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null, selection,
                    selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                logBuilder.append("sqlQurey:null, ");
                return false;
            }
            logBuilder.append("sqlQureySize:").append(cursor.getCount()).append(", ");
            // Videos are read only when videoMixSwitch is 1; otherwise the cursor is closed unread
            // and only images are grouped.
            if (config.videoMixSwitch == 1) {
                try {
                    int _dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                    int _sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                    int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
                    int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
                    int dateTakenIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
                    int latitudeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LATITUDE);
                    int longitudeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.LONGITUDE);
                    double latitude, longitude;
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(_dataIndex);
                        if (TextUtils.isEmpty(filePath)) {
                            logBuilder.append('E');
                            continue;
                        }
                        int pos = filePath.lastIndexOf('.');
                        if (pos < 0) {
                            logBuilder.append(".");
                            continue;
                        }
                        String suffix = filePath.substring(pos).toLowerCase();
                        boolean isTargetVideo = ".mp4".equals(suffix) || ".mov".equals(suffix);
                        if (!isTargetVideo) {
                            logBuilder.append(suffix);
                            continue;
                        }
                        sourceCount++;
                        // The duration is in milliseconds, compared against the window computed
                        // above.
                        long duration = cursor.getInt(durationIndex);
                        long fileSize = cursor.getLong(_sizeIndex);
                        int width = cursor.getInt(widthIndex);
                        int height = cursor.getInt(heightIndex);
                        long dateTaken = cursor.getLong(dateTakenIndex);
                        // Videos outside the duration window are dropped without a log marker,
                        // after already being counted in sourceCount.
                        if (duration > maxDuration || duration < minDuration) {
                            continue;
                        }
                        latitude = cursor.getDouble(latitudeIndex);
                        longitude = cursor.getDouble(longitudeIndex);
                        if (latitude > 0 && longitude > 0) {
                            sourceWithLocationCount++;
                        }
                        // Only videos are checked for existence here; images are checked later in
                        // selectByFace.
                        File file = new File(filePath);
                        if (file.exists()) {
                            LocalAlbumInfo info = new LocalAlbumInfo();
                            info.setUri(filePath);
                            // DATE_ADDED is in seconds, so it is scaled to milliseconds to sort
                            // and group on the same scale as image DATE_TAKEN values.
                            info.date = dateTaken * 1000L;/*视频添加时间*/
                            info.setDuration(duration);/*附加时长*/
                            info.setSize(fileSize);
                            info.width = width;
                            info.height = height;
                            info.mediaType = 1; /* 1 代表视频*/
                            // Config trim points are in seconds and are stored in milliseconds, so
                            // 1.5 becomes 1500.
                            info.startTime = (long)(config.videoStartTime * 1000.0);
                            info.endTime = (long)(config.videoEndTime * 1000.0);
                            if(duration > maxDuration) {
                                info.durationType = 2;
                            } else if(duration < minDuration){
                                info.durationType = 1;
                            } else {
                                info.durationType = 0;
                            }
                            albumInfos.add(info);
                        } else {
                            logBuilder.append('N');
                        }
                    }
                } catch (Exception e) {
                    logBuilder.append(e.getMessage()).append(',');
                    return false;
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    logBuilder.append('<');
                }
            } else if (!cursor.isClosed()) {
                cursor.close();
            }
            /*6.按时间排序，图片和视频混合在一起*/
            Collections.sort(albumInfos);
            /*7.albumInfos按照主影集、子影集和日期进行 title化，存到albumsByTitle*/
            Iterator<LocalAlbumInfo> iterator = albumInfos.iterator();
            // Each item can join the main album, any number of sub-albums, and always exactly one
            // day or holiday title.
            while (iterator.hasNext()) {
                LocalAlbumInfo info = iterator.next();
                // Both ends of the main range are inclusive.
                if(info.date >= MainDateStart && info.date<= MainDateEnd) {
                    if(countByTitle.get(mainTitle) != null) {
                        int v = countByTitle.get(mainTitle);
                        countByTitle.put(mainTitle, ++v);
                        // Clones keep the main and sub-album entries separate from the day-group
                        // objects, so selectByFace scores and selection flags in one group do not
                        // leak into another.
                        albumsByTitle.get(mainTitle).add(info.clone());
                    } else {
                        countByTitle.put(mainTitle,1);
                        ArrayList<LocalAlbumInfo> sub = new ArrayList<>();
                        sub.add(info.clone());
                        albumsByTitle.put(mainTitle,sub);
                    }
                }
                for(AlbumEntity album : subAlbumList) {
                    // Sub-album bounds are re-parsed for every item; the end is pushed to 23:59:59
                    // so the whole last day is included.
                    album.startTime = AlbumDataManager.getStringToDate(album.start,"yyyy-MM-dd");
                    album.endTime = AlbumDataManager.getStringToDate(album.end +" 23:59:59","yyyy-MM-dd HH:mm:ss");
                    if(info.date >= album.startTime && info.date <= album.endTime) {
                        // Same "title;subTitle" key form that matchesAlbumTitle tests for.
                        String key = album.title+";"+album.subTitle;
                        if(countByTitle.get(key) != null) {
                            int v = countByTitle.get(key);
                            countByTitle.put(key, ++v);
                            albumsByTitle.get(key).add(info.clone());
                        } else {
                            countByTitle.put(key,1);
                            ArrayList<LocalAlbumInfo> sub = new ArrayList<>();
                            sub.add(info.clone());
                            albumsByTitle.put(key,sub);
                        }
                    }
                }
                // The "yyyy.M.dd" format gives an unpadded month and a padded day, matching the
                // holiday patterns such as "5.01" in formatTitleByDate. A non-holiday day keeps
                // the date string as its title, so items group per day.
                String dateString = AlbumDataManager.getDateToString(info.date, "yyyy.M.dd");
                String title = formatTitleByDate(dateString);
                String key = title;
                if(countByTitle.get(key) != null) {
                    int v = countByTitle.get(key);
                    countByTitle.put(key, ++v);
                    albumsByTitle.get(key).add(info);
                } else {
                    countByTitle.put(key,1);
                    ArrayList<LocalAlbumInfo> sub = new ArrayList<>();
                    sub.add(info);
                    albumsByTitle.put(key,sub);
                }
            }
        }catch (Exception e) {
            // Failures while reading videos or grouping also end the run with false.
            logBuilder.append(e.getMessage()).append(',');
            return false;
        }
        //主影集和子影集的标题单独收集
        Set<String> set = countByTitle.keySet();
        // Walks titles in first-seen order; groups smaller than minPhotoNum are dropped and get no
        // cover.
        List<String> containsTitles = new ArrayList<>();
        for(String title : set) {
            if(countByTitle.get(title) < minPhotoNum) {
                continue;
            }
            // Main and sub-album titles are collected into containsTitles, while day and holiday
            // titles go straight into resultTitles.
            if(!matchesAlbumTitle(title, containsTitles)){
                resultTitles.add(title);
            }
            // The first item of the group in sorted order becomes the initial cover, as a clone.
            if(!coverMap.containsKey(title)) {
                coverMap.put(title, albumsByTitle.get(title).get(0).clone());
            }
            // Overwritten while at most five titles are listed, so it records the elapsed time
            // when the last of the first few titles was processed.
            if(resultTitles.size() <= 5) {
                firstResultCost = System.currentTimeMillis() - t;
            }
        }
        // matchesAlbumTitle puts the main title at index 0, so when present, the configured albums
        // lead the list. Otherwise they go after the first day title: [A, B] with [S1, S2] becomes
        // [A, S1, S2, B].
        if(containsTitles.size() >0 && containsTitles.get(0).equals(mainTitle)){
            //如果主影集存在，主影集排在前面
            resultTitles.addAll(0, containsTitles);
        } else {
            if(resultTitles.size() > 0) {
                resultTitles.addAll(1, containsTitles);
            } else {
                resultTitles.addAll(0, containsTitles);
            }
        }

        //----------------------------------------------------------
        //第一次更新UI
        if(resultListener != null) {
            // First update, with only day and configured titles and before any face scoring; the
            // listener gets the live synchronized list.
            resultListener.onResult(true, null, resultTitles);
        }
        // A null type searches the full AI entity list. The search runs on the executor, so AI
        // callbacks can arrive while the face loop below is running.
        startAiSearch(params[0],null);

        //遍历所有分类影集，进行人脸分析得到结果

        //先处理被点击的Item
        String startAIModuletye="";
        // If a title was selected from outside and differs from the current key, that title is
        // scored first and remembered, then skipped when the loop reaches it. A selected title
        // equal to the current key is handled in normal order.
        for(String key : resultTitles) {
            if(!TextUtils.isEmpty(selectedTitle) && !selectedTitle.equals(key)) {
                startAIModuletye = selectedTitle;
                selectByFace(albumsByTitle.get(selectedTitle), selectedTitle);
                selectedTitle = "";
            }
            if(!TextUtils.isEmpty(startAIModuletye) && startAIModuletye.equals(key)) {
                startAIModuletye = "";
                continue;
            }
            // Every listed title, including the configured ones, is scored in list order.
            selectByFace(albumsByTitle.get(key), key);
        }
        totalCost = System.currentTimeMillis() - t;
        // Reports counts and total time only when a report callback is registered; total_cnt
        // counts covers, which can already include AI results.
        if(MediaProcessorSdk.getInstance().getUgcSdkReportCallback() != null) {
            List kvPairs = new ArrayList<>(1);
            AbstractMap.SimpleEntry<String, String> pair1 = new AbstractMap.SimpleEntry<>("source_cnt", Long.toString(sourceCount));
            AbstractMap.SimpleEntry<String, String> pair2 = new AbstractMap.SimpleEntry<>("source_with_loc_cnt", Long.toString(sourceWithLocationCount));
            AbstractMap.SimpleEntry<String, String> pair3 = new AbstractMap.SimpleEntry<>("time", Long.toString(totalCost));
            AbstractMap.SimpleEntry<String, String> pair4 = new AbstractMap.SimpleEntry<>("total_cnt", Integer.toString(coverMap.size()));
            kvPairs.add(pair1);
            kvPairs.add(pair2);
            kvPairs.add(pair3);
            kvPairs.add(pair4);
            MediaProcessorSdk.getInstance().getUgcSdkReportCallback()
                    .doOtherKeyReport("perf_timeline", "perf_timeline", "", "", null, "","","", kvPairs);
        }
        // 'Y' marks a completed run in the diagnostic trail.
        logBuilder.append('Y');
        return true;
    }

    /**
     * The main title is inserted at the front and each matching sub-album key is appended. If two
     * sub-albums share a key, the title is appended once per match. Returns true for the main
     * title or any sub-album key.
     */
    private boolean matchesAlbumTitle(String title, List<String> containsTitles){
        boolean result = false;
        if(title.equals(mainTitle)) {
            containsTitles.add(0,title);
            result = true;
        } else {
            for (AlbumEntity album : subAlbumList) {
                if (title.equals(album.title + ";" + album.subTitle)) {
                    containsTitles.add(title);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Can also be called later with a single AI type to search only that entry; it returns at once
     * when AI is switched off or that type has already produced an album. The real work runs on
     * the shared executor.
     */
    public void startAiSearch(String query, String startAIModuletype) {
        Log.w("AiAlbum","startAIModuletye is "+startAIModuletype);
        //如果aiSwitch为0，则不执行AI
        if(config.aiSwitch == 0) {
            return;
        }
        ///当前传入TypeAI已经存在，则AI不执行
        if(!TextUtils.isEmpty(startAIModuletype) && aiTypes.contains(startAIModuletype)) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Restarts the cost clock used by the callback logs and reports.
                lastAiStartTime = System.currentTimeMillis();
                ArrayList<String> entity_cfgs = config.aiEntityList;
                AiPhoto aiPhoto = AiPhotoSdkManager.getInstance();
                if (!TextUtils.isEmpty(startAIModuletype)) {
                    // This filters a copy of the config's list, so later searches on the same
                    // config still see every entry. Entries that are not valid JSON are skipped.
                    entity_cfgs = new ArrayList<>(entity_cfgs);
                    // Keeps only the first entry whose JSON "type" equals the requested type; if
                    // none matches, the full copied list is searched.
                    for(int i=0; i < entity_cfgs.size(); i++) {
                        String config = entity_cfgs.get(i);
                        try {
                            JSONObject object = new JSONObject(config);
                            String type = object.optString("type");
                            if(type.equals(startAIModuletype)) {
                                //只需要传入当前选择的,所以清除所有没被选择的
                                entity_cfgs.clear();
                                entity_cfgs.add(config);
                                break;
                            }
                        }catch (Exception e) {
                            continue;
                        }
                    }
                }
                //start ai generate album
                try{
                    // Each onGenerateAlbum call carries one album result plus a preview flag;
                    // exceptions thrown synchronously by searchAlbums are caught below.
                    aiPhoto.searchAlbums(entity_cfgs, query, new AiAlbumCallback() {
                        @Override
                        public void onGenerateAlbum(AiAlbumBean aiAlbumBean, String type, boolean isPreview) {
                            if (aiAlbumBean == null || aiAlbumBean.getData() == null) {
                                Log.w("AiAlbum", " onGenerateAlbum result type is " + type + " aiAlbumBean param "+aiAlbumBean+ " isfinal "+ isPreview+ " result is NULL " + "  cost time is " + (System.currentTimeMillis()-lastAiStartTime));
                            } else {
                                Log.w("AiAlbum", " onGenerateAlbum result type is " + type + " aiAlbumBean param "+aiAlbumBean+ " isfinal "+ isPreview + " result size is " + aiAlbumBean.getData().size() + "  cost time is "+ (System.currentTimeMillis()-lastAiStartTime));
                            }
                            if(aiAlbumBean != null && aiAlbumBean.getData() != null) {
                                // An AI album is accepted only with at least minPhotoNum
                                // resources; smaller or null results are reported as errors
                                // instead.
                                if (aiAlbumBean.getData().size() >= minPhotoNum) {
                                    // Same "title;subTitle" form as the configured album keys.
                                    String moduleTitle = aiAlbumBean.getTitle() + ";" + aiAlbumBean.getSubTitle();
                                    JSONObject jsonObject = null;
                                    try {
                                        // The type string is parsed as JSON for its index; if
                                        // parsing fails, jsonObject stays null.
                                        jsonObject = new JSONObject(type);
                                    } catch (Exception e) {
                                    }
                                    // Only a new title reorders the list; repeat results for a
                                    // known title still refresh its cover and item list below.
                                    // aiTitles is cleared and then, only when the type parsed,
                                    // rebuilt from aiIndexMap.
                                    if (!aiTitles.contains(moduleTitle)) {
                                        aiTitles.clear();
                                        if(jsonObject != null) {
                                            // A missing "index" defaults to 1.
                                            aiIndexMap.put(moduleTitle, jsonObject.optInt("index", 1));
                                            List<Map.Entry<String, Integer>> aiIndexEntry = new LinkedList<>(aiIndexMap.entrySet());
                                            // Sorts ascending by index with a stable sort, so for
                                            // X:3, Y:1 and a new Z:2, the order becomes Y, Z, X.
                                            Collections.sort(aiIndexEntry, new Comparator() {
                                                @Override
                                                public int compare(Object o1, Object o2) {
                                                    return compareEntries((Map.Entry<String, Integer>) o1, (Map.Entry<String, Integer>) o2);
                                                }
                                                public int compareEntries(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
                                                    if(e2.getValue().compareTo(e1.getValue()) > 0) {
                                                        return -1;
                                                    }else if (e2.getValue().compareTo(e1.getValue()) < 0) {
                                                        return 1;
                                                    } else {
                                                        return 0;
                                                    }
                                                }
                                            });
                                            HashMap<String, Integer> aiSortMap = new LinkedHashMap<>();
                                            for (Map.Entry<String, Integer> item: aiIndexEntry) {
                                                aiSortMap.put(item.getKey(), item.getValue());
                                                aiTitles.add(item.getKey());
                                            }
                                            if (!aiTitles.contains(moduleTitle)) {
                                                aiTitles.add(moduleTitle);
                                            }
                                            if(!aiTypes.contains(aiAlbumBean.getType())){
                                                aiTypes.add(aiAlbumBean.getType());
                                            }
                                            // Swapping in the LinkedHashMap keeps the index order
                                            // for later rebuilds and for getAITypeIndex.
                                            aiIndexMap = aiSortMap;
                                        }
                                    }

                                    List<AlbumResource> albumResourceList = aiAlbumBean.getData();
                                    ArrayList<LocalAlbumInfo> mediaInfoList = new ArrayList<>();
                                    // Same selection size rule as selectByFace: with
                                    // selectPhotoNum 0, minPhotoNum 6 and 10 resources, the first
                                    // 6 are marked selected.
                                    int selectCount = Math.min(albumResourceList.size(), selectPhotoNum == 0 ? minPhotoNum : selectPhotoNum);
                                    int count = 0;
                                    // Every AI resource is kept in the order returned, without the
                                    // maxPhotoNum cap applied to local groups.
                                    for (AlbumResource albumResource : albumResourceList) {
                                        LocalAlbumInfo info = new LocalAlbumInfo();
                                        info.uri = albumResource.getResourcePath();
                                        if (count < selectCount) {
                                            info.isSelected = true;
                                            count++;
                                        }
                                        mediaInfoList.add(info);
                                    }
                                    // Uses the AI-provided cover when there is one, otherwise a
                                    // clone of the first resource.
                                    if (aiAlbumBean.getCover() != null) {
                                        LocalAlbumInfo aiCoverInfo = new LocalAlbumInfo();
                                        aiCoverInfo.uri = aiAlbumBean.getCover().getResourcePath();
                                        coverMap.put(moduleTitle, aiCoverInfo);
                                    } else {
                                        coverMap.put(moduleTitle, mediaInfoList.get(0).clone());
                                    }

                                    // Overwrites any earlier list for the same title, so a later
                                    // result for that title replaces an earlier one.
                                    albumListMap.put(moduleTitle, mediaInfoList);
                                    if (resultListener != null) {
                                        // The "smart_album" message tells the listener this list
                                        // holds AI titles, not the local titles sent earlier.
                                        resultListener.onResult(true, "smart_album", aiTitles);
                                    }
                                } else {
                                    if (MediaProcessorSdk.getInstance().getUgcSdkReportCallback() != null) {
                                        List kvPairs = new ArrayList<>();
                                        AbstractMap.SimpleEntry<String, String> pair = new AbstractMap.SimpleEntry<>("message",
                                                "type = " + type + ", len = " + String.valueOf(aiAlbumBean.getData().size()) + ", time = " + (System.currentTimeMillis() - lastAiStartTime) + ", preview = " + isPreview);
                                        kvPairs.add(pair);
                                        MediaProcessorSdk.getInstance().getUgcSdkReportCallback()
                                                .doOtherKeyReport("perf_photomoment_error", "2002", "", "", null, "", "", "", kvPairs);
                                    }
                                }
                            } else {
                                if (MediaProcessorSdk.getInstance().getUgcSdkReportCallback() != null) {
                                    List kvPairs = new ArrayList<>();
                                    AbstractMap.SimpleEntry<String, String> pair = new AbstractMap.SimpleEntry<>("message",
                                            "type = " + type + ", len = null" + ", time = " + ((System.currentTimeMillis()-lastAiStartTime)) + ", preview = " + isPreview);
                                    kvPairs.add(pair);
                                    MediaProcessorSdk.getInstance().getUgcSdkReportCallback()
                                            .doOtherKeyReport("perf_photomoment_error", "2002", "", "", null, "", "", "", kvPairs);
                                }
                            }
                            // Resets the clock so the next callback's cost is measured from this
                            // one.
                            lastAiStartTime = System.currentTimeMillis();
                        }

                        // Failures are only logged and reported; no album state is changed.
                        @Override
                        public void onFail(String s, AiPhotoException e) {
                            Log.w("AiAlbum", " onFail aiphotoexception is type" +s + " " + e.toString());
                            e.printStackTrace();
                            if(MediaProcessorSdk.getInstance().getUgcSdkReportCallback() != null) {
                                List kvPairs = new ArrayList<>();
                                AbstractMap.SimpleEntry<String, String> pair = new AbstractMap.SimpleEntry<>("message",e.toString());
                                kvPairs.add(pair);
                                MediaProcessorSdk.getInstance().getUgcSdkReportCallback()
                                        .doOtherKeyReport("perf_photomoment_error","2002","","",null,"","","",kvPairs);
                            }
                        }
                    });
                }catch (Exception e1) {
                    // Covers exceptions thrown directly by searchAlbums, reported with the same
                    // error code as the callback failures.
                    Log.w("AiAlbum", " searchAlbums crash is " + e1.toString());
                    if(MediaProcessorSdk.getInstance().getUgcSdkReportCallback() != null) {
                        List kvPairs = new ArrayList<>();
                        AbstractMap.SimpleEntry<String, String> pair = new AbstractMap.SimpleEntry<>("message",e1.toString());
                        kvPairs.add(pair);
                        MediaProcessorSdk.getInstance().getUgcSdkReportCallback()
                                .doOtherKeyReport("perf_photomoment_error","2002","","",null,"","","",kvPairs);
                    }
                }
            }
        });
    }

    /**
     * Returns the live map, ordered by index when rebuilt after a new AI title.
     */
    public HashMap<String, Integer> getAITypeIndex() {
        return aiIndexMap;
    }

    public long getFirstResultCost() {
        return firstResultCost;
    }
    public long getTotalCost() {
        return totalCost;
    }

    /**
     * Mutates the passed list: it removes missing files and undecodable images, scores the rest,
     * sorts by score, and marks the top selectCount as selected. The first maxCount items go to
     * albumListMap and the top item goes to loadResultListener. Items already scored above zero
     * are not scored again.
     */
    public void selectByFace(ArrayList<LocalAlbumInfo> albumInfos, String title) {
        Bitmap bitmap;
        //对albumInfos进行筛选
        Iterator<LocalAlbumInfo> iterator = albumInfos.iterator();
        // Receives the kept top items; the items themselves are shared with albumInfos.
        ArrayList<LocalAlbumInfo> tempInfos = new ArrayList<>();
        Random random = new Random();
        while(iterator.hasNext()){
            LocalAlbumInfo info = iterator.next();
            File file = new File(info.uri);
            if(!file.exists()) {
                //文件不存在
                iterator.remove();
                continue;
            }
            // A no-face image can score 0 and will then be scored again on a later call.
            if(info.score > 0) {
                continue;
            }
            // Score ranges: videos 10–29, images with a face 20–39, images without one 0–9. Videos
            // therefore always outrank faceless images, and face images reach higher than any
            // video.
            if(info.mediaType == 1) {
                info.score = 10 + random.nextInt(20);
            } else {
                /*bitmap filter for face */
                BitmapFactory.Options options = new BitmapFactory.Options();
                // FaceDetector only accepts RGB_565 bitmaps, so both decode paths use this config.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                try {
                    // Uses the MediaStore mini thumbnail by image id; any Throwable, including
                    // out-of-memory, falls through to decoding the file.
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), info.imageId, MediaStore.Images.Thumbnails.MINI_KIND, options);
                } catch (Throwable e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                if (bitmap != null) {
                    // Finds at most 20 faces; findFaces returns the count, which becomes faceNum.
                    FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 20);
                    FaceDetector.Face[] faces = new FaceDetector.Face[20];
                    info.faceNum = faceDetector.findFaces(bitmap, faces);
                } else {
                    //没有缩略图时直接解码原图
                    options.inSampleSize = 4;
                    // Reuses the options with inSampleSize 4, so a 4000x3000 file decodes at
                    // 1000x750.
                    bitmap = BitmapFactory.decodeFile(info.uri, options);
                    // Images that cannot be decoded either way are dropped from the group.
                    if(bitmap == null) {
                        iterator.remove();
                        continue;
                    }
                    FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 20);
                    FaceDetector.Face[] faces = new FaceDetector.Face[20];
                    info.faceNum = faceDetector.findFaces(bitmap, faces);
                }
                // Frees the pixel memory before the next item is decoded.
                bitmap.recycle();
                if(info.faceNum > 0) {
                    info.score = 20 + random.nextInt(20);
                } else {
                    info.score = random.nextInt(10);
                }
            }
        }
        //根据分数排序，根据result数N，和max数M得到selectCount和maxCount
        int result = albumInfos.size();
        // With 30 items left, selectPhotoNum 0, minPhotoNum 8 and maxPhotoNum 20, selectCount is 8
        // and maxCount is 20.
        int selectCount = Math.min(result,  selectPhotoNum == 0 ? minPhotoNum : selectPhotoNum);
        int maxCount = Math.min(result, maxPhotoNum);
        // A group that shrank below minPhotoNum is stored unsorted, with nothing selected and no
        // loadResultListener call.
        if(result < minPhotoNum) {
            albumListMap.put(title, albumInfos);
            return;
        }
        // Highest score first; the sort is stable, so equal scores keep their sorted-by-date
        // order.
        Collections.sort(albumInfos, new Comparator(){
            public int compare(Object obj1, Object obj2){
                return compareByScore((LocalAlbumInfo)obj1, (LocalAlbumInfo)obj2);
            }
            private int compareByScore(LocalAlbumInfo info1, LocalAlbumInfo info2) {
                if(info1.score > info2.score) {
                    return -1;
                } else if(info1.score < info2.score) {
                    return 1;
                } else  {
                    return 0;
                }
            }
        });

        //selectCount false->true
        for(int i=0; i < selectCount; i++) {
            LocalAlbumInfo info = albumInfos.get(i);
            info.isSelected = true;
        }
        // Copies the first maxCount entries into a new list; because the objects are shared, the
        // selection flags set above show in both lists.
        tempInfos.addAll(albumInfos.subList(0, maxCount));

        albumListMap.put(title, tempInfos);
        //第二次更新UI
        if(loadResultListener != null) {
            // Second update, per title: a clone of the top-scoring item, for use as a cover.
            loadResultListener.faceDetectSuccess(title, albumInfos.get(0).clone());
        }
    }

    /**
     * Returns null for a title with no cover.
     */
    public LocalAlbumInfo getCover(String title){
        return coverMap.get(title);
    }

    /**
     * Returns the previous cover for the title, or null.
     */
    public LocalAlbumInfo putCover(String title, LocalAlbumInfo LocalAlbumInfo){
        return coverMap.put(title, LocalAlbumInfo);
    }

    public ArrayList<LocalAlbumInfo> getAlbumList(String title){
        return albumListMap.get(title);
    }

    /**
     * Replaces any list stored for the title.
     */
    public void putAlbumList(String title, ArrayList<LocalAlbumInfo> infos){
        albumListMap.remove(title);
        albumListMap.put(title,infos);
    }

    /**
     * Takes a "yyyy.M.dd" string and returns either the holiday title plus ";" plus the year and
     * the year character, or the input unchanged. Input with no dot, or a dot at index 0, is
     * returned as is.
     */
    public String formatTitleByDate(String date) {
        int pos = date.indexOf(".");
        if(pos > 0) {
            String year = date.substring(0,pos);
            String dateRest = date.substring(pos+1);
            boolean titleFlag = false;
            String title = null;
            // Checks run in order and the first match wins. Each test asks whether the month.day
            // part occurs within the listed text, so the national holiday matches any of its seven
            // listed days.
            if("1.01".contains(dateRest)) {
                title = newYearTitle;
                titleFlag = true;
            } else if("5.01".contains(dateRest)) {
                title = mayDayTitle;
                titleFlag = true;
            } else  if("10.01, 10.02, 10.03, 10.04, 10.05, 10.06, 10.07".contains(dateRest)) {
                title = nationalDayTitle;
                titleFlag = true;
            }else  if("2.14".contains(dateRest)) {
                title = valentineTitle;
                titleFlag = true;
            }else  if("2019.2.03".contains(date)) {
                title = springFestivalTitle;
                titleFlag = true;
            }else  if("2018.6.17,2019.6.16, 2020.6.21".contains(date)) {
                title = fatherTitle;
                titleFlag = true;
            }else  if("2018.5.13,2019.5.12, 2020.5.10".contains(date)) {
                title = motherTitle;
                titleFlag = true;
            }else  if("2018.6.01,2019.6.01, 2020.6.01".contains(date)) {
                title = childrenTitle;
                titleFlag = true;
            }
            // For a "yyyy.5.01" input this builds mayDayTitle + ";" + "yyyy" + the year character.
            if (titleFlag) {
                if (!TextUtils.isEmpty(title)) {
                    date = new StringBuilder(title).append(";").append(year).append("年").toString();
                }
            }
        }
        return date;
    }

}
