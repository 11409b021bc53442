package com.netease.nrtc.utility.bitrate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.Assertions;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.utility.network.NetworkChangeListener;
import com.netease.nrtc.utility.network.NetworkMonitor;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.video.encoder.EncoderSelector;

import java.util.HashSet;
import java.util.Set;

/** The singleton BitrateController determines the bitrate for the caller. */
public class BitrateController implements NetworkChangeListener {

  /**
   * Listeners are called on the main thread, from a copy of the listener set taken when the change
   * happened.
   */
  public interface Listener {
    /**
     * Called when bitrates changed.
     *
     * @param isNet    Net bitrate changed?
     * @param isAudio  Audio bitrate changed?
     * @param isVideo  Video bitrate changed?
     */
    void onBitrateChanged(boolean isNet, boolean isAudio, boolean isVideo);
  }

  private Handler handler;
  private int networkType;
  private Set<Listener> listeners;
  private final Object lock = new Object();
  private static BitrateController instance = null;
  private int floorLevel = 0;
  private NetworkThresholds networkThresholds;
  private BitrateParams bitrateParams;
  private VideoState videoState;

  private BitrateController() {
    listeners = new HashSet<>();
    handler = new Handler(Looper.getMainLooper());
    networkThresholds = new NetworkThresholds();
    bitrateParams = new BitrateParams();
    videoState = new VideoState();
  }

  @Override
  public final void onNetworkTypeChanged(int newNetworkType) {
    this.networkType = newNetworkType;
    applyCurrentLevel();
  }

  /**
   * Adds or removes a listener.
   */
  public final void updateListener(Listener listener, boolean add) {
    synchronized (lock) {
      if (add) {
        listeners.add(listener);
      } else {
        listeners.remove(listener);
      }
    }
  }

  public static BitrateController getInstance() {
    if (null == instance) {
      synchronized (BitrateController.class) {
        if (null == instance) {
          instance = new BitrateController();
        }
      }
    }
    return instance;
  }

  /**
   * Applies the optional params and the current network type, then starts observing network changes.
   */
  public final synchronized void init(Context context,
                         RtcConfig.NetOptionalParam netOptionalParam,
                         RtcConfig.AudioOptionalParam audioOptionalParam,
                         RtcConfig.VideoOptionalParam videoOptionalParam) {
    if (netOptionalParam != null) {
      RtcConfig.NetOptionalParam.OtherThreshold threshold = netOptionalParam.threshold;
      RtcConfig.NetOptionalParam.RttRange rtt2G = netOptionalParam.rtt2G;
      RtcConfig.NetOptionalParam.RttRange rtt3G = netOptionalParam.rtt3G;
      RtcConfig.NetOptionalParam.RttRange rtt4G = netOptionalParam.rtt4G;
      RtcConfig.NetOptionalParam.RttRange rttWifi = netOptionalParam.rttWifi;
      // Each field left null falls back to its own default. When netOptionalParam itself is null,
      // the thresholds keep the values set in the constructor.
      networkThresholds.setThresholds(threshold == null ? 27000 : threshold.bandwidthThreshold,
          threshold == null ? 6 : threshold.packetLossThreshold,
          rtt2G == null ? 900 : rtt2G.max,
          rtt3G == null ? 800 : rtt3G.max,
          rtt4G == null ? 800 : rtt4G.max,
          rttWifi == null ? 700 : rttWifi.max,
          rtt2G == null ? 400 : rtt2G.min,
          rtt3G == null ? 300 : rtt3G.min,
          rtt4G == null ? 300 : rtt4G.min,
          rttWifi == null ? 300 : rttWifi.min);
    }
    if (audioOptionalParam != null) {
      RtcConfig.AudioOptionalParam.BitrateWeight weight = audioOptionalParam.weight;
      bitrateParams.reset(weight == null ? 10 : weight.down, weight == null ? 10 : weight.up);
    }
    if (videoOptionalParam != null) {
      // These may be null, which turns off that network's override in computeBitrateRange.
      videoState.cellularBitrate = videoOptionalParam.bitrateCellular;
      videoState.ethernetBitrate = videoOptionalParam.bitrateEthernet;
      videoState.wifiBitrate = videoOptionalParam.bitrateWifi;
    }
    // Just set the current network type.
    networkType = NetworkUtils.getNetworkType(context);
    // Levels are set directly here, without notifyChange, so listeners hear nothing about the
    // initial level.
    networkThresholds.setLevel(networkType);
    bitrateParams.setLevel(networkType);
    videoState.setLevel(networkType);
    NetworkMonitor.addObserver(this);
  }

  /**
   * Calculate the level used for bitrate controlling, which is the max of network type and floor level
   * when a floor level is set.
   */
  private void applyCurrentLevel() {
    // A floor of 0 means none, so the network type is used as is. Otherwise the level never drops
    // below the floor.
    int level = networkType;
    if (floorLevel != 0) {
      level = Math.max(floorLevel, networkType);
    }
    networkThresholds.setLevel(level);
    bitrateParams.setLevel(level);
    videoState.setLevel(level);

    notifyChange(true, false, false);
  }

  /**
   * Set the floor level, 0 means none.
   */
  public final synchronized void setFloorLevel(int floorLevel) {
    this.floorLevel = floorLevel;
    applyCurrentLevel();
  }

  /**
   * Update the audio bitrate params.
   *
   * @param bandwidthHigh High bandwidth?
   * @param packetLossLow Low packet loss?
   */
  public final synchronized void setNetworkBitrates(boolean bandwidthHigh, boolean packetLossLow) {
    // Audio uses three tiers of target/min: 64000/32000 for high bandwidth with low loss,
    // 40000/28000 for high bandwidth with high loss, and 20000/8000 for low bandwidth.
    if (bandwidthHigh) {
      if (packetLossLow) {
        bitrateParams.targetBitrate = 64000;
        bitrateParams.minBitrate = 32000;
      } else {
        bitrateParams.targetBitrate = 40000;
        bitrateParams.minBitrate = 28000;
      }
    } else {
      bitrateParams.targetBitrate = 20000;
      bitrateParams.minBitrate = 8000;
    }
    // Recompute the current bitrate for the current level.
    bitrateParams.setLevel(bitrateParams.level);
    notifyChange(false, true, false);
  }

  public final synchronized void setCodecMode(int codecMode) {
    // Codec modes other than 1 to 4 keep the current ratios, but listeners are still notified.
    switch (codecMode) {
      case 1:
      case 2:
      case 3:
        videoState.minRatio = 40;
        videoState.maxRatio = 80;
        break;
      case 4:
        videoState.minRatio = 60;
        videoState.maxRatio = 90;
        break;
      default:
        break;
    }
    notifyChange(false, false, true);
  }

  /**
   * Update the video max bitrate.
   *
   * @param videoMaxBitrate Video max bitrate in bps.
   */
  public final synchronized void setVideoMaxBitrate(int videoMaxBitrate) {
    Trace.info("Controller_J", "update video max bitrate : " + videoMaxBitrate);
    // Clamps to the range 102400 (100 * 1024) to 5242880 (5 * 1024 * 1024) bps.
    if (videoMaxBitrate > 5242880) {
      Trace.info("Controller_J", "Too large, limit video max bitrate to default");
      videoMaxBitrate = 5242880;
    }
    if (videoMaxBitrate < 102400) {
      Trace.info("Controller_J", "Too small, limit video max bitrate to default");
      videoMaxBitrate = 102400;
    }
    videoState.maxBitrate = videoMaxBitrate;
    notifyChange(false, false, true);
  }

  /**
   * Set the video resolution.
   *
   * @param width  Video frame width.
   * @param height Video frame height.
   */
  public final synchronized void setVideoResolution(int width, int height) {
    // The old level is read before width and height change, so listeners are notified only when
    // the resolution level moves.
    int oldResolutionLevel = videoState.getResolutionLevel();
    Assertions.check(width * height > 0);
    videoState.width = width;
    videoState.height = height;
    if (oldResolutionLevel != videoState.getResolutionLevel()) {
      notifyChange(false, false, true);
    }
  }

  /**
   * Notify all listeners of the bitrate changed.
   *
   * @param isNet    Net bitrate changed?
   * @param isAudio  Audio bitrate changed?
   * @param isVideo  Video bitrate changed?
   *
   * @see Listener#onBitrateChanged(boolean, boolean , boolean)
   */
  private void notifyChange(final boolean isNet, final boolean isAudio, final boolean isVideo) {
    Trace.info("Controller_J", "notifyChange [net:" + isNet + ", audio:" + isAudio + ", video:" + isVideo + "]");
    synchronized (lock) {
      final Set<Listener> snapshot = new HashSet<>(listeners);
      if (!snapshot.isEmpty()) {
        // Callbacks always run later on the main looper, never on the caller's thread. The
        // snapshot is copied under the lock so listeners added or removed after posting do not
        // change this round, and the set is not iterated while another thread edits it. With no
        // listeners nothing is posted.
        handler.post(new Runnable() {
          @Override
          public void run() {
            for (Listener next : snapshot) {
              next.onBitrateChanged(isNet, isAudio, isVideo);
            }
          }
        });
      }
    }
  }

  public final synchronized void destroy() {
    synchronized (lock) {
      this.listeners.clear();
    }
    NetworkMonitor.removeObserver(this);
    // Clearing the singleton makes the next getInstance build a new controller with default
    // params, which needs init again.
    instance = null;
  }

  /**
   * Compute the video bitrate for the specified params.
   */
  public final synchronized BitrateRange computeBitrateRange() {
    int baseBr;
    // Resolution levels outside 1 to 5 fall back to the highest base of 1500000.
    switch (EncoderSelector.getResolutionLevel(videoState.width, videoState.height)) {
      case 1:
        baseBr = 200000;
        break;
      case 2:
        baseBr = 350000;
        break;
      case 3:
        baseBr = 550000;
        break;
      case 4:
        baseBr = 800000;
        break;
      case 5:
        baseBr = 1500000;
        break;
      default:
        baseBr = 1500000;
        break;
    }
    Assertions.check(baseBr > 0);

    int finalBr;

    // Scales the base by network type, e.g. level 3 on type 1 gives 550000 * 80 / 100 = 440000.
    // With bases of at most 1500000, baseBr * 100 stays within int.
    switch (videoState.networkType) {
      case 1:
        finalBr = baseBr * 80 / 100;
        break;
      case 2:
        finalBr = baseBr * 90 / 100;
        break;
      default:
        finalBr = baseBr * 100 / 100;
        break;
    }

    if (videoState.maxBitrate > 0) {
      finalBr = Math.min(finalBr, videoState.maxBitrate);
    }

    RtcConfig.CodecBitrate codecBitrate = null;

    // Type 1 uses the cellular override, 2 the wifi one, 3 the ethernet one; other types use none.
    switch (videoState.networkType) {
      case 1:
        codecBitrate = videoState.cellularBitrate;
        break;
      case 2:
        codecBitrate = videoState.wifiBitrate;
        break;
      case 3:
        codecBitrate = videoState.ethernetBitrate;
        break;
      default:
        break;
    }

    // The per-network override comes after the maxBitrate cap, so operation 0 or 2 can push
    // finalBr above maxBitrate. Operation 0 replaces the value, 1 caps it, 2 raises it to at least
    // value; other codes are ignored.
    if (codecBitrate != null) {
      switch (codecBitrate.operation) {
        case 0:
          finalBr = codecBitrate.value;
          break;
        case 1:
          finalBr = Math.min(finalBr, codecBitrate.value);
          break;
        case 2:
          finalBr = Math.max(finalBr, codecBitrate.value);
          break;
        default:
          break;
      }
    }

    // Just return the min/max bitrate for cur sessions
    int min = finalBr * videoState.minRatio / 100;
    int max = finalBr * videoState.maxRatio / 100;
    // Keeps the range from inverting if minRatio is larger than maxRatio.
    max = max < min ? min : max;

    return new BitrateRange(min, max, finalBr);
  }

  /**
   * Get audio bitrate range, returning in order of bitrate min, current bitrate and audio target.
   *
   * @return audio bitrate range in bps.
   */
  public final synchronized BitrateRange getAudioBitrateRange() {
    return new BitrateRange(bitrateParams.minBitrate, bitrateParams.currentBitrate, bitrateParams.targetBitrate);
  }

  /**
   * Get the download weight for audio.
   *
   * @return audio download weights.
   */
  public final synchronized int getAudioDownWeight() {
    return bitrateParams.downWeight;
  }

  /**
   * Get the upload weight for audio.
   *
   * @return audio upload weight.
   */
  public final synchronized int getAudioUpWeight() {
    return bitrateParams.upWeight;
  }

  public final synchronized int getBandwidthThreshold() {
    return networkThresholds.bandwidthThreshold;
  }

  public final synchronized int getPacketLossThreshold() {
    return networkThresholds.packetLossThreshold;
  }

  public final synchronized int getRtt4gThreshold() {
    return networkThresholds.rtt4gThreshold;
  }

  public final synchronized int getRtt3gThreshold() {
    return networkThresholds.rtt3gThreshold;
  }

  public final synchronized int getRtt2gThreshold() {
    return networkThresholds.rtt2gThreshold;
  }

  public final synchronized int getVideoResolutionLevel() {
    return videoState.getResolutionLevel();
  }
}
