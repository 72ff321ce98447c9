/*
 * ORMLite row in FindEntity keyed by a caller-supplied tid, keeping the current user id and a data
 * string. The games, accoster, dynamic and nearby lists and gold are not columns, so they are
 * never restored from the table.
 */
package com.prilavia.meet.model;

import com.prilavia.meet.model.net.Result;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发现实体
 */
@DatabaseTable(tableName = "FindEntity")
public class FindEntity extends Result implements Serializable {
	@DatabaseField(id = true)
	public long tid;
	@DatabaseField
	public long currentId;
	@DatabaseField
	public String data;
	private static final long serialVersionUID = 8400472036811497579L;

	/**
	 * Non-static inner class, so each GameEntity holds a reference to an enclosing FindEntity and
	 * cannot be created without one.
	 */
	public class GameEntity {
		public String title;
		public String icon;
		public String url;
	}

	// 游戏
	public ArrayList<GameEntity> games;

	// 打招呼实体
	public ArrayList<Accoster> accoster;

	// 动态实体
	public ArrayList<NDynamicEntity> dynamic;

	public ArrayList<CardInformation> nearby;
	
	//金币数量
	public int gold;
}
