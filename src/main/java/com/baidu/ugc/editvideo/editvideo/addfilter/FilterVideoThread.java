/*
 * Re-encodes the video track of one source file through an OpenGL frame renderer, so filters and
 * timed effects are drawn onto each frame, and writes the H.264 result to a shared muxer. The
 * setters are read when processVideo runs. processVideo first rewrites the effect list: duplicates
 * are removed and a time-repeat effect is expanded. It then connects extractor, decoder, the
 * renderer's surface, the encoder's input surface and the muxer, and transcodeFrames runs all
 * three codec stages in one loop until the encoder reports end of stream or the thread stops. For
 * a time-repeat effect the extractor seeks back twice and timestamps are shifted, so the section
 * plays three times and lines up with the tripled effect copies. Every resource is released
 * afterwards, and the first error is rethrown unchecked.
 */
package com.baidu.ugc.editvideo.editvideo.addfilter;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.baidu.ugc.editvideo.filter.FilterValue;
import com.baidu.ugc.editvideo.magicmusic.EffectUtil;
import com.baidu.ugc.editvideo.magicmusic.VideoEffectData;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.editvideo.record.RecordConstants;
import com.baidu.ugc.utils.JavaTypesHelper;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.StringUtils;
import com.baidu.ugc.utils.VideoUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Marks API 18 use; the encoder takes its frames from a Surface in COLOR_FormatSurface, and that
 * mode needs API 18.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FilterVideoThread extends NamedThread {
    /**
     * Used only to build the FilterRenderer when no frame processor was supplied.
     */
    private Context context;

    /**
     * Optional renderer supplied from outside; when null, processVideo builds a FilterRenderer and
     * stores it here.
     */
    private FrameRenderer frameProcessor;
    /**
     * The filter and its enabled flag reach the FilterRenderer only when processVideo builds it;
     * an externally supplied frame processor ignores them.
     */
    private FilterValue filterValue;
    private boolean filterEnabled = false;

    private String sourcePath;

    /**
     * Holds the magic effects, the particle effect and the time effect; processVideo replaces its
     * magic effect list, and the time effect also drives the extractor seeks in transcodeFrames.
     */
    private VideoEffectData effectData;

    /**
     * Source length in milliseconds, read from the file's metadata; it is the divisor for progress
     * percentages.
     */
    private long totalDuration;
    private int lastPercent = 0; // 最后保存的进度百分比

    /**
     * Presentation time in microseconds of the last sample handed to the muxer; starting at -1
     * lets a first sample at time 0 through.
     */
    private long lastPresentationTime = -1;

    /**
     * The muxer and listener are stored in fields inherited from the base thread class; muxer is
     * later used for track registration and sample writes.
     */
    public FilterVideoThread(Context context, String sourcePath, Muxer muxer,
            OnGenFilterVideoListener listener) {
        super("FilterVideoThread");
        this.context = context;
        this.sourcePath = sourcePath;
        this.muxer = muxer;
        this.listener = listener;
    }


    /**
     * The setters below only store values, so they take effect only if called before processVideo
     * runs.
     */
    public void setFilterValue(FilterValue filterValue) {
        this.filterValue = filterValue;
    }

    public void setFrameProcessor(FrameRenderer frameProcessor) {
        this.frameProcessor = frameProcessor;
    }

    public void setEffectData(VideoEffectData data) {
        effectData = data;
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    /**
     * Returns at once without effect data; expandTimeRepeat reads effectData with no null check,
     * so this guard is what protects it.
     */
    private void applyMagicEffects() {
        if (effectData == null) {
            return;
        }
        // 删除重复的动效
        if (!ListUtils.isEmpty(effectData.getMagicEffectList())) {
            // EffectUtil.addEffect decides how each effect enters the new list, and the rebuilt
            // list replaces the original before the time-repeat expansion reads it.
            ArrayList<BaseEffect> baseEffects = new ArrayList<>();
            for (BaseEffect effect : effectData.getMagicEffectList()) {
                EffectUtil.addEffect(effect, baseEffects);
            }
            effectData.setMagicEffectList(baseEffects);
        }

        // 解析延时效果
        expandTimeRepeat();
    }

    /**
     * 解析循环延时动效
     *
     * 1. 净时间一点不改变 2. 其他所有特效也会延长 3. 其他所有需要复制的都是相对于延时特效的起始时间点复制，progress 一起要考虑
     */
    public void expandTimeRepeat() {
        // Nothing changes without magic effects or a time effect; a time effect of a type other
        // than TIME_REPEAT also leaves the list as it is.
        if (ListUtils.isEmpty(effectData.getMagicEffectList())
                || effectData.getTimeEffect() == null) {
            return;
        }
        // Effect times here are in milliseconds; transcodeFrames multiplies startTime by 1000 to
        // seek in microseconds.
        BaseEffect timeEffect = effectData.getTimeEffect();
        switch (timeEffect.effectType) {
            case TIME_REPEAT:
                List<BaseEffect> newEffects = new ArrayList<>();
                // duration is the length of one repeat; the section plays three times in total, so
                // everything after it moves by 2 * duration.
                int duration = timeEffect.endTime - timeEffect.startTime;
                for (BaseEffect effect : effectData.getMagicEffectList()) {
                    if (effect == null) {
                        continue;
                    }
                    // Example with a repeat over 1000-2000 ms (duration 1000): an effect at
                    // 1200-1500 becomes copies at 1200-1500, 2200-2500 and 3200-3500, one per
                    // pass.
                    if (effect.startTime >= timeEffect.startTime
                            && effect.endTime <= timeEffect.endTime) { // 完全在延时动效内的
                        for (int i = 0; i < 3; i++) { // 直接复制3份
                            BaseEffect newEffect = (BaseEffect) effect.clone();
                            newEffect.startTime += (i * duration);
                            newEffect.endTime += (i * duration);
                            newEffects.add(newEffect);

                        }

                    } else if (effect.startTime < timeEffect.startTime
                            && effect.endTime > timeEffect.startTime
                            && effect.endTime < timeEffect.endTime) {
                        // 起始时间在延时动效之前，终止时间在延时动效中间（！！！！start 时间包含进动效 ！！！！）
                        for (int i = 0; i < 3; i++) {
                            // The clone keeps the original untouched while each copy gets its own
                            // times.
                            BaseEffect newEffect = (BaseEffect) effect.clone();

                            // Example with a repeat over 1000-2000: an effect at 500-1500 gives
                            // 500-1500, then 2000-2500 and 3000-3500; later copies start at a
                            // repeat boundary because the part before the repeat plays only once.
                            if (i == 0) {
                                newEffect.startTime += (i * duration);
                            } else {
                                newEffect.startTime = timeEffect.startTime + (i * duration);
                            }
                            newEffect.endTime += (i * duration);

                            newEffects.add(newEffect);

                        }
                    } else if (effect.startTime > timeEffect.startTime // 必须在延时特效中间开始
                            && effect.startTime < timeEffect.endTime
                            && effect.endTime > timeEffect.endTime) {
                        // Example with a repeat over 1000-2000: an effect at 1500-2500 gives
                        // 1500-2000, 2500-3000 and 3500-4500; only the third copy runs past the
                        // repeat into the normal timeline.
                        for (int i = 0; i < 3; i++) {
                            BaseEffect newEffect = (BaseEffect) effect.clone();
                            newEffect.startTime += (i * duration);
                            // 前两份的动画特效跟随延时特效一起终止，最后一份保持原有的终止时间
                            if (i < 2) {
                                newEffect.endTime = timeEffect.endTime + (i * duration);

                            } else {
                                newEffect.endTime += (i * duration);
                            }
                            newEffects.add(newEffect);
                        }

                    } else {
                        // An effect starting after the repeat is moved in place by two durations;
                        // for example, 2500-2800 becomes 4500-4800 when the duration is 1000.
                        if (effect.startTime > timeEffect.endTime) { // 起始时间在延时动效之后的
                            effect.startTime += (duration * 2);
                            effect.endTime += (duration * 2);
                            newEffects.add(effect);
                        } else {
                            // Effects ending before the repeat, or spanning all of it, are kept
                            // unchanged. An effect starting exactly at the repeat's end time fails
                            // the strict comparison above and is also kept unchanged. Null entries
                            // are dropped because they are skipped rather than added.
                            newEffects.add(effect);
                        }
                    }
                }
                // The renderer is given this expanded list later in processVideo, so its effect
                // times match the stretched output timeline built in transcodeFrames.
                effectData.setMagicEffectList(newEffects);
                break;
        }
    }

    @Override
    protected void processVideo() {

        // Collects the first exception from the main work or from any release step; it is rethrown
        // once cleanup is done.
        Exception error = null;
        String outputVideoMime = "video/avc";

        // 解析特效
        applyMagicEffects();

        // 视频
        MediaExtractor videoExtractor = null;
        // With no encoder for video/avc the method returns before any resource is opened, and no
        // error is raised.
        MediaCodecInfo videoCodecInfo = VideoUtils.selectCodec(outputVideoMime);
        if (videoCodecInfo == null) {
            return;
        }
        // 解码器对象
        MediaCodec videoDecoder = null;
        // 编码器对象
        MediaCodec videoEncoder = null;
        InputSurface inputSurface = null;

        try {
            // 准备要编辑的视频文件(解封装器)
            videoExtractor = VideoUtils.createExtractor(sourcePath);
            // 取出视频文件的视轨通道索引下标
            int videoInputTrack = VideoUtils.getAndSelectVideoTrackIndex(videoExtractor);
            // The decoder is created from this format, and the output size is taken from it.
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoInputTrack);

            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);

            MediaMetadataRetriever threadLocalMMR = new MediaMetadataRetriever();
            threadLocalMMR.setDataSource(sourcePath);
            String rotationValue =
                    threadLocalMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // For 90 or 270 degree rotation metadata the width and height are swapped, so the
            // encoder is set up with the displayed orientation rather than the stored one.
            if (TextUtils.equals(rotationValue, "90") || TextUtils.equals(rotationValue, "270")) {
                width = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                height = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            }

            String durationValue =
                    threadLocalMMR.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration leaves totalDuration at its previous value, which is 0 on a first
            // run, and no progress is then reported.
            if (!StringUtils.isNull(durationValue)) {
                totalDuration =
                        JavaTypesHelper.toLong(durationValue, 0);// 视频总时长（毫秒数）
            }
            // 准备视频编码格式
            lastPercent = 0;
            // The output size is the possibly swapped width and height; the surface color format
            // means frames reach the encoder through a Surface rather than through byte buffers.
            MediaFormat outputVideoFormat = MediaFormat.createVideoFormat(outputVideoMime, width, height);
            outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            VideoUtils.setMediaFormatProperty(inputFormat, outputVideoFormat, MediaFormat.KEY_BIT_RATE,
                    RecordConstants.DEFAULT_BIT_RATE_GTE_API18);
            VideoUtils.setMediaFormatProperty(inputFormat, outputVideoFormat, MediaFormat.KEY_FRAME_RATE, 30);
            VideoUtils.setMediaFormatProperty(inputFormat, outputVideoFormat, MediaFormat.KEY_I_FRAME_INTERVAL, 5);
            // 创建视频编码器对象，同时把Surface保存到变量picSurface里
            AtomicReference<Surface> picSurface = new AtomicReference<>();
            // picSurface works as an out-parameter; it receives the encoder's input surface, which
            // the InputSurface wrapper then draws into.
            videoEncoder =
                    VideoUtils.createVideoEncoder(videoCodecInfo, outputVideoFormat, picSurface);
            // 创建输入Surface，其内部拿到编码器的输入Surface
            inputSurface = new InputSurface(picSurface.get());
            // The encoder's surface is made current before the renderer is set up or built, and
            // frames drawn later reach the encoder when swapBuffers is called.
            inputSurface.makeCurrent();

            // A supplied frame processor is only sized; filter, effects and particle settings
            // apply only to a renderer built here.
            if (frameProcessor != null) {
                frameProcessor.setup(width, height);
            } else {
                FilterRenderer renderer =
                        new FilterRenderer(context, filterValue, filterEnabled, width, height);
                if (effectData != null) {
                    // 动效
                    renderer.setMagicEffects(effectData.getMagicEffectList());
                    // 粒子特效
                    if (effectData.getParticleEffect() != null) {
                        renderer.setParticleEffect(effectData.getParticleEffect());
                    }
                }
                // Stored in the field so that cleanup and transcodeFrames use the same renderer.
                frameProcessor = renderer;
            }

            // 创建视频解码器，解码输出到渲染器的Surface
            videoDecoder = VideoUtils.createVideoDecoder(inputFormat, frameProcessor.getSurface());
            // The decoder is created only now, because it needs the renderer's surface as its
            // output target.
            transcodeFrames(videoExtractor, videoDecoder, videoEncoder, inputSurface, frameProcessor);

        } catch (Exception e) {
            // Maintain the first error, if any
            error = e;
            // The first exception is kept; failures during the release steps below do not replace
            // it.
            e.printStackTrace();
        } finally {
            // Release all the resources
            if (videoExtractor != null) {
                // Each resource is released in its own try block, so one failing release does not
                // skip the others. The order is extractor, decoder, frame processor, encoder, then
                // input surface.
                try {
                    videoExtractor.release();
                    videoExtractor = null;
                } catch (Exception e) {
                    if (error == null) {
                        error = e;
                    }
                }
            }

            if (videoDecoder != null) {
                try {
                    videoDecoder.stop();
                    videoDecoder.release();
                    videoDecoder = null;
                } catch (Exception e) {
                    if (error == null) {
                        error = e;
                    }
                }
            }

            // The frame processor is released whether it was supplied or built, and the field
            // keeps pointing at it afterwards.
            try {
                if (frameProcessor != null) {
                    frameProcessor.release();
                }
            } catch (Exception e) {
                if (error == null) {
                    error = e;
                }
            }
            if (videoEncoder != null) {
                try {
                    videoEncoder.stop();
                    videoEncoder.release();
                    videoEncoder = null;
                } catch (Exception e) {
                    if (error == null) {
                        error = e;
                    }
                }
            }

            if (inputSurface != null) {
                try {
                    inputSurface.release();
                    inputSurface = null;
                } catch (Exception e) {
                    if (error == null) {
                        error = e;
                    }
                }
            }
        }
        // The exception is passed on as it is, without wrapping, even when it is a checked
        // exception.
        if (error != null) {
            FilterVideoThread.<RuntimeException>sneakyThrow(error);
        }

    }

    /**
     * 读取、解码、渲染并重新编码视频帧，编码结果写入合成器
     */
    private void transcodeFrames(MediaExtractor videoExtractor, MediaCodec videoDecoder,
            MediaCodec videoEncoder, InputSurface inputSurface, FrameRenderer frameProcessor) {
        // 获取输入、输出缓冲区
        ByteBuffer[] decoderInputBuffers = videoDecoder.getInputBuffers();
        // These arrays are indexed by the buffer indices that the dequeue calls return; both
        // output arrays are fetched again when the codec reports that its buffers changed.
        ByteBuffer[] decoderOutputBuffers = videoDecoder.getOutputBuffers();
        ByteBuffer[] encoderOutputBuffers = videoEncoder.getOutputBuffers();
        // 设置输出流的辅助数据对象
        MediaCodec.BufferInfo decoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo encoderOutputBufferInfo = new MediaCodec.BufferInfo();

        // Counts the backward seeks for the time-repeat effect; the limit of 2 gives three passes,
        // matching the three copies made in expandTimeRepeat.
        int videoExtractorDoneFrameCount = 0;
        // 读取、解码、编码是否已结束
        boolean isVideoInputDone = false;
        boolean isVideoDecoderDone = false;
        boolean isVideoEncoderDone = false;
        // 输出的文件轨道初始索引
        int trackIndex = -1;
        MediaFormat videoOutputFormat = null;

        // Offset in microseconds added to every queued timestamp after a repeat seek, so output
        // time keeps rising while the extractor goes back.
        long changeLast = 0;
        // 获取数据等待的时间
        final int TIMEOUT_USEC = 10000;
        // Each pass tries one input step, one decoder output step and one encoder output step with
        // a 10 ms wait each. After the encoder reports its format, every stage is held back until
        // the muxer reports started, so no sample is written before that.
        while (!isVideoEncoderDone && isRunning()) {
            // 尚未拿到编码格式，或合成器已启动时才继续处理
            if (!isVideoInputDone && (videoOutputFormat == null || muxer.isStarted()) && isRunning()) {
                // -------- 视频 读取--输入--解码--线程 --------
                // 返回可用数据的数组下标，没有就返回-1
                int decoderInputBufferIndex = videoDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                // With no free input buffer, nothing is read this pass; the same sample is tried
                // again next pass.
                if (decoderInputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    log("InnerVideoProcessor", "no video decoder input buffer");
                } else {
                    log("InnerVideoProcessor",
                            "video decoder: " + "returned input buffer: " + decoderInputBufferIndex);

                    ByteBuffer decoderInputBuffer = decoderInputBuffers[decoderInputBufferIndex];
                    // 视频解封装器，把数据读到数组
                    int videoExtractedFrameSize = videoExtractor.readSampleData(decoderInputBuffer, 0);
                    // 视频帧的时间戳
                    long extractorTime = videoExtractor.getSampleTime();
                    // 计算视频帧处理百分比
                    int percent = totalDuration > 0 ? (int) (extractorTime / (totalDuration * 10)) : 0;
                    // extractorTime is in microseconds and totalDuration in milliseconds, so
                    // dividing by totalDuration * 10 gives percent; 5,000,000 us of a 10,000 ms
                    // video gives 50. Only values from 1 to 99 that rise above the last one are
                    // reported, so seeking back never lowers progress.
                    if (percent > 0 && percent < 100 && lastPercent < percent) {
                        notifyProgress(percent);
                        lastPercent = percent;
                    }

                    log("InnerVideoProcessor",
                            "video extractor: returned buffer of size " + videoExtractedFrameSize);
                    log("InnerVideoProcessor",
                            "video extractor: returned buffer for time " + extractorTime);
                    log("InnerVideoProcessor",
                            "video extractor: returned buffer for repeatTime " + changeLast);
                    log("InnerVideoProcessor",
                            "video extractor: returned total duration time " + totalDuration);
                    log("InnerVideoProcessor", "video extractor: returned percent " + percent);
                    // The sample is queued at its source time plus changeLast, and advance() must
                    // follow so the next pass reads the next sample.
                    if (videoExtractedFrameSize >= 0) {
                        // 把数据压到解码器
                        videoDecoder.queueInputBuffer(
                                decoderInputBufferIndex, 0,
                                videoExtractedFrameSize, extractorTime + changeLast,
                                videoExtractor.getSampleFlags());
                        // 移到下一个数据帧
                        videoExtractor.advance();
                    }
                    // 没有更多数据时 readSampleData 返回负数
                    isVideoInputDone = videoExtractedFrameSize < 0;
                    // readSampleData returns a negative size when no samples remain, which ends
                    // the input stage.
                    if (isVideoInputDone) {
                        log("InnerVideoProcessor", "video extractor: EOS");
                        // End of stream is queued on this input buffer, which was left unfilled
                        // because readSampleData found no more samples.
                        videoDecoder.queueInputBuffer(decoderInputBufferIndex, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }

                    // ------- 处理视频特效 -------
                    if (effectData != null && effectData.getTimeEffect() != null) {
                        BaseEffect baseEffect = effectData.getTimeEffect();
                        switch (baseEffect.effectType) {
                            case TIME_REPEAT: {
                                // 接近特效结束时间时跳回特效起始时间，最多重复两次
                                if (Math.abs(baseEffect.endTime - (extractorTime / 1000)) < 100
                                        && videoExtractorDoneFrameCount < 2) {
                                    // When a sample lies within 100 ms of the effect's end and
                                    // fewer than two seeks were made, the extractor jumps back to
                                    // the sync frame nearest the effect start. advance() has
                                    // already run, so the next read comes from the new position.
                                    videoExtractor.seekTo(
                                            baseEffect.startTime * 1000,
                                            MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                                    long seekTime = videoExtractor.getSampleTime();
                                    log("InnerVideoProcessor", "video extractor: seek time "
                                            + baseEffect.startTime * 1000);
                                    log("InnerVideoProcessor",
                                            "video extractor: seek buffer for time " + seekTime);
                                    // Example: the last sample before the seek is at 1,950,000 us
                                    // and the seek lands at 966,000 us. changeLast then grows by
                                    // 1,950,000 - 966,000 + 50,000 = 1,034,000, and the next
                                    // sample is queued at 2,000,000 us, 50 ms after the previous
                                    // one.
                                    changeLast += extractorTime - videoExtractor.getSampleTime() + 50000;
                                    videoExtractorDoneFrameCount++;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // The decoder writes to the renderer's surface, so its buffers carry no pixels here;
            // only their index, flags and timestamps are used.
            if (!isVideoDecoderDone && (videoOutputFormat == null || muxer.isStarted()) && isRunning()) {
                // Check to see if we've got a new frame of output from the decoder.
                // (The output is going to a Surface, rather than a ByteBuffer, but we
                // still get information through BufferInfo).
                int decoderOutputBufferIndex = videoDecoder.dequeueOutputBuffer(
                        decoderOutputBufferInfo, TIMEOUT_USEC);
                // A format change from the decoder is only logged, because frames reach the
                // renderer through its surface and not through buffers read here.
                if (decoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    log("InnerVideoProcessor", "no video decoder output buffer");
                } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    log("InnerVideoProcessor", "video decoder: output buffers changed");
                    decoderOutputBuffers = videoDecoder.getOutputBuffers();
                } else if (decoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    log("InnerVideoProcessor",
                            "video decoder: output format changed: "
                                    + videoDecoder.getOutputFormat());
                } else {
                    log("InnerVideoProcessor",
                            "video decoder: returned output buffer: " + decoderOutputBufferIndex);
                    log("InnerVideoProcessor",
                            "video decoder: returned buffer of size " + decoderOutputBufferInfo.size);
                    ByteBuffer outputFrame = decoderOutputBuffers[decoderOutputBufferIndex];
                    // Codec config buffers are given back without rendering; they hold no frame.
                    if ((decoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        log("InnerVideoProcessor", "video decoder: codec config buffer");
                        videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, false);
                    } else {
                        log("InnerVideoProcessor",
                                "video decoder: returned buffer for time "
                                        + decoderOutputBufferInfo.presentationTimeUs);
                        // Passing true to releaseOutputBuffer sends the frame to the renderer's
                        // surface; empty buffers are released without rendering.
                        boolean doRender = (decoderOutputBufferInfo.size != 0);
                        // 释放缓冲队列中下标为 decoderOutputBufferIndex 的数组的数据，也就是已经解码的数据。
                        videoDecoder.releaseOutputBuffer(decoderOutputBufferIndex, doRender);
                        // 渲染当前帧并交给编码器的输入Surface
                        if (doRender) {
                            log("InnerVideoProcessor", "output surface: await new image");
                            // Waits until the released frame has arrived on the renderer's surface
                            // before drawing it.
                            frameProcessor.awaitNewImage();
                            log("InnerVideoProcessor", "output surface: draw image");
                            // The draw time is the shifted presentation time in milliseconds, so
                            // effect copies placed on the stretched timeline by expandTimeRepeat
                            // fire during the matching repeat pass.
                            frameProcessor.drawImage(
                                    (int) (decoderOutputBufferInfo.presentationTimeUs / 1000));
                            // Microseconds multiplied by 1000 give nanoseconds; this becomes the
                            // timestamp of the encoded frame.
                            inputSurface.setPresentationTime(decoderOutputBufferInfo.presentationTimeUs * 1000);
                            log("InnerVideoProcessor", "input surface: swap buffers");
                            inputSurface.swapBuffers();
                            log("InnerVideoProcessor", "video encoder: notified of new frame");
                        }

                        if ((decoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            log("InnerVideoProcessor", "video decoder: EOS");
                            // Encoder input comes from a surface, so end of stream is signalled
                            // this way instead of through a queued buffer.
                            videoEncoder.signalEndOfInputStream();
                            isVideoDecoderDone = true;
                        }
                    }
                }
            }
            // The encoder stage drains compressed output and writes it to the muxer once a track
            // exists.
            if (!isVideoEncoderDone && (videoOutputFormat == null || muxer.isStarted()) && isRunning()) {
                // 取出编码器的输出数据
                int encoderOutputBufferIndex = videoEncoder.dequeueOutputBuffer(
                        encoderOutputBufferInfo, TIMEOUT_USEC);
                if (encoderOutputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    log("InnerVideoProcessor", "no video encoder output buffer");
                } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    log("InnerVideoProcessor", "video encoder: output buffers changed");
                    encoderOutputBuffers = videoEncoder.getOutputBuffers();
                } else if (encoderOutputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    log("InnerVideoProcessor", "video encoder: output format changed");
                    // genFilterVideo only has video track
                    if (trackIndex >= 0) {
                        // trackIndex is set once the track is added, so a second format change
                        // returns from the loop at once; only the first format is stored.
                        return;
                    }
                    // Storing the format makes the stage guards wait for the muxer and lets the
                    // track be added at the end of this pass.
                    videoOutputFormat = videoEncoder.getOutputFormat();

                } else {
                    log("InnerVideoProcessor",
                            "video encoder: returned output buffer: " + encoderOutputBufferIndex);
                    log("InnerVideoProcessor",
                            "video encoder: returned buffer of size " + encoderOutputBufferInfo.size);
                    ByteBuffer outputFrame = encoderOutputBuffers[encoderOutputBufferIndex];
                    if ((encoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        log("InnerVideoProcessor", "video encoder: codec config buffer");
                        // Simply ignore codec config buffers.
                        videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                    } else {
                        log("InnerVideoProcessor",
                                "video encoder: returned buffer for time "
                                        + encoderOutputBufferInfo.presentationTimeUs);

                        // Only non-empty samples with a timestamp strictly above the last written
                        // one reach the muxer. An equal or earlier timestamp is dropped, so
                        // written times keep rising.
                        if (encoderOutputBufferInfo.size != 0) {
                            if (encoderOutputBufferInfo.presentationTimeUs > lastPresentationTime) {
                                lastPresentationTime = encoderOutputBufferInfo.presentationTimeUs;
                                muxer.writeSampleData(trackIndex, outputFrame, encoderOutputBufferInfo);
                            }
                        }

                        // The encoder's end-of-stream flag is the only normal exit from the loop.
                        if ((encoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            log("InnerVideoProcessor", "video encoder: EOS");
                            isVideoEncoderDone = true;
                        }
                        // The buffer goes back to the encoder after its data has been written, so
                        // the muxer reads it while it is still owned here.
                        videoEncoder.releaseOutputBuffer(encoderOutputBufferIndex, false);
                    }
                }
            }
            // 拿到编码格式后添加视频轨道
            if ((videoOutputFormat != null)
                    && !muxerTrackAdded) {

                log("InnerVideoProcessor", "muxer: adding video track.");
                // The track is registered once, guarded by the inherited flag. Samples are written
                // only after the muxer reports started, and by then trackIndex holds this index.
                trackIndex = muxer.addTrack(videoOutputFormat);
                muxerTrackAdded = true;
            }
            setProcessing(true);
        }
        // The loop also ends when the thread stops running; that case is reported as a cancel
        // rather than as completion.
        if (!isRunning()) {
            onCancel();
        }
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased at run time, so any Throwable, checked ones
        // included, is thrown unchanged; the caller fixes T as RuntimeException, so processVideo
        // needs no throws clause.
        throw (T) throwable;
    }

}
