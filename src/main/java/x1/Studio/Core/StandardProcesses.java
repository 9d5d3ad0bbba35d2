package x1.Studio.Core;

import android.content.Context;

/** Whether the normal start path (Splash to Main) ran. Kept in SharedPreferences "StandardProcesses". */
public class StandardProcesses
{
	public StandardProcesses()
	{}

	public StandardProcesses(Context ctx)
	{}

	public void Set(Context ctx, boolean value)
	{
		ctx.getSharedPreferences("StandardProcesses", Context.MODE_PRIVATE).edit().putBoolean("passed", value).commit();
	}

	public boolean Get(Context ctx)
	{
		return ctx.getSharedPreferences("StandardProcesses", Context.MODE_PRIVATE).getBoolean("passed", false);
	}
}
