/*
 * Mutable holder for version data, grouped by field-name prefix: consume, pad, family, travel,
 * led, pad2, class_brand and phone, plus the consume variants with _3288 and _802 suffixes, each
 * have a versionCode, versionUrl and versionName string, while consume_ad_version stands alone.
 * All 31 fields are Strings that start as null, and every one has a plain getter and setter that
 * store or return the value unchanged. Nothing links the fields, so a reader must check each one
 * it needs for null.
 */
package com.rallevel.app.entity;

public class VersionEntity {

    /**
     * The three consume fields are set independently; setting consume_versionCode alone leaves the
     * URL and name null, and no method checks that a triple is complete.
     */
    private String consume_versionCode;
    private String consume_versionUrl;
    private String consume_versionName;

    /**
     * pad and pad2 are separate triples: setPad_versionCode changes only pad_versionCode and never
     * touches pad2_versionCode.
     */
    private String pad_versionCode;
    private String pad_versionUrl;
    private String pad_versionName;

    /**
     * The family triple's getters and setters are scattered through the class rather than kept
     * together, so find them by full name.
     */
    private String family_versionCode;
    private String family_versionUrl;
    private String family_versionName;

    /**
     * travel, led and phone follow the same Code, Url, Name layout; a new prefix would need three
     * fields and six accessors in the same naming style to match.
     */
    private String travel_versionCode;
    private String travel_versionUrl;
    private String travel_versionName;

    private String led_versionCode;
    private String led_versionUrl;
    private String led_versionName;

    private String pad2_versionCode;
    private String pad2_versionUrl;
    private String pad2_versionName;

    /**
     * The prefix itself holds an underscore, so the accessors are named getClass_brand_versionCode
     * and so on, not getClassBrand_versionCode.
     */
    private String class_brand_versionCode;
    private String class_brand_versionUrl;
    private String class_brand_versionName;

    private String phone_versionCode;
    private String phone_versionUrl;
    private String phone_versionName;

    /**
     * A single string with no Url or Name partner, unlike the triples around it.
     */
    private String consume_ad_version;

    /**
     * Suffixed consume variant declared Url, Code, Name instead of Code, Url, Name; these fields
     * are independent of the unsuffixed consume fields, so each must be set and read on its own.
     */
    private String consume_versionUrl_3288;
    private String consume_versionCode_3288;
    private String consume_versionName_3288;

    /**
     * Second suffixed consume triple, in the same Url, Code, Name order as the _3288 group.
     */
    private String consume_versionUrl_802;
    private String consume_versionCode_802;
    private String consume_versionName_802;

    /**
     * From here the accessors follow no field order; each getter returns its field as stored, or
     * null if its setter never ran.
     */
    public String getFamily_versionUrl() {
        return family_versionUrl;
    }

    /**
     * Each setter assigns the argument as given, including null or an empty string, with no
     * trimming or format check.
     */
    public void setFamily_versionUrl(String family_versionUrl) {
        this.family_versionUrl = family_versionUrl;
    }

    public String getConsume_versionName() {
        return consume_versionName;
    }

    public void setConsume_versionName(String consume_versionName) {
        this.consume_versionName = consume_versionName;
    }

    /**
     * Reads only the _3288 URL; it does not fall back to consume_versionUrl when this one is null.
     */
    public String getConsume_versionUrl_3288() {
        return consume_versionUrl_3288;
    }

    public void setConsume_versionUrl_3288(String consume_versionUrl_3288) {
        this.consume_versionUrl_3288 = consume_versionUrl_3288;
    }

    public String getTravel_versionCode() {
        return travel_versionCode;
    }

    public void setTravel_versionCode(String travel_versionCode) {
        this.travel_versionCode = travel_versionCode;
    }

    /**
     * Returns the single ad version string; unlike the triples there is no matching URL or name to
     * read alongside it.
     */
    public String getConsume_ad_version() {
        return consume_ad_version;
    }

    public void setConsume_ad_version(String consume_ad_version) {
        this.consume_ad_version = consume_ad_version;
    }

    public String getPad2_versionCode() {
        return pad2_versionCode;
    }

    public void setPad2_versionCode(String pad2_versionCode) {
        this.pad2_versionCode = pad2_versionCode;
    }

    public String getPad_versionUrl() {
        return pad_versionUrl;
    }

    public void setPad_versionUrl(String pad_versionUrl) {
        this.pad_versionUrl = pad_versionUrl;
    }

    public String getFamily_versionName() {
        return family_versionName;
    }

    public void setFamily_versionName(String family_versionName) {
        this.family_versionName = family_versionName;
    }

    public String getClass_brand_versionUrl() {
        return class_brand_versionUrl;
    }

    public void setClass_brand_versionUrl(String class_brand_versionUrl) {
        this.class_brand_versionUrl = class_brand_versionUrl;
    }

    public String getPad_versionName() {
        return pad_versionName;
    }

    public void setPad_versionName(String pad_versionName) {
        this.pad_versionName = pad_versionName;
    }

    public String getPhone_versionUrl() {
        return phone_versionUrl;
    }

    public void setPhone_versionUrl(String phone_versionUrl) {
        this.phone_versionUrl = phone_versionUrl;
    }

    public String getPhone_versionName() {
        return phone_versionName;
    }

    public void setPhone_versionName(String phone_versionName) {
        this.phone_versionName = phone_versionName;
    }

    public String getTravel_versionUrl() {
        return travel_versionUrl;
    }

    public void setTravel_versionUrl(String travel_versionUrl) {
        this.travel_versionUrl = travel_versionUrl;
    }

    public String getPhone_versionCode() {
        return phone_versionCode;
    }

    public void setPhone_versionCode(String phone_versionCode) {
        this.phone_versionCode = phone_versionCode;
    }

    public String getLed_versionCode() {
        return led_versionCode;
    }

    public void setLed_versionCode(String led_versionCode) {
        this.led_versionCode = led_versionCode;
    }

    public String getClass_brand_versionCode() {
        return class_brand_versionCode;
    }

    public void setClass_brand_versionCode(String class_brand_versionCode) {
        this.class_brand_versionCode = class_brand_versionCode;
    }

    public String getPad2_versionName() {
        return pad2_versionName;
    }

    public void setPad2_versionName(String pad2_versionName) {
        this.pad2_versionName = pad2_versionName;
    }

    /**
     * The URL is a plain String; it is never parsed here, so a malformed address passes through
     * unchanged.
     */
    public String getConsume_versionUrl() {
        return consume_versionUrl;
    }

    public void setConsume_versionUrl(String consume_versionUrl) {
        this.consume_versionUrl = consume_versionUrl;
    }

    /**
     * The code is a String, so comparing codes as text misorders them: "10".compareTo("9") is
     * negative; parse them to numbers before ordering.
     */
    public String getConsume_versionCode() {
        return consume_versionCode;
    }

    public void setConsume_versionCode(String consume_versionCode) {
        this.consume_versionCode = consume_versionCode;
    }

    public String getConsume_versionUrl_802() {
        return consume_versionUrl_802;
    }

    public void setConsume_versionUrl_802(String consume_versionUrl_802) {
        this.consume_versionUrl_802 = consume_versionUrl_802;
    }

    public String getTravel_versionName() {
        return travel_versionName;
    }

    public void setTravel_versionName(String travel_versionName) {
        this.travel_versionName = travel_versionName;
    }

    public String getConsume_versionName_802() {
        return consume_versionName_802;
    }

    public void setConsume_versionName_802(String consume_versionName_802) {
        this.consume_versionName_802 = consume_versionName_802;
    }

    public String getPad_versionCode() {
        return pad_versionCode;
    }

    public void setPad_versionCode(String pad_versionCode) {
        this.pad_versionCode = pad_versionCode;
    }

    public String getConsume_versionCode_802() {
        return consume_versionCode_802;
    }

    public void setConsume_versionCode_802(String consume_versionCode_802) {
        this.consume_versionCode_802 = consume_versionCode_802;
    }

    public String getFamily_versionCode() {
        return family_versionCode;
    }

    public void setFamily_versionCode(String family_versionCode) {
        this.family_versionCode = family_versionCode;
    }

    public String getConsume_versionCode_3288() {
        return consume_versionCode_3288;
    }

    public void setConsume_versionCode_3288(String consume_versionCode_3288) {
        this.consume_versionCode_3288 = consume_versionCode_3288;
    }

    public String getClass_brand_versionName() {
        return class_brand_versionName;
    }

    public void setClass_brand_versionName(String class_brand_versionName) {
        this.class_brand_versionName = class_brand_versionName;
    }

    public String getPad2_versionUrl() {
        return pad2_versionUrl;
    }

    public void setPad2_versionUrl(String pad2_versionUrl) {
        this.pad2_versionUrl = pad2_versionUrl;
    }

    public String getLed_versionUrl() {
        return led_versionUrl;
    }

    public void setLed_versionUrl(String led_versionUrl) {
        this.led_versionUrl = led_versionUrl;
    }

    public String getConsume_versionName_3288() {
        return consume_versionName_3288;
    }

    public void setConsume_versionName_3288(String consume_versionName_3288) {
        this.consume_versionName_3288 = consume_versionName_3288;
    }

    public String getLed_versionName() {
        return led_versionName;
    }

    public void setLed_versionName(String led_versionName) {
        this.led_versionName = led_versionName;
    }
}
