/*
 * Handles the outcome of a Tinker patch attempt. It logs the result, stops the patch service
 * process and, on success, deletes the raw patch file. When checkIfNeedKill agrees, a background
 * app kills its own process. A foreground app instead gets an "app_patch" event carrying the
 * result as JSON.
 */
package com.rallevel.app.libs.tinker.service;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.DevRing;
import com.jalletia.devring.util.LogUtil;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.rallevel.app.entity.EventMsgEntity;
import com.rallevel.app.libs.tinker.utils.TinkerUtils;

import java.io.File;

public class SampleResultService extends DefaultTinkerResultService {
    private static final String TAG = "Tinker.SampleResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            TinkerLog.e(TAG, "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i(TAG, "SampleResultService receive result: %s", result.toString());
        LogUtil.print("SampleResultService receive result: %s", result.toString());

        // The patch service process is stopped before the success check, so it ends after failed
        // patches too.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        if (result.isSuccess) {
            // Only successful results reach this deletion; after a failure the file at
            // rawPatchFilePath stays.
            deleteRawPatchFile(new File(result.rawPatchFilePath));
            if (checkIfNeedKill(result)) {
                // 如果是不在前台，直接重启应用，否则提醒重启
                if (TinkerUtils.isBackground()) {
                    TinkerLog.i(TAG, "it is in background, just restart process");
                    restartProcess();
                } else {
                    // 投递热更新sdk完成事件，方便在不同页面做相应的提示
                    EventMsgEntity msgEntity = new EventMsgEntity();
                    msgEntity.setType("app_patch");
                    // fastjson turns the whole PatchResult into a string, so subscribers read it
                    // from the event's data field.
                    msgEntity.setData(JSON.toJSONString(result));
                    DevRing.eventBus().post(msgEntity);
                }
            } else {

                // Reached when checkIfNeedKill returns false for a successful result; nothing is
                // killed or posted.
                TinkerLog.i(TAG, "I have already install the newly patch version!");
            }
        }
    }

    private void restartProcess() {

        TinkerLog.i(TAG, "app is background now, i can kill quietly");
        // Only the current process is killed, by its own pid; nothing here launches it again.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
