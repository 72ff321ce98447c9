/*
 * Keeps a per-user, per-section list of CommunityListInfo items in memory, loaded from and written
 * back through Utils under the key CommunityCache plus cid plus userId. getCommunityData hands out
 * and removes the first limit items, or falls back to netData when fewer are held. saveCacheData
 * writes a snapshot on a background thread. A second stored list under the Community prefix is
 * handled on its own by saveData and getData.
 */
package com.prilavia.meet.utils;

import android.app.Activity;

import com.prilavia.meet.common.AppConstants;
import com.prilavia.meet.manager.DataCleanManager;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.model.CommunityListInfo;

import java.util.ArrayList;
import java.util.List;

public class CommunityCache
{
    public int MAXNUM = 15;// 每次获取数据显示数据下标最大数
    public int MAXLIST = 50;// 最多缓存数据个数
    public Activity mContext;
    public List<CommunityListInfo> data;
    public int id;
    public String cid;// 我爱感情阁的版块id
    /**
     * Read once in init and then built into every storage key, so a user change after construction
     * still reads and writes the old user's keys.
     */
    private long userId;

    public interface OnDataResult
    {
        public void onData(List<CommunityListInfo> data);
    }

    public CommunityCache(Activity mContext, String cid)
    {
        super();
        this.mContext = mContext;
        this.cid = cid;
        init();
    }

    private void init()
    {
        userId = PreManager.instance(mContext).getUserId();
        // When nothing is stored the field is replaced by an empty list, so data is never null
        // once the constructor returns.
        data = (List<CommunityListInfo>) Utils.getData("CommunityCache" + cid + userId);
        if (data == null)
        {
            data = new ArrayList<CommunityListInfo>();
        }
    }

    private void netData(int id)
    {
        netData(0, id, null);
    }

    /**
     * Offline with an empty cache, a listener gets a toast and an empty list; with items held it
     * gets all of them and the cache is emptied and saved. Online, it only records in this.id how
     * many items would refill the cache, and no listener is called.
     */
    private void netData(final int limit, final int id, final OnDataResult listener)
    {
        if (!Utils.isNet(mContext))
        {
            if (data.size() == 0)
            {
                if (listener != null)
                {
                    Utils.showToast("网络开小差了");
                    saveCacheData();
                    listener.onData(new ArrayList<CommunityListInfo>());
                }
            } else if (listener != null)
            {
                // The copy is taken before clear so the listener still receives the items while
                // the cache itself ends up empty.
                List<CommunityListInfo> rest = new ArrayList<CommunityListInfo>(data);
                data.clear();
                listener.onData(rest);
                saveCacheData();
            }
        }else{
            // Example: limit 5 with 8 items held gives 15 + 5 - 8 = 12, so id becomes 12; a result
            // of zero or less leaves id unchanged.
            final int num=MAXNUM+limit-data.size();//限制缓存数据
            if (num>0)
            {
                this.id=num;
            }
        }
    }

    public int getCacheSize()
    {
        if (data != null)
        {
            return data.size();
        }
        return 0;
    }

    public void saveCacheData()
    {
        // A stored user id of 0 skips saving, so nothing is written in that state.
        if(PreManager.instance(mContext).getUserId()!=0){
            // Copying first keeps the background write from seeing later removals made on the
            // calling thread.
            final List<CommunityListInfo> snapshot = new ArrayList<CommunityListInfo>(data);
            new Thread(){
                @Override
                public void run()
                {
                    Utils.saveData(snapshot, "CommunityCache" + cid + userId);
                };
            }.start();
        }
    }

    /**
     * Example: 20 items held and limit 10 sends items 0 to 9 to the listener, leaves 10, then
     * calls netData without a listener and saves. With 5 held, nothing is removed and netData
     * decides. A limit of 0 delivers an empty list.
     */
    public void getCommunityData(int limit, int id, OnDataResult listener)
    {
        List<CommunityListInfo> data = new ArrayList<CommunityListInfo>();
        
        // A stored user id of 0 replaces the caller's id with this.id plus limit before either
        // branch uses it.
        if(PreManager.instance(mContext).getUserId()==0){
            id=this.id+limit;
        }
        if (limit <= this.data.size())
        {
            for (int i = 0; i < limit; i++)
            {
                data.add(this.data.get(i));
            }
            // 移除已取出的前 limit 条
            for (int i = 0; i < limit; i++)
            {
                // Removing index 0 repeatedly shifts the rest forward, so limit removals drop
                // exactly the items just copied out.
                this.data.remove(0);
            }
            listener.onData(data);
            netData(id);
            saveCacheData();
        } else
        {
            netData(limit, id, listener);
        }
    }

    /** 保存我爱感情阁数据（最多保存MAXLIST条） */
    public void saveData(List<CommunityListInfo> info)
    {
        // Stores at most MAXLIST items, the first ones: 80 in gives items 0 to 49 saved. Its key
        // prefix is Community, distinct from the CommunityCache list.
        if (info.size() > MAXLIST)
        {
            List<CommunityListInfo> data = new ArrayList<CommunityListInfo>();
            for (int i = 0; i < MAXLIST; i++)
            {
                data.add(info.get(i));
            }
            Utils.saveData(data, "Community" + cid + userId);
        } else
        {
            Utils.saveData(info, "Community" + cid + userId);
        }
    }

    /** 获取我爱感情阁数据 */
    public ArrayList<CommunityListInfo> getData()
    {
        // When nothing is stored under the Community key, clear() also empties the in-memory cache
        // and deletes the cache files before an empty list is returned.
        ArrayList<CommunityListInfo> info = (ArrayList<CommunityListInfo>) Utils.getData("Community" + cid + userId);
        if (info == null)
        {
            clear();
            info = new ArrayList<CommunityListInfo>();
        }

        return info;
    }

    /** 清除缓存数据及缓存目录文件 */
    public void clear()
    {
        // Besides emptying the list and resetting id, this deletes files under the app root
        // directory through DataCleanManager, not only this section's data.
        data.clear();
        id = 0;
        String file = AppConstants.APP_DIR_ROOT_FILE;
        DataCleanManager.cleanCustomCache(file);
    }

}
