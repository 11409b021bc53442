// Stand-in for DevRing's file tool (not served): the members the app calls.
package com.jalletia.devring.tools;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /** Creates the folder if needed and an empty file in it. */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try {
            file.createNewFile();
        } catch (IOException ignored) {
        }
        return file;
    }

    /** Deletes a folder's content, and the folder itself when deleteSelf. */
    public static boolean deleteDir(File dir, boolean deleteSelf) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f, true);
                } else {
                    f.delete();
                }
            }
        }
        return !deleteSelf || dir.delete();
    }
}
