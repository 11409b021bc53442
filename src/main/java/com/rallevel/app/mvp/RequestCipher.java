/*
 * Wraps request params and unwraps reply data, in plain form or in Base64 form as chosen by the
 * cipher flag.
 */
package com.rallevel.app.mvp;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.rallevel.app.entity.CipherMsgEntity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数加密与响应解密：不加密时原样传递，加密时参数以 Base64 的 JSON 放在 jsontxt 中
 */
public class RequestCipher {

    public static Map<String, String> encrypt(boolean cipher, Map<String, String> params) {
        if (!cipher) {
            // Returns the same map instance, not a copy.
            return params;
        }
        Map<String, String> result = new HashMap<>();
        // Serializes the whole map as JSON, encodes it as UTF-8 and then as Base64 without line
        // breaks, and sends it as the only field, jsontxt.
        result.put("jsontxt", Base64.encodeToString(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        return result;
    }

    public static String decrypt(boolean cipher, CipherMsgEntity entity) {
        // A null entity or null data gives an empty string, whatever the flag.
        if (entity == null || entity.getJsontxt() == null) {
            return "";
        }
        if (!cipher) {
            return entity.getJsontxt();
        }
        // Text that is not valid Base64 makes decode throw IllegalArgumentException.
        return new String(Base64.decode(entity.getJsontxt(), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
