/*
 * Keeps downloaded static web resources in step with the server's resource list.
 * checkHasVersionLog reads a saved version from version.log in the resource folder, or from the
 * bundled assets, and then fetchListStatic requests the encrypted resource list. On success, each
 * resource is checked by its timestamp and, if it is missing or older, downloaded into the cache
 * folder. Every result goes into allSuccessMap; once the map holds one entry per resource and none
 * is false, finishDownload writes the server version, moves the cache folder over the resource
 * folder and empties the cache. If the list request fails, the saved version is written and the
 * bundled assets are copied out instead.
 */
package com.rallevel.app.mvp.offline;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jalletia.devring.util.LogUtil;
import com.jalletia.devring.http.support.observer.DownloadObserver;
import com.jalletia.devring.http.support.observer.CommonObserver;
import com.jalletia.devring.tools.FileUtil;
import com.jalletia.devring.http.support.body.ProgressInfo;
import com.jalletia.devring.http.support.throwable.HttpThrowable;
import com.rallevel.app.TheApp;
import com.rallevel.app.config.AppConfig;
import com.rallevel.app.entity.CipherMsgEntity;
import com.rallevel.app.entity.ListStaticResourcesEntity;
import com.rallevel.app.mvp.ApiService;
import com.rallevel.app.mvp.RequestCipher;
import com.rallevel.app.mvp.util.FileUtils;
import com.rallevel.app.tools.DateUtils;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * The single INSTANCE holds all shared state, so the map and the current version persist across
 * calls for the life of the process.
 */
public enum ListStaticHelper {
    INSTANCE;

    /**
     * Set from the server list before any download starts, and written to version.log by
     * finishDownload.
     */
    private long mCurrentVersion;//当前静态资源版本
    //缓存文件夹（未下载完成）
    String CACHE_PATH = AppConfig.getCachePath();
    //保存文件夹 （全部下载完成）
    String RESOURCE_PATH = AppConfig.getResourcePath();
    //图片、脚本、样式文件等，整个html下载下来后，保存在手机上的是一个html和一些其他文件，所以需要记录下来是否全部下载
    private Map<String, Boolean> allSuccessMap = new HashMap<>();

    /**
     * ---------------------------------------------------------------------------------------------------------
     * 检测相应的本地文件夹是否有version.log，如果有，则赋值给saveVersion，否则
     * 检查assets/apppush下是否有version.log，如果有，则赋值给saveVersion，否则saveVersion="0"
     *
     * @param context 上下文
     */
    public void checkHasVersionLog(Context context) {
        String saveVersion;
        File file = new File(RESOURCE_PATH
                + File.separator + "version.log");
        if (file.exists()) {
            LogUtil.i("=====\'com.rallevel.app\' directory had "
                    + "\'version.log\' file=====");//如果存在这个文件，保存最新版本号到saveVersion
            String content = FileUtils.readFile(file);
            LogUtil.i("=====com.rallevel.app content=====" + content);
            // Takes the text after the first "version=", so the content "version=12" yields "12".
            saveVersion = content.split("version=")[1].trim();
            LogUtil.i("=====com.rallevel.app saveVersion=====" + saveVersion);
            fetchListStatic(context, saveVersion, false);

        } else {
            LogUtil.i("=====\'com.rallevel.app\' directory hadn't "
                    + "\'version.log\' file=====");//如果不存在这个文件
            try {
                // Fallback when the resource folder has no log yet: the bundled assets copy is
                // read, with its lines joined without separators before parsing.
                InputStream input = context.getAssets()
                        .open("apppush/version.log");
                BufferedReader bufferedReader = new BufferedReader
                        (new InputStreamReader(input));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                String content = stringBuilder.toString();
                LogUtil.i("=====assets content=====" + content);
                // Here the split is on "=", so "version=5" gives "5".
                saveVersion = content.split("=")[1].trim();
                LogUtil.i("=====assets saveVersion=====" + saveVersion);
                fetchListStatic(context, saveVersion, true);
            } catch (IOException exception) {
                exception.printStackTrace();
                LogUtil.e("=====assets error=====" + exception.toString());
                // When the assets file cannot be read, version "0" is used.
                fetchListStatic(context, "0", false);
            }
        }
    }


    //获取静态化列表
    private void fetchListStatic(final Context context, final String saveVersion,
                                 final boolean needPutFileToSdcard) {
        // The list request carries no fields of its own: RequestCipher.encrypt wraps the empty
        // map, and the reply is decrypted in onResult.
        String url = AppConfig.getApiUrl("/intfapp/appmessages/liststatic.do");
        HashMap<String, String> params1 = new HashMap<>();
        Map<String, String> params = RequestCipher.encrypt(false, params1);
        LogUtil.i("=====params=====" + params.toString());
        Observable<CipherMsgEntity> observable = com.jalletia.devring.DevRing.httpManager()
                .getService(ApiService.class)
                .post(url, params);
        com.jalletia.devring.DevRing.httpManager().commonRequest(observable, new CommonObserver<CipherMsgEntity>() {
            @Override
            public void onResult(CipherMsgEntity cipherMsgEntity) {
                String keyStr = RequestCipher.decrypt(false, cipherMsgEntity);
                // An empty decrypted body ends the check quietly, with no version write and no
                // downloads.
                if (TextUtils.isEmpty(keyStr)) {
                    return;
                }
                ListStaticResourcesEntity mListStaticEntity = JSON
                        .parseObject(keyStr, ListStaticResourcesEntity.class);
                if (mListStaticEntity != null) {
                    LogUtil.i("消息本地化json:" + JSON.toJSONString
                            (mListStaticEntity));
                    // saveVersion is only logged here; whether each resource is fetched is decided
                    // by its own timestamp in checkResource, not by comparing versions.
                    long serverVersion = mListStaticEntity.getVersion();
                    TheApp.PF.setAndroid(mListStaticEntity.getAndroid());
                    LogUtil.d("服务器版本号：" + serverVersion + "   存放版本号：" + saveVersion);
                    if (mListStaticEntity != null
                            && mListStaticEntity.getResources() != null
                            && mListStaticEntity.getResources().size() > 0) {
                        // Must be set before checkResources, because finishDownload writes this
                        // value after the last download. An empty or missing resource list leaves
                        // the old value and starts no downloads.
                        mCurrentVersion = serverVersion;
                        //检测并下载没有下载的文件
                        checkResources
                                (mListStaticEntity.getResources());
                    }
                }
            }

            @Override
            public void onError(HttpThrowable httpThrowable) {
                LogUtil.e("=====getListStaticInfo "
                        + "has error---httpThrowable.errorType=====" + httpThrowable.errorType);
                LogUtil.e("=====getListStaticInfo "
                        + "has error---httpThrowable.message=====" + httpThrowable.message);
                LogUtil.e("=====getListStaticInfo "
                        + "has error---httpThrowable.throwable=====" + httpThrowable.throwable
                        .toString());
                //异常则使用assets中的version.log写入sdcard
                writeVersionLog(context, saveVersion);
            }
        }, "");
    }

    //如果失败了，版本号使用assets中的version.log
    private void writeVersionLog(Context context, String saveVersion) {
        File file = new File(RESOURCE_PATH +
                File.separator +
                "version.log");
        // Runs only when no version.log exists yet in the resource folder, and an existing log is
        // left as it is. Otherwise it writes "version=<saveVersion>" and copies the bundled
        // apppush assets to AppConfig.BASE_PATH + "apppush".
        if (file.exists()) {
            return;
        }
        String newFileContent = "version=" + saveVersion;
        FileUtils.deleteFile(file);
        FileUtils.writeFile(newFileContent, RESOURCE_PATH
                + File.separator, "version.log");
        FileUtils.copyAssets(context, "apppush", AppConfig.BASE_PATH + "apppush");
        LogUtil.i("=====putAssetsToSDCard success=====");
    }

    //静态化资源列表的资源包括：影音视频、静态图片、脚本文件、样式文件、静态页面、附件等
    private void checkResources(List<ListStaticResourcesEntity.ResourcesBean>
                                        resources) {
        // Each resource is checked with the full list size as sum, which finishDownload compares
        // with the number of map entries.
        for (int i = 0; i < resources.size(); i++) {
            long updateTime = resources.get(i).getUpdateAt();
            checkResource(resources.get(i).getPath(), updateTime, resources.size());
        }
    }

    private void checkResource(String path, long updateTime, int sum) {
        String resourceFullPath = RESOURCE_PATH + path;//保存的地址
        if (resourceFullPath.endsWith(".jsp")) {
            //给jsp文件特殊处理一下：jsp文件后期也无法在手机中解析，所以给其改成html后缀
            //并且jsp文件链接后面还需要补充参数，否则地址将访问异常（如提交作业页面）
            resourceFullPath = resourceFullPath.replace(".jsp", ".html");
        }

        // The cache path mirrors the resource path, so moving the cache folder later puts each
        // file in its saved place.
        String cacheFullPath = CACHE_PATH + path;
        if (cacheFullPath.endsWith(".jsp")) {
            cacheFullPath = cacheFullPath.replace(".jsp", ".html");
        }
        // Rejects a path that, once resolved, escapes either folder, for example one holding
        // "../". Such a resource gets no map entry, so the count in finishDownload then stays
        // below sum.
        if (!isInsideFolder(RESOURCE_PATH, resourceFullPath)
                || !isInsideFolder(CACHE_PATH, cacheFullPath)) {
            LogUtil.e("=====资源路径不在存放目录内=====" + path);
            return;
        }
        //jsp文件链接后面还需要补充参数isapp=y&ykt_ctx
        String url=AppConfig.getResourceUrl(path.endsWith(".jsp") ? path + "?isapp=y&ykt_ctx=" + AppConfig.getYktCtx() : path);

        // The saved file is used only for its existence and its timestamp; the download itself
        // goes to the cache file.
        File file = new File(resourceFullPath);

        if (!file.exists()) {//文件不存在时
            LogUtil.i("=====文件不存在=====" + file.getPath());
            // 占位文件的时间设为最早，下载失败时下次检查仍会重新下载
            FileUtils.createFile(file.getPath()).setLastModified(0);
            downloadResource(FileUtils.createFile(cacheFullPath),
                    url, sum);
        } else {//文件存在时
            long localUpdateTime = file.lastModified();
            LogUtil.d("最新：" + DateUtils.format(new Date(updateTime)) + "  本地：" + DateUtils
                    .format(new Date(localUpdateTime)));
            // Timestamps are in milliseconds. A placeholder with time 0 is older than any positive
            // updateTime, so a resource whose earlier download failed is fetched again.
            if (updateTime > localUpdateTime) {
                LogUtil.d("文件更新下载：" + file.getPath());
                downloadResource(FileUtils.createFile(cacheFullPath),
                        url, sum);
            } else {//表示不需要更新，已经是最新了，直接设置为true
                // Up-to-date entries are recorded at once without a download, so they count toward
                // sum. If every resource is current, finishDownload is never reached and
                // version.log is not rewritten.
                allSuccessMap.put(url, true);
            }
        }
    }


    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." and follows symlinks,
     * then requires the target to start with the base plus a separator. With base "/data/res",
     * "/data/res/a.js" passes, while "/data/resx/a.js" and "/data/res" itself fail. Any
     * IOException counts as outside.
     */
    public static boolean isInsideFolder(String base, String fullPath) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(fullPath).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException exception) {
            return false;
        }
    }

    //根据资源路径下载资源文件
    private void downloadResource(final File file, final String url, final int sum) {
        // downloadRequest writes the response body to the given cache file, and the results come
        // back through the observer, keyed by url.
        Observable<ResponseBody> observable = com.jalletia.devring.DevRing.httpManager()
                .getService(ApiService.class)
                .download(url);

        DownloadObserver downloadCallback = new DownloadObserver
                (url) {
            @Override
            public void onResult(boolean isSuccess, String savePath) {
                if (isSuccess) {
                    LogUtil.i("=====下载成功:下载地址：" + url + "   已保存至： " + savePath);
                    // The map key is the url, so two resources with the same path share one entry.
                    allSuccessMap.put(url, true);
                } else {
                    LogUtil.e("=====下载成功，保存失败=====");
                    allSuccessMap.put(url, false);
                }
                // Only a finished save calls finishDownload, and each call re-checks the whole
                // map.
                finishDownload(sum);
            }

            @Override
            public void onError(long total, HttpThrowable httpThrowable) {
                LogUtil.e("下载资源文件异常：" + httpThrowable.getMessage());
                // A network error records false without calling finishDownload. While a false
                // entry is present, the version write cannot happen until that url later records
                // true.
                allSuccessMap.put(url, false);
            }

            @Override
            public void onProgress(ProgressInfo progressInfo) {
                LogUtil.d("下载文件：" + progressInfo.getPercent());
            }
        };
        com.jalletia.devring.DevRing.httpManager().downloadRequest(file, observable,
                downloadCallback, "downloadResource");
    }

    private void finishDownload(int sum) {
        // Example: sum is 3, one resource is already current and two are downloading. After the
        // first download the map holds 2 entries and nothing happens; after the second it holds 3,
        // all true, so the version is written and the cache is moved. Entries from earlier calls
        // stay in the map and count too.
        int count = this.allSuccessMap.size();
        Boolean allSucceeded = !allSuccessMap.containsValue(false);
        if (sum == count && allSucceeded) {
            String newVersionFile = "version=" + mCurrentVersion;
            // The old log in the resource folder is removed before the new one is written, and the
            // log is written in both folders before the move below.
            FileUtils.deleteFile(new File(RESOURCE_PATH
                    + File.separator + "version.log"));
            //将最新版本号写入sdcard的version.log
            FileUtils.writeFile(newVersionFile, RESOURCE_PATH
                    + File.separator, "version.log");
            //将最新版本号写入缓存文件夹的version.log
            FileUtils.writeFile(newVersionFile, CACHE_PATH
                    + File.separator, "version.log");
            LogUtil.d(
                    "版本号写入情况："
                            + "成功！"
                            + "sum:"
                            + sum
                            + "  已下载数量：" +
                            count
                            + "   是否全部下载成功："
                            + allSucceeded
            );

            //把缓存文件夹中的文件移动到保存文件夹下，覆盖本地文件
            FileUtils.moveDirectory(new File(CACHE_PATH).getPath(),
                    new File(RESOURCE_PATH).getPath());
            //清空缓存文件夹
            boolean delete = FileUtil.deleteDir(new File
                    (CACHE_PATH), true);
            LogUtil.d("删除缓存文件：" + delete);
        }
    }
}
