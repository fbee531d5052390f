/*
 * Downloads a recorded stroke file from BOS on a background executor, parses its ";"-separated,
 * comma-field records into point entities and hands them to a LiveRecordPlayView in one batch.
 * Both load paths follow the same order: fetch the object, call onTimeChanged with the append
 * offset, parse and draw only when that offset is positive, call onPageSelected with the last time
 * point, then post the optional runnable to the view. Subclasses react through the abstract hooks,
 * and bind and setCallback store the config, view and listener they use.
 */
package com.pelbelor.livelib.replay;

import android.os.SystemClock;

import com.baidubce.services.bos.BosObjectInputStream;
import com.baidubce.services.bos.model.BosObject;
import com.pelbelor.livelib.b.LiveEventListener;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.stream.BezierStreamer;
import com.pelbelor.livelib.stream.BosStorage;
import com.pelbelor.livelib.util.ExecutorUtils;
import com.pelbelor.livelib.util.LiveLogger;
import com.pelbelor.livelib.view.LiveRecordPlayView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共反序列化类
 */
public abstract class ReplayLoader {

    protected LiveConfig config;
    protected LiveEventListener callback;
    protected LiveRecordPlayView playView;
    /**
     * Id counter shared by every load on this instance; it is pre-incremented, so the first point
     * gets id 1, and it is never reset, so ids keep rising across loads.
     */
    private long entityIdSeq;

    /**
     * 绑定数据
     * @param view 播放视图
     * @param lc 直播配置
     */
    public void bind(LiveRecordPlayView view,LiveConfig lc){
        this.config = lc;
        this.playView = view;
    }

    /**
     * 设置事件回调
     * @param listener 回调
     */
    public void setCallback(LiveEventListener listener) {
        this.callback = listener;
    }

    /**
     * 异步加载bos
     * @param view 播放视图
     * @param runnable 加载完成后在视图线程执行，可为null
     * @param bosKey bos文件key
     */
    protected void loadAsync(final LiveRecordPlayView view, final Runnable runnable, final String bosKey) {
        LiveLogger.log("开始反序列化bos");
        // The download and parse run on the ExecutorUtils worker, so the caller is not blocked;
        // results reach the view through addPoints and the posted runnable.
        ExecutorUtils.execute(() -> loadFromBos(bosKey,view,runnable));
    }

    /**
     * 从bos加载全部笔迹
     * @param bosKey bos文件key
     * @param view 播放视图
     * @param runnable 加载完成后在视图线程执行，可为null
     */
    private void loadFromBos(String bosKey, LiveRecordPlayView view, Runnable runnable) {
        BosObject bosObject = BosStorage.downloadObject(bosKey);
        // The append offset from the object metadata decides whether there is anything to parse: 0
        // means no data was appended.
        long appendOffset = bosObject.getObjectMetadata().getAppendOffset();
        LiveLogger.log("appendOffset="+appendOffset);

        // onTimeChanged gets the raw append offset, and it is called before any parsing starts.
        onTimeChanged(appendOffset);

        if (appendOffset > 0) {
            // Passes newPath true, where the offset-based load passes false.
            int lastEndTime = parseStrokes(view, bosObject,true);
            onPageSelected(lastEndTime);
            LiveLogger.log("lastEndTime:"+lastEndTime);
        } else {
            LiveLogger.log("历史上无笔迹，直接刷新界面");
            // An empty list is still handed over so the view refreshes even when there are no
            // strokes.
            view.addPoints(new ArrayList<LiveBezierPointEntity>(),false);
        }

        if (null != runnable) {
            // Posting puts the runnable on the view's thread, after addPoints has already been
            // called.
            view.post(runnable);
        }
        LiveLogger.log("结束反序列化bos");
    }

    /**
     * 从bos指定的位置开始加载文件
     * @param view 播放视图
     * @param runnable 加载完成后在视图线程执行，可为null
     * @param bosKey bos文件key
     * @param offset 起始位置
     */
    protected void loadAsyncAt(final LiveRecordPlayView view, final Runnable runnable,final String bosKey, final long offset) {
        LiveLogger.log("开始反序列化bos:"+bosKey);
        //后台加载
        ExecutorUtils.execute(() -> loadFromBosAt(bosKey,offset,view,runnable));
    }

    /**
     * 从bos指定的位置开始加载文件
     * @param bosKey bos文件key
     * @param offset 起始位置
     * @param view 播放视图
     * @param runnable 加载完成后在视图线程执行，可为null
     */
    private void loadFromBosAt(String bosKey, long offset, LiveRecordPlayView view, Runnable runnable) {
        // The range runs from offset to Long.MAX_VALUE, which reads from offset to the end of the
        // object.
        BosObject bosObject = BosStorage.downloadObject(bosKey,offset, Long.MAX_VALUE);
        long appendOffset = bosObject.getObjectMetadata().getAppendOffset();
        LiveLogger.log("appendOffset="+appendOffset);

        onTimeChanged(appendOffset);

        if (appendOffset > 0) {
            int lastEndTime = parseStrokes(view, bosObject,false);
            onPageSelected(lastEndTime);
            LiveLogger.log("lastEndTime:"+lastEndTime);
        } else {
            LiveLogger.log("进入房间期间无新笔迹，直接刷新界面");
            view.addPoints(new ArrayList<LiveBezierPointEntity>(),false);
        }

        if (null != runnable) {
            view.post(runnable);
        }
        LiveLogger.log("结束反序列化bos");
    }

    /**
     * 解析bos中的笔迹数据并交给视图绘制
     * @param bosObject bos对象
     * @return 最后一个合法点的时间点
     */
    private int parseStrokes(LiveRecordPlayView strokeView, BosObject bosObject, boolean newPath) {

        long start = SystemClock.elapsedRealtime();
        BosObjectInputStream objectContent = bosObject.getObjectContent();
        InputStreamReader isr = new InputStreamReader(objectContent);

        long lastTimePoint = 0;
        try {
            String leftStr = "";
            // Each read takes up to 1024 << 10 = 1,048,576 chars.
            char[] chars = new char[1024 << 10];
            int len;
            int count;
            String[] strings;
            String[] strs;

            //保存所有合法的点
            List<LiveBezierPointEntity> mLivePointList = new ArrayList<>();
            // read returns -1 at end of stream, so the loop stops on any non-positive count.
            while ((len = isr.read(chars)) > 0) {
                // The tail left over from the previous pass is prefixed, so a record split across
                // two reads is joined before parsing.
                leftStr += String.valueOf(chars, 0, len);
                // A chunk that does not end in ";" ends in a record cut off by the read: that
                // tail is carried into the next pass and not parsed now.
                boolean unterminated = !leftStr.endsWith(";");
                // split drops trailing empty strings: "a;b;" gives [a, b], while "a;b;c" gives [a,
                // b, c] with c as the unfinished tail.
                strings = leftStr.split(";");

                // A buffer of only ";" characters splits into an empty array, so there is nothing
                // to parse in that pass.
                if (strings.length < 1) {
                    continue;
                }
                // With "a;b;c" the tail c is excluded and count is 2; with "a;b;" count is 2 and
                // nothing is held back.
                count = unterminated ? strings.length - 1 : strings.length;
                for (int i = 0; i < count; i++) {
                    //逗号分隔，前三项为lId,pTag,timePoint
                    strs = strings[i].split(",");

                    // A record that is too short, such as the "4,<offset>" header, is skipped.
                    if (strs.length < 8) {
                        continue;
                    }

                    LiveBezierPointEntity point = new LiveBezierPointEntity();
                    point.lId =(Long.valueOf(strs[0]));
                    point.pTag =(Short.valueOf(strs[1]));

                    // Tag 3 records are action records: after the time they carry page number,
                    // three "1"/other flags and a switch value, with no coordinates or color.
                    if(point.pTag == 3){
                        // The stored time is multiplied by 10, so a field of "12" becomes 120.
                        point.timePoint = Long.valueOf(strs[2]) * 10;
                        lastTimePoint = point.timePoint;
                        point.pNO = Integer.valueOf(strs[3]);
                        point.showAnswerOrQuestion = "1".equals(strs[4]);
                        point.clearScreen = "1".equals(strs[5]);
                        point.pageTurning = "1".equals(strs[6]);
                        point.switchAnswerAndQuestion = Integer.valueOf(strs[7]);
                        point.doAction = true;
                        point.id = ++entityIdSeq;
                        mLivePointList.add(point);
                    }else if(strs.length < 11){
                        continue;
                    }else {
                        point.timePoint = Long.valueOf(strs[2]) * 10;
                        lastTimePoint = point.timePoint;

                        // Field 3 is an index into BezierStreamer.colors, not a color value
                        // itself.
                        point.color =(BezierStreamer.colors[Integer.valueOf(strs[3])].intValue());
                        point.x =(Float.valueOf(strs[4]));
                        point.y =(Float.valueOf(strs[5]));
                        point.force =(Float.valueOf(strs[6]));
                        point.pNO =(Integer.valueOf(strs[7]));
                        point.strokeWidth =(Float.valueOf(strs[8]));
                        point.isEraser = "1".equals(strs[9]);
                        point.showAnswerOrQuestion = "1".equals(strs[10]);
                        point.id = ++entityIdSeq;
                        mLivePointList.add(point);
                    }
                }
                if (unterminated) {
                    // The unfinished last piece becomes the start of the next pass.
                    leftStr = strings[strings.length - 1];
                } else {
                    leftStr = "";
                }
            }

            //加载结束
            LiveLogger.log("点数" + mLivePointList.size()
                    + "\n反序列耗时：" + (SystemClock.elapsedRealtime() - start));

            start = SystemClock.elapsedRealtime();

            // Whatever tag it was read with, the last parsed point is set to pTag 2 before
            // drawing.
            if (mLivePointList.size() > 0) {
                LiveBezierPointEntity lastPoint = mLivePointList.get(mLivePointList.size() - 1);
                if (lastPoint.pTag != 2) {
                    lastPoint.pTag = 2;
                }
            }

            // All points go to the view in a single call, only after the whole stream has been
            // read.
            strokeView.addPoints(mLivePointList,newPath);
            LiveLogger.log("绘制耗时：" + (SystemClock.elapsedRealtime() - start));
        } catch (IOException e) {
            // Only IOException is caught here; a NumberFormatException from a malformed numeric
            // field is not caught and leaves the method.
            LiveLogger.log("反序列化bos 异常：" + e.getMessage());
        } finally {
            // The reader and the stream are closed separately, and any close errors are ignored.
            try {
                isr.close();
            } catch (IOException e) {
            }
            try {
                if (null != objectContent) {
                    objectContent.close();
                }
            } catch (IOException e) {
            }
        }
        // This is the time of the last accepted record, already multiplied by 10 and cast to int;
        // it is 0 if no record was parsed.
        return (int)lastTimePoint;
    }

    /**
     * This is an empty default that subclasses may override; the other hooks below must be
     * implemented.
     */
    public void onStart() {
    }

    /**
     * Both load paths call this with the last parsed time point, but only when the append offset
     * is positive.
     */
    public abstract void onPageSelected(int timePoint);

    public abstract void onVisibilityChanged(int pageNo, boolean isVisible);

    public abstract void onScrollChanged(int l, int t);

    public abstract void onTimeChanged(long currentTime);

    public abstract void onDrawStroke(int lid, int pTag, int timePoint, int pNo, int color,
                                      boolean isEraser, float strokeWidth, int force, boolean isQuestion);

    public abstract void onToolChanged(BezierStreamer.TimeListener timeListener);

    public abstract void onPageUpdated(int pageNo, boolean isQuestion);

    public abstract void onEraserToggled(boolean isEraser);

    public abstract void onReset();

    public abstract void onDestroy();

}
