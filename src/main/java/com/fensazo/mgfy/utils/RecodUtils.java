/*
 * startRecod creates a new MediaRecorder and sets the source, format, encoder and file in the
 * order MediaRecorder requires, then starts it. stopRecod stops and releases it.
 */
package com.fensazo.mgfy.utils;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 用麦克风录音，存成 AMR 文件。
 */
public class RecodUtils {
    private MediaRecorder recorder;

    public void startRecod(String path) {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        // If prepare fails, the error is only logged and recorder stays set, so a later stopRecod
        // still releases it.
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopRecod() {
        if (recorder == null) {
            return;
        }
        try {
            // 按得太短时 stop() 会抛出 RuntimeException
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Release and clearing happen even when stop threw, so the next start always gets a new
        // recorder.
        recorder.release();
        recorder = null;
    }
}
