/*
 * Holds one PushMsg table row; fields mirror the columns DBManager reads and writes. The
 * six-argument constructor leaves _id at 0, since the database assigns it on insert.
 */
package com.altara.xgPush.receiver;

// 消息列表
public class PushMsg {
	public int _id;  // 主健id
	public String userid; // 用户id
	public long time;
	public String title; // 标题
	public String info; // 详细信息
	public int level; // 信息等级	
	public int isnew; // 是否新消息

	public PushMsg() {

	}

	public PushMsg(String userid, long time, String title, String info, int level, int isnew) {
		this.userid = userid;
		this.time = time;
		this.info = info;
		this.title = title;
		this.level = level;
		this.isnew = isnew;
	}
	
}
