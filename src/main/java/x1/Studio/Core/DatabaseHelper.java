package x1.Studio.Core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database file, shared by Event (and HistoryAlarm), Flow, Device and
 * StudyCode; each creates its own table, except the event log, which HistoryAlarm reads too.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	public static final String DbName = "x1data.db";

	public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory)
	{
		super(context, DbName, factory, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS " + Event.TableName
				+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT,Title VARCHAR,Content VARCHAR,"
				+ "Address VARCHAR,Time VARCHAR,Color VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{}

	/** Whether the table exists in the database. */
	public boolean tabIsExist(String table)
	{
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
		try
		{
			return c.moveToFirst() && c.getInt(0) > 0;
		}
		finally
		{
			c.close();
		}
	}
}
