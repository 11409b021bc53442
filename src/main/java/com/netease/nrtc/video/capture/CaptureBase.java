/*
 * Declares the capture lifecycle that concrete camera capturers add on top of CameraCapturer: set
 * up once with a context, listeners, a GL manager and the camera facing, then start, reformat and
 * stop capture, and finally dispose.
 */
package com.netease.nrtc.video.capture;

import android.content.Context;

import com.netease.sdk.core.camera.CameraControl;
import com.netease.media.capture.camera.GlManager;
import com.netease.nrtc.sdk.common.CameraCapturer;

public abstract class CaptureBase extends CameraCapturer {
    public abstract void initialize(Context context, CameraControl.CameraStateListener
            cameraListener, CameraControl.CameraCallbackListener callback, GlManager glManager, boolean isFrontCamera);
    public abstract void startCapture(int width, int height, int frame_rate);
    public abstract void stopCapture();
    public abstract void changeCaptureFormat(final int width, final int height, final int framerate);
    public abstract void dispose();
}
