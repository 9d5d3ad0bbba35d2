/*
 * Stores learned codes per device in their own table of the shared database file. The constructor
 * creates that table if it is missing, because DatabaseHelper.onCreate creates only the event
 * table. GetCodeList filters by device and sorts by Id, so rows come back in the order they were
 * inserted. Update and Del match on the code value alone, across all devices.
 */
package x1.Studio.Core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The door-contact codes learned for each device, kept in table StudyCode of DatabaseHelper's file. */
public class StudyCode
{
	static final String TableName = "StudyCode";
	private final DatabaseHelper helper;

	public StudyCode(Context ctx)
	{
		helper = new DatabaseHelper(ctx, null);
		helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TableName
				+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT,Devid VARCHAR,Code VARCHAR,Alias VARCHAR)");
	}

	/** The device's codes in learning order. */
	public List<StudyCodeInfo> GetCodeList(String devid)
	{
		List<StudyCodeInfo> list = new ArrayList<StudyCodeInfo>();
		Cursor c = helper.getReadableDatabase().query(TableName, new String[] { "Code", "Alias" },
				"Devid=?", new String[] { devid }, null, null, "Id");
		while (c.moveToNext())
		{
			StudyCodeInfo info = new StudyCodeInfo();
			info.setCodeValue(c.getString(0));
			info.setAlias(c.getString(1));
			list.add(info);
		}
		c.close();
		return list;
	}

	public boolean insert(String devid, String codeValue, String alias)
	{
		ContentValues v = new ContentValues();
		v.put("Devid", devid);
		v.put("Code", codeValue);
		v.put("Alias", alias);
		// SQLiteDatabase.insert returns -1 on failure, so false means no row was added; nothing
		// checks for duplicates, so inserting the same code twice for one device stores two rows.
		return helper.getWritableDatabase().insert(TableName, null, v) != -1;
	}

	public boolean Update(String codeValue, String alias)
	{
		ContentValues v = new ContentValues();
		v.put("Alias", alias);
		// update returns the number of rows changed; a code saved under several devices gets the
		// new alias in every one of them.
		return helper.getWritableDatabase().update(TableName, v, "Code=?", new String[] { codeValue }) > 0;
	}

	public boolean Del(String codeValue)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(TableName, "Code=?", new String[] { codeValue }) > 0;
	}
}
