/*
 * Adapts a Camera1Control camera controller to the CaptureBase contract, forwarding each focus,
 * zoom, flash, capture and switch request to it and logging through Trace. initialize builds the
 * controller once, keeps the callback listener and installs a LogAdapter as the static LogProxy
 * logger, so the camera library's logs flow into Trace. Every forwarding method checks the camera
 * field first and does nothing, or returns a fallback value, before initialize or after dispose.
 * dispose releases the controller and clears both fields, after which initialize can build a new
 * one.
 */
package com.netease.nrtc.video.capture.camera1;

import android.content.Context;

import com.netease.sdk.core.LogProxy;
import com.netease.sdk.core.camera.CameraControl;
import com.netease.media.capture.camera.GlManager;
import com.netease.media.capture.camera.camera1.Camera1Control;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.video.capture.CaptureBase;

public final class Camera1CapturerImpl extends CaptureBase {
    /**
     * Held from initialize until dispose and handed to the controller on each switchCamera call.
     */
    private CameraControl.CameraCallbackListener callbackListener;
    /**
     * Null before initialize and after dispose; each method below checks it before use.
     */
    private CameraControl camera;

    /**
     * Routes LogProxy levels to Trace; infoWithThrowable goes to verbose, and error is written at
     * warn level, with every stack frame of the throwable on its own line.
     */
    static final class LogAdapter implements LogProxy.Logger {
        @Override
        public final void debug(String tag, String msg) {
            Trace.debug(tag, msg);
        }

        @Override
        public final void info(String tag, String msg) {
            Trace.info(tag, msg);
        }

        @Override
        public final void verbose(String tag, String msg) {
            Trace.verbose(tag, msg);
        }

        @Override
        public final void infoWithThrowable(String tag, String msg, Throwable tr) {
            Trace.verbose(tag, msg);
            // Only the stack frames are logged, not the throwable's message, and tr must be
            // non-null because its stack trace is read directly.
            for (StackTraceElement ste : tr.getStackTrace()) {
                Trace.verbose(tag, ste.toString());
            }
        }

        @Override
        public final void warn(String tag, String msg) {
            Trace.warn(tag, msg);
        }

        @Override
        public final void error(String tag, String msg, Throwable tr) {
            // Error messages are written at warn level, frame by frame, with the same non-null
            // requirement on tr.
            Trace.warn(tag, msg);
            for (StackTraceElement ste : tr.getStackTrace()) {
                Trace.warn(tag, ste.toString());
            }
        }
    }

    public Camera1CapturerImpl() {
        Trace.debug("Camera1CapturerImpl", "ctor");
    }

    @Override
    public final void setFocus() {
        Trace.debug("Camera1CapturerImpl", "setFocus");
        if (this.camera != null) {
            this.camera.focus();
        }
    }

    @Override
    public final void setAutoFocus(boolean autoFocus) {
        Trace.debug("Camera1CapturerImpl", "setAutoFocus -> " + String.valueOf(autoFocus));
        if (this.camera != null) {
            this.camera.setAutoFocus(autoFocus);
        }
    }

    @Override
    public final synchronized void initialize(Context context, CameraControl.CameraStateListener cameraListener, CameraControl.CameraCallbackListener callback, GlManager glManager, boolean isFrontCamera) {
        if (this.camera == null) {
            this.callbackListener = callback;
            // Assigns the static LogProxy logger on every fresh initialization.
            LogProxy.logger = new LogAdapter();
            this.camera = new Camera1Control(isFrontCamera, cameraListener);
            if (this.camera != null) {
                this.camera.initialize(context, glManager);
            }
            Trace.debug("Camera1CapturerImpl", "initialized");
        }
    }

    @Override
    public final void setZoom(int level) {
        Trace.debug("Camera1CapturerImpl", "setZoom -> " + String.valueOf(level));
        if (this.camera != null) {
            this.camera.setZoom(level);
        }
    }

    @Override
    public final int getCurrentZoom() {
        // Stays 0 when no camera has been initialized.
        int level = 0;
        if (this.camera != null) {
            level = this.camera.getCurrentZoom();
        }
        Trace.debug("Camera1CapturerImpl", "getCurrentZoom -> " + String.valueOf(level));
        return level;
    }

    @Override
    public final int getMaxZoom() {
        int zoom = 0;
        if (this.camera != null) {
            zoom = this.camera.getMaxZoom();
        }
        Trace.debug("Camera1CapturerImpl", "getCurrentZoom -> " + String.valueOf(zoom));
        return zoom;
    }

    @Override
    public final int setFlash(boolean enable) {
        Trace.debug("Camera1CapturerImpl", "setFlash -> " + String.valueOf(enable));
        if (this.camera != null) {
            return this.camera.setFlash(enable);
        }
        // Without a camera the result is 1; otherwise it is whatever the controller's setFlash
        // returns.
        return 1;
    }

    @Override
    public final void startCapture(int width, int height, int framerate) {
        Trace.debug("Camera1CapturerImpl", "startCapture");
        if (this.camera != null) {
            this.camera.startCapture(width, height, framerate);
        }
    }

    @Override
    public final void stopCapture() {
        Trace.debug("Camera1CapturerImpl", "stopCapture");
        if (this.camera != null) {
            this.camera.stopCapture();
        }
    }

    @Override
    public final int switchCamera() {
        Trace.debug("Camera1CapturerImpl", "switchCamera");
        if (this.camera != null) {
            this.camera.switchCamera(this.callbackListener);
            return 0;
        }
        return -1;
    }

    @Override
    public final void changeCaptureFormat(int width, int height, int framerate) {
        Trace.debug("Camera1CapturerImpl", "changeCaptureFormat");
        if (this.camera != null) {
            this.camera.changeCaptureFormat(width, height, framerate);
        }
    }

    @Override
    public final void dispose() {
        if (this.camera != null) {
            this.camera.dispose();
            this.camera = null;
            this.callbackListener = null;
            Trace.debug("Camera1CapturerImpl", "dispose done");
        }
    }
}
