/*
 * Runs a real-time audio and video call engine. It creates a network engine, a voice engine, a
 * video engine, a recorder and an audio device manager, then passes their callbacks on to the
 * application's event handler on the main looper. A call moves through an integer status:
 * joinChannel checks the config, builds a net_config and asks the network engine to join.
 * onConnectedServer and then onCallEstablished start the audio devices and sending, and onUserJoin
 * and onUserLeave open and close voice and video channels for each peer. Settings are read and
 * written through string keys, and some keys may only change before a call starts. A main-thread
 * task runs every 2 seconds and, under statsLock, collects rate, loss, CPU, traffic and memory
 * statistics; leaveChannel and dispose tear the pieces down again.
 */
package com.netease.nrtc.engine.impl;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Display;
import android.view.WindowManager;

import com.netease.nrtc.base.Assertions;
import com.netease.nrtc.base.DeviceChecker;
import com.netease.nrtc.base.NativeLoader;
import com.netease.nrtc.base.PermissionChecker;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.Privilege;
import com.netease.nrtc.base.device.DeviceUtils;
import com.netease.nrtc.base.thread.ThreadUtils;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceRxStatistics;
import com.netease.nrtc.engine.rawapi.VoiceTxStatistics;
import com.netease.nrtc.monitor.CpuMonitor;
import com.netease.nrtc.monitor.CpuMonitor$1;
import com.netease.nrtc.monitor.MemoryMonitor;
import com.netease.nrtc.monitor.MonitorHub;
import com.netease.nrtc.monitor.RxAudioRateCounter;
import com.netease.nrtc.monitor.RxVideoRateCounter;
import com.netease.nrtc.monitor.SessionStatsCollector;
import com.netease.nrtc.monitor.TrafficMonitor;
import com.netease.nrtc.monitor.TxAudioRateCounter;
import com.netease.nrtc.monitor.TxVideoRateCounter;
import com.netease.nrtc.net.ConnectionInfo;
import com.netease.nrtc.net.NetEngine;
import com.netease.nrtc.net.NetStatistics;
import com.netease.nrtc.net.Netlib;
import com.netease.nrtc.net.auth_result;
import com.netease.nrtc.net.net_config;
import com.netease.nrtc.net.rtc_parameter;
import com.netease.nrtc.net.user_info;
import com.netease.nrtc.rec.IRecEngine;
import com.netease.nrtc.rec.impl.RecEngine;
import com.netease.nrtc.sdk.common.AudioFrame;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.utility.ConfigHolder;
import com.netease.nrtc.utility.EngineLooper;
import com.netease.nrtc.utility.FeatureToggles;
import com.netease.nrtc.utility.MonsterMode;
import com.netease.nrtc.utility.NativeVersion;
import com.netease.nrtc.utility.Receivers;
import com.netease.nrtc.utility.WindowOrientationListener;
import com.netease.nrtc.utility.compat.SdkVersion;
import com.netease.nrtc.utility.display.DisplayUtils;
import com.netease.nrtc.utility.network.NetworkMonitor;
import com.netease.nrtc.utility.network.NetworkObserver;
import com.netease.nrtc.utility.qos.BitrateConfig;
import com.netease.nrtc.utility.qos.BitrateController;
import com.netease.nrtc.video.VideoReceiverManager;
import com.netease.nrtc.video.codec.HardwareCodec;
import com.netease.nrtc.video.engine.ScreenResolution;
import com.netease.nrtc.video.encoder.VideoEncoder;
import com.netease.nrtc.video.engine.VideoEngine2;
import com.netease.nrtc.video.engine.VideoEngineCallback;
import com.netease.nrtc.video.engine.VideoResolutions;
import com.netease.nrtc.video.engine.VideoSettings;
import com.netease.nrtc.video.receiver.VideoReceiver;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.nrtc.voice.VoiceEngine;
import com.netease.nrtc.voice.VoiceEngineCallback;
import com.netease.nrtc.voice.VoiceEngineNative;
import com.netease.nrtc.voice.codec.AudioCodec;
import com.netease.nrtc.voice.codec.CodecG711;
import com.netease.nrtc.voice.codec.CodecOpus;
import com.netease.nrtc.voice.codec.DefaultCodec;
import com.netease.nrtc.voice.config.AudioConfig;
import com.netease.nrtc.voice.device.AudioEffects;
import com.netease.nrtc.voice.device.manager.BluetoothManager;
import com.netease.nrtc.voice.device.manager.CallProximityManager;
import com.netease.nrtc.voice.device.manager.RtcAudioDeviceManager;
import com.netease.nrtc.voice.device.manager.RtcAudioDeviceManager$2;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every sub-engine this class creates gets 'this' as its callback: the net, voice and video
 * engines, the status syncer, the bitrate controller and the network monitor. So each interface
 * method below is an entry point from one of them. Public API methods are synchronized on the
 * instance. Packet and send callbacks are not synchronized; they rely on atomic flags, concurrent
 * maps and the lock of each rate counter.
 */
public final class RtcEngineImpl extends IRtcEngine implements StatusSyncer.Callback, RtcEngineCallback,
        NetEngine.Callback, IRecEngine.RecordCallback, IRecEngine.MediaBinder, BitrateController.Listener,
        NetworkObserver, VideoEngineCallback, VoiceEngineCallback, RtcAudioDeviceManager.Callback {

    /**
     * Kept for the engine's lifetime; the constructor also gives it to the MonitorHub used for
     * session reports.
     */
    private final String appKey;
    /**
     * Created after the sub-engines in the constructor and set to null in dispose; syncToPeers and
     * onReceiveCommand check for null, so status sync quietly stops after teardown.
     */
    private StatusSyncer statsSyncer = null;
    /**
     * Package-visible so other classes of the engine can reach it; set to null in dispose, so any
     * later call that dereferences it throws.
     */
    VoiceEngine voiceEngine;
    /**
     * Owns the video sender and the receiver manager; dispose clears both before dropping this
     * reference.
     */
    VideoEngine2 videoEngine;
    private IRecEngine recEngine;
    /**
     * Created once in the constructor and never replaced; dispose calls its dispose but keeps the
     * reference.
     */
    NetEngine netEngine;
    /**
     * Created in the constructor; it is started in onCallEstablished, stopped in leaveChannel and
     * dispose, and cleared at the end of dispose.
     */
    private RtcAudioDeviceManager audioDeviceManager;
    /**
     * Anonymous subclass built in the constructor; enableVideo registers its sensor listener and
     * disableVideo and dispose unregister it, always under the listener's own lock.
     */
    private WindowOrientationListener orientationListener;

    /**
     * Non-reference-counted partial wake lock; held from construction until dispose, not only
     * during calls.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Non-reference-counted high-performance Wi-Fi lock, taken only when Wi-Fi was connecting or
     * connected at construction.
     */
    private WifiManager.WifiLock wifiLock;

    // 状态变量
    private AtomicInteger status = new AtomicInteger(1);
    /**
     * Set in joinChannel only after the network join call succeeds. onConnectedServer consumes it
     * with compareAndSet, so only the first server connection after a join fires onJoinedChannel.
     * leaveChannel clears it so a late connect is ignored.
     */
    private AtomicBoolean joining = new AtomicBoolean(false);
    /**
     * Holds the result of netEngine.reconnect() from refreshReconnectState. onConnectedServer
     * consumes it the same way as joining, which lets a reconnect pass the early return there.
     */
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * True from onCallEstablished until leaveChannel. It gates packet delivery, status sync, the
     * send side of mute changes and role changes. It also makes a second onCallEstablished on
     * reconnect return early.
     */
    boolean callEstablished;
    /**
     * True only when high-quality audio was requested and the server's auth result allowed it.
     * startVoiceSend also asks the device before choosing a 48 kHz codec.
     */
    private boolean audioQualityLegal;
    // orientation
    private int orientation = -1;
    /**
     * Rotation value from key_device_default_rotation; DisplayUtils turns it into degrees before
     * it reaches the video engine.
     */
    private int deviceDefaultRotation;
    /**
     * Rotation value whose degree equivalent is added to every sensor orientation in the
     * listener's onRotationChanged.
     */
    private int rotationFixedOffset;
    /**
     * Only enableVideo sets this, and only with camera permission. It gates preview, sending,
     * renderer setup, receive start and the voip_mode sent to the server (2 with video, 1 audio
     * only).
     */
    private boolean videoEnabled = false;
    /**
     * Updated by onP2PState, where only type 4 counts as connected; copied into the session stats
     * by collectNetStats.
     */
    private boolean p2pConnected = false;
    /**
     * Pushed to the video engine when set through parameters and again at every join.
     */
    private boolean videoRotateInRendering;
    /**
     * Read only when startVideoPreview opens the camera; changing it later does not switch
     * cameras.
     */
    private boolean defaultFrontCamera;

    /**
     * Config of the current or latest join. Many callbacks read config.userId, so they assume
     * joinChannel has run at least once.
     */
    RtcConfig config;
    /**
     * Last auth result code from onConnectedServer; only copied into session stats.
     */
    private int connectionCode;
    /**
     * Voice stats of a user who has left, kept when its freezeSessionRate is the lowest seen so
     * far; computeRxStatistics compares present users against it.
     */
    private VoiceRxStatistics bestRxStats;
    /**
     * Counterpart of bestRxStats holding the departed user with the highest freezeSessionRate.
     */
    private VoiceRxStatistics worstRxStats;
    /**
     * Running gap and total audio packet counts of users who left. buildRtcStats creates it
     * lazily, and computeRxStatistics adds it into the final session numbers.
     */
    private SessionStats sessionRxStats;
    /**
     * Session totals, recreated at every join under statsLock and refreshed by each stats tick;
     * onSelfLeave gives this same object to the app.
     */
    SessionStats sessionStats;
    /**
     * Voice receive stats keyed by remote uid. onUserJoin creates an entry, collectVoiceRxStats
     * updates it, and buildRtcStats removes it when the user leaves or rejoins.
     */
    LongSparseArray<VoiceRxStatistics> voiceRxStats;
    /**
     * Subset of voiceRxStats for the uids the native mixer reported in the latest tick; it is
     * cleared and refilled each tick and a clone goes into the history slot.
     */
    LongSparseArray<VoiceRxStatistics> mixedVoiceRxStats;
    /**
     * Holds the local uid and the join timestamp from onCallEstablished; session durations are
     * measured from that timestamp.
     */
    VoiceTxStatistics voiceTxStats;
    /**
     * Video receive stats keyed by remote uid; the packet counters are cumulative and the period
     * fields hold the growth of the last tick.
     */
    LongSparseArray<VideoRxStatistics> videoRxStats;
    /**
     * Video counterpart of mixedVoiceRxStats, filled from the same mixer uid list.
     */
    LongSparseArray<VideoRxStatistics> mixedVideoRxStats;

    /**
     * Reused buffers for onReportSpeaker; replaced only when a report has more entries than they
     * hold.
     */
    private long[] speakerUids;
    private int[] speakerVolumes;
    /**
     * When true, the proximity sensor is enabled during audio-only calls; video calls switch it
     * off.
     */
    private boolean callProximity;
    /**
     * Requested camera mute; stored even before a call so startVideoSend can apply it when sending
     * begins.
     */
    private boolean muteVideo;
    /**
     * Requested microphone mute, applied to the voice engine right away and again in
     * startVoiceSend.
     */
    private boolean muteAudio;
    // group chat
    private int role;
    /**
     * Read at join for codec defaults, the server config and the stats collector, and at runtime
     * for role and live-mode checks.
     */
    private boolean multiMode;
    /**
     * When false, onVideoFpsReported drops the report instead of posting it.
     */
    private boolean fpsReported;
    /**
     * Starts at -1 so the first updateScene picks an initial scene; later updates only move
     * between 1 and 4.
     */
    private int scene = -1;
    /**
     * Scene saved when updateScene switches from 1 to 4, so the switch back can restore it.
     */
    private int previousScene = -1;
    /**
     * Quality level from the app or from the bitrate controller; VideoSettings maps it to a
     * resolution class.
     */
    private int videoQuality;
    /**
     * Decode resolution class sent to the server; at join it is the larger of the decode default
     * and the encode class.
     */
    private int videoResolution;
    /**
     * Encode resolution class chosen at join and lowered to the peer's maximum in
     * onCallEstablished; startVideoSend captures at this size.
     */
    private int videoEncodeResolution;
    /**
     * Video codec index from the peer's rtc_parameter; also decides whether registerAVRecording
     * binds video (index 5).
     */
    private int videoCodecIndex;
    /**
     * Audio codec index from the peer's rtc_parameter; startVoiceSend picks the codec from it.
     */
    private int audioCodecIndex;
    /**
     * Local audio parameter offered to the server in net_config.
     */
    private int audioParameter;
    /**
     * Local video parameter offered to the server; joinChannel always sets it to 5.
     */
    private int videoParameter;
    /**
     * Can change only while not running. A value of 1 blocks the scene 1 to 4 switch and, together
     * with high-quality audio, makes isHighQualityScene true.
     */
    private int channelProfile = 0;
    /**
     * Users announced before onCallEstablished; they are replayed and cleared there, and also
     * cleared at every join.
     */
    private Map<Long, user_info> pendingUsers = new HashMap<>();
    // live
    private boolean liveMode;
    /**
     * A non-empty URL marks this client as the bypass host in buildNetConfig; it is pushed to the
     * network engine at once while running.
     */
    private String liveUrl;
    /**
     * Requested capture frame rate, 15 by default; in live mode adjustVideoFrameRate may cap
     * capture at 15 while peers are present.
     */
    private int frameRate;
    /**
     * Picture-in-picture mode sent at join; any mode other than 4 clears pipEnhance.
     */
    private int pipMode;
    /**
     * Layout string sent at join; a non-empty value forces pipMode to 4.
     */
    private String pipEnhance;
    /**
     * Upper bound on the encode resolution class; 11 until onCallEstablished replaces it with the
     * peer's decode resolution.
     */
    private int maxVideoResolution;
    /**
     * OS category passed to the native voice engine and to the server as os_type.
     */
    private int osCategory;
    /**
     * Mixing volume clamped to 0..1; the value sent to native is rounded to one decimal.
     */
    private float mixingVolume;
    /**
     * Request for high-quality audio. onCallEstablished turns it off when the negotiated protocol
     * is below 24, and it stays off until set again.
     */
    private boolean highQualityAudio;
    /**
     * DTX flag; copied into every codec that startVoiceSend builds.
     */
    private boolean dtxEnable;
    /**
     * Server-side audio recording flag, only sent at join.
     */
    private boolean serverAudioRecord;
    /**
     * Server-side video recording flag, only sent at join.
     */
    private boolean serverVideoRecord;
    /**
     * Server-side live recording flag, only sent at join.
     */
    private boolean serverLiveRecord;
    /**
     * Rotation value from key_video_capture_orientation; stored for reads, converted to degrees
     * for the sender.
     */
    private int captureOrientation;
    /**
     * Crop ratio applied by the video engine; set again at each startVideoSend.
     */
    private int fixedCropRatio;

    /**
     * Elapsed-realtime millis of the last key-frame request; reset to 0 at join so the first
     * request always passes.
     */
    private long lastKeyFrameRequest = 0L;
    /**
     * Last quality reported by onNetChange; a higher value widens the key-frame request interval.
     */
    private int netQuality = 0;
    /**
     * Main-looper handler for every app callback; postToHandler drops tasks when it is null.
     */
    Handler callbackHandler;
    /**
     * Main-looper handler that runs the 2-second stats loop and the post-auth report.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * App callback target; set to null in dispose. Each CallbackTask copies it when created, so
     * tasks created later do nothing.
     */
    IRtcEventHandler eventHandler;
    /**
     * Guards all stats containers and the monitor counters; taken by the stats tick, join, user
     * join and leave, and the leave summary.
     */
    final Object statsLock = new Object();
    /**
     * Holds the session, CPU, traffic and memory monitors; the rate counters inside it have their
     * own locks, taken from packet threads.
     */
    MonitorHub statsCollector;
    /**
     * Non-null while the 2-second stats loop is scheduled; guarded by statsLock so a join cannot
     * schedule a second loop.
     */
    private Runnable statsRunnable;
    /**
     * Concurrent map of uid to PeerInfo. It also holds the local uid after onCallEstablished,
     * which is why loops skip config.userId and why size() > 1 means at least one peer.
     */
    Map<Long, PeerInfo> remoteUsers;
    /**
     * Set once recEngine.init succeeds; later recordings reuse that setup instead of making a new
     * folder.
     */
    private boolean isLocalRecording;

    /**
     * Directory given at construction; used for the trace file and passed to the native network
     * log.
     */
    private String logDir;

    /**
     * Echo-canceller mode saved when the scene switches from 1 to 4 and restored on the way back.
     */
    private String savedAecMode;
    private String savedNsMode;
    private String savedAgcMode;

    /**
     * Steps run in order. The shared context is set before the native libraries load, Trace opens
     * before anything logs, and the sub-engines exist before the StatusSyncer and the network
     * observer that call back into them. A failed network or voice init throws a RuntimeException,
     * so no half-built engine is returned.
     */
    public RtcEngineImpl(Context context, String appKey, IRtcEventHandler callback, String dir) {
        Assertions.checkNotNull(context, "create rtc engine error [context is null]");
        Assertions.checkNotNull(callback, "create rtc engine error [callback is null]");
        Assertions.checkNotNull(dir, "create rtc engine error [log dir is null]");
        // JELLY_BEAN is API level 16, the minimum this engine accepts.
        Assertions.checkState(SdkVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN), "Rtc require sdk level 16!");
        Assertions.checkState(DeviceChecker.isNotEmpty(appKey), "App key is empty!");

        this.appKey = appKey;
        statsCollector = new MonitorHub(appKey);
        Context applicationContext = context.getApplicationContext();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Static context for the whole engine; every helper below reads EngineContext.appContext,
        // so it must be set before them.
        EngineContext.appContext = applicationContext;
        EngineContext.startTime = elapsedRealtime;
        loadNativeLibs();

        this.callbackHandler = new Handler(Looper.getMainLooper());
        this.eventHandler = callback;
        this.logDir = dir;

        Trace.open();
        // Filter 1 is used only when the app is both debuggable and privileged; every other app
        // gets filter 3.
        Trace.setTraceFilter(!FeatureToggles.isDebuggable(EngineContext.appContext) && !"rel".equals("dev")
                || !FeatureToggles.isPrivileged(EngineContext.appContext) ? 3 : 1);
        // With an empty log dir the trace keeps its default output; otherwise the directory is
        // created if needed and the log goes to a fixed file inside it.
        if (!DeviceChecker.isEmpty(logDir)) {
            File file = new File(logDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            Trace.setTraceFile(new File(logDir, "nrtc_engine.log").getAbsolutePath(), false);
        }
        // Only logs missing permissions; features check their own permissions later.
        checkPermissions();

        Trace.info("RtcEngineImpl", "SDK:"
                + "ver:" + IRtcEngine.versionName() + "." + IRtcEngine.versionCode()
                + ",rev:" + IRtcEngine.buildRevision()
                + ",branch:" + IRtcEngine.buildBranch()
                + ",date:" + IRtcEngine.buildDate()
                + ",server:" + IRtcEngine.serverEnv()
                + ",host:" + IRtcEngine.buildHost()
                + ",type:" + IRtcEngine.buildType()
        );
        logHostInfo();

        // Defaults for a new engine. joinChannel does not reset these, so values set through
        // parameters carry over to later calls on the same engine.
        serverAudioRecord = false;
        serverVideoRecord = false;
        callProximity = true;
        videoRotateInRendering = true;
        defaultFrontCamera = true;
        videoQuality = 0;
        role = 1;
        multiMode = false;
        fpsReported = false;
        deviceDefaultRotation = 0;
        rotationFixedOffset = 0;
        liveMode = false;
        liveUrl = null;
        frameRate = 15;
        pipMode = 0;
        pipEnhance = "";
        osCategory = 1;
        mixingVolume = 0.2f;
        highQualityAudio = false;
        muteVideo = false;
        muteAudio = false;
        dtxEnable = true;
        serverLiveRecord = false;
        captureOrientation = 0;
        fixedCropRatio = 0;
        audioQualityLegal = false;

        PowerManager pm = (PowerManager) EngineContext.appContext.getSystemService(Context.POWER_SERVICE);
        // API 23 and later only; an app outside the battery-optimization whitelist only gets a
        // warning and the engine keeps going.
        if (SdkVersion.isAtLeast(Build.VERSION_CODES.M)
                && !pm.isIgnoringBatteryOptimizations(EngineContext.appContext.getPackageName())) {
            Trace.warn("RtcEngineImpl", "App is not on the device's power whitelist, please refer to https://goo.gl/FE5SeB");
        }

        // Starting cap on the encode resolution class, kept until the peer's decode limit arrives.
        maxVideoResolution = 11;
        callEstablished = false;
        remoteUsers = new ConcurrentHashMap<>();
        // codec
        VideoSettings.forceHardwareDecoder = new AtomicBoolean(false);
        VideoSettings.forceHardwareEncoder = new AtomicBoolean(false);
        // The device codec config is loaded before initialize, which works from it.
        HardwareCodec.loadConfig();
        HardwareCodec.initialize();

        // init: net,voice,video
        netEngine = new NetEngine(this);
        voiceEngine = new VoiceEngine(EngineContext.appContext, this, this);
        videoEngine = new VideoEngine2(EngineContext.appContext, this, this);
        recEngine = new RecEngine();

        // checkResult returns the boolean it is given and logs failures, so a false result becomes
        // an exception here.
        if (!Assertions.checkResult(netEngine.init(), "RtcEngineImpl", "net#init")) {
            throw new RuntimeException("net engine init error");
        }
        // acquire(true) creates the native voice engine; every other use borrows it with
        // acquire(false) followed by release(), and dispose makes the final release.
        if (!Assertions.checkResult(voiceEngine.nativeEngine.acquire(true), "RtcEngineImpl", "voe#create")) {
            throw new RuntimeException("voe create error");
        }
        if (videoEngine != null) {
            Assertions.checkResult(true, "RtcEngineImpl", "vie#create");
        }
        // Created only after the engines exist because status messages are read from them when
        // they are sent.
        statsSyncer = new StatusSyncer(this);
        // NetworkMonitor is a process-wide singleton created by the first engine; this engine
        // registers as an observer and removes itself in dispose.
        if (NetworkMonitor.instance == null) {
            NetworkMonitor.instance = new NetworkMonitor(context);
        }
        NetworkMonitor.addObserver(this);

        // Wake and Wi-Fi locks are taken for the whole life of the engine, not per call.
        updateWakeLocks(true);
        audioDeviceManager = RtcAudioDeviceManager.create(EngineContext.appContext);

        // The sensor rotation is turned into degrees in the opposite direction (1 gives 270, 3
        // gives 90) and the fixed offset is added. The video engine hears only about real changes.
        // The sensor listener itself is registered by enableVideo.
        orientationListener = new WindowOrientationListener(context, callbackHandler) {
            @Override
            public final void onRotationChanged(int rotation) {
                int newOrientation;
                switch (rotation) {
                    case 1:
                        newOrientation = 270;
                        break;
                    case 2:
                        newOrientation = 180;
                        break;
                    case 3:
                        newOrientation = 90;
                        break;
                    default:
                        newOrientation = 0;
                        break;
                }
                // Example: rotation 1 with an offset worth 180 degrees gives (270 + 180) % 360 =
                // 90.
                newOrientation = (newOrientation + DisplayUtils.rotationToDegrees(rotationFixedOffset)) % 360;
                if (newOrientation != orientation) {
                    orientation = newOrientation;
                    Trace.info("RtcEngineImpl", "orientationChanged -> " + orientation);
                    if (videoEngine != null) {
                        videoEngine.setOrientation(orientation);
                    }
                }
            }
        };
        // Records whether the stored config parsed; buildNetConfig then swaps the TURN list for
        // the stored server.
        ConfigHolder configHolder = ConfigHolder.getInstance();
        configHolder.useTurnServer = configHolder.parse(ConfigHolder.load(EngineContext.appContext));
    }

    /**
     * Logs host app and device details once per engine. Any failure, such as a failed package
     * lookup, is caught and logged as unknown, so construction never fails here.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private static void logHostInfo() {
        try {
            PackageInfo packageInfo = EngineContext.appContext.getPackageManager()
                    .getPackageInfo(EngineContext.appContext.getPackageName(), 0);
            String packageName = packageInfo.packageName;
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            int targetSDKVersion = packageInfo.applicationInfo.targetSdkVersion;

            String[] abis;
            // Build.SUPPORTED_ABIS exists from API 21; older devices report only their primary
            // ABI.
            if (SdkVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI};
            }

            StringBuilder builder = new StringBuilder();
            builder.append("SUPPORTED_ABIS:[ ");
            if (abis != null) {
                for (String abi : abis) {
                    builder.append(abi).append(" ");
                }
            }
            builder.append("]");

            Context appContext = EngineContext.appContext;
            Assertions.checkNotNull(appContext);
            Trace.info("RtcEngineImpl", "Host App->{"
                    + "[" + packageName
                    + "]#version:" + versionName
                    + "#build:" + versionCode
                    + "#targetSdkVer:" + targetSDKVersion
                    + "#debuggable:" + FeatureToggles.isDebuggable(EngineContext.appContext)
                    + "#largeheap:" + ((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0)
                    + "}");
            Trace.info("RtcEngineImpl", "Host Device->{"
                    + "MANUFACTURER:" + Build.MANUFACTURER
                    + "#MODEL:" + Build.MODEL
                    + "#VERSION.SDK_INT:" + Build.VERSION.SDK_INT
                    + "#" + builder.toString()
                    + "}");
        } catch (Exception e) {
            Trace.info("RtcEngineImpl", "Host -> {Unknown}");
        }
    }

    /**
     * 加载所需的so库及检查
     */
    private static void loadNativeLibs() {
        NativeLoader.loadLibrary("nrtc_network");
        NativeLoader.loadLibrary("nrtc_engine");
        // 检查
        if (IRtcEngine.versionCode() != NativeVersion.buildVersionCode()) {
            // An Error rather than an exception, so normal catch (Exception) blocks do not hide a
            // mismatch between the Java and native version codes.
            throw new Error("native lib version wrong!!!");
        }
        Log.d("RtcEngineImpl", "check nrtc_engine.so ok");
    }

    /**
     * Only logs what is missing; nothing is refused here.
     */
    private static void checkPermissions() {
        List<String> missingList = PermissionChecker.getMissingPermissions(EngineContext.appContext);
        if (missingList.isEmpty()) {
            Trace.info("RtcEngineImpl", "permission is OK");
        } else {
            for (String permission : missingList) {
                if (!DeviceChecker.isEmpty(permission)) {
                    Trace.error("RtcEngineImpl", "permission miss : " + permission);
                }
            }
        }
    }

    /**
     * Acquires or releases a high-performance Wi-Fi lock and a partial CPU wake lock, and does
     * nothing without lock permissions. Both locks are non-reference-counted, so one release frees
     * them however many acquire calls came before.
     */
    private void updateWakeLocks(boolean on) {
        if (!PermissionChecker.hasLockPermissions(EngineContext.appContext)) {
            return;
        }
        Trace.info("RtcEngineImpl", (on ? "acquire" : "release") + " high performance wifi lock");
        if (on) {
            WifiManager wifiManager = ((WifiManager) EngineContext.appContext.getSystemService(Context.WIFI_SERVICE));
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "nrtc.voip.wifilock");
            wifiLock.setReferenceCounted(false);
            // The Wi-Fi lock is taken only while Wi-Fi is getting an address or connected; on
            // mobile data it stays unheld.
            if (!wifiLock.isHeld()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
                    if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR
                            || state == NetworkInfo.DetailedState.CONNECTED) {
                        wifiLock.acquire();
                    }
                }
            }
        } else {
            // The reference is cleared after release, so the next acquire builds a new lock.
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
                wifiLock = null;
            }
        }

        Trace.info("RtcEngineImpl", (on ? "acquire" : "release") + " partial wake lock");
        if (on) {
            PowerManager powerManager = (PowerManager) EngineContext.appContext.getSystemService(Context.POWER_SERVICE);
            // The wake lock object is reused while it exists; it is only dropped on release.
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nrtc.voip.wakelock");
                wakeLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * Audience exists only in multi mode; in one-to-one calls the role field is ignored.
     */
    private boolean isAudience() {
        return multiMode && role == 1;
    }

    @Override
    public final synchronized RtcParameters getParameters(RtcParameters parameters) {
        RtcParameters ret = new RtcParameters();

        // get key set
        List<String> keyList = new ArrayList<>();
        // Privileged apps may also read protected keys; others see only public ones.
        Privilege privilege = FeatureToggles.isPrivileged(EngineContext.appContext) ? Privilege.PROTECTED :
                Privilege.PUBLIC;
        if (parameters == null) {
            keyList.addAll(RtcParameters.getReadableKeys(privilege));
        } else {
            keyList.addAll(RtcParameters.getReadableKeys(parameters.keys(), privilege));
        }

        // foreach & generate ret
        for (String key : keyList) {
            Object obj = null;
            switch (key) {
                case "key_device_default_rotation":
                    obj = deviceDefaultRotation;
                    break;

                case "key_device_rotation_fixed_offset":
                    obj = rotationFixedOffset;
                    break;

                case "key_video_max_bitrate":
                    obj = BitrateController.getInstance().getVideoConfig().max;
                    break;

                // While capturing, the quality comes from the actual capture size; otherwise the
                // last requested quality is returned.
                case "key_video_quality": {
                    VideoEncoder current = videoEngine.sender.getCurrentFormat();
                    if (videoEngine.sender.isCapturing()) {
                        obj = VideoSettings.qualityOf(current.width, current.height);
                    } else {
                        obj = videoQuality;
                    }
                    break;
                }

                // Same split as the quality key: the live encoder rate while capturing, the
                // requested rate otherwise.
                case "key_video_frame_rate": {
                    VideoEncoder encoder = videoEngine.sender.getCurrentFormat();
                    if (videoEngine.sender.isCapturing()) {
                        obj = encoder.frameRate;
                    } else {
                        obj = frameRate;
                    }
                    break;
                }

                case "key_video_rotate_in_rending":
                    obj = videoRotateInRendering;
                    break;

                case "key_video_default_front_camera":
                    obj = defaultFrontCamera;
                    break;

                // While running, this reports what the sender is actually using. Otherwise it
                // reports the set preference: hardware if supported and forced, auto if supported
                // and auto-capable, else software.
                case "key_video_encoder_mode":
                    if (status.get() == 3) {
                        String resultMode;
                        if (videoEngine.sender.isHardwareEncoding())
                            resultMode = "media_codec_hardware";
                        else
                            resultMode = "media_codec_software";
                        obj = resultMode;
                    } else {
                        String resultMode;
                        if (HardwareCodec.isEncoderSupported()) {
                            if (VideoSettings.forceHardwareEncoder.get())
                                resultMode = "media_codec_hardware";
                            else {
                                if (HardwareCodec.isEncoderAutoSupported())
                                    resultMode = "media_codec_auto";
                                else
                                    resultMode = "media_codec_software";
                            }
                        } else {
                            resultMode = "media_codec_software";
                        }
                        obj = resultMode;
                    }
                    break;

                // The live decoder state can only be read in one-to-one calls, from the single
                // peer that findPeerUid returns. Multi mode and idle states fall back to the set
                // preference.
                case "key_video_decoder_mode":
                    if (status.get() == 3 && !multiMode) {
                        String resultMode;
                        if (videoEngine.receivers.isHardwareDecoding(findPeerUid()))
                            resultMode = "media_codec_hardware";
                        else
                            resultMode = "media_codec_software";
                        obj = resultMode;
                    } else {
                        String resultMode;
                        if (HardwareCodec.isDecoderSupported()) {
                            if (VideoSettings.forceHardwareDecoder.get())
                                resultMode = "media_codec_hardware";
                            else {
                                if (HardwareCodec.isDecoderAutoSupported())
                                    resultMode = "media_codec_auto";
                                else
                                    resultMode = "media_codec_software";
                            }
                        } else {
                            resultMode = "media_codec_software";
                        }
                        obj = resultMode;
                    }
                    break;

                case "key_video_supported_hw_encoder":
                    obj = HardwareCodec.isEncoderSupported();
                    break;

                case "key_video_supported_hw_decoder":
                    obj = HardwareCodec.isDecoderSupported();
                    break;

                case "key_audio_mute_local_stream":
                    obj = muteAudio;
                    break;

                case "key_video_mute_local_stream":
                    obj = muteVideo;
                    break;

                case "key_audio_call_proximity":
                    obj = callProximity;
                    break;

                case "key_audio_effect_acoustic_echo_canceler":
                    obj = getAecMode();
                    break;

                case "key_audio_effect_noise_suppressor":
                    obj = getNsMode();
                    break;

                case "key_audio_effect_automatic_gain_control":
                    obj = getAgcMode();
                    break;

                case "key_audio_howling_suppress":
                    obj = AudioEffects.isHowlingSuppressEnabled();
                    break;

                case "key_session_multi_mode":
                    obj = multiMode;
                    break;

                case "key_session_multi_mode_user_role":
                    obj = role;
                    break;

                case "key_session_live_mode":
                    obj = isLiveMode();
                    break;

                case "key_session_live_url":
                    obj = liveUrl;
                    break;

                case "key_server_audio_record":
                    obj = serverAudioRecord;
                    break;

                case "key_server_video_record":
                    obj = serverVideoRecord;
                    break;

                case "key_video_fps_reported":
                    obj = fpsReported;
                    break;

                case "key_monster_mode":
                    obj = MonsterMode.isEnabled();
                    break;

                case "key_monster_supported":
                    obj = MonsterMode.isSupported();
                    break;

                case "key_video_frame_filter":
                    obj = videoEngine.sender.isFrameFilterEnabled();
                    break;

                case "key_video_frame_filter_format":
                    obj = videoEngine.sender.getFrameFilterFormat();
                    break;

                case "key_audio_frame_filter":
                    obj = voiceEngine.frameFilterEnabled.get();
                    break;

                // Borrows the native voice engine: the query runs only if acquire succeeds,
                // otherwise the answer is false, and release is called on both paths.
                case "key_audio_report_speaker": {
                    VoiceEngine voice = voiceEngine;
                    boolean reportSpeakerEnabled;
                    if (voice.nativeEngine.acquire(false)) {
                        VoiceEngineNative nativeEngine = voice.nativeEngine;
                        reportSpeakerEnabled = nativeEngine.isReportSpeakerEnabled(nativeEngine.handle);
                    } else {
                        reportSpeakerEnabled = false;
                    }
                    voice.nativeEngine.release();
                    obj = reportSpeakerEnabled;
                    break;
                }

                case "key_session_live_pip_mode":
                    obj = pipMode;
                    break;

                case "key_session_live_pip_mode_enhance":
                    obj = pipEnhance;
                    break;

                case "key_os_category":
                    obj = osCategory;
                    break;

                case "key_audio_mixing_stream_volume":
                    obj = mixingVolume;
                    break;

                case "key_audio_high_quality":
                    obj = highQualityAudio;
                    break;

                case "key_audio_dtx_enable":
                    obj = dtxEnable;
                    break;

                case "key_server_live_record":
                    obj = serverLiveRecord;
                    break;

                case "key_video_capture_orientation":
                    obj = captureOrientation;
                    break;

                case "key_video_fixed_crop_ratio":
                    obj = fixedCropRatio;
                    break;

                case "key_video_local_preview_mirror":
                    obj = videoEngine.sender.isPreviewMirror();
                    break;

                case "key_video_transport_mirror":
                    obj = videoEngine.sender.isTransportMirror();
                    break;

                default:
                    Trace.error("RtcEngineImpl", "get parameter [" + key.toUpperCase() + "] unsupported!");
                    break;
            }
            // A key with a value is stored in the result; a key without one is removed, so callers
            // can tell "unset" from a default.
            if (obj != null) {
                try {
                    ret.setObject(key, obj);
                } catch (Exception e) {
                    // A failed store is only printed; the remaining keys are still processed.
                    e.printStackTrace();
                }
            } else {
                ret.removeParameters(key);
            }
        }
        return ret;
    }

    @Override
    public final synchronized void setParameters(RtcParameters parameters) {
        Assertions.checkArgument(parameters != null, "parameters is null");
        Set<String> keySet = parameters.keys();
        // An empty parameter set is a no-op.
        if (keySet.size() == 0)
            return;
        // foreach & generate keys & values
        String[] keys = new String[keySet.size()];
        Object[] values = new Object[keySet.size()];
        int index = 0;
        Privilege privilege = FeatureToggles.isPrivileged(EngineContext.appContext) ? Privilege.PROTECTED :
                Privilege.PUBLIC;
        // 同时设置pipMode和enhance时，enhance非空则忽略pipMode
        if (parameters.containsKey("key_session_live_pip_mode")
                && parameters.containsKey("key_session_live_pip_mode_enhance")) {
            try {
                String enhance = parameters.getString("key_session_live_pip_mode_enhance");
                if (DeviceChecker.isNotEmpty(enhance)) {
                    parameters.removeParameters("key_session_live_pip_mode");
                }
            } catch (Exception ignored) {
            }
        }
        for (String key : keySet) {
            if (!RtcParameters.checkPrivilege(key, privilege)) {
                throw new IllegalArgumentException("check parameter [" + key.toUpperCase() +
                        "] privilege failed!");
            }
            if (!RtcParameters.writeSupported(key)) {
                throw new IllegalArgumentException("check parameter [" + key.toUpperCase() +
                        "] access mode failed!");
            }
            // While running (status 3), keys not marked as runtime-capable are refused.
            if (status.get() == 3 && !RtcParameters.runtimeSupported(key)) {
                throw new IllegalArgumentException("parameter [" + key.toUpperCase() + "] unsupported runtime!");
            }
            keys[index] = key;
            values[index] = parameters.getObject(key);
            index++;
        }

        // set parameters
        for (int i = 0; i < keys.length; i++) {
            applyParameter(keys[i], values[i]);
        }
    }

    /**
     * Maps the two echo-canceller flags to the parameter string: disabled, or enabled with
     * platform or SDK priority. applyParameter does the reverse mapping.
     */
    private static String getAecMode() {
        if (!AudioEffects.isAecEnabled()) {
            return "audio_effect_mode_disable";
        } else if (!AudioEffects.isAecSdkBuiltin()) {
            return "audio_effect_mode_platform_builtin_priority";
        } else {
            return "audio_effect_mode_sdk_builtin_priority";
        }
    }

    /**
     * Same mapping as getAecMode, for the noise suppressor flags.
     */
    private static String getNsMode() {
        if (!AudioEffects.isNsEnabled()) {
            return "audio_effect_mode_disable";
        } else if (!AudioEffects.isNsSdkBuiltin()) {
            return "audio_effect_mode_platform_builtin_priority";
        } else {
            return "audio_effect_mode_sdk_builtin_priority";
        }
    }

    /**
     * Same mapping as getAecMode, for the gain control flags.
     */
    private static String getAgcMode() {
        if (!AudioEffects.isAgcEnabled()) {
            return "audio_effect_mode_disable";
        } else if (!AudioEffects.isAgcSdkBuiltin()) {
            return "audio_effect_mode_platform_builtin_priority";
        } else {
            return "audio_effect_mode_sdk_builtin_priority";
        }
    }

    /**
     * Applies one key that has already been checked. Each case casts the value to the type it
     * expects, so a wrong type throws ClassCastException here. Null values are logged and skipped.
     * Some keys only store a field for the next join or send; others push the change straight to
     * the running voice or video engine.
     */
    private void applyParameter(String key, Object value) {
        // 日志中不打印url与布局内容
        if (key.equals("key_session_live_url")) {
            Trace.info("RtcEngineImpl", "set parameter: [" + key.toUpperCase() + ", " +
                    (DeviceChecker.isEmpty((String) value) ? "null" : "url") + "]");
        } else if (key.equals("key_session_live_pip_mode_enhance")) {
            Trace.info("RtcEngineImpl", "set parameter: [" + key.toUpperCase() + ", " +
                    (DeviceChecker.isEmpty((String) value) ? "null" : "layout") + "]");
        } else {
            Trace.info("RtcEngineImpl", "set parameter: [" + key.toUpperCase() + ", " + value + "]");
        }
        // check parameter value
        if (value == null) {
            Trace.info("RtcEngineImpl", "ignore parameter: [" + key.toUpperCase() + "]");
            return;
        }
        switch (key) {
            case "key_video_encoder_mode": {
                String stringVal = (String) value;
                int codecEncoderModeKey = -1;
                // An unknown mode string leaves the key at -1, so no flag changes, but a running
                // call still resets the encoder below.
                switch (stringVal) {
                    case "media_codec_auto":
                        codecEncoderModeKey = 0;
                        break;
                    case "media_codec_software":
                        codecEncoderModeKey = 1;
                        break;
                    case "media_codec_hardware":
                        codecEncoderModeKey = 2;
                        break;
                }
                switch (codecEncoderModeKey) {
                    case 0: // auto
                        VideoSettings.forceHardwareEncoder.set(false);
                        VideoSettings.setHardwareEncoderEnabled(true);
                        break;
                    case 1: // software
                        VideoSettings.forceHardwareEncoder.set(false);
                        VideoSettings.setHardwareEncoderEnabled(false);
                        break;
                    case 2: // hardware
                        VideoSettings.forceHardwareEncoder.set(true);
                        VideoSettings.setHardwareEncoderEnabled(true);
                        break;
                }
                // resetCodec(true) rebuilds the encoder so the choice applies mid-call; the
                // decoder case passes false.
                if (status.get() == 3) {
                    videoEngine.resetCodec(true);
                }
                break;
            }

            case "key_video_decoder_mode": {
                String inputStringVal = (String) value;
                int codecDecoderModeKey = -1;
                switch (inputStringVal) {
                    case "media_codec_auto":
                        codecDecoderModeKey = 0;
                        break;
                    case "media_codec_software":
                        codecDecoderModeKey = 1;
                        break;
                    case "media_codec_hardware":
                        codecDecoderModeKey = 2;
                        break;
                }
                switch (codecDecoderModeKey) {
                    case 0: // auto
                        VideoSettings.forceHardwareDecoder.set(false);
                        VideoSettings.setHardwareDecoderEnabled(true);
                        break;
                    case 1: // software
                        VideoSettings.forceHardwareDecoder.set(false);
                        VideoSettings.setHardwareDecoderEnabled(false);
                        break;
                    case 2: // hardware
                        VideoSettings.forceHardwareDecoder.set(true);
                        VideoSettings.setHardwareDecoderEnabled(true);
                        break;
                }
                if (status.get() == 3) {
                    videoEngine.resetCodec(false);
                }
                break;
            }

            case "key_server_audio_record":
                serverAudioRecord = (Boolean) value;
                break;

            case "key_server_video_record":
                serverVideoRecord = (Boolean) value;
                break;

            case "key_audio_call_proximity":
                callProximity = (Boolean) value;
                break;

            // While capturing, the new quality becomes a resolution class, is capped at
            // maxVideoResolution and is applied at the current capture frame rate.
            case "key_video_quality":
                videoQuality = (Integer) value;
                if (videoEngine.sender.isCapturing()) {
                    int resClass = VideoSettings.resolveResolution(videoQuality,
                            VideoSettings.defaultResolution(EngineContext.appContext, multiMode));
                    VideoEncoder encoder = VideoResolutions.get(Math.min(maxVideoResolution, resClass));
                    VideoEncoder current = videoEngine.sender.getCaptureFormat();
                    videoEngine.changeCaptureFormat(encoder.width, encoder.height, current.frameRate);
                }
                break;

            case "key_video_rotate_in_rending":
                videoRotateInRendering = (Boolean) value;
                videoEngine.setRotateInRendering(videoRotateInRendering);
                break;

            case "key_video_default_front_camera":
                defaultFrontCamera = (Boolean) value;
                break;

            case "key_audio_mute_local_stream":
                muteAudio = (Boolean) value;
                muteLocalAudioStream(muteAudio);
                break;

            case "key_video_mute_local_stream":
                muteVideo = (Boolean) value;
                muteLocalVideoStream(muteVideo);
                break;

            case "key_session_multi_mode_user_role":
                role = (Integer) value;
                // While running, the role change is applied at once; otherwise onCallEstablished
                // uses the stored role.
                if (status.get() == 3) {
                    setRole(role);
                }
                break;

            case "key_session_multi_mode":
                // Only read at join and by runtime checks; changing it mid-call does not
                // renegotiate.
                multiMode = (Boolean) value;
                break;

            case "key_video_fps_reported":
                fpsReported = (Boolean) value;
                break;

            case "key_video_max_bitrate":
                // Stored in the bitrate controller; the network engine gets it on the next
                // onBitrateConfigChanged.
                BitrateController.getInstance().setMaxVideoBitrate((Integer) value);
                break;

            case "key_audio_effect_acoustic_echo_canceler": {
                String mode = (String) value;
                // An unknown string keeps -1 and leaves the echo-canceller flags untouched.
                int modeValue = -1;
                switch (mode) {
                    case "audio_effect_mode_disable":
                        modeValue = 0;
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        modeValue = 2;
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        modeValue = 1;
                        break;
                }
                switch (modeValue) {
                    case 0:   // Disable
                        AudioEffects.setAecEnabled(false);
                        break;
                    case 1:   // Platform builtin priority
                        AudioEffects.setAecEnabled(true);
                        AudioEffects.setAecSdkBuiltin(false);
                        break;
                    case 2:   // Sdk builtin priority
                        AudioEffects.setAecEnabled(true);
                        AudioEffects.setAecSdkBuiltin(true);
                        break;
                }
                break;
            }

            case "key_audio_effect_noise_suppressor": {
                String mode = (String) value;
                int modeValue = -1;
                switch (mode) {
                    case "audio_effect_mode_disable":
                        modeValue = 0;
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":
                        modeValue = 2;
                        break;
                    case "audio_effect_mode_platform_builtin_priority":
                        modeValue = 1;
                        break;
                }
                switch (modeValue) {
                    case 0:   // Disable
                        AudioEffects.setNsEnabled(false);
                        break;
                    case 1:   // Platform builtin priority
                        AudioEffects.setNsEnabled(true);
                        AudioEffects.setNsSdkBuiltin(false);
                        break;
                    case 2:   // Sdk builtin priority
                        AudioEffects.setNsEnabled(true);
                        AudioEffects.setNsSdkBuiltin(true);
                        break;
                }
                break;
            }

            case "key_audio_effect_automatic_gain_control": {
                String mode = (String) value;
                // The gain control maps its strings straight to flags; an unknown string changes
                // nothing.
                switch (mode) {
                    case "audio_effect_mode_disable":   // Disable
                        AudioEffects.setAgcEnabled(false);
                        break;
                    case "audio_effect_mode_platform_builtin_priority":   // Platform builtin priority
                        AudioEffects.setAgcEnabled(true);
                        AudioEffects.setAgcSdkBuiltin(false);
                        break;
                    case "audio_effect_mode_sdk_builtin_priority":   // Sdk builtin priority
                        AudioEffects.setAgcEnabled(true);
                        AudioEffects.setAgcSdkBuiltin(true);
                        break;
                }
                break;
            }

            case "key_audio_howling_suppress": {
                AudioEffects.setHowlingSuppressEnabled((Boolean) value);
                break;
            }

            case "key_device_default_rotation":
                deviceDefaultRotation = (Integer) value;
                // Turned into degrees and sent to the video engine right away; the sensor listener
                // may override it on the next rotation.
                videoEngine.setOrientation(DisplayUtils.rotationToDegrees(deviceDefaultRotation));
                break;

            case "key_device_rotation_fixed_offset":
                // Stored only; it affects the next orientation reported by the sensor.
                rotationFixedOffset = (Integer) value;
                break;

            case "key_session_live_mode":
                liveMode = (Boolean) value;
                break;

            case "key_session_live_url":
                liveUrl = (String) value;
                // While running, a new URL goes to the network engine at once; otherwise
                // buildNetConfig sends it at join.
                if (status.get() == 3) {
                    netEngine.setLiveUrl(liveUrl);
                }
                break;

            case "key_video_frame_rate":
                frameRate = (Integer) value;
                // While capturing, the capture resolution is kept and only the rate changes.
                if (videoEngine.sender.isCapturing()) {
                    VideoEncoder encoder = videoEngine.sender.getCaptureFormat();
                    videoEngine.changeCaptureFormat(encoder.width, encoder.height, frameRate);
                }
                break;

            case "key_monster_mode":
                MonsterMode.setEnabled((Boolean) value);
                break;

            case "key_video_frame_filter":
                videoEngine.sender.setFrameFilter((Boolean) value);
                break;

            case "key_video_frame_filter_format":
                videoEngine.sender.setFrameFilterFormat((Integer) value);
                break;

            case "key_audio_frame_filter": {
                VoiceEngine voice = voiceEngine;
                boolean enable = (Boolean) value;
                Trace.info("VoiceEngine_J", "frame filter -> " + enable);
                voice.frameFilterEnabled.set(enable);
                break;
            }

            case "key_audio_report_speaker": {
                VoiceEngine voice = voiceEngine;
                boolean enable = (Boolean) value;
                if (voice.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = voice.nativeEngine;
                    nativeEngine.setReportSpeaker(nativeEngine.handle, enable);
                }
                voice.nativeEngine.release();
                break;
            }

            case "key_session_live_pip_mode":
                pipMode = (Integer) value;
                // Leaving mode 4 drops any layout, because a layout only makes sense in that mode.
                if (pipMode != 4) {
                    pipEnhance = "";
                }
                break;

            case "key_session_live_pip_mode_enhance":
                pipEnhance = (String) value;
                // A non-empty layout forces mode 4; an empty one leaves the mode as it was.
                if (DeviceChecker.isNotEmpty(pipEnhance)) {
                    pipMode = 4;
                }
                break;

            case "key_os_category": {
                osCategory = (Integer) value;
                VoiceEngine voice = voiceEngine;
                if (voice.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = voice.nativeEngine;
                    nativeEngine.setOsCategory(nativeEngine.handle, osCategory);
                }
                voice.nativeEngine.release();
                break;
            }

            // Clamped to 0..1, then rounded to one decimal for native: 1.3 becomes 1.0, and 0.37
            // becomes Math.round(3.7) / 10 = 0.4. The field keeps the clamped value before
            // rounding.
            case "key_audio_mixing_stream_volume": {
                mixingVolume = (Float) value;
                if (mixingVolume < 0.0f) {
                    mixingVolume = 0.0f;
                }
                if (mixingVolume > 1.0f) {
                    mixingVolume = 1.0f;
                }
                VoiceEngine voice = voiceEngine;
                float volume = Math.round(mixingVolume * 10.0f) / 10.0f;
                if (voice.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = voice.nativeEngine;
                    nativeEngine.setMixingStreamVolume(nativeEngine.handle, volume);
                }
                voice.nativeEngine.release();
                break;
            }

            case "key_audio_high_quality":
                highQualityAudio = (Boolean) value;
                break;

            case "key_audio_dtx_enable": {
                dtxEnable = (Boolean) value;
                VoiceEngine voice = voiceEngine;
                if (voice.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = voice.nativeEngine;
                    nativeEngine.setDtx(nativeEngine.handle, dtxEnable);
                }
                voice.nativeEngine.release();
                break;
            }

            case "key_server_live_record":
                serverLiveRecord = (Boolean) value;
                break;

            case "key_video_capture_orientation": {
                captureOrientation = (Integer) value;
                // The rotation value is converted to degrees for the sender; the field keeps the
                // raw value for reads.
                int degrees = DisplayUtils.rotationToDegrees(captureOrientation);
                videoEngine.sender.setCaptureOrientation(degrees);
                break;
            }

            case "key_video_fixed_crop_ratio":
                fixedCropRatio = (Integer) value;
                // Also set again at each startVideoSend, so a value set before a call survives.
                videoEngine.setCropRatio(fixedCropRatio);
                break;

            case "key_video_local_preview_mirror":
                videoEngine.sender.setPreviewMirror((Boolean) value);
                break;

            case "key_video_transport_mirror":
                videoEngine.sender.setTransportMirror((Boolean) value);
                break;

            // Passed straight to native and not stored in a field, so getParameters has no case
            // for it.
            case "key_audio_adjust_playback_signal_volume": {
                VoiceEngine voice = voiceEngine;
                int volume = (Integer) value;
                if (voice.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = voice.nativeEngine;
                    nativeEngine.adjustPlaybackSignalVolume(nativeEngine.handle, volume);
                }
                voice.nativeEngine.release();
                break;
            }

            // An unknown key is only logged; the keys after it are still applied.
            default:
                Trace.error("RtcEngineImpl", "set parameter [" + key.toUpperCase() +
                        "] unsupported!");
                break;
        }
    }

    @Override
    public final synchronized int dispose() {
        Trace.info("RtcEngineImpl", "dispose");
        netEngine.dispose();

        VoiceEngine voice = voiceEngine;
        Trace.info("VoiceEngine_J", "dispose start");
        if (voice.sender != null) {
            voice.sender.stop();
        }
        // Matches the acquire(true) in the constructor.
        voice.nativeEngine.release();
        Trace.info("VoiceEngine_J", "dispose done");

        VideoEngine2 video = videoEngine;
        Trace.info("VideoEngine2", "vie2 dispose start");
        video.sender.dispose();
        VideoReceiverManager receiverManager = video.receivers;
        try {
            // The write lock waits for onReceiveVideoPacket, which delivers under the read lock,
            // so no packet reaches a receiver while it is released.
            receiverManager.lock.writeLock().lock();
            for (VideoReceiver receiver : receiverManager.receivers.values()) {
                if (receiver != null) {
                    receiver.release();
                }
            }
            receiverManager.receivers.clear();
            receiverManager.decoderPool.release();
        } finally {
            receiverManager.lock.writeLock().unlock();
        }
        video.sender = null;
        video.receivers = null;
        Trace.info("VideoEngine2", "vie2 dispose done");

        // Stops the stats loop before the engines it reads are cleared.
        stopSessionStats();
        statsSyncer.stop();
        audioDeviceManager.stop();
        NetworkMonitor.removeObserver(this);
        BitrateController.getInstance().release();
        WindowOrientationListener listener = orientationListener;
        // Same lock that enableVideo and disableVideo use for the sensor state.
        synchronized (listener.lock) {
            if (listener.enabled) {
                listener.sensorManager.unregisterListener(listener.sensorEventListener);
                listener.enabled = false;
            }
        }

        // 释放锁
        updateWakeLocks(false);

        // 不再持有对象引用
        voiceEngine = null;
        videoEngine = null;
        statsSyncer = null;
        audioDeviceManager = null;
        recEngine = null;
        orientationListener = null;
        eventHandler = null;

        Trace.info("RtcEngineImpl", "dispose done");
        Trace.close();
        EngineLooper engineLooper = EngineLooper.getInstance();
        if (engineLooper.handler != null) {
            // quitSafely (API 18+) lets already-due messages run; older versions drop everything
            // pending.
            if (SdkVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                engineLooper.handler.getLooper().quitSafely();
            } else {
                engineLooper.handler.getLooper().quit();
            }
            engineLooper.handler = null;
        }
        // Cleared so the next engine gets a fresh looper instance.
        EngineLooper.instance = null;
        return 0;
    }

    @Override
    public final int setChannelProfile(int profile) {
        Trace.info("RtcEngineImpl", "setChannelProfile " + profile);
        if (status.get() == 3) {
            Trace.info("RtcEngineImpl", "set channel profile error, rtc is running.");
            return -1;
        }
        channelProfile = profile;
        return 0;
    }

    @Override
    public final synchronized int startVideoPreview() {
        Trace.info("RtcEngineImpl", "start video preview");
        if (!videoEnabled) {
            Trace.error("RtcEngineImpl", "start video preview error: video is not enable!!");
            return -1;
        }
        if (Camera.getNumberOfCameras() <= 0) {
            Trace.error("RtcEngineImpl", "no video capture device");
            return -2;
        }
        int res = VideoSettings.resolveResolution(videoQuality,
                VideoSettings.defaultResolution(EngineContext.appContext, multiMode));
        VideoEncoder encoder = VideoResolutions.get(res);
        videoEngine.sender.startPreview(defaultFrontCamera, encoder.width, encoder.height, frameRate);
        videoEngine.startRender(0L);
        return 0;
    }

    @Override
    public final synchronized int setupVideoCapturer(IVideoCapturer videoCapturer) {
        Trace.info("RtcEngineImpl", "setupVideoCapturer");
        return videoEngine.sender.setupCapturer(videoCapturer);
    }

    @Override
    public final synchronized int stopVideoPreview() {
        Trace.info("RtcEngineImpl", "stop video preview");
        videoEngine.stopRender(0L);
        videoEngine.sender.stopPreview();
        return 0;
    }

    /**
     * 加入频道<br/><br/>
     * 同一时间只允许一个频道
     *
     * @param config RTC配置
     * @return 错误码，成功为0
     */
    @Override
    public final synchronized int joinChannel(RtcConfig config) {
        Trace.info("RtcEngineImpl", "joinChannel");
        // A null config throws before the status changes.
        Assertions.checkNotNull(config, "join channel error [config is null]");
        //同时只允许在一个频道通话
        if (!status.compareAndSet(1, 2)) {
            // The status moves from 1 to 2 here. It becomes 3 on a successful network join and
            // returns to 1 on any failure, so a join while not at 1 gets -1.
            Trace.error("RtcEngineImpl", "joinChannel error (status not stop)");
            return -1;
        }

        // Voice init uses the current high-quality flag; on failure the status returns to 1 and
        // the result is -2.
        if (!voiceEngine.init(highQualityAudio)) {
            Trace.error("RtcEngineImpl", "joinChannel error (voe init error)");
            status.set(1);
            return -2;
        }
        // Per-call state is reset: early users, key-frame timer, network quality and the uid map.
        pendingUsers.clear();
        lastKeyFrameRequest = 0L;
        netQuality = 0;
        remoteUsers.clear();
        // initialize stats
        synchronized (statsLock) {
            // New stats containers are swapped in under statsLock so no reader sees a half-built
            // set.
            mixedVoiceRxStats = new LongSparseArray<>();
            voiceRxStats = new LongSparseArray<>();
            voiceTxStats = new VoiceTxStatistics();
            sessionStats = new SessionStats();
            videoRxStats = new LongSparseArray<>();
            mixedVideoRxStats = new LongSparseArray<>();
        }

        // These checks run after voice init and the stats reset, so a rejected config still leaves
        // those reset. Only the status is rolled back, to 1, before each throw so the caller can
        // retry.
        if (config.userId <= 0L) {
            status.set(1);
            throw new IllegalArgumentException("RtcConfig invalid [id]");
        }
        if (config.turn == null || config.turn.size() == 0) {
            status.set(1);
            throw new IllegalArgumentException("RtcConfig invalid [turn]");
        }
        if (config.channel == 0L) {
            status.set(1);
            throw new IllegalArgumentException("RtcConfig invalid [channel]");
        }
        // Accepted user types are 0, 1, 2, 3, 101 and 201; anything else is rejected.
        if (config.userType != 201 && config.userType != 101 && config.userType != 1 && config.userType != 0
                && config.userType != 2 && config.userType != 3) {
            status.set(1);
            throw new IllegalArgumentException("RtcConfig invalid [userType]");
        }
        if (config.encryptToken == null) {
            status.set(1);
            throw new IllegalArgumentException("RtcConfig invalid [encryptToken]");
        }
        // Accepted encryption types are 0, 1 and 2.
        if (config.encrypt_type != 1 && config.encrypt_type != 2 && config.encrypt_type != 0) {
            status.set(1);
            throw new IllegalArgumentException("RtcConfig invalid [encrypt_type]");
        }

        Trace.info("Config_J", "userId:" + config.userId
                + ", userType:" + (int) config.userType + ", remote_user_type:" + (int) config.peerUserType);
        Trace.info("Config_J", "channel:" + config.channel);
        // The encryption token is never logged, only masked.
        Trace.info("Config_J", "encrypt_type:" + config.encrypt_type + ", token:****");
        // debug net config
        StringBuilder sb = new StringBuilder();
        // Logs the optional network tuning for diagnosis; a missing group prints as [null].
        sb.append("net optional = {");
        if (config.netOptionalParam == null) {
            sb.append("null");
        } else {
            sb.append("rtt_2g:");
            if (config.netOptionalParam.rtt2G == null) {
                sb.append("[null]");
            } else {
                sb.append("[min:").append(config.netOptionalParam.rtt2G.min);
                sb.append(", max:").append(config.netOptionalParam.rtt2G.max).append("]");
            }
            sb.append(", rtt_3g:");
            if (config.netOptionalParam.rtt3G == null) {
                sb.append("[null]");
            } else {
                sb.append("[min:").append(config.netOptionalParam.rtt3G.min);
                sb.append(", max:").append(config.netOptionalParam.rtt3G.max).append("]");
            }
            sb.append(", rtt_4g:");
            if (config.netOptionalParam.rtt4G == null) {
                sb.append("[null]");
            } else {
                sb.append("[min:").append(config.netOptionalParam.rtt4G.min);
                sb.append(", max:").append(config.netOptionalParam.rtt4G.max).append("]");
            }
            sb.append(", rtt_wifi:");
            if (config.netOptionalParam.rttWifi == null) {
                sb.append("[null]");
            } else {
                sb.append("[min:").append(config.netOptionalParam.rttWifi.min);
                sb.append(", max:").append(config.netOptionalParam.rttWifi.max).append("]");
            }
            sb.append(", p2p:");
            if (config.netOptionalParam.p2p == null) {
                sb.append("[null]");
            } else {
                sb.append(config.netOptionalParam.p2p.enable);
            }
            sb.append(", dTunnel:");
            if (config.netOptionalParam.dTunnel == null) {
                sb.append("[null]");
            } else {
                sb.append(config.netOptionalParam.dTunnel.enable);
            }
            sb.append(", other:");
            if (config.netOptionalParam.threshold == null) {
                sb.append("[null]");
            } else {
                sb.append("[bandwidth:").append(config.netOptionalParam.threshold.bandwidthThreshold);
                sb.append(", packet loss:").append(config.netOptionalParam.threshold.packetLossThreshold);
                sb.append("]");
            }
        }
        sb.append("}");
        Trace.info("Config_J", sb.toString());

        // audio net optional config
        StringBuilder audioOptional = new StringBuilder();
        // Same logging for the per-network audio bitrate rules and weights.
        audioOptional.append("audio_optional = {");
        if (config.audioOptionalParam == null) {
            audioOptional.append("null");
        } else {
            audioOptional.append("2g:");
            if (config.audioOptionalParam.bitrate2G == null) {
                audioOptional.append("[null]");
            } else {
                audioOptional.append("[v:").append(config.audioOptionalParam.bitrate2G.value);
                audioOptional.append(", op:").append(config.audioOptionalParam.bitrate2G.operation);
                audioOptional.append("]");
            }
            audioOptional.append(", 3g:");
            if (config.audioOptionalParam.bitrate3G == null) {
                audioOptional.append("[null]");
            } else {
                audioOptional.append("[v:").append(config.audioOptionalParam.bitrate3G.value);
                audioOptional.append(", op:").append(config.audioOptionalParam.bitrate3G.operation);
                audioOptional.append("]");
            }
            audioOptional.append(", 4g:");
            if (config.audioOptionalParam.bitrate4G == null) {
                audioOptional.append("[null]");
            } else {
                audioOptional.append("[v:").append(config.audioOptionalParam.bitrate4G.value);
                audioOptional.append(", op:").append(config.audioOptionalParam.bitrate4G.operation);
                audioOptional.append("]");
            }
            audioOptional.append(", wifi:");
            if (config.audioOptionalParam.bitrateWifi == null) {
                audioOptional.append("[null]");
            } else {
                audioOptional.append("[v:").append(config.audioOptionalParam.bitrateWifi.value);
                audioOptional.append(", op:").append(config.audioOptionalParam.bitrateWifi.operation);
                audioOptional.append("]");
            }
            audioOptional.append(", weight:");
            if (config.audioOptionalParam.weight == null) {
                audioOptional.append("[null]");
            } else {
                audioOptional.append("[up:").append(config.audioOptionalParam.weight.up);
                audioOptional.append(", down:").append(config.audioOptionalParam.weight.down);
                audioOptional.append("]");
            }
        }
        audioOptional.append("}");
        Trace.info("Config_J", audioOptional.toString());

        // video net optional config
        StringBuilder videoOptional = new StringBuilder();
        // Same logging for the per-network video bitrate rules.
        videoOptional.append("video_optional = {");
        if (config.videoOptionalParam == null) {
            videoOptional.append("null");
        } else {
            videoOptional.append("cellular:");
            if (config.videoOptionalParam.bitrateCellular == null) {
                videoOptional.append("[null]");
            } else {
                videoOptional.append("[v:").append(config.videoOptionalParam.bitrateCellular.value);
                videoOptional.append(", op:").append(config.videoOptionalParam.bitrateCellular.operation);
                videoOptional.append("]");
            }
            videoOptional.append(", wifi:");
            if (config.videoOptionalParam.bitrateWifi == null) {
                videoOptional.append("[null]");
            } else {
                videoOptional.append("[v:").append(config.videoOptionalParam.bitrateWifi.value);
                videoOptional.append(", op:").append(config.videoOptionalParam.bitrateWifi.operation);
                videoOptional.append("]");
            }
            videoOptional.append(", ethernet:");
            if (config.videoOptionalParam.bitrateEthernet == null) {
                videoOptional.append("[null]");
            } else {
                videoOptional.append("[v:").append(config.videoOptionalParam.bitrateEthernet.value);
                videoOptional.append(", op:").append(config.videoOptionalParam.bitrateEthernet.operation);
                videoOptional.append("]");
            }
        }
        videoOptional.append("}");
        Trace.info("Config_J", videoOptional.toString());

        // Stored before BitrateController.init and buildNetConfig, which read it.
        this.config = config;

        // Must run before buildNetConfig, which reads the thresholds and bitrates of the
        // controller.
        BitrateController.getInstance().init(EngineContext.appContext, config.netOptionalParam,
                config.audioOptionalParam, config.videoOptionalParam);
        // Proximity follows the app's setting until onCallEstablished picks the final state.
        audioDeviceManager.setProximityEnabled(callProximity);

        // update video
        VideoEngine2 video = videoEngine;
        // The video engine and its sender learn the local uid so local frames and snapshots use
        // it.
        long selfUid = video.selfUid = config.userId;
        video.sender.setUid(selfUid);
        videoEngine.setRotateInRendering(videoRotateInRendering);

        // Local codec and resolution offers for the server. The decode class is raised to at least
        // the encode class: a decode default of 6 and an encode class of 8 give 8.
        audioParameter = AudioConfig.audioParameter(multiMode);
        videoParameter = 5;
        videoEncodeResolution = VideoSettings.defaultResolution(EngineContext.appContext, multiMode);
        videoResolution = VideoSettings.decodeResolution(multiMode);
        videoEncodeResolution = VideoSettings.resolveResolution(videoQuality, videoEncodeResolution);
        videoResolution = Math.max(videoResolution, videoEncodeResolution);
        // Picks the initial scene on the first run; later runs only handle the 1 and 4 switches.
        updateScene();

        net_config netConfig = buildNetConfig();
        // The joining flag is set only if the network join succeeds, and the compareAndSet keeps a
        // second pending join out.
        boolean ret = netEngine.join(netConfig) && joining.compareAndSet(false, true);
        if (ret) {
            status.set(3);
        } else {
            status.set(1);
        }
        // start monitoring
        if (ret) {
            // Monitor counters are cleared, then the 2-second stats loop starts on the main
            // looper. The runnable reschedules itself until stopSessionStats removes it, and the
            // null check keeps a second loop from starting.
            synchronized (statsLock) {
                MonitorHub hub = statsCollector;
                hub.session.reset();
                CpuMonitor cpu = hub.cpu;
                cpu.totalUsage = 0;
                cpu.appUsage = 0;
                cpu.frequency = 0L;
                TrafficMonitor traffic = hub.traffic;
                traffic.started = false;
                traffic.txTotal = 0L;
                traffic.rxTotal = 0L;
                traffic.lastRxBytes = 0L;
                traffic.currentRxBytes = 0L;
                traffic.lastTxBytes = 0L;
                traffic.currentTxBytes = 0L;
                MemoryMonitor memory = hub.memory;
                memory.appMemory = 0L;
                memory.availableMemory = 0L;
                if (statsRunnable == null) {
                    Trace.info("RtcEngineImpl", "start session stats");
                    statsRunnable = new Runnable() {
                        @Override
                        public void run() {
                            collectSessionStats();
                            mainHandler.postDelayed(this, 2000L);
                        }
                    };
                    mainHandler.postDelayed(statsRunnable, 2000L);
                }
            }

            // Status sync, bitrate listening and network monitoring run only for a successful
            // join; leaveChannel stops them.
            statsSyncer.start();
            BitrateController.getInstance().setListener(this, true);
            NetworkMonitor monitor = NetworkMonitor.instance;
            Trace.info("NetworkMonitor_J", "Start network monitoring");
            monitor.setMonitoring(true);
        }
        Trace.info("RtcEngineImpl", "joinChannel (" + (ret ? "ok" : "failed") + ")");
        // -5 means the network join failed or a join was already pending.
        return ret ? 0 : -5;
    }

    /**
     * 离开频道，释放资源
     *
     * @return 错误码，成功时为0
     */
    @Override
    public final synchronized int leaveChannel() {
        Trace.info("RtcEngineImpl", "leaveChannel");
        // Cleared before the status check, so a pending connect callback is ignored even when
        // leave returns -1.
        joining.set(false);
        reconnecting.set(false);
        // Moves from 3 to 4 so callbacks checking for running stop acting; only a running engine
        // may leave.
        if (!status.compareAndSet(3, 4)) {
            Trace.error("RtcEngineImpl", "leaveChannel error (status not running)");
            return -1;
        }
        callEstablished = false;
        stopSessionStats();
        audioDeviceManager.stop();
        statsSyncer.stop();
        BitrateController.getInstance().setListener(this, false);
        // 停止网络监测
        NetworkMonitor monitor = NetworkMonitor.instance;
        Trace.info("NetworkMonitor_J", "Stop network monitoring");
        monitor.setMonitoring(false);

        // Video stops before voice, and send, render and receive stop before channels are deleted.
        // deleteVoiceChannel reads each peer's final voice stats, so it must run before
        // computeRxStatistics.
        stopVideoSend();
        stopVideoRendering(-1L);
        stopVideoReceive(-1L);
        deleteVideoChannel(-1L);
        stopVoiceSend();
        stopVoicePlayout(-1L);
        stopVoiceReceiving(-1L);
        deleteVoiceChannel(-1L);
        recEngine.stopAll();
        // The best voice receive record goes into the leave report sent to the server.
        VoiceRxStatistics best = computeRxStatistics();
        netEngine.reportLeave(best.freezeSessionRate, best.gapPacketCount, best.outOfDatePacketCount);
        // Back to 1, so a new join is accepted.
        status.set(1);
        Trace.info("RtcEngineImpl", "leaveChannel done");
        return 0;
    }

    /**
     * The first run picks a scene: live with high-quality audio gives 1, live gives 2, non-live
     * with high-quality audio gives 4, otherwise 3. Later runs move from 1 to 4 when a peer is
     * present and channelProfile is not 1, saving effect modes and forcing platform effects. They
     * move from 4 back to the saved scene when live and only the local entry is left, restoring
     * those modes.
     */
    private void updateScene() {
        // first update scene
        if (scene <= 0) {
            if (isLiveMode()) {
                if (highQualityAudio) {
                    scene = 1;
                } else {
                    scene = 2;
                }
            } else {
                if (highQualityAudio) {
                    scene = 4;
                } else {
                    scene = 3;
                }
            }
        } else {
            switch (scene) {
                case 1:
                    // remoteUsers also holds the local uid, so size() > 1 means at least one
                    // remote peer.
                    if (remoteUsers.size() > 1 && channelProfile != 1) {
                        previousScene = scene;
                        scene = 4;
                        Trace.info("RtcEngineImpl", "transition scene to high quality call!");
                        // update audio config.
                        savedAecMode = getAecMode();
                        savedNsMode = getNsMode();
                        savedAgcMode = getAgcMode();
                        applyParameter("key_audio_effect_acoustic_echo_canceler",
                                "audio_effect_mode_platform_builtin_priority");
                        applyParameter("key_audio_effect_noise_suppressor",
                                "audio_effect_mode_platform_builtin_priority");
                        applyParameter("key_audio_effect_automatic_gain_control",
                                "audio_effect_mode_platform_builtin_priority");
                        // The voice engine is initialised again and given a new voice mode so the
                        // changed effects and quality take effect.
                        voiceEngine.init(highQualityAudio);
                        voiceEngine.setVoiceMode(1);
                    }
                    break;
                case 4:
                    // Only the local entry is left, so the saved scene and effect modes are
                    // restored.
                    if (isLiveMode() && remoteUsers.size() == 1) {
                        scene = previousScene;
                        Trace.info("RtcEngineImpl", "transition scene to high quality live!");
                        // update audio config
                        applyParameter("key_audio_effect_acoustic_echo_canceler", savedAecMode);
                        applyParameter("key_audio_effect_noise_suppressor", savedNsMode);
                        applyParameter("key_audio_effect_automatic_gain_control", savedAgcMode);
                        voiceEngine.init(highQualityAudio);
                        voiceEngine.setVoiceMode(2);
                    }
                    break;
            }
        }
        Trace.info("RtcEngineImpl", "rtc scene: " + scene + ", prev: " + previousScene);
    }

    private void refreshReconnectState() {
        // Only while running; the result becomes the reconnecting flag that onConnectedServer
        // consumes.
        if (status.get() == 3) {
            reconnecting.set(netEngine.reconnect());
        }
    }

    /**
     * Turns the config and engine fields into the native net_config. It reads BitrateController
     * thresholds, so it must run after BitrateController.init. It may replace config.turn with the
     * stored TURN server.
     */
    private net_config buildNetConfig() {
        net_config netConfig = new net_config();
        netConfig.checkproxy = 0;
        netConfig.client_type = config.userType;
        netConfig.peer_client_type = config.peerUserType;
        netConfig.app_key_source = config.appKeyChannel;
        // proxy
        StringBuilder proxyip = new StringBuilder();
        // Non-empty proxies are joined with commas: ["p1", "", "p2"] gives "p1,p2". No usable
        // proxy gives null, and proxy checking stays off.
        if (config.proxy != null) {
            for (String proxy : config.proxy) {
                if (DeviceChecker.isEmpty(proxy)) {
                    continue;
                }
                if (proxyip.length() > 0) {
                    proxyip.append(",");
                }
                proxyip.append(proxy);
            }
        }
        String proxies = proxyip.toString();
        if (DeviceChecker.isEmpty(proxies)) {
            netConfig.proxyip = null;
        } else {
            netConfig.proxyip = proxies;
        }
        ConfigHolder configHolder = ConfigHolder.getInstance();
        // A stored TURN server replaces the whole list with one group holding only that server.
        boolean useConfiguredTurn = configHolder.useTurnServer
                && DeviceChecker.isNotEmpty(configHolder.turnServer);
        if (useConfiguredTurn) {
            List<List<String>> list = new ArrayList<>();
            List<String> sub = new ArrayList<>();
            sub.add(ConfigHolder.getInstance().turnServer);
            list.add(sub);
            config.turn = list;
        }
        // turn
        StringBuilder result = new StringBuilder();
        // Groups are joined with '#' and entries inside a group with ',', with empty entries
        // skipped: [[a, "", b], [c]] gives "a,b#c".
        for (List<String> p : config.turn) {
            if (result.length() > 0) {
                result.append("#");
            }
            StringBuilder temp = new StringBuilder();
            for (String v : p) {
                if (DeviceChecker.isEmpty(v)) {
                    continue;
                }
                if (temp.length() > 0) {
                    temp.append(",");
                }
                temp.append(v);
            }
            result.append(temp.toString());
        }
        netConfig.turnip = result.toString();

        // Proxy checking is switched on only when at least one proxy survived.
        if (!DeviceChecker.isEmpty(netConfig.proxyip)) {
            netConfig.checkproxy = 1;
        }

        netConfig.id = "" + config.userId;
        netConfig.channel = "" + config.channel;

        // net optional config
        netConfig.checkp2p = 1;
        netConfig.double_tunnel = true;
        // P2P and double tunnel default to on; the optional params can turn either off.
        if (config.netOptionalParam != null) {
            if (config.netOptionalParam.p2p != null) {
                netConfig.checkp2p = config.netOptionalParam.p2p.enable ? 1 : 0;
            }
            if (config.netOptionalParam.dTunnel != null) {
                netConfig.double_tunnel = config.netOptionalParam.dTunnel.enable;
            }
            // use network proxy
            if (config.netOptionalParam.networkProxy != null) {
                netConfig.use_net_proxy = true;
                netConfig.net_proxy_scheme = config.netOptionalParam.networkProxy.scheme;
                netConfig.net_proxy_username = config.netOptionalParam.networkProxy.userName;
                netConfig.net_proxy_password = config.netOptionalParam.networkProxy.userPassword;
                netConfig.net_proxy_address = config.netOptionalParam.networkProxy.host + ":"
                        + config.netOptionalParam.networkProxy.port;
            }
        }
        netConfig.checkpull = 0;
        if (DeviceChecker.isEmpty(logDir)) {
            netConfig.log_path = "";
        } else {
            netConfig.log_path = logDir;
        }
        netConfig.client_name = "nrtc_net";
        // Log level 7 only for apps that are debuggable and privileged, 6 otherwise, the same rule
        // as the trace filter.
        netConfig.log_level = !FeatureToggles.isDebuggable(EngineContext.appContext) && !"rel".equals("dev")
                || !FeatureToggles.isPrivileged(EngineContext.appContext) ? 6 : 7;

        netConfig.video_parameter = videoParameter;
        netConfig.video_resolution = videoResolution;
        netConfig.audio_parameter = audioParameter;

        // 2 offers a video call, 1 audio only; enableVideo and disableVideo send the same values
        // mid-call.
        netConfig.voip_mode = videoEnabled ? 2 : 1;
        netConfig.encrypt_token = config.encryptToken;
        netConfig.encrypt_type = config.encrypt_type;
        /* network */
        netConfig.net_type = BitrateController.getInstance().getNetType();
        netConfig.bandwidth_threshold = BitrateController.getInstance().getBandwidthThreshold();
        netConfig.packetloss_threshold = BitrateController.getInstance().getPacketLossThreshold();
        netConfig.codec_rate_max_threshold = BitrateController.getInstance().getAudioConfig().max;
        netConfig.codec_rate_min_threshold = BitrateController.getInstance().getAudioConfig().min;
        netConfig.rate_down_weight = BitrateController.getInstance().getRateDownWeight();
        netConfig.rate_up_weight = BitrateController.getInstance().getRateUpWeight();

        netConfig.rtt_max_threshold = BitrateController.getInstance().getRttMaxThreshold();
        netConfig.rtt_min_threshold = BitrateController.getInstance().getRttMinThreshold();

        // 255 unless the SIM operator code starts with 460; then the digits after it become the
        // ISP type, for example "46001" gives "01" and then 1. A non-numeric rest keeps 255.
        netConfig.isp_type = 0xff;
        TelephonyManager tm = ((TelephonyManager) EngineContext.appContext.getSystemService(Context.TELEPHONY_SERVICE));
        String operator = null;
        if (tm != null) {
            operator = tm.getSimOperator();
        }
        if (DeviceChecker.isNotEmpty(operator) && operator.startsWith("460")) {
            String ispType = operator.substring(3);
            if (DeviceChecker.isNumeric(ispType)) {
                netConfig.isp_type = Integer.parseInt(ispType);
            }
        }
        netConfig.os_type = osCategory;

        // Screen resolution is sent only when the engine version code is at least 1011.
        if (IRtcEngine.versionCode() >= 1011) {
            WindowManager windowManager = (WindowManager) EngineContext.appContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            netConfig.screen_resolution = ScreenResolution.of(display.getWidth(), display.getHeight());
        }
        netConfig.support_audio_record = serverAudioRecord;
        netConfig.support_video_record = serverVideoRecord;
        netConfig.multi_user = multiMode;
        // A non-empty live URL marks this client as the bypass host; RTMP bypass needs both multi
        // mode and live mode.
        netConfig.bypass_is_host = !DeviceChecker.isEmpty(liveUrl);
        netConfig.support_bypass_rtmp = multiMode && liveMode;
        netConfig.bypass_rtmp_url = liveUrl;
        netConfig.participant_mode = pipMode;
        netConfig.layout_string = pipEnhance;
        netConfig.support_live_record = serverLiveRecord;
        netConfig.audio_high_quality = highQualityAudio;
        return netConfig;
    }

    private boolean isLiveMode() {
        return multiMode && liveMode;
    }

    /**
     * A uid equal to the local uid does nothing. -1 creates a channel and starts receiving for
     * every remote entry, then starts global playout. A single uid gets its own channel and
     * channel playout. In the -1 loop a failing peer is printed and skipped so the others still
     * start.
     */
    private void startVoicePlayout(long uid) {
        Trace.info("RtcEngineImpl", "startVoicePlayout ->" + uid);
        if (config.userId != uid) {
            if (uid == -1L) {
                // 将所有的远程通道播放
                for (Long key : remoteUsers.keySet()) {
                    long peer = key;
                    if (peer != config.userId) {
                        try {
                            voiceEngine.createChannel(peer);
                            voiceEngine.startReceive(peer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                VoiceEngine voice = voiceEngine;
                if (voice.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = voice.nativeEngine;
                    nativeEngine.startPlayout(nativeEngine.handle);
                }
                voice.nativeEngine.release();
            } else {
                voiceEngine.createChannel(uid);
                voiceEngine.startReceive(uid);
                VoiceEngine voice = voiceEngine;
                if (voice.nativeEngine.acquire(false)) {
                    voice.nativeEngine.startChannelPlayout(uid);
                }
                voice.nativeEngine.release();
            }
        }
        Trace.info("RtcEngineImpl", "startVoicePlayout done");
    }

    /**
     * Same uid rules as startVoicePlayout: the local uid is ignored, -1 covers every remote entry,
     * and failures in the loop are printed and skipped.
     */
    private void stopVoiceReceiving(long uid) {
        Trace.info("RtcEngineImpl", "stopVoiceReceiving ->" + uid);
        if (config.userId != uid) {
            if (uid == -1L) {
                // 将所有的远程通道停止接收
                for (Long key : remoteUsers.keySet()) {
                    long peer = key;
                    if (peer != config.userId) {
                        try {
                            voiceEngine.stopReceive(peer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                voiceEngine.stopReceive(uid);
            }
        }
        Trace.info("RtcEngineImpl", "stopVoiceReceiving done");
    }

    /**
     * Each peer's final native receive counters are read into voiceRxStats before its channel is
     * deleted; the -1 loop skips the local uid.
     */
    private void deleteVoiceChannel(long uid) {
        Trace.info("RtcEngineImpl", "deleteVoiceChannel ->" + uid);
        if (config.userId != uid) {
            if (uid == -1L) {
                // 将所有的远程通道释放
                for (Long key : remoteUsers.keySet()) {
                    long peer = key;
                    if (peer != config.userId) {
                        try {
                            collectVoiceRxStats(peer);
                            voiceEngine.deleteChannel(peer);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                collectVoiceRxStats(uid);
                voiceEngine.deleteChannel(uid);
            }
        }
        Trace.info("RtcEngineImpl", "deleteVoiceChannel done");
    }

    /**
     * -1 stops global playout in one native call; a single uid stops only that channel.
     */
    private void stopVoicePlayout(long uid) {
        Trace.info("RtcEngineImpl", "stopVoicePlayout ->" + uid);
        if (config.userId != uid) {
            if (uid == -1L) {
                VoiceEngine voice = voiceEngine;
                if (voice.nativeEngine.acquire(false)) {
                    VoiceEngineNative nativeEngine = voice.nativeEngine;
                    nativeEngine.stopPlayout(nativeEngine.handle);
                }
                voice.nativeEngine.release();
            } else {
                voiceEngine.stopPlayout(uid);
            }
        }
        Trace.info("RtcEngineImpl", "stopVoicePlayout done");
    }

    /**
     * Picks the codec from audioCodecIndex, sets up native send, applies mute and starts the
     * sender. Index 2 gives G.711. Index 4 gives Opus at 48 kHz when server and device allow high
     * quality (16 kHz otherwise), stereo 20 ms packets if high quality was requested, mono 60 ms
     * otherwise. Any other index gives the default codec. Returns false when already sending or
     * native startSend fails.
     */
    private boolean startVoiceSend() {
        Trace.info("RtcEngineImpl", "startVoiceSend");
        boolean highAudio;
        if (audioQualityLegal) {
            VoiceEngine voice = voiceEngine;
            boolean supported = false;
            if (voice.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = voice.nativeEngine;
                supported = nativeEngine.isDeviceHighQualityAudioSupported(nativeEngine.handle);
            }
            voice.nativeEngine.release();
            highAudio = supported;
        } else {
            highAudio = false;
        }
        // The controller hears about the quality before its start bitrate is read, so the rate
        // matches the chosen codec.
        BitrateController.getInstance().reportAudioQuality(highAudio, this.highQualityAudio);
        int codecRate = BitrateController.getInstance().getAudioConfig().start;
        AudioCodec codec;
        switch (audioCodecIndex) {
            case 2:
                Trace.info("CodecG711Inst_J", "create codec 60ms");
                codec = new CodecG711();
                break;

            case 4:
                if (highQualityAudio) {
                    Trace.info("CodecOpusInst", "create codec 20ms, high quality:true");
                    codec = new CodecOpus(highAudio ? 48000 : 16000, 2, 20);
                    break;
                }
                Trace.info("CodecOpusInst", "create codec 60ms, high quality:false");
                codec = new CodecOpus(highAudio ? 48000 : 16000, 1, 60);
                break;

            case 5:
                codec = DefaultCodec.create();
                break;

            default:
                codec = null;
                break;
        }

        if (codec == null) {
            codec = DefaultCodec.create();
        }

        // Every codec starts at the controller's start rate; onVoiceBitrateChanged adjusts it
        // later.
        codec.bitrate = codecRate;
        codec.dtxEnabled = dtxEnable;

        VoiceEngine voice = voiceEngine;
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            nativeEngine.setSendCodec(nativeEngine.handle, codec.payloadType, codec.sampleRate, codec.packetSize,
                    codec.channels, codec.bitrate, codec.dtxEnabled, codec.complexity, codec.fecEnabled,
                    codec.vbrEnabled, codec.packetLossPercent, codec.application);
        }
        voice.nativeEngine.release();
        voiceEngine.setMute(muteAudio);
        // Voice mode 2 for the high-quality scene, 1 otherwise.
        int voiceMode = isHighQualityScene() ? 2 : 1;
        VoiceEngine sendEngine = voiceEngine;
        // The sender is created lazily and reused until stopVoiceSend discards it.
        if (sendEngine.sender == null) {
            sendEngine.sender = sendEngine.new Sender(voiceMode);
        }
        boolean result;
        if (!sendEngine.sender.running.get()) {
            if (sendEngine.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = sendEngine.nativeEngine;
                result = nativeEngine.startSend(nativeEngine.handle) == 0;
            } else {
                result = false;
            }
            sendEngine.nativeEngine.release();
            // The Java sender starts only after native sending succeeded.
            if (result) {
                sendEngine.sender.start();
            }
        } else {
            Trace.info("VoiceEngine_J", "sender is already running");
            result = false;
        }
        return Assertions.checkResult(result, "RtcEngineImpl", "voe#startSend");
    }

    /**
     * True for scene 1, or when high-quality audio is requested under channel profile 1. It picks
     * the voice mode here and the audio mode and focus stream in onCallEstablished.
     */
    private boolean isHighQualityScene() {
        return scene == 1 || highQualityAudio && channelProfile == 1;
    }

    private void stopVoiceSend() {
        boolean result = false;
        VoiceEngine voice = voiceEngine;
        // The sender is stopped and dropped first, so the next startVoiceSend builds a new one;
        // native stop is attempted either way.
        if (voice.sender != null && voice.sender.running.get()) {
            voice.sender.stop();
            voice.sender = null;
        }
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            if (nativeEngine.stopSend(nativeEngine.handle) == 0) {
                result = true;
            }
        }
        voice.nativeEngine.release();
        Assertions.checkResult(result, "RtcEngineImpl", "voe#stopSend");
    }

    /**
     * Needs the local PeerInfo added in onCallEstablished; its negotiated version sets the local
     * video protocol. Capture is set to the encode class at frameRate, and a muted camera stops
     * sending instead of starting it.
     */
    private void startVideoSend() {
        Trace.info("RtcEngineImpl", "startVideoSend");
        if (!videoEnabled) {
            Trace.error("RtcEngineImpl", "video unsupported！");
            return;
        }
        // first set video protocol
        int localUserProtocol = toVideoProtocolVersion(remoteUsers.get(Long.valueOf(config.userId)).protocolVersion);
        Trace.info("RtcEngineImpl", "local video protocol ver -> " + localUserProtocol);
        videoEngine.setProtocolVersion(config.userId, localUserProtocol);
        videoEngine.setCropRatio(fixedCropRatio);
        videoEngine.setCodecIndex(config.userId, videoCodecIndex);
        videoEngine.sender.setLiveMode(isLiveMode());
        // start
        VideoEncoder encoder = VideoResolutions.get(videoEncodeResolution);
        videoEngine.changeCaptureFormat(encoder.width, encoder.height, frameRate);
        if (muteVideo) {
            videoEngine.stopSend();
        } else {
            videoEngine.startSend();
        }
    }

    private boolean stopVideoSend() {
        Trace.info("RtcEngineImpl", "stopVideoSend");
        videoEngine.stopSend();
        Trace.info("RtcEngineImpl", "stopVideoSend done");
        return true;
    }

    /**
     * For each target the protocol is the lower of this library's and the peer's version, mapped
     * by toVideoProtocolVersion. The channel is created, the codec set, then receiving and
     * rendering start. The local uid is ignored, and a single uid not in remoteUsers is skipped
     * but still reports true.
     */
    private boolean startVideoReceive(long uid) {
        Trace.info("RtcEngineImpl", "startVideoReceive ->" + uid);
        boolean result = false;
        if (config.userId != uid) {
            if (uid == -1L) {
                // 接收所有远程通道
                for (PeerInfo user : remoteUsers.values()) {
                    videoEngine.createChannel(user.uid, toVideoProtocolVersion(Math.min(Netlib.version(), user.protocolVersion)));
                    videoEngine.setCodecIndex(user.uid, videoCodecIndex);
                    videoEngine.setProtocolVersion(user.uid, toVideoProtocolVersion(Math.min(Netlib.version(), user.protocolVersion)));
                    videoEngine.startReceive(user.uid);
                    videoEngine.startRender(user.uid);
                }
                result = true;
            } else {
                PeerInfo user = remoteUsers.get(uid);
                if (user != null) {
                    videoEngine.createChannel(user.uid, toVideoProtocolVersion(Math.min(Netlib.version(), user.protocolVersion)));
                    videoEngine.setCodecIndex(user.uid, videoCodecIndex);
                    videoEngine.setProtocolVersion(user.uid, toVideoProtocolVersion(Math.min(Netlib.version(), user.protocolVersion)));
                    videoEngine.startReceive(user.uid);
                    videoEngine.startRender(user.uid);
                }
                result = true;
            }
        }
        Trace.info("RtcEngineImpl", "startVideoReceive done");
        return result;
    }

    /**
     * -1 deletes the channel of every entry in remoteUsers, the local uid included.
     */
    private void deleteVideoChannel(long uid) {
        Trace.info("RtcEngineImpl", "deleteVideoChannel ->" + uid);
        if (uid == -1L) {
            for (PeerInfo user : remoteUsers.values()) {
                videoEngine.deleteChannel(user.uid);
            }
        } else {
            videoEngine.deleteChannel(uid);
        }
        Trace.info("RtcEngineImpl", "deleteVideoChannel done");
    }

    /**
     * -1 stops rendering for every entry in remoteUsers.
     */
    private void stopVideoRendering(long uid) {
        Trace.info("RtcEngineImpl", "stopVideoRending(" + uid + ") start");
        if (uid == -1L) {
            for (PeerInfo user : remoteUsers.values()) {
                videoEngine.stopRender(user.uid);
            }
        } else {
            videoEngine.stopRender(uid);
        }
        Trace.info("RtcEngineImpl", "stopVideoRending(" + uid + ") done");
    }

    /**
     * -1 stops receiving for every entry in remoteUsers.
     */
    private void stopVideoReceive(long uid) {
        Trace.info("RtcEngineImpl", "stopVideoReceive(" + uid + ") start");
        if (uid == -1L) {
            for (PeerInfo user : remoteUsers.values()) {
                videoEngine.stopReceive(user.uid);
            }
        } else {
            videoEngine.stopReceive(uid);
        }
        Trace.info("RtcEngineImpl", "stopVideoReceive(" + uid + ") done");
    }

    @Override
    public final synchronized int setupLocalVideoRenderer(IVideoRender render, int mode, boolean mirror) {
        int ret = -1;
        Trace.info("RtcEngineImpl", "setupLocalVideoRenderer:" +
                (render == null ? "null" : render) + ",render mode:" + mode + ", mirror:" +
                mirror);
        if (videoEnabled) {
            if (render != null && render.isAttachedToSession() &&
                    config != null && render.getAttachedSession() != config.userId) {
                throw new RuntimeException("the canvas already attached a user, reused need detach.");
            }
            if (videoEngine.sender.setupRenderer(render, mirror, mode))
                ret = 0;
        } else {
            Trace.info("RtcEngineImpl", "setup local video renderer error: video is not enabled!");
        }
        return ret;
    }

    @Override
    public final synchronized int setupRemoteVideoRenderer(IVideoRender render, long uid, int mode,
                                                           boolean mirror) {
        int ret = -1;
        Assertions.checkArgument(uid != 0L, "uid can not be 0.");
        Trace.info("RtcEngineImpl", "setupRemoteVideoRenderer:" +
                (render == null ? "null" : render) + ", uid:" + uid + ",render mode:" + mode + ", mirror:" +
                mirror);
        if (videoEnabled) {
            if (render != null && render.isAttachedToSession()) {
                if (render.getAttachedSession() != uid) {
                    throw new RuntimeException("the canvas already attached a user, reused need detach.");
                }
            }
            if (videoEngine.receivers.setupRenderer(uid, render, mirror, mode))
                ret = 0;
        } else {
            Trace.info("RtcEngineImpl", "setup remote video renderer error: video is not enabled!");
        }
        return ret;
    }

    @Override
    public final synchronized int takeSnapshot(long uid) {
        Trace.info("RtcEngineImpl", "takeSnapshot: " + uid);
        VideoEngine2 video = this.videoEngine;
        boolean result;
        if (uid == video.selfUid) {
            result = video.sender.takeSnapshot();
        } else {
            result = video.receivers.takeSnapshot(uid);
        }
        return result ? 0 : -1;
    }

    @Override
    public final synchronized int setRole(int newRole) {
        Trace.info("RtcEngineImpl", "setRole: " + newRole);
        if (config == null) {
            Trace.info("RtcEngineImpl", "setRole config is null");
            return -1;
        }
        if (!multiMode) {
            Trace.info("RtcEngineImpl", "role only supported multi mode");
            return -2;
        }
        if (newRole == role) {
            return 0;
        }
        role = newRole;
        // is connected with server
        if (callEstablished) {
            if (role == 1) {
                stopAVRecording(0L);
                stopAudioRecording();
                stopAudioMixing();
                // stop all send
                stopVideoSend();
                stopVideoPreview();
                stopVoiceSend();
            } else {
                // start send
                if (!startVoiceSend()) {
                    postToHandler(callbackHandler, new CallbackTask(eventHandler) {
                        @Override
                        void dispatch(IRtcEventHandler handler) {
                            handler.onDeviceEvent(3002, "start voice send error");
                        }
                    });
                }
                startVideoPreview();
                startVideoSend();
            }
        }
        return 0;
    }

    @Override
    public final synchronized int getRole() {
        return role;
    }

    /**
     * 开启视频功能
     */
    @Override
    public final synchronized int enableVideo() {
        Trace.info("RtcEngineImpl", "enable video");
        if (!videoEnabled) {
            // Without camera permission video stays off and the result is -2.
            videoEnabled = PermissionChecker.hasCameraPermission(EngineContext.appContext);
            // Mid-call switch: speaker becomes the default device and proximity turns off. Sending
            // starts unless audience or not yet established, receiving starts for all, then the
            // server and peers learn the new mode.
            if (videoEnabled && status.get() == 3) {
                Trace.info("RtcEngineImpl", "switchToVideoMode");
                audioDeviceManager.setDefaultAudioDevice(0);
                audioDeviceManager.setProximityEnabled(false);
                if (!isAudience() && callEstablished)
                    startVideoSend();
                startVideoReceive(-1L);
                netEngine.setVoipMode(videoEnabled ? 2 : 1);
                syncToPeers(StatusSyncer.SyncType.SYNC_MODE, -1L);
            }
        } else {
            Trace.info("RtcEngineImpl", "video is already enabled");
        }
        // The orientation sensor is registered whenever video ends up enabled, even before any
        // call.
        if (videoEnabled) {
            WindowOrientationListener listener = orientationListener;
            synchronized (listener.lock) {
                if (listener.sensor == null) {
                    Trace.error("WindowOrientationListener_J", "Cannot detect sensors. Not enabled");
                } else if (!listener.enabled) {
                    listener.sensorEventListener.reset();
                    listener.sensorManager.registerListener(listener.sensorEventListener, listener.sensor,
                            listener.rate, listener.handler);
                    listener.enabled = true;
                }
            }
        }
        Trace.info("RtcEngineImpl", "enable video : " + videoEnabled);
        return !videoEnabled ? -2 : 0;
    }

    /**
     * 关闭视频功能
     */
    @Override
    public final synchronized int disableVideo() {
        Trace.info("RtcEngineImpl", "disable video");
        if (videoEnabled) {
            videoEnabled = false;
            // Mid-call switch back: proximity follows the app setting, local video and receiving
            // stop, then the server and peers learn the audio mode.
            if (status.get() == 3) {
                Trace.info("RtcEngineImpl", "switchToAudioMode");
                audioDeviceManager.setProximityEnabled(callProximity);
                stopVideoSend();
                stopVideoPreview();
                stopVideoReceive(-1L);
                netEngine.setVoipMode(videoEnabled ? 2 : 1);
                syncToPeers(StatusSyncer.SyncType.SYNC_MODE, -1L);
            }
        } else {
            Trace.info("RtcEngineImpl", "video is already enabled");
        }
        // The orientation sensor is released whenever video ends up disabled.
        if (!videoEnabled) {
            WindowOrientationListener listener = orientationListener;
            synchronized (listener.lock) {
                if (listener.sensor == null) {
                    Trace.error("WindowOrientationListener_J", "Cannot detect sensors. Invalid disable");
                } else if (listener.enabled) {
                    listener.sensorManager.unregisterListener(listener.sensorEventListener);
                    listener.enabled = false;
                }
            }
        }
        return videoEnabled ? -1 : 0;
    }

    @Override
    public final synchronized int muteLocalVideoStream(boolean mute) {
        Trace.info("RtcEngineImpl", "muteLocalVideoStream: " + mute);
        if (isAudience()) {
            Trace.info("RtcEngineImpl", "audience, unsupported muteLocalVideoStream");
            return -1;
        }
        muteVideo = mute;
        if (callEstablished) {
            if (mute) {
                videoEngine.stopSend();
            } else {
                videoEngine.startSend();
            }
            syncToPeers(StatusSyncer.SyncType.SYNC_VIDEO_CAMERA, -1L);
        }
        return 0;
    }

    @Override
    public final synchronized int muteRemoteVideoStream(long uid, boolean mute) {
        Trace.info("RtcEngineImpl", "muteRemoteVideoStream: " + uid + "#" + mute);
        if (mute) {
            if (!remoteVideoStreamMuted(uid)) {
                stopVideoReceive(uid);
            }
        } else {
            if (remoteVideoStreamMuted(uid)) {
                startVideoReceive(uid);
            }
        }
        return 0;
    }

    @Override
    public final synchronized boolean localVideoStreamMuted() {
        return muteVideo;
    }

    @Override
    public final synchronized boolean remoteVideoStreamMuted(long uid) {
        return !videoEngine.receivers.isReceiving(uid);
    }

    /**
     * Sends the local status (audio muted, video sending, mode 2 or 1) to one uid when uid > 0,
     * otherwise to every remote entry except the local uid. Nothing is sent before establishment
     * or after dispose.
     */
    private void syncToPeers(StatusSyncer.SyncType type, long uid) {
        if (statsSyncer == null || !callEstablished) {
            return;
        }
        StatusSyncer.Status localStatus = new StatusSyncer.Status(
                localAudioStreamMuted(),
                videoEngine.sender.isSending(),
                videoEnabled ? 2 : 1);
        List<Long> targets;
        if (uid > 0L) {
            targets = new ArrayList<>();
            targets.add(Long.valueOf(uid));
        } else {
            targets = new ArrayList<>(remoteUsers.keySet());
            targets.remove(Long.valueOf(config.userId));
        }
        statsSyncer.sync(type, localStatus, targets);
    }

    @Override
    public final synchronized int startAVRecording(long uid) {
        return recEngine != null &&
                startLocalRecording() &&
                recEngine.startAVRecording(uid == config.userId ? 0L : uid) ?
                0 : -1;
    }

    @Override
    public final synchronized int stopAVRecording(long uid) {
        // The same local uid mapping as startAVRecording; -1 when the recorder is gone or refuses.
        return recEngine != null &&
                recEngine.stopAVRecording(uid == config.userId ? 0L : uid)
                ? 0 : -1;
    }

    @Override
    public final synchronized int startAudioRecording() {
        return recEngine != null &&
                startLocalRecording() &&
                recEngine.startAudioRecording() ?
                0 : -1;
    }

    @Override
    public final synchronized int stopAudioRecording() {
        return recEngine != null &&
                recEngine.stopAudioRecording()
                ? 0 : -1;
    }

    /**
     * Makes a folder named by local time (yyyyMMddHHmmss) under the app's external "record"
     * directory and initialises the recorder with it. Success is cached, so later calls return
     * true at once. Fails without storage permission, without an external directory or when the
     * folder cannot be made.
     */
    private boolean startLocalRecording() {
        if (isLocalRecording) {
            return true;
        }
        if (!PermissionChecker.hasStoragePermission(EngineContext.appContext)) {
            Trace.error("RtcEngineImpl", "init local record error: no permission!");
            return false;
        }
        if (EngineContext.appContext.getExternalFilesDir("record") == null) {
            Trace.error("RtcEngineImpl", "init local record error: can not find dir!");
            return false;
        }
        File externalFilesDir = EngineContext.appContext.getExternalFilesDir("record");
        String dirPath = null;
        if (externalFilesDir != null) {
            dirPath = externalFilesDir.getAbsolutePath();
        }
        if (DeviceChecker.isEmpty(dirPath)) {
            return false;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String path = dirPath + "/" + dateFormat.format(new Date());
        File file = new File(path);
        // mkdirs returns false for a path that already exists, so an entry with the same name is
        // deleted first.
        if (file.exists()) {
            file.delete();
        }
        if (!file.mkdirs()) {
            return false;
        }
        boolean start = recEngine.init(this, this, file.getAbsolutePath());
        isLocalRecording = start;
        return start;
    }

    // rec
    @Override
    public final void onLowStorageSpaceWarning(final long spaceSizeLeft) {
        Trace.error("RtcEngineImpl", "onLowStorageSpaceWarning ->" + spaceSizeLeft);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onLowStorageSpaceWarning(spaceSizeLeft);
            }
        });
        if (spaceSizeLeft < 1024 * 1024 * 10) {  // 小于10M认为空间不足了,停止录制
            recEngine.stopAll();
        }
    }

    @Override
    public final void onAVRecordingCompletion(final long uid, final String path) {
        final long finalUid;
        if (uid == 0L) {
            finalUid = config.userId;
        } else {
            finalUid = uid;
        }
        Trace.info("RtcEngineImpl", "onAVRecordingCompletion ->" + uid);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAVRecordingCompletion(finalUid, path);
            }
        });
    }

    @Override
    public final void onAudioRecordingCompletion(final String path) {
        Trace.info("RtcEngineImpl", "onAudioRecordingCompletion");
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onAudioRecordingCompletion(path);
            }
        });
    }

    @Override
    public final boolean registerAVRecording(long uid, long recorderId) {
        boolean result = false;
        if (voiceEngine.bindRecorder(uid, recorderId)) {
            // bind audio and video
            if (videoCodecIndex == 5) {
                VideoEngine2 video = this.videoEngine;
                if (uid == 0L ? !video.sender.bindRecorder(recorderId) : !video.receivers.bindRecorder(uid, recorderId)) {
                    voiceEngine.bindRecorder(uid, 0L);
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public final boolean registerAudioRecording(long recorderId) {
        boolean result = false;
        VoiceEngine voice = voiceEngine;
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            result = nativeEngine.registerAudioRecording(nativeEngine.handle, recorderId);
        }
        voice.nativeEngine.release();
        return result;
    }

    /**
     * Live mode only. With a peer present (remoteUsers also holds the local uid) capture is capped
     * at 15 fps; alone, frameRate comes back. For example 24 drops to 15 when a peer joins and
     * returns to 24 when they leave.
     */
    private void adjustVideoFrameRate() {
        if (!isLiveMode())
            return;

        VideoEncoder encoder = videoEngine.sender.getCaptureFormat();
        if (remoteUsers.size() > 1) {
            if (encoder.frameRate > 15) {
                videoEngine.changeCaptureFormat(encoder.width, encoder.height, 15);
            }
        } else {
            videoEngine.changeCaptureFormat(encoder.width, encoder.height, frameRate);
        }
    }

    /**
     * 播放混音文件
     *
     * @param filePath 本地文件的路径
     * @return 播放结果
     */
    @Override
    public final synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace,
                                                   int cycle, float volume) {
        // Results: -1 for audience or a native failure, -2 without a voice engine, -3 for an empty
        // path, -4 when the path is not an existing file, otherwise the native code.
        int ret = -1;
        if (isAudience()) {
            Trace.info("RtcEngineImpl", "audience unsupported startAudioMixing");
            return ret;
        }
        if (voiceEngine == null) {
            Trace.error("RtcEngineImpl", "start audio mixing error, voe is null!");
            return -2;
        }
        if (DeviceChecker.isEmpty(filePath)) {
            Trace.error("RtcEngineImpl", "start audio mixing error, file path is empty!");
            return -3;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            Trace.error("RtcEngineImpl", "start audio mixing error, file illegality!");
            return -4;
        }
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 1) {
            volume = 1;
        }
        // Stored rounded to one decimal: 0.26 gives Math.round(2.6) = 3, then 0.3.
        mixingVolume = Math.round(volume * 10) / 10.0f;
        Trace.info("RtcEngineImpl", "start audio mixing (file:"
                + file.getName() + ",loop:" + loopback + ",replace:" + replace + ",cycle:" + cycle + ",volume:" + mixingVolume + ")");
        VoiceEngine voice = voiceEngine;
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            ret = nativeEngine.startAudioMixing(nativeEngine.handle, filePath, loopback, replace, cycle, mixingVolume);
            // On success the mixing stream also plays locally through channel 0.
            if (ret == 0) {
                voice.nativeEngine.startChannelPlayout(0L);
            }
        }
        voice.nativeEngine.release();
        return ret;
    }

    @Override
    public final synchronized int stopAudioMixing() {
        int ret = -1;
        if (isAudience()) {
            Trace.info("RtcEngineImpl", "audience unsupported stopAudioMixing");
            return ret;
        }
        if (voiceEngine == null) {
            Trace.error("RtcEngineImpl", "stop audio mixing error, voe is null!");
            return -2;
        }
        Trace.info("RtcEngineImpl", "stop audio mixing");
        VoiceEngine voice = voiceEngine;
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            ret = nativeEngine.stopAudioMixing(nativeEngine.handle);
            if (ret == 0) {
                voice.nativeEngine.stopChannelPlayout(0L);
            }
        }
        voice.nativeEngine.release();
        return ret;
    }

    /**
     * resume playing mixing file
     */
    @Override
    public final synchronized int resumeAudioMixing() {
        // Returns 0 whenever the voice engine exists; a native failure is not reported.
        if (voiceEngine == null) {
            Trace.error("RtcEngineImpl", "resume audio mixing error, voe is null!");
            return -1;
        }
        Trace.info("RtcEngineImpl", "resume audio mixing");
        VoiceEngine voice = voiceEngine;
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            nativeEngine.resumeAudioMixing(nativeEngine.handle);
        }
        voice.nativeEngine.release();
        return 0;
    }

    /**
     * pause playing mixing file
     */
    @Override
    public final synchronized int pauseAudioMixing() {
        // Like resume, any native result is ignored.
        if (voiceEngine == null) {
            Trace.error("RtcEngineImpl", "pause audio mixing error, voe is null!");
            return -1;
        }
        Trace.info("RtcEngineImpl", "pause audio mixing");
        VoiceEngine voice = voiceEngine;
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            nativeEngine.pauseAudioMixing(nativeEngine.handle);
        }
        voice.nativeEngine.release();
        return 0;
    }

    @Override
    public final void onConnectedServer(final auth_result result) {
        boolean isJoinChannel = joining.compareAndSet(true, false);
        boolean isReconnecting = reconnecting.compareAndSet(true, false);

        connectionCode = result.code;
        if (connectionCode == 101) {
            ThreadUtils.post(mainHandler, () -> {
                collectNetStats();
                statsCollector.session.report();
            });
        }
        if (!isJoinChannel && !isReconnecting) {
            return;
        }
        Trace.info("RtcEngineImpl", "onConnectedServer->" + result.toString());
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        // High quality is allowed only if both the app asked for it and the server allowed it.
        audioQualityLegal = highQualityAudio && result.audioQualityLegal;
        if (!isReconnecting || result.code != 200) {
            // Queued at the front so the join result reaches the app before events posted earlier.
            postToHandlerFront(callbackHandler, new CallbackTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onJoinedChannel(result.code, result.videoFileName, result.audioFileName);
                }
            });
        }

        // One-to-one calls wait for the peer's rtc_parameter instead; failures stop here.
        if (!multiMode || result.code != 200) {
            return;
        }

        // 多人模式没有对端参数，使用本地参数建立通话
        rtc_parameter parameter = new rtc_parameter();
        parameter.audio_parameter = AudioConfig.audioParameter(multiMode);
        parameter.video_parameter = 5;
        parameter.video_resolution = VideoSettings.decodeResolution(multiMode);
        // Both sides get this library's protocol version, so the negotiated minimum is the local
        // one.
        parameter.my_protocal_version = Netlib.version();
        parameter.other_protocal_version = Netlib.version();
        parameter.other_screen_resolution = 0;
        parameter.other_net_type = 2;
        onCallEstablished(parameter);
    }

    @Override
    public final synchronized void onCallEstablished(rtc_parameter parameter) {
        Trace.info("RtcEngineImpl", "onCallEstablished");
        Trace.info("RtcEngineImpl", parameter.toString());
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        if (callEstablished) {
            Trace.info("RtcEngineImpl", "reConnecting");
            return;
        }
        callEstablished = true;
        int min = Math.min(parameter.my_protocal_version, parameter.other_protocal_version);
        Trace.info("RtcEngineImpl", "my protocol version -> " + parameter.my_protocal_version);
        Trace.info("RtcEngineImpl", "remote protocol version -> " + parameter.other_protocal_version);
        PeerInfo user = new PeerInfo();
        user.uid = config.userId;
        user.protocolVersion = min;
        // The local uid enters remoteUsers here, which is why other code skips config.userId and
        // counts size() > 1 as having a peer.
        remoteUsers.put(config.userId, user);
        synchronized (statsLock) {
            voiceTxStats.uid = config.userId;
            voiceTxStats.joinedTimestamp = SystemClock.elapsedRealtime();
        }
        audioCodecIndex = parameter.audio_parameter;
        Trace.info("RtcEngineImpl", "audio codec index -> " + audioCodecIndex);
        videoCodecIndex = parameter.video_parameter;
        Trace.info("RtcEngineImpl", "video codec index -> " + videoCodecIndex);
        Trace.info("RtcEngineImpl", "video other decode resolution index -> " + parameter.video_resolution);
        maxVideoResolution = parameter.video_resolution;
        // The encode class is capped by the peer's decode class: local 9 and peer 7 give 7.
        videoEncodeResolution = Math.min(videoEncodeResolution, maxVideoResolution);
        Trace.info("RtcEngineImpl", "video encode resolution index -> " + videoEncodeResolution);

        // Below protocol 24 high quality is switched off; the field stays false until set again
        // through key_audio_high_quality.
        if (min < 24) {
            Trace.info("RtcEngineImpl", "disable audio high quality");
            highQualityAudio = false;
        }
        postToHandlerFront(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onCallEstablished();
            }
        });

        // start audio devices
        RtcAudioDeviceManager manager = this.audioDeviceManager;
        // Default output 0 (the speaker, as setSpeakerOn uses it) for video calls, 2 for
        // audio-only calls.
        int defaultDevice;
        if (videoEnabled) {
            defaultDevice = 0;
        } else {
            defaultDevice = 2;
        }
        boolean highQualityScene = isHighQualityScene();
        Assertions.checkNotNull(defaultDevice, "RtcAudioDeviceManager start error, default audio device is null");
        Assertions.checkNotNull(this, "RtcAudioDeviceManager start error, event callback is null");
        Trace.info("RtcAudioDeviceManager", "start");
        // The device manager is driven from the main thread, which this asserts.
        ThreadUtils.checkIsOnMainThread();
        // A manager already running is left as it is. Otherwise the system audio mode,
        // speakerphone and microphone state are saved before anything changes.
        if (manager.state == RtcAudioDeviceManager.State.RUNNING) {
            Trace.error("RtcAudioDeviceManager", "AudioManager is already active");
        } else {
            Trace.debug("RtcAudioDeviceManager", "AudioManager starts...");
            manager.callback = this;
            manager.state = RtcAudioDeviceManager.State.RUNNING;
            manager.savedAudioMode = manager.audioManager.getMode();
            manager.savedSpeakerphoneOn = manager.audioManager.isSpeakerphoneOn();
            manager.savedMicrophoneMute = manager.audioManager.isMicrophoneMute();
            Trace.info("RtcAudioDeviceManager",
                    "save system audio state[audio mode:" + RtcAudioDeviceManager.modeToString(manager.savedAudioMode)
                    + ", microphone mute:" + manager.savedMicrophoneMute + ", speakerphone on:"
                    + manager.savedSpeakerphoneOn + "]");
            manager.hasWiredHeadset = manager.audioManager.isWiredHeadsetOn();
            manager.audioFocusListener = new RtcAudioDeviceManager$2(manager);
            // Focus on STREAM_MUSIC (3) for the high-quality scene and STREAM_VOICE_CALL (0)
            // otherwise, with transient gain (2); a result of 1 means granted, and failure is only
            // logged.
            int focusStream = highQualityScene ? 3 : 0;
            if (manager.audioManager.requestAudioFocus(manager.audioFocusListener, focusStream, 2) == 1) {
                Trace.info("RtcAudioDeviceManager",
                        "Audio focus request granted for " + (highQualityScene ? "STREAM_MUSIC" : "STREAM_VOICE_CALL"));
            } else {
                Trace.error("RtcAudioDeviceManager", "Audio focus request failed");
            }
            // MODE_IN_CALL (2) by default and MODE_NORMAL (0) for the high-quality scene.
            // MODE_IN_COMMUNICATION (3) is used for every device not on the listed manufacturer
            // and model exceptions, which keep MODE_IN_CALL.
            int audioMode = 2;
            if (highQualityScene) {
                audioMode = 0;
            } else if ((!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                    || !Build.MODEL.equalsIgnoreCase("MI 3C") && !Build.MODEL.equalsIgnoreCase("MI 5"))
                    && (!Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")
                    || !Build.MODEL.equalsIgnoreCase("HUAWEI G510-0010")
                    && !Build.MODEL.equalsIgnoreCase("HUAWEI A199"))) {
                Build.MANUFACTURER.equalsIgnoreCase("HTC");
                if ((!Build.MANUFACTURER.equalsIgnoreCase("LENOVO") || !Build.MODEL.equalsIgnoreCase("Lenovo K910e")
                        && !Build.MODEL.equalsIgnoreCase("Lenovo S860e")
                        && !Build.MODEL.equalsIgnoreCase("Lenovo A750e"))
                        && (!Build.MANUFACTURER.equalsIgnoreCase("YuLong") || !Build.MODEL.equals("9070"))
                        && !Build.MODEL.equals("SM701") && !Build.MODEL.equalsIgnoreCase("A0001")
                        && !Build.MODEL.equalsIgnoreCase("XT1058") && !Build.MODEL.equalsIgnoreCase("XT1053")
                        && !Build.MODEL.equalsIgnoreCase("XT1060")
                        && (!Build.MANUFACTURER.equalsIgnoreCase("Sony") || !Build.MODEL.equalsIgnoreCase("L39h"))) {
                    audioMode = 3;
                }
            }
            Trace.info("RtcAudioDeviceManager", "set audio mode: " + RtcAudioDeviceManager.modeToString(audioMode));
            manager.audioManager.setMode(audioMode);
            Trace.debug("RtcAudioDeviceManager",
                    "audio mode is: " + RtcAudioDeviceManager.AUDIO_MODES[manager.audioManager.getMode()]);
            RtcAudioDeviceManager.VolumeLogger volumeLogger = manager.volumeLogger;
            // Logs stream volumes every 10 seconds on its own Timer thread, given the maximum
            // volumes of the ring, voice-call and music streams.
            volumeLogger.timer = new Timer("VolumeLogger");
            volumeLogger.timer.schedule(volumeLogger.new LogVolumeTask(volumeLogger.audioManager.getStreamMaxVolume(2),
                    volumeLogger.audioManager.getStreamMaxVolume(0), volumeLogger.audioManager.getStreamMaxVolume(3)),
                    0L, 10000L);
            // The microphone is unmuted and any user device choice cleared. The default device is
            // set only if none was chosen, so an earlier setSpeakerOn wins.
            manager.setMicrophoneMute(false);
            manager.userSelectedDevice = -1;
            manager.selectedDevice = -1;
            if (manager.defaultDevice == -1) {
                manager.defaultDevice = defaultDevice;
            }
            manager.availableDevices.clear();
            BluetoothManager bluetooth = manager.bluetoothManager;
            ThreadUtils.checkIsOnMainThread();
            Trace.debug("BluetoothManager", "start");
            // Bluetooth is skipped, with only a log, when the permission, off-call SCO, the
            // adapter or the uninitialised state is missing. Otherwise the headset profile proxy
            // (profile 1) is requested and receivers for headset connection, audio and SCO changes
            // are registered.
            if (!PermissionChecker.hasBluetoothPermission(bluetooth.context)) {
                Trace.error("BluetoothManager", "Missing permission android.permission.BLUETOOTH");
            } else if (!bluetooth.audioManager.isBluetoothScoAvailableOffCall()) {
                Trace.error("BluetoothManager", "Bluetooth is not available off call");
            } else if (bluetooth.state != BluetoothManager.State.UNINITIALIZED) {
                Trace.error("BluetoothManager", "Invalid BT state");
            } else {
                bluetooth.bluetoothHeadset = null;
                bluetooth.bluetoothDevice = null;
                bluetooth.scoConnectionAttempts = 0;
                bluetooth.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetooth.bluetoothAdapter == null) {
                    Trace.error("BluetoothManager", "Bluetooth is not supported  on this hardware platform");
                } else {
                    BluetoothManager.logBluetoothAdapterInfo(bluetooth.bluetoothAdapter);
                    if (!bluetooth.bluetoothAdapter.getProfileProxy(bluetooth.context, bluetooth.profileListener, 1)) {
                        Trace.error("BluetoothManager", "BluetoothAdapter.getProfileProxy(HEADSET) failed");
                    } else {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
                        filter.addAction("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
                        filter.addAction("android.media.ACTION_SCO_AUDIO_STATE_UPDATED");
                        Receivers.register(bluetooth.context, bluetooth.bluetoothReceiver, filter);
                        Trace.debug("BluetoothManager",
                                "HEADSET profile state: "
                                + BluetoothManager.stateToString(bluetooth.bluetoothAdapter.getProfileConnectionState(1)));
                        Trace.debug("BluetoothManager", "Bluetooth proxy for headset profile has started");
                        bluetooth.state = BluetoothManager.State.HEADSET_UNAVAILABLE;
                        Trace.debug("BluetoothManager", "start done: BT state=" + bluetooth.state);
                    }
                }
            }
            // The first device list and selection are worked out before listening for wired
            // headset plugs.
            manager.updateAudioDeviceState();
            Receivers.register(manager.context, manager.wiredHeadsetReceiver,
                    new IntentFilter("android.intent.action.HEADSET_PLUG"));
            CallProximityManager proximity = manager.proximityManager;
            Trace.info("CallProximityManager", "start tracking");
            // Starts proximity tracking once; pendingFirstReading marks that no sensor reading has
            // come in yet.
            if (proximity.proximitySensor != null && !proximity.sensorRegistered) {
                proximity.pendingFirstReading = true;
                Log.d("CallProximityManager", "Register sensor");
                proximity.sensorManager.registerListener(proximity, proximity.proximitySensor, 3);
                proximity.sensorRegistered = true;
            }
            if (!proximity.wakeLockEnabled) {
                proximity.proximityWakeLock.setEnabled(true);
                proximity.wakeLockEnabled = true;
            }
            if (proximity.displayListener != null) {
                CallProximityManager.DisplayListener displayListener = proximity.displayListener;
                displayListener.displayManager.registerDisplayListener(displayListener, null);
            }
            Trace.debug("RtcAudioDeviceManager", "AudioManager started");
        }
        // Proximity is used only in audio-only calls with call proximity enabled.
        this.audioDeviceManager.setProximityEnabled(!videoEnabled && callProximity);

        int netType = 0;
        BitrateController controller = BitrateController.getInstance();
        // The peer network type is known only in one-to-one calls: 1 gives 40, 2 gives 20, 11
        // gives 50, 12 gives 30, anything else 0. Multi mode always passes 0.
        if (!multiMode) {
            switch (parameter.other_net_type) {
                case 1:
                    netType = 40;
                    break;
                case 2:
                    netType = 20;
                    break;
                case 11:
                    netType = 50;
                    break;
                case 12:
                    netType = 30;
                    break;
                default:
                    netType = 0;
                    break;
            }
        }
        controller.setPeerNetType(netType);

        // start sending data
        if (isAudience()) {
            Trace.info("RtcEngineImpl", "role is audience");
        } else {
            if (!startVoiceSend()) {
                postToHandler(callbackHandler, new CallbackTask(eventHandler) {
                    @Override
                    void dispatch(IRtcEventHandler handler) {
                        handler.onDeviceEvent(3002, "start voice send error");
                    }
                });
            }
            startVideoSend();
        }
        // Users who came before establishment are replayed through onUserJoin, whose
        // callEstablished check now passes.
        for (Long key : pendingUsers.keySet()) {
            long uid = key;
            onUserJoin(uid, pendingUsers.get(Long.valueOf(uid)));
        }
        pendingUsers.clear();
    }

    @Override
    public final void onP2PState(int type) {
        Trace.info("RtcEngineImpl", "onP2PState->" + type);
        p2pConnected = type == 4;
    }

    @Override
    public final synchronized void onUserJoin(final long uid, user_info info) {
        Trace.info("RtcEngineImpl", "onUserJoin->" + uid + ", " + info.toString());
        if (!callEstablished) {  // 在onCallEstablished之前加入的用户先挂起
            pendingUsers.put(uid, info);
            Trace.info("RtcEngineImpl", "pending user");
            return;
        }
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        if (remoteUsers.containsKey(uid)) {
            // 重复加入的用户，先释放旧通道
            videoEngine.stopRender(uid);
            videoEngine.stopReceive(uid);
            videoEngine.deleteChannel(uid);
            voiceEngine.stopPlayout(uid);
            voiceEngine.stopReceive(uid);
            voiceEngine.deleteChannel(uid);
            if (statsSyncer != null) {
                statsSyncer.removeUser(uid);
            }
        } else {
            PeerInfo user = new PeerInfo();
            user.uid = uid;
            user.protocolVersion = info.net_version;
            user.joinType = info.join_type;
            remoteUsers.put(uid, user);
        }

        updateScene();
        // statistic
        synchronized (statsLock) {
            // Removes stats left by an earlier visit of this uid, so the checks below always
            // create new ones.
            buildRtcStats(uid);
            long current = SystemClock.elapsedRealtime();
            if (voiceRxStats.get(uid) == null) {
                VoiceRxStatistics voiceStat = new VoiceRxStatistics();
                voiceStat.uid = uid;
                voiceStat.joinedTimestamp = current;
                voiceRxStats.put(uid, voiceStat);
            }
            if (videoRxStats.get(uid) == null) {
                VideoRxStatistics videoStat = new VideoRxStatistics();
                videoStat.uid = uid;
                videoStat.joinedTimestamp = current;
                videoRxStats.put(uid, videoStat);
            }
        }

        // Voice and video start only for this uid; other users' channels are untouched.
        startVoicePlayout(uid);
        startVideoReceive(uid);
        adjustVideoFrameRate();
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUserJoined(uid);
            }
        });
        // sync status to new remote user
        syncToPeers(StatusSyncer.SyncType.SYNC_ALL_STATUS, uid);
    }

    @Override
    public final synchronized void onUserLeave(final long uid, final int code) {
        Trace.info("RtcEngineImpl", "onUserLeave->" + uid + " #" + code);
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }

        stopVoicePlayout(uid);
        stopVoiceReceiving(uid);
        deleteVoiceChannel(uid);
        stopVideoRendering(uid);
        stopVideoReceive(uid);
        deleteVideoChannel(uid);
        remoteUsers.remove(Long.valueOf(uid));
        statsSyncer.removeUser(uid);

        adjustVideoFrameRate();
        Trace.info("RtcEngineImpl", "user remained->" + remoteUsers.size());
        updateScene();
        final RtcStats stats = buildRtcStats(uid);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUserLeave(uid, stats, code);
            }
        });
    }

    @Override
    public final void onReceiveVideoPacket(byte[] data, long uid, int sequence, int length) {
        if (callEstablished) {
            VideoReceiverManager receiverManager = videoEngine.receivers;
            try {
                receiverManager.lock.readLock().lock();
                VideoReceiver receiver = receiverManager.receivers.get(uid);
                if (receiver != null) {
                    receiver.onPacket(sequence, data, length);
                }
            } finally {
                receiverManager.lock.readLock().unlock();
            }
            long bytes = length;
            RxVideoRateCounter counter = statsCollector.session.rxVideo;
            synchronized (counter.lock) {
                long now = SystemClock.elapsedRealtime();
                // The window shifts by one unless it is still empty, so the entry at index 89
                // falls off and the newest is always at 0. Bits are bytes × 8: 1200 bytes gives
                // 9600.
                if (counter.timestamps[0] != 0L) {
                    System.arraycopy(counter.timestamps, 0, counter.timestamps, 1, 89);
                    System.arraycopy(counter.bits, 0, counter.bits, 1, 89);
                }
                counter.timestamps[0] = now;
                counter.bits[0] = bytes << 3;
            }
        }
    }

    @Override
    public final void onReceiveAudioPacket(byte[] data, long uid, int sequence, int length) {
        if (callEstablished) {
            VoiceEngine voice = voiceEngine;
            long packetSequence = sequence;
            if (voice.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = voice.nativeEngine;
                nativeEngine.receivePacket(nativeEngine.handle, uid, data, 0, length, packetSequence);
            }
            voice.nativeEngine.release();
            long bytes = length;
            RxAudioRateCounter counter = statsCollector.session.rxAudio;
            synchronized (counter.lock) {
                long now = SystemClock.elapsedRealtime();
                if (counter.timestamps[0] != 0L) {
                    System.arraycopy(counter.timestamps, 0, counter.timestamps, 1, 89);
                    System.arraycopy(counter.bits, 0, counter.bits, 1, 89);
                }
                counter.timestamps[0] = now;
                counter.bits[0] = bytes << 3;
            }
        }
    }

    @Override
    public final void onDisconnectServer() {
        Trace.info("RtcEngineImpl", "onDisconnectServer");
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onDisconnectServer();
            }
        });
    }

    @Override
    public final void onSelfLeave() {
        Trace.info("RtcEngineImpl", "onSelfLeave");
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onLeaveChannel(RtcEngineImpl.this.sessionStats);
            }
        });
    }

    @Override
    public final void onPeerDisconnected() {
        Trace.info("RtcEngineImpl", "onPeerDisconnected");
    }

    @Override
    public final void onNetChange(final long uid, final int quality, NetStatistics stats) {
        Trace.info("RtcEngineImpl", "onNetChange->" + quality);
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        netQuality = quality;
        if (stats != null && uid == config.userId) {
            // voice engine处理丢包
            int maxLossRate = Math.max(stats.audioLostRate, stats.videoLostRate);
            VoiceEngine voice = voiceEngine;
            float lossRate = maxLossRate / 100.0f;
            if (voice.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = voice.nativeEngine;
                nativeEngine.setPacketLossRate(nativeEngine.handle, lossRate);
            }
            voice.nativeEngine.release();
        }

        final NetStats netStats = new NetStats();
        if (stats != null) {
            netStats.rtt = stats.rtt;
            netStats.audioLostRate = stats.audioLostRate;
            netStats.videoLostRate = stats.videoLostRate;
        }
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onNetworkQuality(uid, quality, netStats);
            }
        });
    }

    @Override
    public final int onVoiceBitrateChanged(int bps) {
        Trace.info("RtcEngineImpl", "Voice bitrate->" + bps);
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
        }
        if (voiceEngine != null) {
            VoiceEngine voice = voiceEngine;
            long rate = bps;
            if (voice.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = voice.nativeEngine;
                nativeEngine.setSendCodecRate(nativeEngine.handle, rate);
            }
            voice.nativeEngine.release();
        }
        return 0;
    }

    @Override
    public final void onPeerNetTypeChange(int code) {
        Trace.info("RtcEngineImpl", "onPeerNetTypeChange->" + code);
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        BitrateController.getInstance().setPeerNetType(code);
    }

    @Override
    public final void onProtocolIncompatible(final int protocol) {
        Trace.info("RtcEngineImpl", "onProtocolIncompatible->" + protocol);
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return;
        }
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onProtocolIncompatible(protocol);
            }
        });
    }

    @Override
    public final int onVoicePacketSizeChanged(int size) {
        Trace.info("RtcEngineImpl", "voice packet size->" + size);
        return -1;
    }

    @Override
    public final int onVideoBitrateChanged(int bps) {
        Trace.info("RtcEngineImpl", "Video bitrate->" + bps);
        if (status.get() != 3) {
            Trace.info("RtcEngineImpl", "status not running");
            return -1;
        }
        if (videoEngine.sender.isSending()) {
            videoEngine.sender.setBitrate(bps);
        }
        return 0;
    }

    @Override
    public final void onReceiveCommand(byte[] payload, long uid) {
        if (payload != null && statsSyncer != null && remoteUsers.containsKey(uid)) {
            statsSyncer.onReceive(new String(payload), uid);
        }
    }

    @Override
    public final void onLiveEvent(int event) {
        Trace.info("RtcEngineImpl", "onLiveEvent:" + event);
        if (eventHandler != null) {
            eventHandler.onLiveEvent(event);
        }
    }

    @Override
    public final void onSendAudio(byte[] data, int length, int sequence) {
        if (this.netEngine != null) {
            NetEngine net = this.netEngine;
            if (net.initialized.get()) {
                Netlib netlib = net.netlib;
                netlib.sendAudio(netlib.handle, data, length, sequence);
            }
            long bytes = length;
            TxAudioRateCounter counter = statsCollector.session.txAudio;
            synchronized (counter.lock) {
                long now = SystemClock.elapsedRealtime();
                if (counter.timestamps[0] != 0L) {
                    System.arraycopy(counter.timestamps, 0, counter.timestamps, 1, 89);
                    System.arraycopy(counter.bits, 0, counter.bits, 1, 89);
                }
                counter.timestamps[0] = now;
                counter.bits[0] = bytes << 3;
            }
        }
    }

    @Override
    public final void onSendVideo(byte[] data, int length, int sequence) {
        if (this.netEngine != null) {
            NetEngine net = this.netEngine;
            if (net.initialized.get()) {
                Netlib netlib = net.netlib;
                netlib.sendVideo(netlib.handle, data, length, sequence);
            }
            long bytes = length;
            TxVideoRateCounter counter = statsCollector.session.txVideo;
            synchronized (counter.lock) {
                long now = SystemClock.elapsedRealtime();
                if (counter.timestamps[0] != 0L) {
                    System.arraycopy(counter.timestamps, 0, counter.timestamps, 1, 89);
                    System.arraycopy(counter.bits, 0, counter.bits, 1, 89);
                }
                counter.timestamps[0] = now;
                counter.bits[0] = bytes << 3;
            }
        }
    }

    /**
     * 停止接收远端用户音频流
     *
     * @param uid  用户ID
     * @param mute 是否停止接收
     * @return 是否成功
     */
    @Override
    public final synchronized int muteRemoteAudioStream(long uid, boolean mute) {
        // Acts only on a real change: muting stops playout of that uid, unmuting creates the
        // channel and restarts receive and playout.
        if (mute) {
            if (!remoteAudioStreamMuted(uid)) {
                stopVoicePlayout(uid);
            }
        } else {
            if (remoteAudioStreamMuted(uid)) {
                startVoicePlayout(uid);
            }
        }
        return 0;
    }

    /**
     * 停止发送本地用户音频流
     *
     * @param mute 是否停止发送
     * @return 是否成功
     */
    @Override
    public final synchronized int muteLocalAudioStream(boolean mute) {
        // Audience gets -1. The voice engine is muted at once; peers hear of it only after
        // establishment.
        if (isAudience()) {
            Trace.info("RtcEngineImpl", "audience unsupported muteLocalAudioStream");
            return -1;
        }
        voiceEngine.setMute(mute);
        muteAudio = mute;
        if (callEstablished) {
            syncToPeers(StatusSyncer.SyncType.SYNC_AUDIO_MUTE, -1L);
        }
        return 0;
    }

    /**
     * 本地用户是否已经停止上行音频
     *
     * @return 是否停止
     */
    @Override
    public final synchronized boolean localAudioStreamMuted() {
        // Reads the native state; false when the engine cannot be borrowed.
        boolean muted = false;
        VoiceEngine voice = voiceEngine;
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            muted = nativeEngine.isMute(nativeEngine.handle);
        }
        voice.nativeEngine.release();
        return muted;
    }

    /**
     * 指定用户是否已经停止下行音频
     *
     * @param uid 用户ID
     * @return 是否停止
     */
    @Override
    public final synchronized boolean remoteAudioStreamMuted(long uid) {
        // A uid counts as muted when native is not playing it, including when the engine cannot be
        // borrowed.
        VoiceEngine voice = voiceEngine;
        boolean playing;
        if (voice.nativeEngine.acquire(false)) {
            VoiceEngineNative nativeEngine = voice.nativeEngine;
            playing = nativeEngine.playing(nativeEngine.handle, uid);
        } else {
            playing = false;
        }
        voice.nativeEngine.release();
        return !playing;
    }

    @Override
    public final synchronized boolean isSpeakerOn() {
        // Speaker means selected device 0; the manager must be read on the main thread.
        RtcAudioDeviceManager manager = this.audioDeviceManager;
        ThreadUtils.checkIsOnMainThread();
        return manager.selectedDevice == 0;
    }

    /**
     * 设置扬声器功能
     *
     * @param speaker 是否使用扬声器
     */
    @Override
    public final synchronized int setSpeakerOn(boolean speaker) {
        // Only sets the default device (0 speaker, 2 otherwise); the manager decides when a wired
        // or Bluetooth device is in use.
        audioDeviceManager.setDefaultAudioDevice(speaker ? 0 : 2);
        return 0;
    }

    /**
     * 发送命令
     */
    @Override
    public final void sendCommand(String command, long uid) {
        // Only during an established, running call; the UTF-8 bytes go to the uid through the
        // network notify channel.
        if (callEstablished && status.get() == 3 && this.netEngine != null) {
            NetEngine net = this.netEngine;
            if (net.initialized.get()) {
                byte[] bytes = command.getBytes(Charset.forName("UTF-8"));
                Netlib netlib = net.netlib;
                netlib.sendNotify(netlib.handle, bytes, bytes.length, uid);
            } else {
                Trace.error("NetEngine", "set command error, not initialized!");
            }
        } else {
            Trace.info("RtcEngineImpl", "can not send command");
        }
    }

    @Override
    public final void onMuteStatusChange(final long uid, final boolean mute) {
        Trace.info("RtcEngineImpl", "onMuteStatusChange->" + uid + "#" + mute);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUserMuteAudio(uid, mute);
            }
        });
    }

    @Override
    public final void onCameraStatusChange(final long uid, final boolean mute) {
        Trace.info("RtcEngineImpl", "onCameraStatusChange->" + uid + "#" + mute);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUserMuteVideo(uid, !mute);
            }
        });
    }

    @Override
    public final void onRtcModeChange(final long uid, final int rtcMode) {
        Trace.info("RtcEngineImpl", "onRtcModeChange->" + uid + "#" + rtcMode);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onUserEnableVideo(uid, rtcMode == 2);
            }
        });
    }

    @Override
    public final void onFirstVideoFrameAvailable(final long uid) {
        Trace.info("RtcEngineImpl", "onFirstVideoFrameAvailable->" + uid);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onFirstVideoFrameAvailable(uid);
            }
        });
    }

    @Override
    public final void onVideoDeviceEvent(long userId, final int error, final String message) {
        Trace.info("RtcEngineImpl", "onVideoDeviceEvent->" + userId + "#" + error + "#" + message);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                int deviceError;
                switch (error) {
                    case 1:
                        deviceError = 1001;
                        break;
                    case 2:
                        deviceError = 1002;
                        break;
                    case 3:
                        deviceError = 1003;
                        break;
                    case 4:
                        deviceError = 1004;
                        break;
                    case 5:
                        deviceError = 1005;
                        break;
                    case 10:
                        deviceError = 1110;
                        break;
                    case 11:
                        deviceError = 1111;
                        break;
                    default:
                        deviceError = 0;
                        break;
                }
                handler.onDeviceEvent(deviceError, message);
            }
        });
    }

    @Override
    public final void requestKeyFrame(long uid) {
        // 按网络质量限制请求间隔
        if (!multiMode && SystemClock.elapsedRealtime() - lastKeyFrameRequest > (netQuality + 1) * 1000) {
            syncToPeers(StatusSyncer.SyncType.REQ_VIDEO_KEY_FRAME, uid);
            Trace.info("RtcEngineImpl", "request remote key frame!");
            lastKeyFrameRequest = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public final void onVideoFpsReported(final long uid, final int frameRate) {
        if (fpsReported) {
            postToHandler(callbackHandler, new CallbackTask(eventHandler) {
                @Override
                void dispatch(IRtcEventHandler handler) {
                    handler.onVideoFpsReported(uid, frameRate);
                }
            });
        }
    }

    @Override
    public final void onFirstFrameRendered(final long uid) {
        Trace.info("RtcEngineImpl", "onFirstFrameRendered->" + uid);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onFirstVideoFrameRendered(uid);
            }
        });
    }

    @Override
    public final void onFrameResolutionChanged(final long uid, final int width, final int height, final int rotation) {
        Trace.info("RtcEngineImpl", "onFrameResolutionChanged->" + uid + "#" + width + "x" + height + ":" + rotation);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoFrameResolutionChanged(uid, width, height, rotation);
            }
        });
    }

    @Override
    public final void onSnapshot(final long uid, final boolean result, final String path) {
        Trace.info("RtcEngineImpl", "onSnapshot->" + uid + "#" + result);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onTakeSnapshotResult(uid, result, path);
            }
        });
    }

    @Override
    public final void onVideoCapturerStarted(final boolean success) {
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStarted(success);
            }
        });
    }

    @Override
    public final void onVideoCapturerStopped() {
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onVideoCapturerStopped();
            }
        });
    }

    @Override
    public final boolean onVideoFrameFilter(VideoFrame frame, boolean local) {
        return eventHandler == null ||
                eventHandler.onVideoFrameFilter(frame, local);
    }

    @Override
    public final void onRequestKeyFrame(long uid) {
        Trace.info("RtcEngineImpl", "onRequestKeyFrame->" + uid);
        videoEngine.sender.requestKeyFrame();
    }

    @Override
    public final void onBitrateConfigChanged(boolean video, boolean audio, boolean statsReport) {
        if (this.callEstablished) {
            BitrateConfig videoConfig = BitrateController.getInstance().getVideoConfig();
            BitrateConfig audioConfig = BitrateController.getInstance().getAudioConfig();
            netEngine.updateBitrate(
                    audioConfig.max,
                    audioConfig.min,
                    BitrateController.getInstance().getRttMaxThreshold(),
                    BitrateController.getInstance().getRttMinThreshold(),
                    videoConfig.max,
                    videoConfig.min,
                    videoConfig.start
            );
            videoQuality = BitrateController.getInstance().getVideoQuality();
            netEngine.setVideoQuality(videoQuality);
            if (video || statsReport) {
                Trace.info("RtcEngineImpl", "video bitrate -> " + videoConfig.toString());
            }
            if (video || audio) {
                Trace.info("RtcEngineImpl", "audio bitrate -> " + audioConfig.toString());
            }
        }
    }

    @Override
    public final void onConnectionTypeChanged(final int connectionType) {
        Trace.info("RtcEngineImpl", "onConnectionTypeChanged (" + connectionType + ")");
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onConnectionTypeChanged(connectionType);
            }
        });
        if (connectionType != 70) {
            if (config.userType == 2) {
                ThreadUtils.execute(callbackHandler, this::refreshReconnectState);
            } else {
                refreshReconnectState();
            }
        }
    }

    /**
     * 音频设备事件回调
     *
     * @param error     错误码
     * @param errorDesc 错误描述
     */
    @Override
    public final void onAudioDeviceEvent(final int error, final String errorDesc) {
        Trace.info("RtcEngineImpl", "onAudioDeviceEvent->" + error + "#" + errorDesc);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                int deviceEventErrorCode;
                // 1 to 5 map to 3001 to 3005, anything else to 0.
                switch (error) {
                    case 1:
                        deviceEventErrorCode = 3001;
                        break;
                    case 2:
                        deviceEventErrorCode = 3002;
                        break;
                    case 3:
                        deviceEventErrorCode = 3003;
                        break;
                    case 4:
                        deviceEventErrorCode = 3004;
                        break;
                    case 5:
                        deviceEventErrorCode = 3005;
                        break;
                    default:
                        deviceEventErrorCode = 0;
                        break;
                }
                handler.onDeviceEvent(deviceEventErrorCode, errorDesc);
            }
        });
    }

    @Override
    public final boolean onAudioFrameFilter(AudioFrame frame) {
        return eventHandler == null ||
                eventHandler.onAudioFrameFilter(frame);
    }

    /**
     * 音量报告回调，uid为0表示本地用户
     */
    @Override
    public final void onReportSpeaker(final int count, long[] uids, int[] volumes, final int totalVolume) {
        // The buffers are replaced only when too short, so they may be longer than count and the
        // app must read only count entries. uid 0 stands for the local user and is rewritten to
        // config.userId.
        if (speakerUids == null || speakerVolumes == null || speakerUids.length < count) {
            speakerUids = new long[count];
            speakerVolumes = new int[count];
        }
        for (int i = 0; i < count; i++) {
            long uid = uids[i];
            int vol = volumes[i];
            if (uid == 0L) {
                uid = config.userId;
            }
            speakerUids[i] = uid;
            speakerVolumes[i] = vol;
        }
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                handler.onReportSpeaker(count, RtcEngineImpl.this.speakerUids, RtcEngineImpl.this.speakerVolumes,
                        totalVolume);
            }
        });
    }

    @Override
    public final void onAudioMixingEvent(final int mixingEvent) {
        Trace.info("RtcEngineImpl", "onAudioMixingEvent->" + mixingEvent);
        postToHandler(callbackHandler, new CallbackTask(eventHandler) {
            @Override
            void dispatch(IRtcEventHandler handler) {
                int mixingEventCode;
                switch (mixingEvent) {
                    case 1:
                        mixingEventCode = 3101;
                        break;
                    case 2:
                        mixingEventCode = 3102;
                        break;
                    case 4:
                        mixingEventCode = 3104;
                        break;
                    default:
                        mixingEventCode = 0;
                        break;
                }
                handler.onAudioMixingEvent(mixingEventCode);
            }
        });
    }

    /**
     * Returns the first uid in remoteUsers that is not the local one, or 0 when alone; only
     * meaningful in one-to-one calls, where there is at most one.
     */
    private long findPeerUid() {
        for (Long key : remoteUsers.keySet()) {
            long uid = key;
            if (uid != config.userId) {
                return uid;
            }
        }
        return 0L;
    }

    /**
     * 12 gives 1, 13 and above give 2, anything lower gives 0; a negotiated 11 gives 0.
     */
    private static int toVideoProtocolVersion(int protocolVersion) {
        return protocolVersion == 12 ? 1 : protocolVersion >= 13 ? 2 : 0;
    }

    @Override
    public final void onAudioDeviceChanged(int audioRouteMode, Set<Integer> audioRouteMinors) {
        if (voiceEngine != null) {
            VoiceEngine voice = voiceEngine;
            if (voice.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = voice.nativeEngine;
                nativeEngine.notifyAudioRouter(nativeEngine.handle, audioRouteMode);
            }
            voice.nativeEngine.release();
        }
        postToHandler(callbackHandler, new RtcEngineImpl$12(this, eventHandler, audioRouteMode, audioRouteMinors));
    }

    /**
     * The task is dropped when there is no handler.
     */
    private static void postToHandler(Handler handler, CallbackTask task) {
        if (handler != null) {
            ThreadUtils.post(handler, task);
        }
    }

    /**
     * Puts the task ahead of pending ones, so join and establishment results reach the app before
     * events queued earlier.
     */
    private static void postToHandlerFront(Handler handler, CallbackTask task) {
        if (handler != null) {
            ThreadUtils.postAtFront(handler, task);
        }
    }

    /**
     * Removing the pending runnable ends the self-rescheduling loop; clearing the field lets the
     * next join start a new one.
     */
    private void stopSessionStats() {
        synchronized (statsLock) {
            if (statsRunnable != null) {
                mainHandler.removeCallbacks(statsRunnable);
                statsRunnable = null;
                Trace.info("RtcEngineImpl", "stop session stats");
            }
        }
    }

    /**
     * One 2-second tick, under statsLock. It takes net stats and per-peer voice and video growth,
     * then the mixed-channel subsets, session totals and the four packet-rate windows. Each tick
     * fills one history slot, with a report every 30 ticks. CPU, traffic and memory snapshots are
     * then copied into sessionStats.
     */
    private void collectSessionStats() {
        synchronized (statsLock) {
            collectNetStats();
            for (Long key : remoteUsers.keySet()) {
                long uid = key;
                if (uid != config.userId) {
                    collectVoiceRxStats(uid);
                }
            }
            for (Long key : remoteUsers.keySet()) {
                long uid = key;
                if (uid != config.userId) {
                    int[] videoStats = null;
                    if (videoEngine != null && videoEngine.receivers != null) {
                        videoStats = videoEngine.receivers.getStatistics(uid);
                    }
                    // The counters are cumulative; a period is the growth since the last tick and
                    // is never negative: 500 received, then 620, gives 120.
                    if (videoStats != null && videoStats.length >= 2) {
                        int receivedCount = videoStats[0];
                        int decodedCount = videoStats[1];
                        synchronized (statsLock) {
                            VideoRxStatistics statistics = videoRxStats.get(uid);
                            if (statistics == null) {
                                videoRxStats.remove(uid);
                                Trace.warn("RtcEngineImpl", "collect video raw stats error, stat is null");
                                continue;
                            }
                            int receivedPeriod = Math.max(receivedCount - statistics.receivePacketCount, 0);
                            int decodedPeriod = Math.max(decodedCount - statistics.decodedPacketCount, 0);
                            statistics.receivePacketCount = receivedCount;
                            statistics.decodedPacketCount = decodedCount;
                            statistics.receivePacketCountPeriod = receivedPeriod;
                            statistics.decodedPacketCountPeriod = decodedPeriod;
                        }
                    }
                }
            }
            // Room for 10 uids from the native mixer; -1 when the engine cannot be borrowed, which
            // leaves both mixed sets empty.
            long[] mixedUids = new long[10];
            VoiceEngine voice = voiceEngine;
            int mixedChannels;
            if (voice.nativeEngine.acquire(false)) {
                VoiceEngineNative nativeEngine = voice.nativeEngine;
                mixedChannels = nativeEngine.getMixedChannels(nativeEngine.handle, mixedUids);
            } else {
                mixedChannels = -1;
            }
            voice.nativeEngine.release();
            mixedVoiceRxStats.clear();
            int gapPackets = 0;
            int totalPackets = 0;
            if (mixedChannels > 0) {
                for (int i = 0; i < mixedChannels; i++) {
                    VoiceRxStatistics statistics = voiceRxStats.get(mixedUids[i]);
                    if (statistics != null) {
                        mixedVoiceRxStats.put(mixedUids[i], statistics);
                        gapPackets += statistics.gapPacketCountPeriod;
                        int packets = statistics.gapPacketCountPeriod + statistics.normalPacketCountPeriod;
                        totalPackets = statistics.plcPacketCountPeriod + packets + totalPackets;
                    }
                }
            }
            sessionStats.rxBytes = netEngine.getRxBytes();
            sessionStats.txBytes = netEngine.getTxBytes();
            sessionStats.sessionDuration = SystemClock.elapsedRealtime() - voiceTxStats.joinedTimestamp;
            // Freeze percent over the mixed channels, integer division: 5 gap packets out of 200
            // gives 2.
            sessionStats.audioFreeze = totalPackets == 0 ? 0 : gapPackets * 100 / totalPackets;
            SessionStatsCollector session = statsCollector.session;
            // History is a ring of 30 slots indexed by the tick counter.
            int voiceSlot = session.index % 30;
            session.rxVoiceStats[voiceSlot] = mixedVoiceRxStats.clone();
            mixedVideoRxStats.clear();
            if (mixedChannels > 0) {
                for (int i = 0; i < mixedChannels; i++) {
                    VideoRxStatistics statistics = videoRxStats.get(mixedUids[i]);
                    if (statistics != null) {
                        mixedVideoRxStats.put(mixedUids[i], statistics);
                    }
                }
            }
            int videoSlot = session.index % 30;
            session.rxVideoStats[videoSlot] = mixedVideoRxStats.clone();

            MonitorHub hub = statsCollector;
            SessionStatsCollector collector = hub.session;
            TxVideoRateCounter txVideo = collector.txVideo;
            synchronized (txVideo.lock) {
                long now = SystemClock.elapsedRealtime();
                int packets = 0;
                long bits = 0L;
                int i;
                // Counts entries from the newest back while they are non-zero and at most 2000 ms
                // old; the rate runs from the oldest counted entry to now. For example 50 packets
                // with the oldest 1000 ms ago give 50 × 1000 / 1000 = 50 per second, and 480,000
                // bits give 480,000 bits per second.
                for (i = 0; i < 90 && txVideo.timestamps[i] > 0L && now - txVideo.timestamps[i] <= 2000L; i++) {
                    packets++;
                    bits += txVideo.bits[i];
                }
                txVideo.bitRate = 0L;
                txVideo.packetRate = 0;
                // The rates stay 0 when nothing is recent or the oldest counted entry has the same
                // timestamp as now.
                if (i > 0) {
                    i--;
                    long duration = now - txVideo.timestamps[i];
                    if (duration > 0L) {
                        txVideo.packetRate = (int) (packets * 1000.0f / duration);
                        txVideo.bitRate = (long) (bits * 1000.0f / duration);
                    }
                }
            }
            TxAudioRateCounter txAudio = collector.txAudio;
            synchronized (txAudio.lock) {
                long now = SystemClock.elapsedRealtime();
                int packets = 0;
                long bits = 0L;
                int i;
                // Same window math as above, for transmitted audio.
                for (i = 0; i < 90 && txAudio.timestamps[i] > 0L && now - txAudio.timestamps[i] <= 2000L; i++) {
                    packets++;
                    bits += txAudio.bits[i];
                }
                txAudio.bitRate = 0L;
                txAudio.packetRate = 0;
                if (i > 0) {
                    i--;
                    long duration = now - txAudio.timestamps[i];
                    if (duration > 0L) {
                        txAudio.packetRate = (int) (packets * 1000.0f / duration);
                        txAudio.bitRate = (long) (bits * 1000.0f / duration);
                    }
                }
            }
            RxVideoRateCounter rxVideo = collector.rxVideo;
            synchronized (rxVideo.lock) {
                long now = SystemClock.elapsedRealtime();
                int packets = 0;
                long bits = 0L;
                int i;
                // Same window math, for received video.
                for (i = 0; i < 90 && rxVideo.timestamps[i] > 0L && now - rxVideo.timestamps[i] <= 2000L; i++) {
                    packets++;
                    bits += rxVideo.bits[i];
                }
                rxVideo.bitRate = 0L;
                rxVideo.packetRate = 0;
                if (i > 0) {
                    i--;
                    long duration = now - rxVideo.timestamps[i];
                    if (duration > 0L) {
                        rxVideo.packetRate = (int) (packets * 1000.0f / duration);
                        rxVideo.bitRate = (long) (bits * 1000.0f / duration);
                    }
                }
            }
            RxAudioRateCounter rxAudio = collector.rxAudio;
            synchronized (rxAudio.lock) {
                long now = SystemClock.elapsedRealtime();
                int packets = 0;
                long bits = 0L;
                int i;
                // Same window math, for received audio.
                for (i = 0; i < 90 && rxAudio.timestamps[i] > 0L && now - rxAudio.timestamps[i] <= 2000L; i++) {
                    packets++;
                    bits += rxAudio.bits[i];
                }
                rxAudio.bitRate = 0L;
                rxAudio.packetRate = 0;
                if (i > 0) {
                    i--;
                    long duration = now - rxAudio.timestamps[i];
                    if (duration > 0L) {
                        rxAudio.packetRate = (int) (packets * 1000.0f / duration);
                        rxAudio.bitRate = (long) (bits * 1000.0f / duration);
                    }
                }
            }
            // Bit rates are stored in kbps: 480,000 bits per second becomes 480.
            int slot = collector.index % 30;
            collector.txAudioBitrates[slot] = collector.txAudio.getBitRate() / 1000L;
            collector.txAudioPacketRates[slot] = collector.txAudio.getPacketRate();
            collector.txVideoPacketRates[slot] = collector.txVideo.getPacketRate();
            collector.txVideoBitrates[slot] = collector.txVideo.getBitRate() / 1000L;
            collector.index++;
            // Every 30 ticks, about 60 seconds, the history is reported and the receive slots
            // cleared for the next round.
            if (collector.index % 30 == 0) {
                collector.report();
                Arrays.fill(collector.rxVoiceStats, null);
                Arrays.fill(collector.rxVideoStats, null);
            }

            // cpu
            CpuMonitor cpu = hub.cpu;
            // Takes the highest current frequency across cores: 1200000, 1800000 and 900000 give
            // 1800000.
            long maxFrequency = 0L;
            int core = 0;
            while (core < DeviceUtils.getCpuCount()) {
                long frequency = DeviceUtils.readLong("/sys/devices/system/cpu/cpu" + core + "/cpufreq/scaling_cur_freq");
                if (frequency <= maxFrequency) {
                    frequency = maxFrequency;
                }
                core++;
                maxFrequency = frequency;
            }
            cpu.frequency = maxFrequency;
            cpu.totalSamples.clear();
            cpu.appSamples.clear();
            // Samples now and posts a follow-up on the monitor's handler 10 ms later.
            cpu.sample();
            cpu.handler.postDelayed(new CpuMonitor$1(cpu), 10L);
            Trace.info("Monitor",
                    String.format(Locale.US,
                    "cpu monitor stats [total cpu usage: %s,  app cpu usage: %s,  cpu freq: %s hz]",
                    Integer.valueOf(cpu.totalUsage), Integer.valueOf(cpu.appUsage), Long.valueOf(cpu.frequency)));

            // traffic
            TrafficMonitor traffic = hub.traffic;
            // The first tick only stores a baseline. Later ticks add the growth since the previous
            // reading; a baseline of -1 (TrafficStats.UNSUPPORTED) turns the total into -1.
            if (!traffic.started) {
                traffic.lastRxBytes = TrafficStats.getUidRxBytes(traffic.uid);
                traffic.lastTxBytes = TrafficStats.getUidTxBytes(traffic.uid);
                traffic.started = true;
            } else {
                traffic.currentRxBytes = TrafficStats.getUidRxBytes(traffic.uid);
                traffic.currentTxBytes = TrafficStats.getUidTxBytes(traffic.uid);
                if (traffic.lastRxBytes == -1L) {
                    traffic.rxTotal = -1L;
                } else {
                    traffic.rxTotal += traffic.currentRxBytes - traffic.lastRxBytes;
                }
                if (traffic.lastTxBytes == -1L) {
                    traffic.txTotal = -1L;
                } else {
                    traffic.txTotal += traffic.currentTxBytes - traffic.lastTxBytes;
                }
                traffic.lastRxBytes = traffic.currentRxBytes;
                traffic.lastTxBytes = traffic.currentTxBytes;
            }
            Trace.info("Monitor",
                    String.format(Locale.US, "traffic monitor stats [rx traffic: %s kb, tx traffic: %s kb]",
                    Long.valueOf(traffic.rxTotal / 1024L), Long.valueOf(traffic.txTotal / 1024L)));

            // memory
            MemoryMonitor memory = hub.memory;
            // Total PSS in KB divided by 1024 gives MB; available memory in bytes is divided twice
            // by 1024 to get MB.
            memory.appMemory = ((ActivityManager) EngineContext.appContext.getSystemService(Context.ACTIVITY_SERVICE))
                    .getProcessMemoryInfo(new int[]{memory.pid})[0].getTotalPss() / 1024;
            Context appContext = EngineContext.appContext;
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            memory.availableMemory = info.availMem / 1024L / 1024L;
            Trace.info("Monitor",
                    String.format(Locale.US,
                    "memory monitor stats [app memory use: %s mb, total memory available: %s mb]",
                    Long.valueOf(memory.appMemory), Long.valueOf(memory.availableMemory)));

            sessionStats.rxAudioPacketsPerSecond = statsCollector.session.rxAudio.getPacketRate();
            sessionStats.rxVideoPacketsPerSecond = statsCollector.session.rxVideo.getPacketRate();
            sessionStats.sysCpuRate = statsCollector.cpu.totalUsage;
            sessionStats.appCpuRate = statsCollector.cpu.appUsage;
            sessionStats.appCpuFreq = statsCollector.cpu.frequency;
            sessionStats.sysMemoryAvailable = statsCollector.memory.availableMemory;
            sessionStats.appMemoryUse = statsCollector.memory.appMemory;
        }
    }

    /**
     * Copies the session identity into the collector and stores RTT and loss rates in the current
     * history slot. It reads config and the network engine, so it is only valid after a join.
     */
    final void collectNetStats() {
        ConnectionInfo connection = netEngine.getConnectionInfo();
        NetStatistics stats = netEngine.getNetStats();

        statsCollector.session.localAddress = connection.localAddress;
        statsCollector.session.remoteAddress = connection.remoteAddress;
        statsCollector.session.liveMode = liveMode && multiMode;
        statsCollector.session.multiMode = multiMode;
        statsCollector.session.channel = config.channel;
        statsCollector.session.userId = config.userId;
        statsCollector.session.connectionCode = connectionCode;
        statsCollector.session.liveUrl = liveUrl;
        statsCollector.session.p2p = p2pConnected;
        SessionStatsCollector session = statsCollector.session;
        int slot = session.index % 30;
        session.rtts[slot] = stats.rtt;
        session.audioLostRates[slot] = stats.audioLostRate;
        session.videoLostRates[slot] = stats.videoLostRate;
    }

    /**
     * Removes the uid's voice and video stats. Voice stats get their duration, compete for the
     * best (lowest freeze) and worst (highest freeze) records, and add their gap and total packets
     * to sessionRxStats. Returns the uid's freeze rate and duration, both zero when it had no
     * stats.
     */
    private RtcStats buildRtcStats(long uid) {
        RtcStats stats = new RtcStats();
        stats.uid = uid;
        synchronized (statsLock) {
            VoiceRxStatistics voiceStat = voiceRxStats.get(uid);
            voiceRxStats.delete(uid);
            if (voiceStat != null) {
                voiceStat.sessionDuration = SystemClock.elapsedRealtime() - voiceStat.joinedTimestamp;
                stats.freezeSessionRate = voiceStat.freezeSessionRate;
                stats.duration = voiceStat.sessionDuration;
                // add to worst & best queue
                if (worstRxStats == null || worstRxStats.freezeSessionRate < voiceStat.freezeSessionRate) {
                    worstRxStats = voiceStat;
                }
                if (bestRxStats == null || bestRxStats.freezeSessionRate > voiceStat.freezeSessionRate) {
                    bestRxStats = voiceStat;
                }
                if (sessionRxStats == null) {
                    sessionRxStats = new SessionStats();
                }
                int totalPackets = voiceStat.gapPacketCount + voiceStat.normalPacketCount + voiceStat.plcPacketCount;
                sessionRxStats.audioGapPacket += voiceStat.gapPacketCount;
                sessionRxStats.audioTotalPacket += totalPackets;
            }
            videoRxStats.delete(uid);
            return stats;
        }
    }

    /**
     * Combines users still present with users who left. Best is the lowest freezeSessionRate, with
     * later entries winning ties; worst is the highest. Session freeze is all gap packets over all
     * packets: 30 out of 1500 gives 2. Fills sessionStats and returns the best record, a blank one
     * when there was none.
     */
    private VoiceRxStatistics computeRxStatistics() {
        VoiceRxStatistics bestUnit = new VoiceRxStatistics();
        int bestFreezeRate = Integer.MAX_VALUE;
        VoiceRxStatistics worstUnit = new VoiceRxStatistics();
        synchronized (statsLock) {
            int worstFreezeRate = 0;
            int plcPackets = 0;
            int normalPackets = 0;
            int gapPackets = 0;
            for (int i = 0; i < voiceRxStats.size(); i++) {
                VoiceRxStatistics userUnit = voiceRxStats.valueAt(i);
                if (userUnit.freezeSessionRate <= bestFreezeRate) {
                    bestFreezeRate = userUnit.freezeSessionRate;
                    bestUnit = userUnit;
                }
                if (userUnit.freezeSessionRate >= worstFreezeRate) {
                    worstFreezeRate = userUnit.freezeSessionRate;
                    worstUnit = userUnit;
                }
                gapPackets += userUnit.gapPacketCount;
                normalPackets += userUnit.normalPacketCount;
                plcPackets += userUnit.plcPacketCount;
            }
            int totalPackets = gapPackets + normalPackets + plcPackets;
            if (sessionRxStats != null) {
                gapPackets += sessionRxStats.audioGapPacket;
                totalPackets += sessionRxStats.audioTotalPacket;
            }
            // A departed user's record replaces the present candidate when at least as good.
            if (bestRxStats != null && bestRxStats.freezeSessionRate <= bestFreezeRate) {
                bestUnit = bestRxStats;
            }
            VoiceRxStatistics worst = worstRxStats != null && worstRxStats.freezeSessionRate >= worstFreezeRate ?
                    worstRxStats : worstUnit;
            sessionStats.audioFreeze = totalPackets == 0 ? 0 : gapPackets * 100 / totalPackets;
            sessionStats.rxBytes = netEngine.getRxBytes();
            sessionStats.txBytes = netEngine.getTxBytes();
            sessionStats.audioGapPacket = gapPackets;
            sessionStats.audioTotalPacket = totalPackets;
            sessionStats.sessionDuration = SystemClock.elapsedRealtime() - voiceTxStats.joinedTimestamp;
            Trace.info("RtcEngineImpl", "best " + bestUnit.toString());
            Trace.info("RtcEngineImpl", "worst " + worst.toString());
            Trace.info("RtcEngineImpl", sessionStats.toString());
            return bestUnit;
        }
    }

    /**
     * Native counters arrive cumulative: gap, out-of-date, normal, PLC and freeze rate. They are
     * stored with their growth since the last call and a freeze rate for that growth. For example
     * gap 10 to 16, normal 100 to 190 and PLC 4 to 4 give 6 × 100 / 96 = 6 percent.
     */
    final void collectVoiceRxStats(long uid) {
        int[] info;
        if (voiceEngine != null) {
            VoiceEngine voice = voiceEngine;
            if (voice.nativeEngine.acquire(false)) {
                info = new int[5];
                VoiceEngineNative nativeEngine = voice.nativeEngine;
                if (!nativeEngine.getReceiveChannelStatistics(nativeEngine.handle, uid, info)) {
                    info = null;
                }
            } else {
                info = null;
            }
            voice.nativeEngine.release();
        } else {
            info = null;
        }
        if (info != null) {
            int gapPacketCount = info[0];
            int outOfDatePacketCount = info[1];
            int normalPacketCount = info[2];
            int plcPacketCount = info[3];
            int freezeRate = info[4];
            synchronized (statsLock) {
                VoiceRxStatistics rxStats = voiceRxStats.get(uid);
                // Without an entry (user not joined or already gone) the update is skipped with a
                // warning.
                if (rxStats == null) {
                    voiceRxStats.remove(uid);
                    Trace.warn("RtcEngineImpl", "collect voice raw stats error, stat is null");
                } else {
                    // relative
                    int relativeGapPacketCount = Math.max(gapPacketCount - rxStats.gapPacketCount, 0);
                    int relativeOutOfDatePacketCount = Math.max(outOfDatePacketCount - rxStats.outOfDatePacketCount, 0);
                    int relativeNormalPacketCount = Math.max(normalPacketCount - rxStats.normalPacketCount, 0);
                    int relativePlcPacketCount = Math.max(plcPacketCount - rxStats.plcPacketCount, 0);
                    int packetPeriod = relativeGapPacketCount + relativeNormalPacketCount + relativePlcPacketCount;
                    int relativeRate = packetPeriod > 0 ? relativeGapPacketCount * 100 / packetPeriod : 0;
                    rxStats.gapPacketCount = gapPacketCount;
                    rxStats.normalPacketCount = normalPacketCount;
                    rxStats.plcPacketCount = plcPacketCount;
                    rxStats.outOfDatePacketCount = outOfDatePacketCount;
                    rxStats.freezeSessionRate = freezeRate;
                    // period
                    rxStats.gapPacketCountPeriod = relativeGapPacketCount;
                    rxStats.normalPacketCountPeriod = relativeNormalPacketCount;
                    rxStats.plcPacketCountPeriod = relativePlcPacketCount;
                    rxStats.outOfDatePacketCountPeriod = relativeOutOfDatePacketCount;
                    rxStats.freezeSessionRatePeriod = relativeRate;
                    rxStats.sessionDuration = SystemClock.elapsedRealtime() - rxStats.joinedTimestamp;
                }
            }
        }
    }

    /**
     * Copies the event handler when created. run() skips dispatch when that copy is null, so tasks
     * created after dispose do nothing instead of failing.
     */
    abstract static class CallbackTask implements Runnable {
        private IRtcEventHandler eventHandler;

        public CallbackTask(IRtcEventHandler eventHandler) {
            this.eventHandler = eventHandler;
        }

        @Override
        public void run() {
            if (eventHandler != null) {
                dispatch(eventHandler);
            }
        }

        abstract void dispatch(IRtcEventHandler eventHandler);
    }
}
