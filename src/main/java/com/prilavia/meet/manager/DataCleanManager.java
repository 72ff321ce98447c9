package com.prilavia.meet.manager;

import android.content.Context;

import java.io.File;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

    /**
     * 清除本应用缓存、数据库、SharedPreference 和 files 目录。
     * SharedPreferences are cleared through their editors rather than by deleting the xml files:
     * instances already loaded in this process (PreManager's) stay valid and are emptied too, so
     * a later commit does not write the old values back.
     */
    public static void cleanApplicationData(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
        for (String name : context.databaseList()) {
            context.deleteDatabase(name);
        }
        File[] prefs = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (prefs != null) {
            for (File file : prefs) {
                String name = file.getName();
                if (name.endsWith(".xml")) {
                    context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
                }
            }
        }
        deleteFilesByDirectory(context.getFilesDir());
    }

    /** 清除自定义路径下的文件（保留目录本身） */
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    private static void deleteFilesByDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null)
            return;
        for (File item : files) {
            if (item.isDirectory())
                deleteFilesByDirectory(item);
            item.delete();
        }
    }
}
