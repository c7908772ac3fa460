/*
 * SQLite store for three tables: recommended app rows shaped like IconPo, installed app rows of
 * name, package and class, and tap counts per package. getInstance shares one helper per process,
 * and each query method opens the database itself, so callers pass only a table name. Methods are
 * tied to a table's columns. The IconPo methods and hasApp need myapp_type's columns, and getAppId
 * always reads myapp_type. saveApps, queryAll and deleteApp need installApp's columns, and
 * recordUsage and getUsageInfoList need usageInfo's.
 */
package com.zenbenor.icon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenbenor.icon.bean.CustomApkBean;
import com.zenbenor.icon.bean.IconPo;
import com.zenbenor.icon.bean.InstalledAppInfo;
import com.zenbenor.icon.bean.UsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * myapp_type holds the recommended apps in server order, installApp the recommended apps found
 * installed, usageInfo how often each package was tapped.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "icon.db", null, 1);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper. It keeps the application
	 * context, so the activity that passes itself in is not held.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE myapp_type (_id INTEGER PRIMARY KEY AUTOINCREMENT, appId INTEGER, appName TEXT,"
				+ " packageName TEXT, downUrl TEXT, imageUrl TEXT, md5 TEXT, imgFromType INTEGER, resId INTEGER,"
				+ " size INTEGER, notiDes TEXT, state INTEGER)");
		db.execSQL("CREATE TABLE installApp (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, package TEXT, class TEXT)");
		// package is the primary key, and recordUsage depends on it: INSERT OR IGNORE only skips
		// the insert when a row with that package already exists.
		db.execSQL("CREATE TABLE usageInfo (package TEXT PRIMARY KEY, count INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private ContentValues toValues(IconPo po) {
		ContentValues values = new ContentValues();
		values.put("appId", po.getAppId());
		values.put("appName", po.getAppName());
		values.put("packageName", po.getPackageName());
		values.put("downUrl", po.getDownloadUrl());
		values.put("imageUrl", po.getImageUrl());
		values.put("md5", po.getMD5());
		values.put("imgFromType", po.getImgFromType());
		values.put("resId", po.getResId());
		values.put("size", po.getSize());
		values.put("notiDes", po.getNoti_Des());
		values.put("state", po.getState());
		return values;
	}

	private IconPo toIcon(Cursor c) {
		IconPo po = new IconPo();
		po.setAppId(c.getInt(c.getColumnIndexOrThrow("appId")));
		po.setAppName(c.getString(c.getColumnIndexOrThrow("appName")));
		po.setPackageName(c.getString(c.getColumnIndexOrThrow("packageName")));
		po.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("downUrl")));
		po.setImageUrl(c.getString(c.getColumnIndexOrThrow("imageUrl")));
		po.setMD5(c.getString(c.getColumnIndexOrThrow("md5")));
		po.setImgFromType(c.getInt(c.getColumnIndexOrThrow("imgFromType")));
		po.setResId(c.getInt(c.getColumnIndexOrThrow("resId")));
		po.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
		po.setNoti_Des(c.getString(c.getColumnIndexOrThrow("notiDes")));
		// a live state shared by the same appId wins over the stored one
		if (po.getState() == -1) {
			po.setState(c.getInt(c.getColumnIndexOrThrow("state")));
		}
		return po;
	}

	/**
	 * Inserts every bean in one transaction. The loop only appends and never checks appId, so
	 * saving the same list twice doubles the rows, and replacing a list needs removeAll first.
	 * insert returns -1 instead of throwing on a failed row, so one failed row does not roll back
	 * the others.
	 */
	public void saveBeans(CustomApkBean bean, String table) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (IconPo po : bean.getBeans()) {
				db.insert(table, null, toValues(po));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void removeAll(String table) {
		getWritableDatabase().delete(table, null, null);
	}

	/**
	 * Rows come back in _id order, which is insertion order. getColumnIndexOrThrow throws
	 * IllegalArgumentException if the table lacks any of the IconPo columns.
	 */
	public ArrayList<IconPo> loadAll(String table) {
		ArrayList<IconPo> icons = new ArrayList<IconPo>();
		Cursor c = getReadableDatabase().query(table, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			icons.add(toIcon(c));
		}
		c.close();
		return icons;
	}

	/**
	 * Comma-joined ids in _id order: rows with appIds 12, 7 and 30 give "12,7,30", and an empty
	 * table gives an empty string.
	 */
	public String getAllAppIds(String table) {
		StringBuilder ids = new StringBuilder();
		Cursor c = getReadableDatabase().query(table, new String[]{"appId"}, null, null, null, null, "_id");
		while (c.moveToNext()) {
			if (ids.length() > 0) ids.append(',');
			ids.append(c.getInt(0));
		}
		c.close();
		return ids.toString();
	}

	/**
	 * An upsert by appId: update every row with that appId, and insert a new row only when the
	 * update touched none.
	 */
	public void save(String table, IconPo po) {
		String[] args = {String.valueOf(po.getAppId())};
		if (getWritableDatabase().update(table, toValues(po), "appId = ?", args) == 0) {
			getWritableDatabase().insert(table, null, toValues(po));
		}
	}

	/** Drops only the app's saved download state (back to -1, no state); the app keeps its row. */
	public void remove(String table, IconPo po) {
		ContentValues values = new ContentValues();
		values.put("state", -1);
		getWritableDatabase().update(table, values, "appId = ?", new String[]{String.valueOf(po.getAppId())});
	}

	/** The n-th row, counting from 1, or null past the end. */
	public IconPo queryIcon(String table, int n) {
		// The limit clause is offset,count: n = 3 gives "2,1", which skips two rows and returns
		// the third in _id order.
		Cursor c = getReadableDatabase().query(table, null, null, null, null, null, "_id", (n - 1) + ",1");
		IconPo po = c.moveToFirst() ? toIcon(c) : null;
		c.close();
		return po;
	}

	public int getAppId(String packageName) {
		Cursor c = getReadableDatabase().query("myapp_type", new String[]{"appId"}, "packageName = ?",
				new String[]{packageName}, null, null, null);
		// Returns -1 when no row has that package. If several rows match, the first one the query
		// returns is used, and no order is set.
		int appId = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return appId;
	}

	/**
	 * Filters on the packageName column, so it works for tables shaped like myapp_type and not for
	 * installApp, whose column is named package.
	 */
	public boolean hasApp(String table, String packageName) {
		Cursor c = getReadableDatabase().query(table, null, "packageName = ?", new String[]{packageName}, null, null, null);
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}

	/**
	 * Each row is inserted on its own, with no transaction and no duplicate check; a failed insert
	 * returns -1 and the loop goes on.
	 */
	public void saveApps(ArrayList<InstalledAppInfo> apps, String table) {
		for (InstalledAppInfo app : apps) {
			ContentValues values = new ContentValues();
			values.put("name", app.getAppName());
			values.put("package", app.getPackageName());
			values.put("class", app.getClassName());
			getWritableDatabase().insert(table, null, values);
		}
	}

	public ArrayList<InstalledAppInfo> queryAll(String table) {
		ArrayList<InstalledAppInfo> apps = new ArrayList<InstalledAppInfo>();
		Cursor c = getReadableDatabase().query(table, new String[]{"name", "package", "class"}, null, null, null, null, "_id");
		while (c.moveToNext()) {
			InstalledAppInfo app = new InstalledAppInfo(c.getString(0), c.getString(1));
			app.setClassName(c.getString(2));
			apps.add(app);
		}
		c.close();
		return apps;
	}

	/**
	 * Deletes every row with that package, so duplicate rows go together.
	 */
	public void deleteApp(String table, String packageName) {
		getWritableDatabase().delete(table, "package = ?", new String[]{packageName});
	}

	/**
	 * First tap: the insert creates (package, 0), and the update makes it 1. Later taps: the
	 * insert is ignored and the update adds one, for example 1 to 2.
	 */
	public void recordUsage(String table, String packageName) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("INSERT OR IGNORE INTO " + table + " (package, count) VALUES (?, 0)", new Object[]{packageName});
		db.execSQL("UPDATE " + table + " SET count = count + 1 WHERE package = ?", new Object[]{packageName});
	}

	/**
	 * No ORDER BY is given, so the order of the list is not defined.
	 */
	public List<UsageInfo> getUsageInfoList(String table) {
		List<UsageInfo> list = new ArrayList<UsageInfo>();
		Cursor c = getReadableDatabase().query(table, new String[]{"package", "count"}, null, null, null, null, null);
		while (c.moveToNext()) {
			list.add(new UsageInfo(c.getString(0), c.getInt(1)));
		}
		c.close();
		return list;
	}
}
