/*
 * Records microphone audio as AMR-NB into a timestamp-named file under folder "1" on external
 * storage, and reports loudness to an optional listener. start() configures the MediaRecorder,
 * then posts amplitudeRunnable, which samples the recorder and posts itself again every 200 ms.
 * stop() cancels the polling, releases the recorder and returns the file. The Handler binds to the
 * creating thread's looper, so callbacks run on that thread.
 */
package com.pelbelor.livelib.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class AudioRecorder {

    private MediaRecorder recorder;
    private File outputFile;
    private AmplitudeListener listener;

    private final Handler handler = new Handler();
    private Runnable amplitudeRunnable = new Runnable() {

        private int divisor = 500;
        private int levelStep = 5;
        private int delayMillis = 200;

        @Override
        public void run() {
            // Scales the peak down by 500. A peak of 5000 gives level 10, db 20 and divide 4. A
            // level of 0 gives log10 of negative infinity, which casts to Integer.MIN_VALUE, so
            // divide is clamped to 0.
            int level = recorder.getMaxAmplitude()/divisor;
            int db = (int) (20* Math.log10(Math.abs(level)));
            int divide = db/levelStep;
            if(divide<0)divide = 0;
            // Polling is posted again only while a listener is set. Clearing the listener ends
            // polling until the next start().
            if(listener!=null){
                listener.onAmplitude(level,db,divide);
                handler.postDelayed(this,delayMillis);
            }
        }
    };

    public void start() throws IOException {
        // With no mounted storage nothing starts, and outputFile keeps its previous value for
        // stop() to return.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) return;
        String filename =  Environment.getExternalStorageDirectory()+File.separator+"1"+File.separator+DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".amr";
        outputFile = new File(filename);
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        if(!outputFile.getParentFile().exists()){
            outputFile.getParentFile().mkdirs();
        }
        outputFile.createNewFile();
        recorder.prepare();
        recorder.start();

        handler.post(amplitudeRunnable);
    }

    /**
     * stop() throws if no valid audio was recorded. It is caught here, and the recorder is still
     * released and polling is still removed.
     */
    public File stop(){
        if(recorder!=null){
            try {
                recorder.stop();
            }catch (Throwable t){
                t.printStackTrace();
            }finally {
                handler.removeCallbacks(amplitudeRunnable);
                recorder.release();
                recorder = null;
            }
        }
        return outputFile;
    }

    public void setAmplitudeListener(AmplitudeListener listener){
        this.listener = listener;
    }

    public interface AmplitudeListener{
        void onAmplitude(int level, int db, int divide);
    }
}
