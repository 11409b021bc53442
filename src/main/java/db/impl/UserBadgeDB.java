/*
 * Keeps per-user, per-function badge counts in a one-table SQLite database and merges counts
 * pushed as JSON into it. createOrUpdate walks each JSON key, fills the shared static ub object,
 * then uses getUserBadge4DB to choose between an insert and an additive update. All reads and
 * writes go through two lazily opened, cached database handles. getUserBadgeList and
 * clearByFunctionId read back the current user's rows; clearByFunctionId returns the remaining
 * total after zeroing one function.
 */
package db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rallevel.app.model.UserBadge;
import com.rallevel.app.netease.avchat.DemoCache;
import com.rallevel.app.service.CookieMsgService;

import db.BaseDB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户角标数量数据库
 * 
 */
public class UserBadgeDB extends SQLiteOpenHelper implements BaseDB {

	private static final String TAG = "UserBadgeDB";

	public final static String USER_BADGE_TB = "user_badge_tb";
	/**
	 * Shared mutable badge instance that createOrUpdate reuses for every key; X5MenuView observes
	 * it.
	 */
	public static UserBadge ub=new UserBadge();;
	public UserBadgeDB(Context context, String name) {
		this(context, name, VERSION);
	}

	public UserBadgeDB(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public UserBadgeDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "创建 UserBadgeDB ");
		StringBuilder sqlbf = new StringBuilder();
		// 创建角标表
		sqlbf.append(" create table " + USER_BADGE_TB);
		// The table has no key or unique constraint, so keeping one row per user and function
		// depends on createOrUpdate checking before it inserts.
		sqlbf.append(" ( userId DECIMAL(22,0),functionId VARCHAR(50),");
		sqlbf.append("   count INT ) ");
		Log.i(TAG, "SQL语句： " + sqlbf.toString());
		db.execSQL(sqlbf.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so a version change leaves the table as it is.
		Log.i(TAG, "更新 a Database");
	}

	public static void createOrUpdate(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				Iterator<String> it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next();
					ub.userId = CookieMsgService.getGLUserId();
					ub.functionId = key;
					ub.count = jsonObject.getInt(key);
					if(ub.count>=99){
						ub.count=99;
					}
					// A new row is inserted even with a count of 0. For an existing row, an
					// incoming 0 changes nothing, and otherwise the counts are added and capped;
					// for example, stored 95 plus incoming 10 is stored as 99.
					if (!UserBadgeDB.isExsit(ub)) {
						UserBadgeDB.create(ub);
					} else {
						if (ub.count != 0) {
							UserBadge yuanUserBadge = UserBadgeDB.getUserBadge4DB(ub);
							ub.count = (ub.count + yuanUserBadge.count) > 99 ? 99 : (ub.count + yuanUserBadge.count);// 新消息数量为原消息数量和新消息数量相加
							UserBadgeDB.update(ub);
						}
					}
				}
			} catch (Exception e) {
				// A failure ends the loop, but keys already processed stay written.
				e.printStackTrace();
			}
		}

	}

	private static boolean isExsit(UserBadge ub) {
		UserBadge up = UserBadgeDB.getUserBadge4DB(ub);
		return (up != null);
	}

	private static UserBadge getUserBadge4DB(UserBadge ub) {
		SQLiteDatabase db = getReadAbleDB();
		String sql = " select * from " + UserBadgeDB.USER_BADGE_TB + " WHERE userId =? AND functionId=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { ub.userId + "", ub.functionId });
		UserBadge mpr = null;
		// If several rows match, the last one read wins; if none match, the method returns null.
		while (cursor.moveToNext()) {
			mpr = new UserBadge();
			mpr.userId = cursor.getLong(cursor.getColumnIndex("userId"));
			mpr.functionId = cursor.getString(cursor.getColumnIndex("functionId"));
			mpr.count = cursor.getInt(cursor.getColumnIndex("count"));
		}
		cursor.close();
		return mpr;
	}

	private static void update(UserBadge ub) {
		String sql = "UPDATE " + UserBadgeDB.USER_BADGE_TB + " SET count = ? WHERE userId = ? AND functionId"
				+ "=? ;";
		SQLiteDatabase db = getWritableDB();
		db.execSQL(sql, new Object[] { ub.count, ub.userId, ub.functionId });
	}

	private static void create(UserBadge ub) {

		SQLiteDatabase db = getWritableDB();
		ContentValues values = new ContentValues();
		values.put("userId", ub.userId);
		values.put("functionId", ub.functionId);
		values.put("count", ub.count);
		db.insert(UserBadgeDB.USER_BADGE_TB, null, values);
	}

	/**
	 * Deletes the rows of every user, not just the current user.
	 */
	public static void clear(){
		String sql = "DELETE  FROM " + UserBadgeDB.USER_BADGE_TB ;
		SQLiteDatabase db = getWritableDB();
		db.execSQL(sql);
	}
	/**
	 * Each handle is opened once, using the context from DemoCache, and reused for the life of the
	 * process. The database file is named after the table.
	 */
	private static SQLiteDatabase readAbleDB = null;
	private static SQLiteDatabase writableDB = null;

	private static SQLiteDatabase getReadAbleDB() {
		if (readAbleDB == null) {
			readAbleDB = new UserBadgeDB(DemoCache.getContext(), UserBadgeDB.USER_BADGE_TB).getReadableDatabase();
		}
		return readAbleDB;
	} 

	private static SQLiteDatabase getWritableDB() {
		if (writableDB == null) {
			writableDB = new UserBadgeDB(DemoCache.getContext(), UserBadgeDB.USER_BADGE_TB).getWritableDatabase();
		}
		return writableDB;
	}
	
	/**
	 * Returns an empty list, never null, when the current user has no rows.
	 */
	public static List<UserBadge> getUserBadgeList(){
		long userId = CookieMsgService.getGLUserId();
		
		SQLiteDatabase db = getReadAbleDB();
		String sql = " select * from " + UserBadgeDB.USER_BADGE_TB + " WHERE userId ="+userId;
		Cursor cursor = db.rawQuery(sql, null);
		UserBadge mpr = null;
		List<UserBadge> mlist = new ArrayList<UserBadge>();
		while (cursor.moveToNext()) {
			mpr = new UserBadge();
			mpr.userId = cursor.getLong(cursor.getColumnIndex("userId"));
			mpr.functionId = cursor.getString(cursor.getColumnIndex("functionId"));
			mpr.count = cursor.getInt(cursor.getColumnIndex("count"));
			mlist.add(mpr);
		}
		cursor.close();
		return mlist;
	}
	public static int clearByFunctionId(String functionId){
		int count = 0;
		long userId = CookieMsgService.getGLUserId();
		// Sets this function's count to zero through update, then sums what is left; for example,
		// with rows A=5 and B=3, clearing A returns 3.
		update(new UserBadge(functionId, userId, 0));
		// 获取总计
		List<UserBadge> list = UserBadgeDB.getUserBadgeList();
		if(list!=null&&list.size()>0){
			for(UserBadge u : list){
				count += u.count;
			}
		}
		return count;
	}
}
