/*
 * File helpers for choosing a cache directory, checking whether a path exists, reading a stream
 * fully into bytes, and deleting files or directory trees. getCacheDirectory prefers the external
 * cache when asked to and when storage is mounted. Otherwise it falls back to the internal cache,
 * and then to a fixed path under /data/data. delete dispatches to deleteFile or to the recursive
 * deleteDirectory, which stops at the first child it fails to remove.
 */
package app.util.file;

import app.common.log.Logger2;
import app.util.AppStringBuilder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    static {
        String[] imageExtensions = {"png", "gif", "jpg", "ico", "tiff", "tif", "bmp", "dib", "jfif", "jpe", "jpeg"};
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File cacheDirectory = null;
        String externalStorageState;
        // Either error is treated as an unknown state, so the external branch is skipped and the
        // internal cache is used.
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        } catch (IncompatibleClassChangeError e) {
            externalStorageState = "";
        }
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState) && context != null) {
            cacheDirectory = context.getExternalCacheDir();
            // When the platform returns no external cache but write permission is granted,
            // Android/data/<package>/cache is built by hand under external storage.
            if (cacheDirectory == null && context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
                File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
                cacheDirectory = appCacheDir;
            }
            if (cacheDirectory != null) {
                // Only a directory created here gets a .nomedia file; an existing one is reused as
                // it is.
                if (!cacheDirectory.exists()) {
                    if (cacheDirectory.mkdirs()) {
                        try {
                            // Failing to create .nomedia is only logged, and the new directory is
                            // still returned.
                            new File(cacheDirectory, ".nomedia").createNewFile();
                        } catch (Exception e) {
                            if (Logger2.enabled) {
                                Log.i("" + Logger2.tag, "Can't create \".nomedia\" file in application external cache directory", e);
                            }
                        }
                    } else {
                        Logger2.warn("", "Unable to create external cache directory");
                        // Cleared so that the internal cache below is used instead.
                        cacheDirectory = null;
                    }
                }
            }
        }
        if (cacheDirectory == null) {
            cacheDirectory = context.getCacheDir();
        }
        if (cacheDirectory == null) {
            // As a last resort, "/data/data/<package>/cache/" is returned without checking whether
            // it exists.
            String cacheDirPath = AppStringBuilder.create("/data/data/").append(context.getPackageName()).append("/cache/").toString();
            cacheDirectory = new File(cacheDirPath);
        }
        return cacheDirectory;
    }

    public static boolean fileExists(String filePath) {
        // Both null and "" count as not existing.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            return new File(filePath).exists();
        }
    }

    /**
     * Returns null for a null stream. Reads in 8 KB chunks until read returns -1. If reading
     * throws, temp stays null, so the bytes read so far are dropped and null is returned. The
     * input is closed only when isClose is true, and then even after an error.
     */
    public static byte[] readStream(InputStream inStream, boolean isClose) {
        if (inStream == null) return null;

        byte buffer[] = new byte[1024 * 8];
        int len = 0;
        ByteArrayOutputStream outputStream = null;
        byte temp[] = null;
        try {
            outputStream = new ByteArrayOutputStream();
            while ((len = inStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            temp = outputStream.toByteArray();
        } catch (Exception e) {

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (isClose) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }
        return temp;
    }

    /**
     * A null path is logged, a path that does not exist is a no-op, and any exception is printed
     * rather than thrown; the outcome is not reported.
     */
    public static void delete(String sourceFilePath) {
        try {
            if (sourceFilePath == null) {
                Logger2.log("FileUtils", "sourceFilePath is null");
                return;
            }
            File file = new File(sourceFilePath);

            if (file.exists()) {
                if (file.isDirectory()) {
                    deleteDirectory(sourceFilePath);
                } else {
                    deleteFile(sourceFilePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        try {

            if (filePath == null) {
                Logger2.log("FileUtils", "filePath is null");
                return false;
            }
            File file = new File(filePath);
            // A directory or a missing path gives false here, so deleting a directory must go
            // through deleteDirectory.
            if (file.exists() && file.isFile()) {
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param dirPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dirPath) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dirPath.endsWith(File.separator)) {
            // For example, "/a/b" becomes "/a/b/" before the File is built.
            dirPath = AppStringBuilder.create(dirPath).append(File.separator).toString();
        }
        File dirFile = new File(dirPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error, which counts as failure.
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                // On the first child that cannot be removed, the loop stops, so later entries and
                // the directory itself are left in place.
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                // 删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
}
