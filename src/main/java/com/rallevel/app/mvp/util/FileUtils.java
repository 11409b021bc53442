/*
 * Small file helpers. Most of them swallow IOException, so callers see failure only as a returned
 * "" or false, or by checking the file afterwards. getFile prepares parent directories and
 * createFile also creates an empty file. readFile and writeFile handle UTF-8 text. copyAssets
 * copies an asset tree to disk recursively, and moveDirectory moves a tree by renaming each file.
 */
package com.rallevel.app.mvp.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件读写工具
 */
public class FileUtils {

    /**
     * Creates any missing parent directories but not the file itself. The result of mkdirs is
     * ignored, so a failure only shows up later, when the file is opened.
     */
    public static File getFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return file;
    }

    public static File createFile(String path) {
        File file = getFile(path);
        try {
            // Returns false quietly if the file already exists; an IOException is ignored and the
            // File is returned either way.
            file.createNewFile();
        } catch (IOException ignored) {
        }
        return file;
    }

    public static String readFile(File file) {
        try {
            // Decodes the whole file as UTF-8 in memory. A missing or unreadable file gives "",
            // which cannot be told apart from an empty file.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String content, String dir, String name) {
        // new File(dir, name) joins the two with a separator, so "/a" and "b.txt" give "/a/b.txt".
        // FileOutputStream truncates any existing file before the write.
        try (OutputStream out = new FileOutputStream(createFile(new File(dir, name).getPath()))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** 复制 assets 下的目录到 destDir */
    public static void copyAssets(Context context, String assetDir, String destDir) {
        try {
            // AssetManager.list returns an empty array for a plain file, so an empty result is
            // treated as a file and opened. An empty asset directory also ends up here; open then
            // fails and the exception is swallowed.
            String[] names = context.getAssets().list(assetDir);
            if (names == null || names.length == 0) {
                try (InputStream in = context.getAssets().open(assetDir)) {
                    copy(in, createFile(destDir));
                }
                return;
            }
            for (String name : names) {
                // Recurses with both paths extended by the entry name: assetDir "www" with entry
                // "js" copies to destDir + "/js".
                copyAssets(context, assetDir + "/" + name, destDir + "/" + name);
            }
        } catch (IOException ignored) {
        }
    }

    /** 把 src 目录中的文件移到 dest 目录，覆盖同名文件 */
    public static void moveDirectory(String src, String dest) {
        File[] files = new File(src).listFiles();
        // listFiles returns null when src is missing or is not a directory.
        if (files == null) {
            return;
        }
        for (File f : files) {
            File target = new File(dest, f.getName());
            if (f.isDirectory()) {
                // Subdirectories are moved file by file, and the emptied source directories are
                // left behind.
                moveDirectory(f.getPath(), target.getPath());
            } else {
                // getFile creates the target's parent directories. Any existing target is deleted
                // first so the rename can take its place, and the result of renameTo is ignored.
                getFile(target.getPath()).delete();
                f.renameTo(target);
            }
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks. Only the output stream is closed here; the caller owns the
            // input stream.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }
}
