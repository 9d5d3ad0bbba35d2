package x1.Global;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import x1.Studio.Core.DatabaseHelper;

/**
 * The alarm channel of each host, as its "checkSet" reply gives it: "1" = GSM and Wi-Fi (dual),
 * "2" = Wi-Fi only. Kept in table AlarmChannel of DatabaseHelper's file.
 */
public class AlarmChannel
{
	static final String TableName = "AlarmChannel";
	private DatabaseHelper helper;
	private String channel, cameraId;

	public AlarmChannel()
	{}

	public AlarmChannel(Context ctx)
	{
		open(ctx);
	}

	public AlarmChannel(Context ctx, String channel, String cameraId)
	{
		open(ctx);
		this.channel = channel;
		this.cameraId = cameraId;
	}

	private void open(Context ctx)
	{
		helper = new DatabaseHelper(ctx, null);
		helper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TableName
				+ " (Id INTEGER PRIMARY KEY AUTOINCREMENT,CameraId VARCHAR,Channel VARCHAR)");
		helper.close();
	}

	/** True when the host's stored channel is dual ("1"); false when it is "2" or unknown. */
	public boolean GetAlarmChannel(String cameraId)
	{
		Cursor c = helper.getReadableDatabase().query(TableName, new String[] { "Channel" }, "CameraId=?",
				new String[] { cameraId }, null, null, "Id desc");
		boolean dual = c.moveToFirst() && "1".equals(c.getString(0));
		c.close();
		helper.close();
		return dual;
	}

	public void DelChannel(Context ctx, String cameraId)
	{
		open(ctx);
		helper.getWritableDatabase().delete(TableName, "CameraId=?", new String[] { cameraId });
		helper.close();
	}

	public void insert()
	{
		ContentValues v = new ContentValues();
		v.put("CameraId", cameraId);
		v.put("Channel", channel);
		helper.getWritableDatabase().insert(TableName, null, v);
		helper.close();
	}
}
