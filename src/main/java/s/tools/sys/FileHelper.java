/*
 * Serves X5 WebView resource requests from the offline resource folder. The request's path is
 * mapped under AppConfig.getResourcePath(), with .jsp swapped for .html. A file that exists inside
 * that folder is returned with a MIME type guessed from its extension.
 */
package s.tools.sys;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.rallevel.app.config.AppConfig;
import com.rallevel.app.mvp.offline.ListStaticHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 离线资源：网页请求的资源在离线资源目录（AppConfig.getResourcePath()）中有副本时用本地文件
 */
public class FileHelper {

    /**
     * @param path 请求的地址或路径
     * @return 本地副本的响应，没有副本时为 null
     */
    public static WebResourceResponse getX5WebResourceResponse(String path) {
        String localPath = Uri.parse(path).getPath();
        if (localPath == null) {
            return null;
        }
        if (localPath.endsWith(".jsp")) {
            // 离线资源中 jsp 页面保存为 html
            localPath = localPath.replace(".jsp", ".html");
        }
        File file = new File(AppConfig.getResourcePath() + localPath);
        if (!file.isFile()) {
            return null;
        }
        // 只取离线资源目录里的文件
        if (!ListStaticHelper.isInsideFolder(AppConfig.getResourcePath(), file.getPath())) {
            return null;
        }
        // Takes the text after the last dot. With no dot, lastIndexOf gives -1, the whole path is
        // used, no MIME type matches and mimeType is null.
        String extension = localPath.substring(localPath.lastIndexOf('.') + 1);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            // The charset is always reported as UTF-8, whatever the file type.
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
