package x1.Studio.Core;

import android.content.Context;

/** Online (WAN, true) or LAN-only (false) mode. Kept in SharedPreferences "NetType". */
public class NetType
{
	public NetType()
	{}

	public NetType(Context ctx)
	{}

	public void Set(Context ctx, boolean value)
	{
		ctx.getSharedPreferences("NetType", Context.MODE_PRIVATE).edit().putBoolean("online", value).commit();
	}

	public boolean Get(Context ctx)
	{
		return ctx.getSharedPreferences("NetType", Context.MODE_PRIVATE).getBoolean("online", true);
	}
}
