/*
 * Records microphone audio to a file and polls its level while recording. setFilePath and
 * setRecordListener must be called before startRecord, which prepares the MediaRecorder and
 * schedules updateMicStatus every SPACE ms. stopRecord cancels polling, stops the recorder and
 * reports the file only when stop succeeds. The mediaRecorder field doubles as the recording flag:
 * null means idle.
 */
package com.rallevel.app.mvp.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jalletia.devring.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音：MediaRecorder 录 AMR 到指定文件，录音中每 100ms 回调音量（分贝）与时长
 */
public class AudioRecorder {

    private static final int SPACE = 100;

    private String filePath;
    private RecordListener recordListener;
    private MediaRecorder mediaRecorder;
    private long startTime;
    /**
     * Bound to the main looper, so onUpdate always runs on the UI thread, whichever thread started
     * recording.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable updateMicStatus = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            double ratio = mediaRecorder.getMaxAmplitude();
            // getMaxAmplitude gives the peak since the last call, up to 32767. 20·log10 turns
            // 32767 into about 90.3 dB and 1000 into 60 dB; 0 or 1 is reported as 0 so the log is
            // never taken of zero.
            double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
            recordListener.onUpdate(db, SystemClock.uptimeMillis() - startTime);
            // Checked again because onUpdate may call stopRecord, which clears the field; without
            // this check, polling would reschedule itself after the stop.
            if (mediaRecorder != null) {
                handler.postDelayed(this, SPACE);
            }
        }
    };

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        File parent = new File(filePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(filePath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("开始录音失败：" + e.getMessage());
            // Released and reset to null so that stopRecord and the poller treat the recorder as
            // idle; no listener callback fires on this path.
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        startTime = SystemClock.uptimeMillis();
        handler.postDelayed(updateMicStatus, SPACE);
    }

    /**
     * 停止录音，录到内容则回调文件路径
     */
    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        handler.removeCallbacks(updateMicStatus);
        MediaRecorder recorder = mediaRecorder;
        // Cleared before stop so any poll that is still running sees an idle recorder.
        mediaRecorder = null;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音太短，没有数据
            LogUtil.e("停止录音失败：" + e.getMessage());
            recorder.release();
            // The partial file is removed so no empty recording is left behind.
            new File(filePath).delete();
            return;
        }
        recorder.release();
        recordListener.onRecordFinished(filePath);
    }

    public interface RecordListener {

        /**
         * @param db   音量（分贝）
         * @param time 已录时长（毫秒）
         */
        void onUpdate(double db, long time);

        void onRecordFinished(String filePath);
    }
}
