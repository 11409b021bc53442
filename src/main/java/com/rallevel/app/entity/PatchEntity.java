/*
 * Mutable holder for a Boolean flag and four strings, patchVersion, rawPatchFilePath, PatchResult
 * and costTime, each stored and returned unchanged.
 */
package com.rallevel.app.entity;

public class PatchEntity {
    /**
     * Boxed Boolean that starts null, not false; its accessors are getSuccess and setSuccess, and
     * unboxing getSuccess() before any set throws NullPointerException.
     */
    private Boolean isSuccess;
    private String  patchVersion;
    private String  rawPatchFilePath;
    private String  PatchResult;
    /**
     * Held as a String, so no unit or numeric form is enforced.
     */
    private String  costTime;

    public String getPatchResult() {
        return PatchResult;
    }

    public void setPatchResult(String patchResult) {
        PatchResult = patchResult;
    }

    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public String getRawPatchFilePath() {
        return rawPatchFilePath;
    }

    public void setRawPatchFilePath(String rawPatchFilePath) {
        this.rawPatchFilePath = rawPatchFilePath;
    }

    public String getCostTime() {
        return costTime;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public String getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }
}
