/*
 * Decides whether a path is an image purely by its lower-cased extension against a fixed list;
 * null gives false.
 */
package s.tools;

/**
 * 图片工具
 */
public class ImageUtil {

    private static final String[] IMG_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    /**
     * 按后缀判断是否为图片文件
     */
    public static boolean isIMGFile(String path) {
        if (path == null) {
            return false;
        }
        // Lower-casing makes "A.JPG" match ".jpg".
        String lower = path.toLowerCase();
        for (String suffix : IMG_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
