package com.prilavia.meet.db;

import android.content.Context;

import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.Avatar;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.PushInfo;
import com.prilavia.meet.model.UserBind;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.city.City;
import com.prilavia.meet.model.city.Country;
import com.prilavia.meet.model.city.Province;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 操作数据库的类
 */
public class DBAdapter {

    private static final String LOG_TAG = DBAdapter.class.getSimpleName();

    private static DBAdapter instance;

    protected DBHelper mDbHelper;
    private AndroidDatabaseConnection mConnection;

    /**
     * Protected so callers go through instance(). One connection wraps the helper's writable
     * database and is shared by the batch inserts below for their manual transactions.
     */
    protected DBAdapter(Context context) {
        mDbHelper = OpenHelperManager.getHelper(context, DBHelper.class);
        mConnection = new AndroidDatabaseConnection(mDbHelper.getWritableDatabase(), true);
    }

    /**
     * Lazily builds one adapter per process. It is synchronized so concurrent first calls create
     * only one. The context given on later calls is ignored.
     */
    public static synchronized DBAdapter instance(Context context) {
        if (instance == null) {
            instance = new DBAdapter(context);
        }
        return instance;
    }

    /**
     * Inserts or updates by id. Returns null if the SQL call fails.
     */
    public Dao.CreateOrUpdateStatus insertUserInfo(UserInfo userinfo) {

        try {
            Dao<UserInfo, Long> userinfoDao = mDbHelper.getUserInfoDao();
            Dao.CreateOrUpdateStatus status = userinfoDao.createOrUpdate(userinfo);
            return status;
        } catch (SQLException e) {
        }

        return null;
    }
    public Dao.CreateOrUpdateStatus insertPushInfo(Context context,PushInfo pushInfo) {

        try {
            // Stamps the row with the logged-in user's id before it is written, so getPushInfos
            // can filter pushes per account.
            pushInfo.currentId = PreManager.instance(context).getUserId();
            Dao<PushInfo, Long> pushInfoDao = mDbHelper.getPushInfoDao();
            Dao.CreateOrUpdateStatus status = pushInfoDao.createOrUpdate(pushInfo);
            return status;
        } catch (SQLException e) {
        }

        return null;
    }


    /**
     * Returns at most 10 pushes for the current user, highest id first. Offset counts rows, not
     * pages: offset 20 yields rows 21–30. On failure it returns an empty list, never null.
     */
    public List<PushInfo> getPushInfos(Context context,int offset) {

        try {
            Dao<PushInfo, Long> dao = mDbHelper.getPushInfoDao();
            QueryBuilder<PushInfo, Long> builder = dao.queryBuilder();
            Where<PushInfo, Long> where = builder.where();

            where.eq("currentId",PreManager.instance(context).getUserId());
            builder.orderBy("id",false);
            builder.offset(offset).limit(10);
            return builder.query();
        } catch (SQLException e) {
        }
        return new ArrayList<PushInfo>();
    }

    public Dao.CreateOrUpdateStatus insertAvatar(Avatar avatar) {

        try {
            Dao<Avatar, Long> avatarDao = mDbHelper.getAvatarDao();
            Dao.CreateOrUpdateStatus status = avatarDao.createOrUpdate(avatar);
            return status;
        } catch (SQLException e) {
        }

        return null;
    }
    /**
     * Null both when no row has this id and when the query fails.
     */
    public UserInfo getUserInfo(long id) {

        try {
            Dao<UserInfo, Long> userinfoDao = mDbHelper.getUserInfoDao();
            UserInfo info = userinfoDao.queryForId(id);
            return info == null ? null : info;
        } catch (SQLException e) {
        }

        return null;
    }



    public Province getPro(int proCode) {

        try {
            Dao<Province, Integer> proDao = mDbHelper.getProvinceDao();
            return proDao.queryForId(proCode);
        } catch (SQLException e) {
        }

        return null;
    }

    public City getCity(int cityCode) {

        try {
            Dao<City, Integer> cityDao = mDbHelper.getCityDao();
            return cityDao.queryForId(cityCode);
        } catch (SQLException e) {
        }

        return null;
    }

    /**
     * Null on failure, unlike getPushInfos which returns an empty list.
     */
    public List<Province> getProvinces() {

        try {
            Dao<Province, Integer> proDao = mDbHelper.getProvinceDao();
            return proDao.queryBuilder().query();
        } catch (SQLException e) {
        }

        return null;
    }

    /**
     * Matches on the pro_code column that insertProvince fills from the parent province. Null on
     * failure.
     */
    public List<City> getCityList(int provinceCode) {
        try {
            Dao<City, Integer> cityDao = mDbHelper.getCityDao();

            QueryBuilder<City, Integer> qb = cityDao.queryBuilder();
            Where<City, Integer> where = qb.where();
            where.eq("pro_code", provinceCode);

            return qb.query();
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * Writes all countries in one transaction. Each province gets its parent's country_code, and
     * all provinces go to insertProvince, which cascades the same way to cities.
     */
    public void insertCountry(ArrayList<Country> countryList) {

        try {
            Dao<Country, Integer> countryDao = mDbHelper.getCountryDao();
            countryDao.setAutoCommit(mConnection, false);

            ArrayList<Province> provinceList = new ArrayList<Province>();
            for (Country country : countryList) {
                countryDao.createOrUpdate(country);

                int size = country.provinces.size();
                for (int i = 0; i < size; i++) {
                    country.provinces.get(i).country_code = country.country_code;
                }
                provinceList.addAll(country.provinces);
            }

            // Auto-commit is restored before insertProvince opens its own transaction on the same
            // shared connection.
            countryDao.commit(mConnection);
            countryDao.setAutoCommit(mConnection, true);

            insertProvince(provinceList);

        } catch (SQLException e) {
        }
    }

    /**
     * Same pattern one level down: provinces are written in one transaction, then each city gets
     * its province's pro_code before insertCity writes it.
     */
    public void insertProvince(ArrayList<Province> provinceList) {

        try {
            Dao<Province, Integer> provinceDao = mDbHelper.getProvinceDao();
            provinceDao.setAutoCommit(mConnection, false);

            ArrayList<City> cityList = new ArrayList<City>();
            for (Province province : provinceList) {
                provinceDao.createOrUpdate(province);

                int size = province.cities.size();
                for (int i = 0; i < size; i++) {
                    province.cities.get(i).pro_code = province.pro_code;
                }
                cityList.addAll(province.cities);
            }

            provinceDao.commit(mConnection);
            provinceDao.setAutoCommit(mConnection, true);

            insertCity(cityList);

        } catch (SQLException e) {
        }
    }

    /**
     * Writes all cities in one transaction on the shared connection.
     */
    public void insertCity(ArrayList<City> cityList) {

        try {
            Dao<City, Integer> cityDao = mDbHelper.getCityDao();
            cityDao.setAutoCommit(mConnection, false);
            for (City city : cityList) {
                cityDao.createOrUpdate(city);
            }

            cityDao.commit(mConnection);
            cityDao.setAutoCommit(mConnection, true);

        } catch (SQLException e) {
        }
    }


    // ---- the other generation's calls ----

    /** The photos of each user, as the last answer about that user listed them. */
    private final java.util.Map<Long, List<PhotoInfo>> photoLists = new java.util.HashMap<Long, List<PhotoInfo>>();

    /** A user as that generation's answers carry it (id for userId); type says whose (0 the user's own). */
    public Dao.CreateOrUpdateStatus insertUserInfo(Context context, UserInfo userinfo, int type) {
        if (userinfo.id != 0) {
            userinfo.userId = userinfo.id;
        }
        return insertUserInfo(userinfo);
    }

    public void insertPhotoinfoList(List<PhotoInfo> photos, long userId) {
        photoLists.put(userId, photos == null ? new ArrayList<PhotoInfo>() : new ArrayList<PhotoInfo>(photos));
    }

    /** Keeps a third-party identity bound to a user (one per user and source). */
    public void addThirdBind(UserBind bind) {
        try {
            Dao<UserBind, Long> dao = mDbHelper.getDao(UserBind.class);
            dao.delete(dao.queryForFieldValuesArgs(bindKey(bind.userId, bind.source)));
            dao.create(bind);
        } catch (SQLException e) {
        }
    }

    /** The identity of that source bound to the user, or null. */
    public UserBind getThirdBind(long userId, String source) {
        try {
            Dao<UserBind, Long> dao = mDbHelper.getDao(UserBind.class);
            List<UserBind> binds = dao.queryForFieldValuesArgs(bindKey(userId, source));
            return binds.isEmpty() ? null : binds.get(0);
        } catch (SQLException e) {
        }
        return null;
    }

    private static java.util.Map<String, Object> bindKey(long userId, String source) {
        java.util.Map<String, Object> key = new java.util.HashMap<String, Object>();
        key.put("userId", userId);
        key.put("source", source);
        return key;
    }

    public Dao.CreateOrUpdateStatus updateUserInfo(UserInfo userinfo) {
        return insertUserInfo(userinfo);
    }
}
