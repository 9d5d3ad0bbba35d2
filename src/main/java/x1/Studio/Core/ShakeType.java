package x1.Studio.Core;

import android.content.Context;

/** Whether the phone vibrates as feedback. Kept in SharedPreferences "ShakeType". */
public class ShakeType
{
	public ShakeType()
	{}

	public ShakeType(Context ctx)
	{}

	public void Set(Context ctx, boolean value)
	{
		ctx.getSharedPreferences("ShakeType", Context.MODE_PRIVATE).edit().putBoolean("vibrate", value).commit();
	}

	public boolean Get(Context ctx)
	{
		return ctx.getSharedPreferences("ShakeType", Context.MODE_PRIVATE).getBoolean("vibrate", true);
	}
}
