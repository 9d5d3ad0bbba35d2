/*
 * Keeps event log entries in a fixed SQLite table, where Title serves as the event type and Color
 * stores the read state. The five-argument constructor creates the table and holds one event's
 * fields for insert(). The other methods filter by title, delete by title or time, and mark
 * entries read by setting Color from "red" to "black". Each operation opens and closes its own
 * helper and handle. The variants that take a Context overwrite the stored one before delegating.
 * Time is the key for single-entry update and delete, so rows that share a time change together.
 */
package x1.Studio.Core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import x1.Studio.Ali.Bean.EventInfo;

public class Event
{
	private Context context;
	static final String TableName = "EventInfo4";
	/**
	 * The order fixes the cursor indexes read in GetEventList: 0 Title through 4 Color; Id is
	 * queried but never read.
	 */
	static final String[] TableColumn = new String[] { "Title", "Content",
			"Address", "Time", "Color" ,"Id"};

	/**
	 * Set only by the five-argument constructor and read only by insert().
	 */
	private String title;
	private String message;
	private String address;
	private String time;

	/**
	 * Does not create the table; GetEventList checks that the table exists, so reading still works
	 * before any event has been stored.
	 */
	public Event(Context ctx)
	{
		context = ctx;
	}

	public Event(Context ctx, String eventTitle, String eventMessage, String eventAddress,String date)
	{
		context = ctx;
		title = eventTitle;
		message = eventMessage;
		address = eventAddress;
		time = date;
		if(context != null)
		{
			DatabaseHelper databasehelper = null;
			SQLiteDatabase dbHandle = null;
			try
			{
				databasehelper = new DatabaseHelper(context, null);
				dbHandle = databasehelper.getWritableDatabase();
				String sql2 = "CREATE TABLE IF NOT EXISTS " + TableName
						+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT,Title VARCHAR,Content VARCHAR,"
						+ "Address VARCHAR,Time VARCHAR,Color VARCHAR"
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

	public Event()
	{}


	/**
	 * Always stores Color "red", so a new entry starts unread; after Event(Context) the fields are
	 * null and the row gets null columns.
	 */
	public void insert()
	{
		DatabaseHelper databasehelper = null;
		SQLiteDatabase dbHandle = null;
		try
		{
			ContentValues ct = new ContentValues();
			ct.put("Title", title);
			ct.put("Content", message);
			ct.put("Time", time);
			ct.put("Address", address);
			ct.put("Color", "red");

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
	 * Returns null for a null context, otherwise only the rows whose Title equals types, newest
	 * first: titles "a", "b", "a" with Id 1, 2, 3 and types "a" give Id 3 then 1.
	 */
	private List<EventInfo> GetEventList(Context context, String types)
	{
		List<EventInfo> list = null;
		if(context != null)
		{
			DatabaseHelper databasehelper = null;
			SQLiteDatabase dbHandle = null;

			try
			{
				list = new ArrayList<EventInfo>();
				databasehelper = new DatabaseHelper(context, null);
				dbHandle = databasehelper.getWritableDatabase();
				Cursor cursor;
				// When the table is missing, the empty list is returned without a query.
				if(databasehelper.tabIsExist(TableName))
				{
				cursor = dbHandle.query(TableName, TableColumn, null,
						null, null, null, "id desc");
				int RowCount = cursor.getCount();
				if (RowCount > 0)
					while (cursor.moveToNext())
					{
						// Rows with a null Title are skipped.
						String rowTitle = cursor.getString(0);
						if(rowTitle != null && rowTitle.equals(types))
						{
						EventInfo info = new EventInfo();
						info.setTitle(cursor.getString(0));
						info.setMessage(cursor.getString(1));
						info.setAddress(cursor.getString(2));
						info.setTime(cursor.getString(3));
						// "red" marks an unread event
						if(cursor.getString(4).equals("red"))
							info.setState(false);
							else info.setState(true);
						list.add(info);
						}
					}
				cursor.close();
				}
				return list;
			}
			catch (SQLException e)
			{
				// On SQLException the list is emptied and returned after finally runs.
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

	public List<EventInfo> GetEventList(String types)
	{
		return GetEventList(context, types);
	}

	/**
	 * Removes every row whose Title equals eventType.
	 */
	public boolean Del(Context context,String eventType)
	{
		this.context = context;
		return Del(TableName,eventType);
	}

	public boolean DelOneLog(Context context,String delTime)
	{
		this.context = context;
		return DelOne(TableName,delTime);
	}

	public void updateColors(Context context,String upTime)
	{
		this.context = context;
		updateColor(TableName,upTime);
	}

	/**
	 * Marks as read every row whose Time equals upTime; unlike the delete methods, this does not
	 * check for a null context.
	 */
	public void updateColor(String TABLE_NAME,String upTime)
	{

		DatabaseHelper databasehelper = null;
		SQLiteDatabase dbHandle = null;
		try
		{
			ContentValues ct = new ContentValues();

			ct.put("Color", "black");

			databasehelper = new DatabaseHelper(context, null);
			dbHandle = databasehelper.getWritableDatabase();
			dbHandle.update(TABLE_NAME, ct,"Time=?",new String[]{upTime});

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

	public void updateAllColor(Context context)
	{
		this.context = context;
		updateAllColor(TableName);
	}

	/**
	 * The null where clause sets Color "black" on every row, marking the whole log read.
	 */
	public void updateAllColor(String TABLE_NAME)
	{

		DatabaseHelper databasehelper = null;
		SQLiteDatabase dbHandle = null;
		try
		{
			ContentValues ct = new ContentValues();

			ct.put("Color", "black");


			databasehelper = new DatabaseHelper(context, null);
			dbHandle = databasehelper.getWritableDatabase();
			dbHandle.update(TABLE_NAME, ct,null,null);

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
	public boolean DelOne(String TableName,String times)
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
				// delete returns the number of rows removed, so v is true when at least one row
				// had that Time.
				v = dbHandle.delete(TableName, "Time=?", new String[]{times}) > 0;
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
	 * Same as DelOne, but it matches on Title, so all entries of one type go at once.
	 */
	public boolean Del(String TableName,String eventType)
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
				v = dbHandle.delete(TableName, "Title=?", new String[]{eventType}) > 0;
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
