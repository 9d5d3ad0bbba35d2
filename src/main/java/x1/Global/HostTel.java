package x1.Global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import x1.Studio.Core.DatabaseHelper;

/** The SIM number of each alarm host, kept in table HostTel of DatabaseHelper's file. */
public class HostTel
{
	static final String TableName = "HostTel";
	private final DatabaseHelper helper;
	private String tel, cameraId;

	public HostTel(Context ctx)
	{
		helper = new DatabaseHelper(ctx, null);
		helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TableName
				+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT,CameraId VARCHAR,Tel VARCHAR)");
		helper.close();
	}

	public HostTel(Context ctx, String tel, String cameraId)
	{
		this(ctx);
		this.tel = tel;
		this.cameraId = cameraId;
	}

	/** The number stored for the host, or null when none is. */
	public String GetHostTel(String cameraId)
	{
		Cursor c = helper.getReadableDatabase().query(TableName, new String[] { "Tel" }, "CameraId=?",
				new String[] { cameraId }, null, null, "Id desc");
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		helper.close();
		return v;
	}

	public void insert()
	{
		ContentValues v = new ContentValues();
		v.put("CameraId", cameraId);
		v.put("Tel", tel);
		helper.getWritableDatabase().insert(TableName, null, v);
		helper.close();
	}

	/** Replaces the host's number; stores it when the host has none yet. */
	public void update()
	{
		ContentValues v = new ContentValues();
		v.put("Tel", tel);
		SQLiteDatabase db = helper.getWritableDatabase();
		if (db.update(TableName, v, "CameraId=?", new String[] { cameraId }) == 0)
			insert();
		helper.close();
	}
}
