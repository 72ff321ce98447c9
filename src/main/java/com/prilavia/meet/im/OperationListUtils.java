/*
 * Keeps a per-account list of user ids, stored through Utils.saveData and getData under
 * "Operation" plus the current app user id, e.g. "Operation1234". Each call reads the list afresh,
 * so a different logged-in account sees its own list.
 */
package com.prilavia.meet.im;

import com.prilavia.meet.UUApp;
import com.prilavia.meet.manager.PreManager;
import com.prilavia.meet.utils.Utils;

import java.util.ArrayList;

public class OperationListUtils {

	private static OperationListUtils instance;

	public static OperationListUtils getInstance() {
		if (instance == null) {
			instance = new OperationListUtils();
		}
		return instance;
	}

	public void add(String user_id) {
		ArrayList<String> list = (ArrayList<String>) Utils
				.getData("Operation"
						+ PreManager.instance(UUApp.instance).getUserId());

		if (list == null) {
			list = new ArrayList<>();
		}
		// Duplicates are kept; adding one id twice stores it twice.
		list.add(user_id);
		Utils.saveData(list,
				"Operation"
						+ PreManager.instance(UUApp.instance).getUserId());
	}

	public void remove() {
		ArrayList<String> list = (ArrayList<String>) Utils.getData(("Operation"
				+ PreManager.instance(UUApp.instance).getUserId()));
		if (list == null) {
			return;
		}
		// Writes null under the key when a list is stored; with none stored nothing is written.
		list = null;
		Utils.saveData(list,
				"Operation"
						+ PreManager.instance(UUApp.instance).getUserId());

	}

	public boolean isExist(String user_id) {

		ArrayList<String> list = (ArrayList<String>) Utils
				.getData("Operation"
						+ PreManager.instance(UUApp.instance).getUserId());
		if (list != null) {
			if (list.indexOf(user_id) != -1) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
