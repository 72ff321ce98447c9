/*
 * Sets out the app's folders on external storage under the storage root plus "/meet" and offers
 * helpers for them: creating the folders, reading a text file, taking a name from a path, building
 * two-level image subfolders, and deleting and renaming files. The path constants are built once,
 * when the class loads, from getExternalStorePath. That method returns null when storage is not
 * mounted, and Java string concatenation then puts the text "null" at the start of each path. The
 * get*PathName methods instead check the mount state each time they are called.
 */
package com.prilavia.meet.im;

import android.os.Environment;
import android.text.TextUtils;

import com.prilavia.meet.UUApp;
import com.prilavia.meet.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class IMFileAccessor {

    public static final String TAG = IMFileAccessor.class.getName();

    /**
     * 外置存储卡的路径
     */
    public static String EXTERNAL_STOREPATH = IMFileAccessor
            .getExternalStorePath();

    /**
     * 配置APP在SDCard下的跟路径
     */
    public static final String APPS_ROOT_DIR = getExternalStorePath()
            + "/meet";

    /**
     * initFileAccess does not create this folder, CAMERA_PATH or TACK_PIC_PATH.
     */
    public static final String EXPORT_DIR = getExternalStorePath()
            + "/meet/meet_im";

    /**
     * 相机路径
     */
    public static final String CAMERA_PATH = getExternalStorePath()
            + "/DCIM/meet";

    /**
     * 临时保存拍照的图片路径
     */
    public static final String TACK_PIC_PATH = getExternalStorePath()
            + "/meet/.tempchat";

    /**
     * 消息语音地址目录
     */
    public static final String IMESSAGE_VOICE = getExternalStorePath()
            + "/meet/voice";

    /**
     * 图片所在目录
     */
    public static final String IMESSAGE_IMAGE = getExternalStorePath()
            + "/meet/image";

    /**
     * 头像路径
     */
    public static final String IMESSAGE_AVATAR = getExternalStorePath()
            + "/meet/avatar";

    /**
     * 消息文件所在目录
     */
    public static final String IMESSAGE_FILE = getExternalStorePath()
            + "/meet/file";

    /**
     * 配置文件路径
     */
    public static final String LOCAL_PATH = APPS_ROOT_DIR + "/config.txt";

    /**
     * Uses mkdir rather than mkdirs, so the root folder must be created first; the subfolders that
     * follow depend on it.
     */
    public static void initFileAccess() {

        File devDir = new File(APPS_ROOT_DIR);
        if (!devDir.exists()) {
            devDir.mkdir();
        }
        File voice = new File(IMESSAGE_VOICE);
        if (!voice.exists()) {
            voice.mkdir();
        }
        File img = new File(IMESSAGE_IMAGE);
        if (!img.exists()) {
            img.mkdir();
        }
        File file = new File(IMESSAGE_FILE);
        if (!file.exists()) {
            file.mkdir();
        }
        File avatar = new File(IMESSAGE_AVATAR);
        if (!avatar.exists()) {
            avatar.mkdir();
        }
    }

    /**
     * 读取SD卡中文本文件的内容
     */
    public static String readContentByFile(String newFilePath) {
        File file = new File(newFilePath);
        if (!file.exists()) {
            return null;

        }
        // Each line is trimmed and joined with no separator, so the lines "a " and " b" give "ab".
        // The result is also null when the file is missing or when reading throws an IOException.
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString.trim());
            }
            return sb.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 获取语音路径
     */
    public static File getVoicePathName() {
        File pathFile = null;
        // Unlike the constants, this checks the mount state now and returns null after a toast
        // when storage is not mounted.
        boolean mExists = isExistExternalStore();
        if (!mExists) {
            Utils.showToast("sd卡不存在");
            return pathFile;
        }
        pathFile = new File(getExternalStorePath() + "/meet/voice");
        if (!pathFile.exists()) {
            // mkdirs also creates any missing parent folders; if it fails, the method shows a
            // toast and returns null.
            if (!pathFile.mkdirs()) {
                pathFile = null;
                Utils.showToast("sd卡不存在");
                return pathFile;
            }
        }
        return pathFile;
    }

    /**
     * 获取文件的路径
     */
    public static File getFilePathName() {
        File pathFile = null;
        boolean mExists = isExistExternalStore();
        if (!mExists) {
            Utils.showToast("sd卡不存在");
            return pathFile;
        }
        pathFile = new File(getExternalStorePath() + "/meet/file");
        if (!pathFile.exists()) {
            if (!pathFile.mkdirs()) {
                pathFile = null;
                Utils.showToast("sd卡不存在");
                return pathFile;
            }
        }
        return pathFile;
    }

    /**
     * 获取图片存放目录
     */
    public static File getImagePathName() {

        File pathFile = null;
        boolean mExists = isExistExternalStore();
        if (!mExists) {

            Utils.showToast("sd卡不存在");

            return pathFile;
        }
        pathFile = new File(getExternalStorePath() + "/meet/image");
        if (!pathFile.exists()) {
            if (!pathFile.mkdirs()) {
                pathFile = null;
                Utils.showToast("sd卡不存在");
                return pathFile;
            }
        }
        return pathFile;
    }

    /**
     * 从路径中获取文件的名称
     *
     * @param pathName
     * @return
     */
    public static String getFileName(String pathName) {
        // Takes the text after the last slash, so "/a/b/c.jpg" gives "c.jpg", a path with no slash
        // is returned whole, and a path ending in a slash gives "".
        int start = pathName.lastIndexOf("/");
        String fileName = pathName;
        if (start != -1) {
            fileName = pathName.substring(start + 1, pathName.length());
            return fileName;
        } else {
            return fileName;
        }
    }

    /**
     * 获取外置存储卡路径，SD卡不存在时返回null
     */
    public static String getExternalStorePath() {
        boolean mExists = isExistExternalStore();
        if (!mExists) {
            return null;
        }
        File sdDir = Environment.getExternalStorageDirectory();
        return sdDir.getAbsolutePath();
    }

    public static boolean isExistExternalStore() {
        boolean isExist = false;
        try {
            // Only the MEDIA_MOUNTED state counts as present, and a RuntimeException from the
            // query also counts as absent.
            isExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (RuntimeException e) {
            isExist = false;
        }
        return isExist;
    }

    /**
     * 获取应用包路径
     */
    public static String getAppContextPath() {

        return UUApp.instance.getFilesDir().getAbsolutePath();
    }

    /**
     * 根据文件名获取其在图片目录二级存放目录下的路径
     */
    public static String getFileUrlByFileName(String fileUrl) {

        // Sorts images into folders named from the file name, so "abcdef.jpg" maps to
        // IMESSAGE_IMAGE/ab/cd/abcdef.jpg.
        String secondLevelStr = getSecondLevelDirectory(fileUrl);
        return IMESSAGE_IMAGE + File.separator + secondLevelStr
                + File.separator + fileUrl;
    }

    public static void delFiles(ArrayList<String> filePathNames) {
        for (String filePathName : filePathNames) {
            // Null or empty entries are skipped, and each result from delFile is ignored.
            if (TextUtils.isEmpty(filePathName)) {
                continue;
            }
            delFile(filePathName);
        }
    }

    public static boolean delFile(String filePathName) {
        File file = new File(filePathName);
        // A file that does not exist counts as deleted and returns true. Otherwise the result of
        // File.delete is returned, which is false, for example, for a folder that is not empty.
        if (file == null || !file.exists()) {
            return true;
        }
        boolean isDelete = file.delete();
        return isDelete;
    }

    /**
     * 获取文件二级存放目录
     */
    public static String getSecondLevelDirectory(String fileUrl) {

        // Needs at least 4 characters: "abcdef" gives "ab" + separator + "cd", and shorter or
        // empty input gives null.
        if (TextUtils.isEmpty(fileUrl) || fileUrl.length() < 4) {
            return null;
        }

        String levelOne = fileUrl.substring(0, 2);
        String levelTwo = fileUrl.substring(2, 4);

        return levelOne + File.separator + levelTwo;
    }

    public static void renameTo(String filePath, String oldName, String newName) {
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(oldName) && !TextUtils.isEmpty(newName)) {
            // The parts are joined as plain strings, so filePath must end with a separator, as in
            // "/x/" + "a.jpg"; otherwise the name runs into the folder name.
            String oldPath = filePath + oldName;
            String newPath = filePath + newName;
            File oldF = new File(oldPath);
            File newF = new File(newPath);
            if (oldF.exists()) {
                // The result of renameTo is ignored, and nothing happens when the old file is
                // missing.
                oldF.renameTo(newF);
            }
        }
    }

    /**
     * 获取拍照后的图片地址
     */
    public static File getTackPicFilePath() {
        // Every call returns the same file, temp.jpg, in the hidden .tempchat folder. This method
        // does not check the mount state itself and returns null after a toast only when the
        // parent folder cannot be created.
        File pathFile = new File(getExternalStorePath() + "/meet/.tempchat", "temp.jpg");
        if (!pathFile.getParentFile().exists()) {
            if (!pathFile.getParentFile().mkdirs()) {
                pathFile = null;
                Utils.showToast("sd卡不存在");
                return pathFile;
            }
        }
        return pathFile;
    }

}
