/*
 * Stores traffic counters (a total value, a month value and a Date integer) in the FlowInfo table.
 * Flow(Context) creates the table. The constructors that take counters hold values that
 * updateTotal either inserts as a new row or writes over every existing row. GetFlow reads the
 * rows back newest first. As in the other tables, each call opens and closes its own helper and
 * handle.
 */
package x1.Studio.Core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import x1.Studio.Ali.Bean.FlowInfo;

public class Flow
{
	private Context context;
	static final String TableName = "FlowInfo";
	/**
	 * The order fixes the cursor indexes used in GetFlow: 0 Total, 1 Month, 2 Date.
	 */
	static final String[] TableColumn = new String[] { "Total", "Month","Date"};

	/**
	 * Set only by constructors; they stay 0 after Flow() or Flow(Context), and updateTotal then
	 * writes zeros.
	 */
	private long total,month;
	private int date;

	public Flow(Context ctx)
	{
		context = ctx;
		if(context != null)
		{
			DatabaseHelper databasehelper = null;
			SQLiteDatabase dbHandle = null;
			try
			{
				databasehelper = new DatabaseHelper(context, null);
				dbHandle = databasehelper.getWritableDatabase();
				String s2 = "CREATE TABLE IF NOT EXISTS " + TableName
						+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT,Total INTEGER,Month INTEGER,Date INTEGER)";
				dbHandle.execSQL(s2);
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

	public Flow()
	{}

	/**
	 * date stays 0 here, so updateTotal stores Date 0.
	 */
	public Flow(Context ctx, long totalFlow, long monthFlow)
	{
		context = ctx;
		total = totalFlow;
		month = monthFlow;
	}

	public Flow(Context ctx, long totalFlow, long monthFlow,int flowDate)
	{
		context = ctx;
		total = totalFlow;
		month = monthFlow;
		date = flowDate;
	}

	// ways == 0 inserts a new row, anything else updates all rows
	public void updateTotal(int ways)
	{
		DatabaseHelper databasehelper = null;
		SQLiteDatabase dbHandle = null;
		try
		{
			ContentValues ct = new ContentValues();
			ct.put("Total", Long.valueOf(total));
			ct.put("Month", Long.valueOf(month));
			ct.put("Date",Integer.valueOf(date));
			System.out.println("date = "+date);
			databasehelper = new DatabaseHelper(context, null);
			dbHandle = databasehelper.getWritableDatabase();
			// The update path has no where clause: with three rows and ways 1, all three get the
			// same Total, Month and Date, while an empty table stays empty, so the first write
			// needs ways 0.
			if (ways == 0)
			{
				dbHandle.insert(TableName, null, ct);
			}
			else
			{
				dbHandle.update(TableName, ct, null, null);
			}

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
	 * Reads newest rows first. Date is queried but not copied.
	 */
	private List<FlowInfo> GetFlow(Context context)
	{
		// Stays null when the context is null; the caller gets null rather than an empty list.
		List<FlowInfo> list = null;
		if(context != null)
		{
			DatabaseHelper databasehelper = null;
			SQLiteDatabase dbHandle = null;

			try
			{
				list = new ArrayList<FlowInfo>();
				databasehelper = new DatabaseHelper(context, null);
				dbHandle = databasehelper.getWritableDatabase();
				Cursor cursor = dbHandle.query(TableName, TableColumn, null,
						null, null, null, "id desc");
				int RowCount = cursor.getCount();
				System.out.println(RowCount + " with RowCount");
				if (RowCount > 0)
					while (cursor.moveToNext())
					{
						FlowInfo info = new FlowInfo();
						info.setTotal(cursor.getLong(0));
						info.setMonth(cursor.getLong(1));
						list.add(info);
					}
				cursor.close();
				return list;
			}
			catch (SQLException e)
			{
				// On SQLException the list is emptied and returned after finally closes the
				// handles.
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

	public List<FlowInfo> GetFlow()
	{
		return GetFlow(context);
	}

	/**
	 * Stores the given context and then drops the fixed FlowInfo table.
	 */
	public boolean Del(Context context)
	{
		this.context = context;
		return Del(TableName);
	}

	/**
	 * Drops the table; returns true when the drop succeeds. The next Flow(Context) recreates it.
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
				v = true;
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
