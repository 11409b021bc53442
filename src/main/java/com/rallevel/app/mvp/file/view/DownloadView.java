package com.rallevel.app.mvp.file.view;

/**
 * 文件下载结果
 */
public interface DownloadView {

    /** 文件已下载，name 为下载时给的名称 */
    void onDownloadFileSucceed(String name);
}
