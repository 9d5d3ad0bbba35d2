/*
 * Keeps device records (id, type, audio type, channel count and alias) in an SQLite table whose
 * name is passed to the two-argument constructor, which creates the table if it is absent. Every
 * method opens its own DatabaseHelper and writable handle and closes both in finally, so no
 * connection outlives a call and only the context and table name carry over between calls. Rows
 * come back newest first, Del drops the whole table and DelItem only empties it.
 */
package x1.Studio.Core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import x1.Studio.Ali.Bean.DevInfo;

public class Device
{
	private Context context;
	String TableName;
	/**
	 * The order fixes the cursor indexes read in GetDeviceList: 0 Devid, 1 Type, 2 AudioType, 3
	 * Channel, 4 Alias.
	 */
	static final String[] TableColumn = new String[] { "Devid","Type","AudioType", "Channel", "Alias"};

	/**
	 * With a null context the fields are still set but no table is created.
	 */
	public Device(Context ctx, String name)
	{
		context = ctx;
		TableName = name;
		if(context != null)
		{
			DatabaseHelper	databasehelper = null;
			SQLiteDatabase dbHandle = null;
			try
			{

				databasehelper =  new DatabaseHelper(context, null);
				dbHandle = databasehelper.getWritableDatabase();
				// The AUTOINCREMENT Id records insertion order, which the "id desc" sort in
				// GetDeviceList relies on.
				String sql2 = "CREATE TABLE IF NOT EXISTS " + TableName
						+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT,Devid VARCHAR,Type VARCHAR,"
						+ "AudioType VARCHAR,"
						+ "Channel INTEGER," + "Alias VARCHAR"
						+ ")";
				dbHandle.execSQL(sql2);
			}
			catch (SQLException e)
			{
				// table creation failure is ignored
			}
			finally
			{
				if (dbHandle != null)
					dbHandle.close();
				if (databasehelper != null)
					databasehelper.close();
			}
		}
	}

	/**
	 * Leaves context and TableName null, so the methods that check context do nothing.
	 */
	public Device()
	{}

	/**
	 * The context is not checked here, and exceptions are only printed, so the caller cannot tell
	 * whether the row was stored.
	 */
	public void insert(String Devid,String Type,String AudioType, int Channels, String Alias)
	{
		DatabaseHelper databasehelper = null;
		SQLiteDatabase dbHandle = null;
		try
		{
			ContentValues ct = new ContentValues();
			ct.put("Devid", Devid);
			ct.put("Type", Type);
			ct.put("AudioType", AudioType);
			ct.put("Channel", Integer.valueOf(Channels));
			ct.put("Alias", Alias);

			databasehelper = new DatabaseHelper(context, null);
			dbHandle = databasehelper.getWritableDatabase();
			dbHandle.insert(TableName, null, ct);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (dbHandle != null)
				dbHandle.close();
			if (databasehelper != null)
				databasehelper.close();
		}
	}

	/**
	 * The parameter hides the field. Returns null for a null context, otherwise the rows newest
	 * first: rows with Id 1, 2, 3 come back in the order 3, 2, 1.
	 */
	private List<DevInfo> GetDeviceList(Context context)
	{
		List<DevInfo> list = null;
		if(context != null)
		{
			DatabaseHelper databasehelper = null;
			SQLiteDatabase dbHandle = null;

			try
			{
				list = new ArrayList<DevInfo>();
				databasehelper = new DatabaseHelper(context, null);
				dbHandle = databasehelper.getWritableDatabase();
				Cursor cursor = dbHandle.query(TableName, TableColumn, null,
						null, null, null, "id desc");
				int RowCount = cursor.getCount();
				if (RowCount > 0)
					while (cursor.moveToNext())
					{
						DevInfo info = new DevInfo();
						info.setDevId(cursor.getString(0));
						info.setType(cursor.getString(1));
						info.setAudioType(cursor.getString(2));
						info.setChannel(cursor.getInt(3));
						info.setName(cursor.getString(4));
						list.add(info);
					}
				cursor.close();
				return list;
			}
			catch (SQLException e)
			{
				// The partly filled list is emptied and then returned by the final return once
				// finally has closed the handles.
				list.clear();
			}
			finally
			{
				if (dbHandle != null)
					dbHandle.close();
				if (databasehelper != null)
					databasehelper.close();
			}

		}
		return list;
	}

	public List<DevInfo> GetDeviceList()
	{
		return GetDeviceList(context);
	}

	/**
	 * Replaces the stored context before dropping the table named by the field.
	 */
	public boolean Del(Context context)
	{
		this.context = context;
		return Del(TableName);
	}
	/**
	 * Deletes every row but keeps the table, unlike Del, which drops it.
	 */
	public boolean DelItem()
	{
		boolean v = false;
		if(context != null)
		{
			DatabaseHelper databasehelper = null;
			SQLiteDatabase dbHandle = null;
			try
			{
				databasehelper = new DatabaseHelper(context, null);
				dbHandle = databasehelper.getWritableDatabase();
				String sql2 = "DELETE FROM  "
						+ TableName ;
				dbHandle.execSQL(sql2);
			}
			catch (SQLException e)
			{
				return false;
			}
			finally
			{
				if (dbHandle != null)
					dbHandle.close();
				if (databasehelper != null)
					databasehelper.close();
			}

		}
		return v ;
	}

	/**
	 * The parameter hides the field, so whichever name is passed is dropped; a later Device(ctx,
	 * name) recreates that table.
	 */
	public boolean Del(String TableName)
	{
		boolean v = false;
		if(context != null)
		{
			DatabaseHelper databasehelper = null;
			SQLiteDatabase dbHandle = null;
			try
			{
				databasehelper = new DatabaseHelper(context, null);
				dbHandle = databasehelper.getWritableDatabase();
				String sql2 = "drop table "
						+ TableName ;
				dbHandle.execSQL(sql2);
			}
			catch (SQLException e)
			{
				return false;
			}
			finally
			{
				if (dbHandle != null)
					dbHandle.close();
				if (databasehelper != null)
					databasehelper.close();
			}

		}
		return v ;
	}
}
