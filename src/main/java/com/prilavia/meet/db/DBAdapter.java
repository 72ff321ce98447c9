/*
 * Keeps the app's local SQLite data through ORMLite: users, places, pushes, swiped cards, friends
 * lists, chats, groups, the address book, feed pages and album photos. One process-wide instance
 * from instance(context) holds the helper and a shared connection. That connection is used only to
 * batch the country, province and city writes. Rows that belong to the logged-in user are stamped
 * with the id PreManager reports at call time, so reads and deletes follow whoever is logged in
 * when they run. Tables beyond the helper's first schema are created on first use by dao(). No
 * public method declares SQLException: each catches it and answers null, false, zero, an empty
 * list or nothing.
 */
package com.prilavia.meet.db;

import android.content.Context;

import com.prilavia.meet.manager.PreManager;
import com.google.gson.Gson;
import com.prilavia.meet.model.Accoster;
import com.prilavia.meet.model.Avatar;
import com.prilavia.meet.model.PhotoInfo;
import com.prilavia.meet.model.DynamicEntity;
import com.prilavia.meet.model.NDynamicEntity;
import com.prilavia.meet.model.CardInformation;
import com.prilavia.meet.model.PushInfo;
import com.prilavia.meet.model.UserBind;
import com.prilavia.meet.model.UserInfo;
import com.prilavia.meet.model.city.City;
import com.prilavia.meet.model.city.Country;
import com.prilavia.meet.model.city.Province;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.prilavia.meet.model.UserRemark;
import com.prilavia.meet.model.chat.ChatMsg;
import com.prilavia.meet.model.chat.ChatUser;
import com.prilavia.meet.model.chat.GroupInfo;
import com.prilavia.meet.model.chat.GroupUser;
import com.prilavia.meet.model.chat.NormalPush;

/**
 * 操作数据库的类
 */
public class DBAdapter {

    private static final String LOG_TAG = DBAdapter.class.getSimpleName();

    /**
     * The one adapter of the process, made lazily by instance().
     */
    private static DBAdapter instance;

    /**
     * Open helper that owns the database file and hands out the first schema's DAOs; dao() also
     * uses its connection source.
     */
    protected DBHelper mDbHelper;
    /**
     * Connection on the helper's writable database. insertCountry, insertProvince and insertCity
     * turn auto-commit off on it and commit their batch through it, and rollbackShared undoes a
     * batch that failed.
     */
    private AndroidDatabaseConnection mConnection;

    /**
     * getHelper opens the helper or returns the one OpenHelperManager already holds, and the
     * connection wraps that helper's writable database.
     */
    protected DBAdapter(Context context) {
        mDbHelper = OpenHelperManager.getHelper(context, DBHelper.class);
        mConnection = new AndroidDatabaseConnection(mDbHelper.getWritableDatabase(), true);
    }

    /**
     * synchronized so two threads calling at once cannot each build an adapter; the context of the
     * first call is the one that opens the helper, and later contexts are ignored.
     */
    public static synchronized DBAdapter instance(Context context) {
        if (instance == null) {
            instance = new DBAdapter(context);
        }
        return instance;
    }

    /**
     * Upserts a user after filling each field of a pair from the other, and returns the
     * create-or-update status, or null when the write fails.
     */
    public Dao.CreateOrUpdateStatus insertUserInfo(UserInfo userinfo) {

        try {
            // An answer may name a field the one generation's way only: both names keep its value.
            if (userinfo.avatar == null) {
                userinfo.avatar = userinfo.avatarUrl;
            }
            if (userinfo.avatarUrl == null) {
                userinfo.avatarUrl = userinfo.avatar;
            }
            if (userinfo.username == null) {
                userinfo.username = userinfo.nickname;
            }
            if (userinfo.nickname == null) {
                userinfo.nickname = userinfo.username;
            }
            // An answer that carries only userId gets it as id too: id 0 with userId 42 becomes id
            // 42 and userId 42.
            if (userinfo.id == 0) {
                userinfo.id = userinfo.userId;
            }
            Dao<UserInfo, Long> userinfoDao = mDbHelper.getUserInfoDao();
            Dao.CreateOrUpdateStatus status = userinfoDao.createOrUpdate(userinfo);
            return status;
        } catch (SQLException e) {
        }

        return null;
    }
    /**
     * Stamps the push with the logged-in user's id, which getPushInfos filters on, then upserts
     * it; null on failure.
     */
    public Dao.CreateOrUpdateStatus insertPushInfo(Context context,PushInfo pushInfo) {

        try {
            pushInfo.currentId = PreManager.instance(context).getUserId();
            Dao<PushInfo, Long> pushInfoDao = mDbHelper.getPushInfoDao();
            Dao.CreateOrUpdateStatus status = pushInfoDao.createOrUpdate(pushInfo);
            return status;
        } catch (SQLException e) {
        }

        return null;
    }


    /**
     * Pages of 10 of the logged-in user's pushes, highest id first. offset counts rows, not pages,
     * so offset 10 gives the 11th to 20th push. The answer is an empty list on failure.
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

    /**
     * Upserts an avatar row; null on failure.
     */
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
     * The user stored under this key, or null when none is stored or the read fails.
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



    /**
     * The province with this code, or null when none is stored or the read fails.
     */
    public Province getPro(int proCode) {

        try {
            Dao<Province, Integer> proDao = mDbHelper.getProvinceDao();
            return proDao.queryForId(proCode);
        } catch (SQLException e) {
        }

        return null;
    }

    /**
     * The city with this code, or null when none is stored or the read fails.
     */
    public City getCity(int cityCode) {

        try {
            Dao<City, Integer> cityDao = mDbHelper.getCityDao();
            return cityDao.queryForId(cityCode);
        } catch (SQLException e) {
        }

        return null;
    }

    /**
     * Every stored province, in the order the database returns them; null, not an empty list, on
     * failure.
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
     * Cities whose pro_code matches, the link insertProvince writes on each city; null on failure.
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
     * Writes the countries in one batch, then hands all their provinces to insertProvince, which
     * does the same with cities and insertCity. That makes three commits in all, one per level.
     */
    public void insertCountry(ArrayList<Country> countryList) {

        try {
            Dao<Country, Integer> countryDao = mDbHelper.getCountryDao();
            countryDao.setAutoCommit(mConnection, false);

            ArrayList<Province> provinceList = new ArrayList<Province>();
            for (Country country : countryList) {
                countryDao.createOrUpdate(country);

                // Each province takes its country's code before it is written, because the link is
                // kept on the province side.
                int size = country.provinces.size();
                for (int i = 0; i < size; i++) {
                    country.provinces.get(i).country_code = country.country_code;
                }
                provinceList.addAll(country.provinces);
            }

            // The countries are committed before the provinces start, so a failure further down
            // leaves them written.
            countryDao.commit(mConnection);
            // Auto-commit goes back on because every later write goes through the same database.
            countryDao.setAutoCommit(mConnection, true);

            insertProvince(provinceList);

        } catch (SQLException e) {
            // Undoes this batch's uncommitted countries and restores auto-commit.
            rollbackShared();
        }
    }

    /**
     * Undoes an open batch on the shared connection and turns auto-commit back on, so a failed
     * batch cannot hold later writes inside an open transaction. A failure here is ignored.
     */
    private void rollbackShared() {
        try {
            if (!mConnection.isAutoCommit()) {
                // A null savepoint rolls back the whole open transaction.
                mConnection.rollback(null);
            }
            mConnection.setAutoCommit(true);
        } catch (SQLException e) {
        }
    }

    /**
     * Writes the provinces in one batch, stamps each city with its province's code, then passes
     * all the cities to insertCity.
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

            // The provinces are committed before insertCity runs, so a failure among the cities
            // leaves them written.
            provinceDao.commit(mConnection);
            provinceDao.setAutoCommit(mConnection, true);

            insertCity(cityList);

        } catch (SQLException e) {
            rollbackShared();
        }
    }

    /**
     * Writes the cities in one batch; a failure rolls back only the cities of this batch.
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
            rollbackShared();
        }
    }


    // ---- the other generation's calls ----

    /** A user as that generation's answers carry it (id for userId); type says whose (0 the user's own). */
    public Dao.CreateOrUpdateStatus insertUserInfo(Context context, UserInfo userinfo, int type) {
        // Mirrors the main overload's id-from-userId step in the other direction: a nonzero id
        // wins and is copied to userId. For example, id 7 with userId 0 ends as 7 in both fields.
        if (userinfo.id != 0) {
            userinfo.userId = userinfo.id;
        }
        return insertUserInfo(userinfo);
    }

    /** The user's album becomes the photos of the last answer about that user, in its order. */
    public void insertPhotoinfoList(List<PhotoInfo> photos, long userId) {
        try {
            // The user's old album rows go first. If that delete fails, the new photos are still
            // added, and addAlbumPhoto drops any row with the same photo id.
            DeleteBuilder<AlbumPhoto, Long> delete = this.<AlbumPhoto, Long>dao(AlbumPhoto.class).deleteBuilder();
            delete.where().eq("userId", new SelectArg(userId));
            delete.delete();
        } catch (SQLException e) {
        }
        // Last to first: the album reads the latest written first.
        for (int i = photos == null ? -1 : photos.size() - 1; i >= 0; i--) {
            // For [A, B, C] the rows are written C, B, A with rising rowIds, so getPhotoInfoList,
            // reading rowId descending, answers A, B, C. A null list writes nothing.
            addAlbumPhoto(userId, photos.get(i));
        }
    }

    /** Keeps a third-party identity bound to a user (one per user and source). */
    public void addThirdBind(UserBind bind) {
        // Delete-then-create keeps at most one row per user and source. The two steps are separate
        // statements, not one transaction.
        try {
            Dao<UserBind, Long> dao = mDbHelper.getDao(UserBind.class);
            // queryForFieldValuesArgs matches both columns with bound arguments, so the source
            // text goes in as a value, not as part of the SQL.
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
            // The first match is answered when more than one row is stored.
            return binds.isEmpty() ? null : binds.get(0);
        } catch (SQLException e) {
        }
        return null;
    }

    /**
     * Column-to-value map for the two-column match; its keys must be UserBind's column names.
     */
    private static java.util.Map<String, Object> bindKey(long userId, String source) {
        java.util.Map<String, Object> key = new java.util.HashMap<String, Object>();
        key.put("userId", userId);
        key.put("source", source);
        return key;
    }

    // ---- the other generation's tables: swiped cards, friends lists, accosters ----

    /** Tables that came after the first schema are made on first use. */
    private <T, ID> Dao<T, ID> dao(Class<T> clazz) throws SQLException {
        // Runs CREATE TABLE IF NOT EXISTS on every call, so callers need no upgrade step; after
        // the first call DaoManager hands back its cached DAO for the class.
        TableUtils.createTableIfNotExists(mDbHelper.getConnectionSource(), clazz);
        return DaoManager.createDao(mDbHelper.getConnectionSource(), clazz);
    }

    /** A card swiped by its currentUid: islike "0" liked, "1" passed. */
    public void insertCardInformation(CardInformation card) {
        try {
            Dao<CardInformation, Long> dao = dao(CardInformation.class);
            dao.create(card);
        } catch (SQLException e) {
        }
    }

    /** The cards the user liked (type 0) or passed (type 1), latest first; empty on failure. */
    public List<CardInformation> getCardInformationList(long currentUid, int type) {
        try {
            QueryBuilder<CardInformation, Long> builder = this.<CardInformation, Long>dao(CardInformation.class).queryBuilder();
            // islike is stored as text, so the int type becomes "0" or "1" before matching; type 1
            // matches rows whose islike is "1".
            builder.where().eq("currentUid", currentUid).and().eq("islike", String.valueOf(type));
            builder.orderBy("id", false);
            return builder.query();
        } catch (SQLException e) {
        }
        return new ArrayList<CardInformation>();
    }

    /** One row of a friends list of the logged-in user: type 1 mutual, 5 likes me, 6 I like. */
    @DatabaseTable(tableName = "Friend")
    public static class Friend {
        /**
         * Generated key; its order is the write order that getFriendList keeps.
         */
        @DatabaseField(generatedId = true)
        long rowId;
        /**
         * The logged-in user the row belongs to; indexed because every read and replace filters on
         * it.
         */
        @DatabaseField(index = true)
        long ownerId;
        @DatabaseField
        int type;
        /**
         * The listed user's id, the column delUserInfo deletes by.
         */
        @DatabaseField
        long userId;
        /**
         * The whole UserInfo as Gson JSON, so the list comes back with every field and no
         * users-table lookup.
         */
        @DatabaseField(dataType = DataType.LONG_STRING)
        String json;
    }

    /** The list of this type becomes the given users. */
    public void insertFriends(Context context, List<UserInfo> users, int type) {
        try {
            // Only this owner's rows of this type go; other types and other owners' lists stay. A
            // failed delete still lets the add run.
            DeleteBuilder<Friend, Long> delete = this.<Friend, Long>dao(Friend.class).deleteBuilder();
            delete.where().eq("ownerId", PreManager.instance(context).getUserId()).and().eq("type", type);
            delete.delete();
        } catch (SQLException e) {
        }
        addFriends(context, users, type);
    }

    /** Adds the users to the end of the list of this type. */
    public void addFriends(Context context, List<UserInfo> users, int type) {
        try {
            Dao<Friend, Long> dao = dao(Friend.class);
            Gson gson = new Gson();
            for (UserInfo user : users) {
                Friend f = new Friend();
                f.ownerId = PreManager.instance(context).getUserId();
                f.type = type;
                // user.id, not userId, is what delUserInfo later matches.
                f.userId = user.id;
                // The row keeps a full snapshot, so later changes to the user's stored UserInfo do
                // not reach this list until it is written again.
                f.json = gson.toJson(user);
                dao.create(f);
            }
        } catch (SQLException e) {
        }
    }

    /** The list of this type in the order it was written; empty on failure. */
    public List<UserInfo> getFriendList(Context context, int type) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        try {
            QueryBuilder<Friend, Long> builder = this.<Friend, Long>dao(Friend.class).queryBuilder();
            builder.where().eq("ownerId", PreManager.instance(context).getUserId()).and().eq("type", type);
            // rowId ascending gives the write order, which is why addFriends appends to the end.
            builder.orderBy("rowId", true);
            Gson gson = new Gson();
            for (Friend f : builder.query()) {
                // Each row decodes back to a fresh UserInfo from its JSON.
                users.add(gson.fromJson(f.json, UserInfo.class));
            }
        } catch (SQLException e) {
        }
        return users;
    }

    /** The user leaves every friends list kept here. */
    public void delUserInfo(long userId) {
        try {
            DeleteBuilder<Friend, Long> delete = this.<Friend, Long>dao(Friend.class).deleteBuilder();
            // Matches userId across every owner and every list type.
            delete.where().eq("userId", userId);
            delete.delete();
        } catch (SQLException e) {
        }
    }

    /** The accosters kept, by id; empty on failure. */
    public List<Accoster> getAccosterList() {
        try {
            return this.<Accoster, Integer>dao(Accoster.class).queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
        }
        return new ArrayList<Accoster>();
    }

    /** Writes a page of accosters; one with a kept id replaces it. */
    public void appendAcconster(Context context, List<Accoster> accosters) {
        // A null page writes nothing.
        if (accosters == null) {
            return;
        }
        try {
            Dao<Accoster, Integer> dao = dao(Accoster.class);
            for (Accoster a : accosters) {
                // createOrUpdate replaces by id, so a page fetched again adds no duplicate rows.
                dao.createOrUpdate(a);
            }
        } catch (SQLException e) {
        }
    }

    // ---- chat (second generation): conversations, messages, groups and pushes, per logged-in user ----

    private static long me(Context context) {
        // Read again on every call, so rows are stamped with whoever is logged in at that moment.
        return PreManager.instance(context).getUserId();
    }

    public ChatUser getChatUser(Context context, String session) {
        try {
            // session is the table's key; a null session answers null without a query.
            return session == null ? null : this.<ChatUser, String>dao(ChatUser.class).queryForId(session);
        } catch (SQLException e) {
            return null;
        }
    }

    public void insertChatUser(Context context, ChatUser chatUser) {
        try {
            // currentUserId is overwritten with the logged-in user's id, whatever the caller set.
            chatUser.currentUserId = me(context);
            if (chatUser.session == null) {
                // A missing session is built from the two ids. User 12 with user 34 gives "12_34";
                // as a group with id 7 it gives "12_g7", the form updateGroupName looks up.
                chatUser.session = chatUser.currentUserId + (chatUser.customType == ChatUser.GROUP_USER ? "_g" : "_") + chatUser.userId;
            }
            // The remark is written to its own table before the conversation row.
            if (chatUser.mark != null) {
                this.<UserRemark, Long>dao(UserRemark.class).createOrUpdate(chatUser.mark);
            }
            this.<ChatUser, String>dao(ChatUser.class).createOrUpdate(chatUser);
        } catch (SQLException e) {
        }
    }

    /**
     * One write per conversation; a failed one does not stop the rest.
     */
    public void insertChatUser(Context context, ArrayList<ChatUser> chatUsers) {
        for (ChatUser chatUser : chatUsers) {
            insertChatUser(context, chatUser);
        }
    }

    public void deleteChatUser(Context context, String session) {
        try {
            // Only the conversation row goes; its messages stay until deleteChatMsgs removes them.
            this.<ChatUser, String>dao(ChatUser.class).deleteById(session);
        } catch (SQLException e) {
        }
    }

    /** A page of the user's conversations, the latest first, each with its last message and unread count. */
    public List<ChatUser> getChatUserList(Context context, long userId, int offset, long limit) {
        try {
            // Filters by the userId passed in, not the logged-in one; offset counts rows.
            List<ChatUser> users = this.<ChatUser, String>dao(ChatUser.class).queryBuilder().orderBy("lastMsgTime", false)
                    .offset((long) offset).limit(limit).where().eq("currentUserId", userId).query();
            // Two more queries per conversation fill the last message and the unread count from
            // the messages table.
            for (ChatUser user : users) {
                user.chatMsg = getLastChatMsg(user.session);
                user.unreadCount = getNoReadCount(context, user.session);
            }
            return users;
        } catch (SQLException e) {
            return new ArrayList<ChatUser>();
        }
    }

    /** Each conversation's time becomes its last message's. */
    public void updateLastMsgTime(Context context) {
        try {
            Dao<ChatUser, String> users = dao(ChatUser.class);
            // Walks the logged-in user's conversations one by one.
            for (ChatUser user : users.queryForEq("currentUserId", me(context))) {
                ChatMsg last = getLastChatMsg(user.session);
                // Only rows whose time differs are written; a conversation with no messages keeps
                // its time.
                if (last != null && last.createTime != user.lastMsgTime) {
                    user.lastMsgTime = last.createTime;
                    users.update(user);
                }
            }
        } catch (SQLException e) {
        }
    }

    public void insertChatMsg(Context context, ChatMsg chatMsg) {
        try {
            chatMsg.currentUserId = me(context);
            // Keyed by message id, so a message written again replaces itself.
            this.<ChatMsg, String>dao(ChatMsg.class).createOrUpdate(chatMsg);
            ChatUser user = getChatUser(context, chatMsg.session);
            // The conversation's time only moves forward. A message without a stored conversation
            // changes no conversation here; getDownChatUser later finds it.
            if (user != null && chatMsg.createTime > user.lastMsgTime) {
                user.lastMsgTime = chatMsg.createTime;
                this.<ChatUser, String>dao(ChatUser.class).update(user);
            }
        } catch (SQLException e) {
        }
    }

    public void insertChatMsg(Context context, ArrayList<ChatMsg> chatMsgs) {
        for (ChatMsg chatMsg : chatMsgs) {
            insertChatMsg(context, chatMsg);
        }
    }

    public ChatMsg getChatMsg(String messageId) {
        try {
            // Looks up by message id, the table's key; null when the message is absent or the read
            // fails.
            return this.<ChatMsg, String>dao(ChatMsg.class).queryForId(messageId);
        } catch (SQLException e) {
            return null;
        }
    }

    /** Whether a message with this record id (the server's) is stored already. */
    public boolean checkChatMsg(Context context, String recordId) {
        try {
            // A null record id answers false without a query, and only the logged-in user's copies
            // count.
            return recordId != null && this.<ChatMsg, String>dao(ChatMsg.class).queryBuilder().where().eq("recordId", recordId)
                    .and().eq("currentUserId", me(context)).countOf() > 0;
        } catch (SQLException e) {
            return false;
        }
    }

    /** The session's messages, oldest first. */
    public List<ChatMsg> getChatMsgList(Context context, String session) {
        try {
            // Matches the session alone; the session text already carries the owner's id.
            return this.<ChatMsg, String>dao(ChatMsg.class).queryBuilder().orderBy("createTime", true).where()
                    .eq("session", session).query();
        } catch (SQLException e) {
            return new ArrayList<ChatMsg>();
        }
    }

    /** The session's latest message; of messages in the same second, the one written last. */
    public ChatMsg getLastChatMsg(String session) {
        try {
            // rowid DESC breaks ties between equal createTime values. Of two messages at 1000, the
            // one inserted later is answered. null when the session has none.
            return this.<ChatMsg, String>dao(ChatMsg.class).queryBuilder().orderBy("createTime", false).orderByRaw("rowid DESC").where()
                    .eq("session", session).queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    public int getNoReadCount(Context context, String session) {
        try {
            // Counts messages still marked unread that someone else sent, so the user's own
            // messages never count.
            return (int) this.<ChatMsg, String>dao(ChatMsg.class).queryBuilder().where().eq("session", session).and()
                    .eq("readStatus", ChatMsg.STATUS_NO_READ).and().ne("senderUserId", me(context)).countOf();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Runs UPDATE on ChatMsg, setting column to value where the where column equals is, adding the
     * AND condition when where2 is not null; a failure is dropped.
     */
    private void updateMsgs(String column, Object value, String where, Object is, String where2, Object is2) {
        try {
            com.j256.ormlite.stmt.UpdateBuilder<ChatMsg, String> update = this.<ChatMsg, String>dao(ChatMsg.class).updateBuilder();
            update.updateColumnValue(column, value);
            Where<ChatMsg, String> w = update.where().eq(where, is);
            if (where2 != null) {
                w.and().eq(where2, is2);
            }
            update.update();
        } catch (SQLException e) {
        }
    }

    public void updateMsgRead(Context context, String session) {
        // Every message of the session becomes read, whoever sent it.
        updateMsgs("readStatus", ChatMsg.STATUS_READED, "session", session, null, null);
    }

    /** Messages still "sending" from an earlier run of the screen have failed. */
    public void updateMsgStatus(Context context, String session) {
        // Only rows still in the sending state change, so sent or already failed messages keep
        // their status.
        updateMsgs("sendStatus", ChatMsg.STATUS_FAILED, "session", session, "sendStatus", ChatMsg.STATUS_SENDING);
    }

    public void updateMsgSendStatus(Context context, String messageId, int status) {
        updateMsgs("sendStatus", status, "messageId", messageId, null, null);
    }

    public void updateMsgCreatetime(Context context, String messageId, long createTime) {
        updateMsgs("createTime", createTime, "messageId", messageId, null, null);
    }

    public void ignoreUnread(Context context) {
        // Every message and every push of the logged-in user becomes read. Pushes use 1 for read,
        // the value updatePushRead also writes.
        updateMsgs("readStatus", ChatMsg.STATUS_READED, "currentUserId", me(context), null, null);
        updatePushs("readStatus", 1, "currentUserId", me(context));
    }

    /** The user's messages whose conversation is not stored: their senders' or groups' details are to be fetched. */
    public List<ChatMsg> getDownChatUser(long userId) {
        List<ChatMsg> missing = new ArrayList<ChatMsg>();
        try {
            List<String> seen = new ArrayList<String>();
            // One pass over all the user's messages. seen lets each session be checked once, so
            // the answer holds at most one message per missing session: the first the query
            // returns.
            for (ChatMsg msg : this.<ChatMsg, String>dao(ChatMsg.class).queryForEq("currentUserId", userId)) {
                if (msg.session != null && !seen.contains(msg.session)) {
                    seen.add(msg.session);
                    if (this.<ChatUser, String>dao(ChatUser.class).queryForId(msg.session) == null) {
                        missing.add(msg);
                    }
                }
            }
        } catch (SQLException e) {
        }
        return missing;
    }

    public void insertGroupInfo(GroupInfo group) {
        try {
            // Upserts the group row, then each listed member's remark row through
            // updateGroupUserRemark. Members absent from the list are not removed.
            this.<GroupInfo, Long>dao(GroupInfo.class).createOrUpdate(group);
            if (group.users != null) {
                for (ChatUser user : group.users) {
                    updateGroupUserRemark(group.groupId, user.userId, user.groupRemark);
                }
            }
        } catch (SQLException e) {
        }
    }

    /** The group with its members (their remarks in the group). */
    public GroupInfo getGroupInfo(Context context, long groupId) {
        try {
            GroupInfo group = this.<GroupInfo, Long>dao(GroupInfo.class).queryForId(groupId);
            if (group != null) {
                group.users = new ArrayList<ChatUser>();
                // Members come from the group-member rows. Names and avatars come from stored
                // users when present and are otherwise left unset.
                for (GroupUser member : this.<GroupUser, Long>dao(GroupUser.class).queryForEq("groupId", groupId)) {
                    ChatUser user = new ChatUser();
                    user.userId = member.userId;
                    user.groupRemark = member.groupRemark;
                    UserInfo info = getUserInfo(member.userId);
                    if (info != null) {
                        user.userName = info.nickname;
                        user.avatar = info.avatarUrl;
                    }
                    group.users.add(user);
                }
            }
            return group;
        } catch (SQLException e) {
            return null;
        }
    }

    public void updateGroupName(Context context, long groupId, String name) {
        try {
            // Renames the stored group and the logged-in user's conversation with it; each part is
            // skipped when its row is missing.
            GroupInfo group = this.<GroupInfo, Long>dao(GroupInfo.class).queryForId(groupId);
            if (group != null) {
                group.name = name;
                this.<GroupInfo, Long>dao(GroupInfo.class).update(group);
            }
            // Same session form as insertChatUser builds for group chats.
            String session = me(context) + "_g" + groupId;
            ChatUser chat = getChatUser(context, session);
            if (chat != null) {
                chat.userName = name;
                this.<ChatUser, String>dao(ChatUser.class).update(chat);
            }
        } catch (SQLException e) {
        }
    }

    /**
     * The first member row matching both ids, or null; callers catch the SQLException.
     */
    private GroupUser groupUser(long groupId, long userId) throws SQLException {
        return this.<GroupUser, Long>dao(GroupUser.class).queryBuilder().where().eq("groupId", groupId).and().eq("userId", userId)
                .queryForFirst();
    }

    public String getGroupUserRemark(long groupId, long userId) {
        try {
            GroupUser member = groupUser(groupId, userId);
            return member == null ? null : member.groupRemark;
        } catch (SQLException e) {
            return null;
        }
    }

    public void updateGroupUserRemark(long groupId, long userId, String remark) {
        try {
            // Find-or-create followed by an upsert, so each group and user pair keeps one row
            // while writes go through here.
            GroupUser member = groupUser(groupId, userId);
            if (member == null) {
                member = new GroupUser();
                member.groupId = groupId;
                member.userId = userId;
            }
            member.groupRemark = remark;
            this.<GroupUser, Long>dao(GroupUser.class).createOrUpdate(member);
        } catch (SQLException e) {
        }
    }

    public void deleteGroupUser(long groupId, long userId) {
        try {
            // Deleting someone who is not a member does nothing.
            GroupUser member = groupUser(groupId, userId);
            if (member != null) {
                this.<GroupUser, Long>dao(GroupUser.class).delete(member);
            }
        } catch (SQLException e) {
        }
    }

    public void deleteGroup(Context context, long groupId) {
        try {
            // Deletes the group row, then all its member rows; the group's conversation and
            // messages stay.
            this.<GroupInfo, Long>dao(GroupInfo.class).deleteById(groupId);
            com.j256.ormlite.stmt.DeleteBuilder<GroupUser, Long> delete = this.<GroupUser, Long>dao(GroupUser.class).deleteBuilder();
            delete.where().eq("groupId", groupId);
            delete.delete();
        } catch (SQLException e) {
        }
    }

    public void deleteChatMsgs(String session) {
        try {
            com.j256.ormlite.stmt.DeleteBuilder<ChatMsg, String> delete = this.<ChatMsg, String>dao(ChatMsg.class).deleteBuilder();
            // Deletes every message of the session.
            delete.where().eq("session", session);
            delete.delete();
        } catch (SQLException e) {
        }
    }

    public void insertNormalPush(Context context, NormalPush push) {
        try {
            // Stamped with the logged-in user's id, then upserted.
            push.currentUserId = me(context);
            this.<NormalPush, Long>dao(NormalPush.class).createOrUpdate(push);
        } catch (SQLException e) {
        }
    }

    /** The latest push to the user. */
    public NormalPush getLastPush(Context context) {
        try {
            // The push with the highest id among the user's, or null when there is none.
            return this.<NormalPush, Long>dao(NormalPush.class).queryBuilder().orderBy("id", false).where()
                    .eq("currentUserId", me(context)).queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    public int getPushNoReadNum(Context context) {
        try {
            // readStatus 0 counts as unread; updatePushRead and ignoreUnread write 1.
            return (int) this.<NormalPush, Long>dao(NormalPush.class).queryBuilder().where().eq("currentUserId", me(context)).and()
                    .eq("readStatus", 0).countOf();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Runs UPDATE on NormalPush, setting column to value where the where column equals is; a
     * failure is dropped.
     */
    private void updatePushs(String column, Object value, String where, Object is) {
        try {
            com.j256.ormlite.stmt.UpdateBuilder<NormalPush, Long> update = this.<NormalPush, Long>dao(NormalPush.class).updateBuilder();
            update.updateColumnValue(column, value).where().eq(where, is);
            update.update();
        } catch (SQLException e) {
        }
    }

    /** A member of a group (name and avatar as kept), or null when the user is not one. */
    public ChatUser getgroupUser(Context context, long userId, long groupId) {
        // Builds the whole group with its members, then scans them, which costs one user lookup
        // per member.
        GroupInfo group = getGroupInfo(context, groupId);
        if (group != null) {
            for (ChatUser user : group.users) {
                if (user.userId == userId) {
                    return user;
                }
            }
        }
        return null;
    }

    public Dao.CreateOrUpdateStatus updateUserInfo(UserInfo userinfo) {
        // Same as insertUserInfo, including the filling of paired fields.
        return insertUserInfo(userinfo);
    }

    // ---- the address book (second generation): the contacts and groups the server answered, per logged-in user ----

    /** The user's contacts of a group (0: all), only those the user likes (types 3, 4) when followed. */
    public List<com.prilavia.meet.model.Contact> getALLContacts(Context context, int groupId, boolean followed) {
        try {
            // Always limited to the logged-in user; groupId 0 adds no group condition.
            Where<com.prilavia.meet.model.Contact, Integer> where = this.<com.prilavia.meet.model.Contact, Integer>dao(
                    com.prilavia.meet.model.Contact.class).queryBuilder().where().eq("currentUID", me(context));
            if (groupId != 0) {
                where.and().eq("groupId", groupId);
            }
            if (followed) {
                where.and().in("type", com.prilavia.meet.model.Contact.INVITE_LIKED_ONLINE_CODE,
                        com.prilavia.meet.model.Contact.INVITE_LIKED_OFFLINE_CODE);
            }
            return where.query();
        } catch (SQLException e) {
        }
        return new ArrayList<com.prilavia.meet.model.Contact>();
    }

    public com.prilavia.meet.model.Contact getContactsById(Context context, String id) {
        try {
            // id is parsed as a decimal int, the table's key.
            return this.<com.prilavia.meet.model.Contact, Integer>dao(com.prilavia.meet.model.Contact.class)
                    .queryForId(Integer.valueOf(id));
        } catch (SQLException e) {
        }
        return null;
    }

    /** The contacts answered by the server become the user's. */
    public void synContacts(Context context, List<com.prilavia.meet.model.Contact> contacts) {
        try {
            Dao<com.prilavia.meet.model.Contact, Integer> dao = dao(com.prilavia.meet.model.Contact.class);
            // The user's old contacts are deleted before the new ones are written, so contacts the
            // server no longer answers disappear. A failure stops the writes that remain.
            DeleteBuilder<com.prilavia.meet.model.Contact, Integer> delete = dao.deleteBuilder();
            delete.where().eq("currentUID", me(context));
            delete.delete();
            if (contacts != null) {
                for (com.prilavia.meet.model.Contact c : contacts) {
                    // Each contact is stamped with the logged-in user so later reads find it.
                    c.currentUID = me(context);
                    dao.createOrUpdate(c);
                }
            }
        } catch (SQLException e) {
        }
    }

    public void updateContact(Context context, com.prilavia.meet.model.Contact contact) {
        try {
            // Writes the whole contact by its id; a contact that is not stored changes no row.
            this.<com.prilavia.meet.model.Contact, Integer>dao(com.prilavia.meet.model.Contact.class).update(contact);
        } catch (SQLException e) {
        }
    }

    /** The contacts move to the group. */
    public void updateContacts(List<com.prilavia.meet.model.Contact> contacts, int groupId) {
        try {
            Dao<com.prilavia.meet.model.Contact, Integer> dao = dao(com.prilavia.meet.model.Contact.class);
            for (com.prilavia.meet.model.Contact c : contacts) {
                // The in-memory contact changes too. Only the groupId column is written, with one
                // UPDATE per contact.
                c.groupId = groupId;
                com.j256.ormlite.stmt.UpdateBuilder<com.prilavia.meet.model.Contact, Integer> update = dao.updateBuilder();
                update.updateColumnValue("groupId", groupId).where().eq("id", c.id);
                update.update();
            }
        } catch (SQLException e) {
        }
    }

    /** The user's groups in the order the server numbered them. */
    public List<com.prilavia.meet.model.ContactGroup> getContactGroup(Context context) {
        try {
            // groupId ascending, limited to the logged-in user.
            return this.<com.prilavia.meet.model.ContactGroup, Integer>dao(com.prilavia.meet.model.ContactGroup.class)
                    .queryBuilder().orderBy("groupId", true).where().eq("currentUID", me(context)).query();
        } catch (SQLException e) {
        }
        return new ArrayList<com.prilavia.meet.model.ContactGroup>();
    }

    public com.prilavia.meet.model.ContactGroup getContactGroup(int groupId) {
        try {
            return this.<com.prilavia.meet.model.ContactGroup, Integer>dao(com.prilavia.meet.model.ContactGroup.class)
                    .queryForId(groupId);
        } catch (SQLException e) {
        }
        return null;
    }

    /** The user's groups that hold a contact the user likes. */
    public List<com.prilavia.meet.model.ContactGroup> getContactGroupByFilter(Context context) {
        List<com.prilavia.meet.model.ContactGroup> groups = new ArrayList<com.prilavia.meet.model.ContactGroup>();
        // One contacts query per group; a group counts when it holds at least one contact of the
        // followed types.
        for (com.prilavia.meet.model.ContactGroup g : getContactGroup(context)) {
            if (!getALLContacts(context, g.groupId, true).isEmpty()) {
                groups.add(g);
            }
        }
        return groups;
    }

    public void insertContGroup(Context context, com.prilavia.meet.model.ContactGroup group) {
        try {
            group.currentUID = me(context);
            this.<com.prilavia.meet.model.ContactGroup, Integer>dao(com.prilavia.meet.model.ContactGroup.class).createOrUpdate(group);
        } catch (SQLException e) {
        }
    }

    /** The groups answered by the server become the user's. */
    public void synContactGroup(Context context, List<com.prilavia.meet.model.ContactGroup> groups) {
        try {
            // A failed delete still lets the new groups be written; each goes through
            // insertContGroup, which stamps the owner.
            DeleteBuilder<com.prilavia.meet.model.ContactGroup, Integer> delete = this.<com.prilavia.meet.model.ContactGroup, Integer>dao(
                    com.prilavia.meet.model.ContactGroup.class).deleteBuilder();
            delete.where().eq("currentUID", me(context));
            delete.delete();
        } catch (SQLException e) {
        }
        if (groups != null) {
            for (com.prilavia.meet.model.ContactGroup g : groups) {
                insertContGroup(context, g);
            }
        }
    }

    public boolean checkChatUser(Context context, String session) {
        // True when a conversation with this session is stored.
        return getChatUser(context, session) != null;
    }

    /** A page of 20 of the user's pushes, the newest first. */
    public List<NormalPush> getNormalPushList(Context context, int offset) {
        try {
            // offset counts rows: offset 40 answers the 41st to 60th newest.
            return this.<NormalPush, Long>dao(NormalPush.class).queryBuilder().orderBy("id", false).offset((long) offset)
                    .limit(20L).where().eq("currentUserId", me(context)).query();
        } catch (SQLException e) {
            return new ArrayList<NormalPush>();
        }
    }

    /** The user's pushes newer than lastId, the newest first. */
    public List<NormalPush> getNormalPushNew(Context context, long lastId) {
        try {
            // Strictly greater, so the push with lastId itself is not repeated; lastId 0 answers
            // every push with a positive id.
            return this.<NormalPush, Long>dao(NormalPush.class).queryBuilder().orderBy("id", false).where()
                    .eq("currentUserId", me(context)).and().gt("id", lastId).query();
        } catch (SQLException e) {
            return new ArrayList<NormalPush>();
        }
    }

    /** The push read, or (id 0) all the user's pushes. */
    public void updatePushRead(Context context, long id) {
        // Id 0 stands for every push of the logged-in user; any other id marks that one push,
        // whoever it belongs to.
        if (id == 0) {
            updatePushs("readStatus", 1, "currentUserId", me(context));
        } else {
            updatePushs("readStatus", 1, "id", id);
        }
    }

    public void deletePushMsg(Context context, long id) {
        try {
            // Deletes one push by id.
            this.<NormalPush, Long>dao(NormalPush.class).deleteById(id);
        } catch (SQLException e) {
        }
    }

    public void deleteAllPushMsg(Context context) {
        try {
            com.j256.ormlite.stmt.DeleteBuilder<NormalPush, Long> delete = this.<NormalPush, Long>dao(NormalPush.class).deleteBuilder();
            // Deletes every push of the logged-in user.
            delete.where().eq("currentUserId", me(context));
            delete.delete();
        } catch (SQLException e) {
        }
    }

    // ---- dynamics (second generation): the first page of each feed tab, posts sent, the user's photos ----

    /** The first page of a feed tab (type 0 news, 1 hot, 4 whispers) of the logged-in user. */
    @DatabaseTable(tableName = "FeedPage")
    public static class FeedPage {
        @DatabaseField(generatedId = true)
        long rowId;
        /**
         * Indexed because reads and replaces filter on the owner.
         */
        @DatabaseField(index = true)
        long ownerId;
        @DatabaseField
        int type;
        /**
         * The whole page as one Gson JSON array.
         */
        @DatabaseField(dataType = DataType.LONG_STRING)
        String json;
    }

    /** The tab's kept page becomes these feeds. */
    public void saveNDynamics(Context context, List<NDynamicEntity> feeds, int type) {
        try {
            Dao<FeedPage, Long> dao = dao(FeedPage.class);
            // The tab's old page is deleted first, so each owner and type keeps one row; a failure
            // after the delete leaves the tab with no page.
            DeleteBuilder<FeedPage, Long> delete = dao.deleteBuilder();
            delete.where().eq("ownerId", me(context)).and().eq("type", type);
            delete.delete();
            FeedPage page = new FeedPage();
            page.ownerId = me(context);
            page.type = type;
            page.json = new Gson().toJson(feeds);
            dao.create(page);
        } catch (SQLException e) {
        }
    }

    /** The tab's kept page; empty when none is kept. */
    public List<NDynamicEntity> getNDynamicList(Context context, int type) {
        try {
            QueryBuilder<FeedPage, Long> builder = this.<FeedPage, Long>dao(FeedPage.class).queryBuilder();
            builder.where().eq("ownerId", me(context)).and().eq("type", type);
            // The first row is the only one while pages are written through saveNDynamics.
            FeedPage page = builder.queryForFirst();
            if (page != null) {
                // The TypeToken carries the list's element type, which a plain class cannot, so
                // the array decodes into NDynamicEntity items.
                return new Gson().fromJson(page.json, new com.google.gson.reflect.TypeToken<ArrayList<NDynamicEntity>>() {
                }.getType());
            }
        } catch (SQLException e) {
        }
        return new ArrayList<NDynamicEntity>();
    }

    /** A post as it was sent (its id keeps one row). */
    public void insertDynamic(DynamicEntity dynamic) {
        try {
            // Plain create, not createOrUpdate.
            this.<DynamicEntity, Long>dao(DynamicEntity.class).create(dynamic);
        } catch (SQLException e) {
        }
    }

    /** A photo of a user's album: one row per photo_id. */
    @DatabaseTable(tableName = "AlbumPhoto")
    public static class AlbumPhoto {
        /**
         * Generated key. A higher rowId means written later, and getPhotoInfoList reads those
         * first.
         */
        @DatabaseField(generatedId = true)
        long rowId;
        /**
         * Indexed because album reads and deletes filter on the user.
         */
        @DatabaseField(index = true)
        long userId;
        @DatabaseField
        String photoId;
        /**
         * The whole PhotoInfo as Gson JSON.
         */
        @DatabaseField(dataType = DataType.LONG_STRING)
        String json;
    }

    /** The photos kept for the user (insertPhotoinfoList, insertPhotoinfo), latest written first; empty on failure. */
    public List<PhotoInfo> getPhotoInfoList(String userId) {
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        try {
            QueryBuilder<AlbumPhoto, Long> builder = this.<AlbumPhoto, Long>dao(AlbumPhoto.class).queryBuilder();
            // The userId text must parse as a decimal long; it is bound as an argument.
            builder.where().eq("userId", new SelectArg(Long.valueOf(userId)));
            builder.orderBy("rowId", false);
            Gson gson = new Gson();
            for (AlbumPhoto row : builder.query()) {
                photos.add(gson.fromJson(row.json, PhotoInfo.class));
            }
        } catch (SQLException e) {
        }
        return photos;
    }

    /** A photo the user uploaded, first of the user's kept photos. */
    public void insertPhotoinfo(PhotoInfo photo) {
        // Filed under the photo's own user_id.
        addAlbumPhoto(photo.user_id, photo);
    }

    /** The photo becomes the latest of the user's album; a photo kept already under its photo_id is replaced. */
    private void addAlbumPhoto(long userId, PhotoInfo photo) {
        try {
            Dao<AlbumPhoto, Long> dao = dao(AlbumPhoto.class);
            // Deleting the row with the same photo id and inserting anew gives the photo the
            // highest rowId, so a replaced photo moves to the front.
            DeleteBuilder<AlbumPhoto, Long> delete = dao.deleteBuilder();
            // SelectArg binds the values instead of putting them into the SQL text.
            delete.where().eq("userId", new SelectArg(userId)).and().eq("photoId", new SelectArg(photo.photo_id));
            delete.delete();
            AlbumPhoto row = new AlbumPhoto();
            row.userId = userId;
            row.photoId = photo.photo_id;
            row.json = new Gson().toJson(photo);
            dao.create(row);
        } catch (SQLException e) {
        }
    }
}
