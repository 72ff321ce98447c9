/*
 * Serializable holder of profile preferences; every field is private with no accessors here, so
 * outside code reaches them only through reflection or Java serialization.
 */
package com.prilavia.meet.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginUserProfile implements Serializable {
	private static final long serialVersionUID = 1L;
	private String game;// 游戏
	private String movie;// 影视
	private String music;
	private ArrayList<String> meet_city;
	private ArrayList<String> nature;
	private ArrayList<String> mate_loveless;
	private ArrayList<String> mate_interest;
	private ArrayList<String> mate_nature;
	private String mate_degree;
}
