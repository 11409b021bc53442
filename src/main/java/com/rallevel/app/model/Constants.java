/*
 * Holds the names of the image-viewer extras, the image save folder, and the fixed file used for a
 * cropped head portrait.
 */
package com.rallevel.app.model;

import com.rallevel.app.config.AppConfig;

import java.io.File;

/**
 * 常量：查看网页图片的参数名，图片保存目录，裁剪后的头像文件
 */
public class Constants {

    /** 初始显示的图片地址 */
    public static final String IMAGE_URL = "image_url";
    /** 网页中所有图片的地址 */
    public static final String IMAGE_URL_ALL = "image_url_all";
    /** 图片保存目录 */
    public static final String IMAGE_SAVE_PATH = AppConfig.BASE_PATH + "images/";

    /** 裁剪后的头像 */
    public static File getHeadPortraitCropped() {
        // Builds a new File object on every call, but always for the same path, and the file need
        // not exist.
        return new File(IMAGE_SAVE_PATH, "head_portrait_cropped.jpg");
    }

    public static void delHeadPortraitCropped() {
        // The boolean from delete is ignored, so a missing file or a failed delete passes
        // silently.
        getHeadPortraitCropped().delete();
    }
}
