package s.console;

import android.content.Context;

import com.jalletia.devring.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import db.impl.UserBadgeDB;

/**
 * 网页用 console.warn 提交给 app 的数据：JSON {"type": ..., "data": ...}
 * <ul>
 * <li>type=badge：data 为 {功能id: 新消息数}，累加到角标数据库</li>
 * <li>type=clearBadge：data 为功能id，该功能的角标清零</li>
 * </ul>
 * 角标变化后通知 UserBadgeDB.ub 的观察者；不是 JSON 的警告只记日志
 */
public class ConsoleMsgHelper {

    public static void handle(String message, Context context) {
        LogUtil.d("console.warn：" + message);
        JSONObject jo;
        try {
            jo = new JSONObject(message);
        } catch (JSONException e) {
            return;
        }
        String type = jo.optString("type");
        if ("badge".equals(type)) {
            UserBadgeDB.createOrUpdate(jo.optJSONObject("data"));
            UserBadgeDB.ub.notifyChanged();
        } else if ("clearBadge".equals(type)) {
            UserBadgeDB.clearByFunctionId(jo.optString("data"));
            UserBadgeDB.ub.notifyChanged();
        }
    }
}
