package x1.Studio.Core;

import android.content.Context;

/** Whether the feedback sound plays (true = play). Kept in SharedPreferences "MuteType". */
public class MuteType
{
	public MuteType()
	{}

	public MuteType(Context ctx)
	{}

	public void Set(Context ctx, boolean value)
	{
		ctx.getSharedPreferences("MuteType", Context.MODE_PRIVATE).edit().putBoolean("sound", value).commit();
	}

	public boolean Get(Context ctx)
	{
		return ctx.getSharedPreferences("MuteType", Context.MODE_PRIVATE).getBoolean("sound", false);
	}
}
