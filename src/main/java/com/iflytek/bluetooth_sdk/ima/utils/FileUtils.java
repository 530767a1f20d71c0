/*
 * Builds paths under the external storage root plus "baidu/Duer/", creates the directories they
 * need, deletes directory trees, and appends bytes or text lines to files there. Path getters call
 * isExist on each level before returning a file name, so callers such as PcmUtils can open the
 * file straight away. Deletion pairs two methods: delFolder calls delAllFile to empty a tree
 * recursively, then removes the now-empty folder.
 */
package com.iflytek.bluetooth_sdk.ima.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    public static final String FILE_FOLDER = "baidu/Duer/";
    public static final String TAG = "FileUtils";

    /**
     * Empties the directory but keeps the directory itself. Returns true only when at least one
     * subdirectory was met. It returns false for a missing path or a plain file, and also for a
     * directory that held only files, even though those files are deleted.
     */
    public static boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // The separator is added only when missing, so "a/" and "a" both resolve a child "x"
            // to "a/x".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // File.delete removes only empty directories, so the subdirectory is emptied before
            // delFolder deletes it.
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Every exception is swallowed and the delete result is ignored, so the caller cannot tell
     * whether the folder is gone.
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath;
            filePath = filePath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
        }
    }

    /**
     * fileName is resolved against the cache root directly, which works because getDiskCacheDir
     * ends with a separator.
     */
    public static void deleteFile(String fileName) {
        File file = new File(getDiskCacheDir() + fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Removes the pcm directory and everything in it; the next getPcmFilePath or getFilePath call
     * recreates it.
     */
    public static void deletePcmFile() {
        FileUtils.delFolder(getDiskCacheDir() + "pcm/");
    }

    /**
     * With a storage root of "/sdcard" this gives "/sdcard/baidu/Duer/". The trailing slash lets
     * callers append names without adding a separator.
     */
    public static String getDiskCacheDir() {
        String cachePath = Environment.getExternalStorageDirectory().getPath() + File.separator + FILE_FOLDER;
        return cachePath;
    }

    /**
     * For "123" this returns "<cache>/decoder/123.decoder", after creating both directory levels.
     */
    public static String getEncoderFilePath(String fileName) {
        String path = getDiskCacheDir();
        isExist(path);
        path += "decoder/";
        isExist(path);
        return path + fileName + ".decoder";
    }

    /**
     * Builds the same path as getPcmFilePath; for "123" it returns "<cache>/pcm/123.pcm".
     */
    public static String getFilePath(String fileName) {
        String path = getDiskCacheDir();
        isExist(path);
        path += "pcm/";
        isExist(path);
        return path + fileName + ".pcm";
    }

    public static String getPcmFilePath(String fileName) {
        String path = getDiskCacheDir();
        isExist(path);
        path += "pcm/";
        isExist(path);
        return path + fileName + ".pcm";
    }

    /**
     * Lists a fixed absolute directory, creating it first if it is absent. Only plain files are
     * returned, and subfolders are not searched. A failed listing yields an empty list.
     */
    public static List<String> getWakeupWordFiles() {
        String path = "/sdcard/BES/wakeupWords";
        isExist(path);

        File filePath = new File(path);
        List<String> fileList = new ArrayList<String>();
        File[] files = filePath.listFiles();
        if (files == null) {
            return fileList;
        }
        for (File file : files) {
            if (!file.isDirectory()) {
                fileList.add(file.getPath());
            }
        }
        return fileList;
    }

    /**
     * Creates the directory chain when it is absent rather than only checking for it. The class
     * lock serialises mkdirs among callers of this method. A failed mkdirs is ignored.
     */
    public static void isExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            synchronized (FileUtils.class) {
                file.mkdirs();
            }
        }
    }

    public static boolean isFileExist(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * Appends data to the file, creating it first, so repeated calls with one path build a single
     * growing file. I/O errors are logged and not rethrown.
     */
    public static void savePcmFile(byte[] data, String pcm_path) {
        File firstPalace = new File(pcm_path);
        FileOutputStream fos = null;
        FileInputStream is = null;
        try {
            if (!firstPalace.exists()) {
                firstPalace.createNewFile();// 如果文件不存在,就创建该文件
            }
            is = new FileInputStream(firstPalace);
            fos = new FileOutputStream(firstPalace, true);

            fos.write(data);
            fos.flush();

        } catch (IOException e) {
            Logger.e(TAG, "saveWakeupRecordFile", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }

            } catch (IOException e) {

            }

        }
    }

    public static void saveWakeupRecordFile(String data, String fileTime) {
        // The file sits directly in the cache root under the name fileTime.
        File firstPalace = new File(getDiskCacheDir() + fileTime);
        FileOutputStream fos = null;
        try {
            if (!firstPalace.exists()) {
                firstPalace.createNewFile();// 如果文件不存在,就创建该文件
            }
            fos = new FileOutputStream(firstPalace, true);
            // A CRLF is written before each record, so every record after the first starts on its
            // own line. getBytes uses the platform default charset.
            fos.write("\r\n".getBytes());
            fos.write(data.getBytes());
            fos.flush();
        } catch (IOException e) {
            Logger.e(TAG, "saveWakeupRecordFile", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

            } catch (IOException e) {

            }

        }
    }


    /**
     * 将log写入文件并主动清除log文件
     */
    public static void writeTOfileAndActiveClear(String fileName, String data) {
        String path = getDiskCacheDir();
        isExist(path);
        path += "LogData/";
        isExist(path);
        File log = new File(path + fileName);
        FileOutputStream fos = null;
        FileInputStream is = null;
        try {
            if (!log.exists()) {
                log.createNewFile();// 如果文件不存在,就创建该文件
            }
            is = new FileInputStream(log);
            // For a freshly opened local file, available() gives its size. Once it reaches
            // 80,000,000 bytes, the file is deleted and the current line is dropped, and the next
            // call starts a new file.
            if (is.available() >= 80000000) {
                log.delete();
            } else {
                fos = new FileOutputStream(log, true);
                fos.write((data + "\n").getBytes());
                fos.flush();
            }

        } catch (IOException e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }

            } catch (IOException e) {

            }

        }
    }
}
