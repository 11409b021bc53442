/*
 * String helpers: a blank check that treats null and whitespace-only as blank, and URL completion
 * through AppConfig.
 */
package s.tools;

import com.rallevel.app.config.AppConfig;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 为 null、空串或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 网页中的地址补全为服务器上的完整地址（完整地址原样返回）
     */
    public static String getHttpAbsolutePath(String path) {
        // Blank input returns "" without consulting AppConfig.
        return isBlank(path) ? "" : AppConfig.getFullUrl(path);
    }
}
