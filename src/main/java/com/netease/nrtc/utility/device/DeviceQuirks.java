/*
 * Constant device-model, brand and manufacturer name lists, plus one model-to-MIME map, for other
 * code to match against.
 */
package com.netease.nrtc.utility.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Static lists of device models and manufacturers that need special handling.
 */
public final class DeviceQuirks {

    /**
     * The anonymous HashMap subclass fills itself in its instance initializer; final fixes only
     * the reference, so the map itself stays mutable.
     */
    public static final Map<String, String> mimeOverrides = new HashMap<String, String>() {
        {
            put("vivo X5V", "audio/x-ms-wma");
        }
    };

    public static final String[] ProblemModels = {"SAMSUNG-SGH-I337", "Nexus 7", "Nexus 4",
            "MI 2S",};

    public static final String[] problemHtcModels = {"HTC 802t",};

    public static final String[] excludedTabletModels = {"Nexus 10", "Nexus 9", "ONE A2005",
            "Lenovo S860e",};

    /**
     * The AEC, NS and AGC lists are all empty, so a lookup in any of them finds no match.
     */
    public static final String[] aecBlacklist = new String[] {};

    public static final String[] aecWhitelist = new String[] {};

    public static final String[] nsBlacklist = new String[] {};

    public static final String[]nsWhitelist = new String[] {};

    public static final String[] agcBlacklist = new String[] {};

    public static final String[] agcWhitelist = new String[] {};

    public static final String[] samsungManufacturers = {
            "samsung"
    };

    public static final String[] samsungBrands = {
            "samsung"
    };


    public static final String[] excludedModels = {"D6503", "ONE A2005", "MotoG3", "Lenovo S860e"};
}
