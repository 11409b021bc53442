/*
 * Declares the contract for a video pipeline controller that links a capturer, a primary and a
 * secondary encoder, and renderers: attaching sources and sinks, configuring encoding, resolution,
 * frame rate, bitrate, rotation and scaling, starting, flushing, stopping and releasing, and
 * querying whether it is capturing, encoding, sending, rendering, paused or ready. No behaviour
 * lives here; each subclass decides what the calls do, what the int and boolean results mean, and
 * in which order the calls may be made.
 */
package com.netease.nrtc.video.control;

import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.video.encoder.VideoEncoder;
import com.netease.nrtc.video.render.IVideoRender;

public abstract class VideoController {

    public abstract int attachCapturer(IVideoCapturer videoCapturer);

    public abstract void configureEncoder(boolean useOPT, int frameRate, int width, int height);

    public abstract void flush();

    public abstract VideoEncoder getEncoder();

    public abstract VideoEncoder getSecondaryEncoder();

    public abstract void start();

    public abstract int getSendCount();

    public abstract void release();

    public abstract boolean attachRender(IVideoRender renderer, boolean isPrimary, int streamType);

    public abstract void setEnabled(boolean enable);

    public abstract void setEncoderInitiated(boolean isInited);

    public abstract int adjustLevel(int pressure);

    /**
     * Paired with setLastFrameTime, which records a trigger timestamp that implementations can
     * compare against the given time.
     */
    public abstract boolean hasFrameSince(long time);

    public abstract void setResolution(int level, int width, int height);

    public abstract void setHardwareMode(boolean isPossible);

    public abstract void setVideoProfile(int videoProfile);

    public abstract void setAutoAdjust(boolean auto);

    public abstract void setPreviewMirror(boolean previewMirror);

    public abstract void setLowLatency(boolean lowLatency);

    public abstract void setScalingMode(int scalingMode);

    public abstract void setFrameRate(int frameRate);

    public abstract void setMaxFps(int maxFps);

    public abstract void setBitrate(int bitrate);

    public abstract void setRotation(int rotation);

    public abstract void stop();

    public abstract boolean isPaused();

    public abstract boolean isRendering();

    public abstract boolean isSending();

    public abstract boolean isEncoding();

    public abstract boolean isRunning();

    public abstract boolean isCapturing();

    public abstract boolean isReady();

    public abstract void setLastFrameTime(long triggerTimeStampNs);

}
