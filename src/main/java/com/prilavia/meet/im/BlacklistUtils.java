/*
 * Keeps a blacklist of user ids for each logged-in account, stored under the key "Blacklist_" plus
 * the current user id, so switching accounts switches lists. Each method reads the list again
 * through Utils.getData and does not hold a copy in memory. add and remove write the changed list
 * back with Utils.saveData, and isExist only reads.
 */
package com.prilavia.meet.im;

import com.prilavia.meet.UUApp;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.utils.Utils;

import java.util.ArrayList;

public class BlacklistUtils {

    private static BlacklistUtils instance;

    /**
     * Creates the single instance lazily on the first call; later calls return that same object.
     */
    public static BlacklistUtils getInstance() {
        if (instance == null) {
            instance = new BlacklistUtils();
        }
        return instance;
    }

    public void add(String user_id) {
        // A missing stored list is treated as empty, so the first add creates and saves a new list
        // holding one id.
        ArrayList<String> blacks = (ArrayList<String>) Utils.getData("Blacklist_" + PreManager.instance(UUApp.instance).getUserId());
        if (blacks == null) {
            blacks = new ArrayList<>();
        }
        // An id already in the list is not added again, so remove drops the only copy.
        if (!blacks.contains(user_id)) {
            blacks.add(user_id);
        }
        Utils.saveData(blacks, "Blacklist_" + PreManager.instance(UUApp.instance).getUserId());
    }

    public void remove(String user_id) {
        ArrayList<String> blacks = (ArrayList<String>) Utils.getData("Blacklist_" + PreManager.instance(UUApp.instance).getUserId());
        // With no stored list, remove does nothing and writes nothing, rather than saving an empty
        // list.
        if (blacks != null) {
            blacks.remove(user_id);
            Utils.saveData(blacks, "Blacklist_" + PreManager.instance(UUApp.instance).getUserId());
        }

    }

    public boolean isExist(String user_id) {
        ArrayList<String> blacks = (ArrayList<String>) Utils.getData("Blacklist_" + PreManager.instance(UUApp.instance).getUserId());
        // Gives false both when no list is stored and when the id is absent.
        if (blacks != null && blacks.indexOf(user_id) != -1) {
            return true;
        }
        return false;
    }
}
