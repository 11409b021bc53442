/*
 * Chooses a video encoder type and a level value from the capture size, the device CPU level, the
 * network type, the app configuration and hardware codec availability. chooseEncoder picks a
 * supported custom codec first, then 4 for the hardware path, else 1. getDefaultLevel and
 * getAdjustedLevel turn the CPU level into a level value through getCpuLevelValue, which maps
 * ranks 1 to 5 onto 2, 4, 5, 8 and 10. The static forceSoftware flag is shared by chooseEncoder
 * and getAdjustedLevel, and setHardwareEncoding toggles the global HardwareCodec state that their
 * availability checks read.
 */
package com.netease.nrtc.video.encoder;

import android.content.Context;

import com.netease.nrtc.base.Assertions;
import com.netease.nrtc.base.DeviceChecker;
import com.netease.nrtc.utility.ConfigHolder;
import com.netease.nrtc.utility.DeviceInfo;
import com.netease.nrtc.utility.FeatureToggles;
import com.netease.nrtc.utility.network.NetworkUtils;
import com.netease.nrtc.video.codec.HardwareCodec;
import com.netease.nrtc.video.config.EncoderConfigs;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EncoderSelector {
    public static AtomicBoolean hardwareFallback;
    /**
     * Read by chooseEncoder and getAdjustedLevel. When true, both call
     * HardwareCodec.enableHardwareEncoding and then rely only on availability, skipping the size,
     * CPU and network checks. It has no initializer here, so it must be assigned before those
     * calls.
     */
    public static AtomicBoolean forceSoftware;

    /**
     * Resolution threshold level map.
     */
    public static int getResolutionLevel(int width, int height) {
        // The check rejects a zero or negative pixel count. For example, 640x480 = 307200 is past
        // 230400 but within 409920, so it gives level 4.
        Assertions.checkState((width * height) > 0);
        long count = width * height;
        if (count <= 120 * 320) {
            return 1;
        } else if (count <= 480 * 320) {
            return 2;
        } else if (count <= 640 * 360) {
            return 3;
        } else if (count <= 854 * 480) {
            return 4;
        } else {
            return 5;
        }
    }

    /**
     * Ranks 1 to 5 become 2, 4, 5, 8 and 10. Any other rank returns normalLevel unchanged, so
     * mapLevel(7, 3) is 3.
     */
    public static int mapLevel(int level, int normalLevel) {
        int result = normalLevel;
        switch (level) {
            case 1:
                result = 2;
                break;
            case 2:
                result = 4;
                break;
            case 3:
                result = 5;
                break;
            case 4:
                result = 8;
                break;
            case 5:
                result = 10;
                break;
        }
        return result;
    }

    /**
     * mapLevel overwrites this switch's value for ranks 1 to 5. The result is therefore 2, 4, 5, 8
     * or 10 for those ranks and 8 for any other rank, so rank 6 gives 8.
     */
    private static int getCpuLevelValue(int cpuLevel) {
        int value = 8;
        switch (cpuLevel) {
            case 1:
                value = 2;
                break;
            case 2:
                value = 4;
                break;
            case 3:
                value = 5;
                break;
            case 5:
                value = 10;
                break;
        }
        return mapLevel(cpuLevel, value);
    }

    public static void setHardwareEncoding(boolean isHardWare) {
        if(isHardWare) {
            HardwareCodec.enableHardwareEncoding();
        } else {
            HardwareCodec.disableHardwareEncoding();
        }
    }

    public static void setHighProfile(boolean profile) {
        if(profile) {
            HardwareCodec.enableHighProfile();
        } else {
            HardwareCodec.disableHighProfile();
        }
    }

    /**
     * Picks the encoder type for the given capture size.
     */
    public static int chooseEncoder(Context context, int width, int height) {
        final ConfigHolder cfg = ConfigHolder.getInstance();
        // A supported custom codec wins over every later rule, and EncoderConfigs supplies its
        // type.
        if(cfg.customCodecEnabled && DeviceChecker.isSupported(cfg.customCodec)) {
            return EncoderConfigs.encoderTypeOf(ConfigHolder.getInstance().customCodec);
        }

        // With hardware available and feature toggle 4 set, the method returns 4 before
        // forceSoftware or the size rules are consulted.
        boolean isHDevice = HardwareCodec.isHardwareEncodingAvailable() && FeatureToggles.isEnabled(4L);
        if(isHDevice) {
            return 4;
        }

        /* Without the flag set, hardware encoding is only considered above 640x360,
         * and there only from 854x480 up, below CPU level 7, or on network type 10.
         */
        boolean isHardwareEnabled = false;
        if(!forceSoftware.get()) {
            long count = width * height;
            // Once the first test passes, 1280x720 qualifies by size alone. A size such as 800x450
            // = 360000 qualifies only with a CPU level below 7 or network type 10.
            if(count > (640 * 360) && (count <= (640 * 360) ||
                    count >= (854 * 480) ||
                    DeviceInfo.getCpuLevel() < 7 ||
                    NetworkUtils.getNetworkType(context.getApplicationContext()) == 10)) {
                isHardwareEnabled = HardwareCodec.isHardwareEncodingAvailable();
            }
        } else {
            HardwareCodec.enableHardwareEncoding();
            isHardwareEnabled = HardwareCodec.isHardwareEncodingAvailable();
        }

        // 4 marks the hardware path. Every other outcome returns 1.
        if(isHardwareEnabled) {
            return 4;
        } else {
            return 1;
        }
    }

    public static int getDefaultLevel(boolean enhanceMode) {
        int resolutionLevel;
        // Enhance mode skips the CPU mapping and uses a fixed 11, which is above any value
        // getCpuLevelValue yields.
        if(enhanceMode) {
            resolutionLevel = 11;
        } else {
            // CPU level 1 gives 2, levels 2 and 3 give 4, levels 4 and 5 give 5, and level 6 or
            // higher, or an unknown level, gives 8.
            switch (DeviceInfo.getCpuLevel()) {
                case 1:
                    resolutionLevel = getCpuLevelValue(1);
                    break;

                case 2:
                case 3:
                    resolutionLevel = getCpuLevelValue(2);
                    break;

                case 4:
                case 5:
                    resolutionLevel = getCpuLevelValue(3);
                    break;

                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                default:
                    resolutionLevel = getCpuLevelValue(4);
                    break;
            }
        }
        return resolutionLevel;
    }

    public static int getAdjustedLevel(Context context, boolean enhanceMode) {
        int resolutionLevel;
        // CPU level 1 gives 2, levels 2 to 5 give 4, and levels 6 and 7 give 8. Levels 8 to 10
        // give 10 only when hardware encoding is usable, otherwise 8.
        switch (DeviceInfo.getCpuLevel()) {
            case 1:
                resolutionLevel = getCpuLevelValue(1);
                break;

            case 2:
            case 3:
            case 4:
            case 5:
                resolutionLevel = getCpuLevelValue(2);
                break;

            case 6:
            case 7:
                resolutionLevel = getCpuLevelValue(4);
                break;

            case 8:
            case 9:
            case 10:
                boolean isEnabled;
                if(!forceSoftware.get()) {
                    int activeNetType = NetworkUtils.getNetworkType(context.getApplicationContext());
                    // Without forceSoftware, the higher value needs network type 20 or 10 and
                    // available hardware encoding.
                    isEnabled = (activeNetType == 20 || activeNetType == 10) && HardwareCodec.isHardwareEncodingAvailable();
                } else {
                    HardwareCodec.enableHardwareEncoding();
                    isEnabled = HardwareCodec.isHardwareEncodingAvailable();
                }

                if(isEnabled) {
                    resolutionLevel = getCpuLevelValue(5);
                } else {
                    resolutionLevel = getCpuLevelValue(4);
                }
                break;

            default:
                resolutionLevel = getCpuLevelValue(4);
                break;
        }
        // The network type is read again here. A value of 10 on any network type other than 10 or
        // 20 drops to 5 in enhance mode or to 8 otherwise.
        int activeNetType = NetworkUtils.getNetworkType(context.getApplicationContext());
        if (resolutionLevel > getCpuLevelValue(4) && activeNetType != 10
                && activeNetType != 20) {
            if (enhanceMode) {
                resolutionLevel = getCpuLevelValue(3);
            } else {
                resolutionLevel = getCpuLevelValue(4);
            }
        }

        // Any value above 10 is cut to 8 in enhance mode or to 10 otherwise.
        if (resolutionLevel > getCpuLevelValue(5)) {
            if (enhanceMode) {
                resolutionLevel = getCpuLevelValue(4);
            } else {
                resolutionLevel = getCpuLevelValue(5);
            }
        }

        return resolutionLevel;
    }

    /**
     * Only level 4 counts as high. Level 5 and every other value give false.
     */
    public static boolean isHighLevel(int level) {
        boolean highLevel;
        switch (level) {
            case 4:
                highLevel = true;
                break;

            case 5:
            default:
                highLevel = false;
                break;
        }
        return highLevel;
    }
}
