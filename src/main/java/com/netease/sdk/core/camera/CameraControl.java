/*
 * Extends CameraBase with camera switching, enabling and release operations. It also declares two
 * listeners: one takes a request's result or error code, the other takes lifecycle events and
 * messages.
 */
package com.netease.sdk.core.camera;

public interface CameraControl extends CameraBase {
    void setCallbackListener(CameraCallbackListener callbackListener);

    void release();

    void switchCamera(int cameraID);

    int getCameraId();

    int getCameraCount();

    void setEnabled(boolean enable);

    int toggle(boolean enable);

    public interface CameraCallbackListener {
        void onError(String errorCode);

        void onResult(boolean success);
    }

    public interface CameraStateListener {
        void onEvent(int event);

        void onInfo(String message);

        void onStarted();

        void onError(String message);

        void onStopped();
    }
}
