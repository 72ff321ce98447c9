/*
 * Opens the app's SQLite file through ORMLite. When the file is new, it creates the first schema's
 * five tables. It also builds DAOs on request for DBAdapter, which gets this helper from
 * OpenHelperManager and uses both these getters and its connection source.
 */
package com.prilavia.meet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prilavia.meet.manager.Logger;
import com.prilavia.meet.model.Avatar;
import com.prilavia.meet.model.PushInfo;
import com.prilavia.meet.model.UserBind;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.city.City;
import com.prilavia.meet.model.city.Country;
import com.prilavia.meet.model.city.Province;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper for the "prilavia_fire" database at schema version 1. It creates tables and hands
 * out DAOs.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String LOG_TAG = DBHelper.class.getSimpleName();

    private static DBAdapter instance;
    private static final String DATABASE_NAME = "prilavia_fire";
    /**
     * Raising it makes Android call onUpgrade on an existing file instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        // A null factory means the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DBAdapter instance(Context context) {
        if (instance == null) {
            instance = new DBAdapter(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Countries, provinces and cities come before users. If one create fails, the stack
            // trace is printed and the tables after it are skipped.
            TableUtils.createTable(connectionSource, Country.class);
            TableUtils.createTable(connectionSource, Province.class);
            TableUtils.createTable(connectionSource, City.class);
            TableUtils.createTable(connectionSource, UserInfo.class);
            TableUtils.createTable(connectionSource, UserBind.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Only logs the old and new version.
        Logger.i(LOG_TAG, "oldVersion:" + oldVersion + " newVersion:" + newVersion);
    }

    /**
     * Every getter goes through DaoManager, which keeps one DAO per class and connection source,
     * so repeated calls reuse it.
     */
    public Dao<Country, Integer> getCountryDao() throws SQLException {
        return DaoManager.createDao(connectionSource, Country.class);
    }

    public Dao<Province, Integer> getProvinceDao() throws SQLException {
        return DaoManager.createDao(connectionSource, Province.class);
    }

    public Dao<City, Integer> getCityDao() throws SQLException {
        return DaoManager.createDao(connectionSource, City.class);
    }

    public Dao<UserInfo, Long> getUserInfoDao() throws SQLException {
        return DaoManager.createDao(connectionSource, UserInfo.class);
    }
    public Dao<Avatar, Long> getAvatarDao() throws SQLException {
        return DaoManager.createDao(connectionSource, Avatar.class);
    }
    public Dao<PushInfo, Long> getPushInfoDao() throws SQLException {
        return DaoManager.createDao(connectionSource, PushInfo.class);
    }

}
