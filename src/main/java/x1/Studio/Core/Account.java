package x1.Studio.Core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The saved user accounts and the default one, kept in SharedPreferences "Account": "Names" holds
 * the names in saving order (one a line), "Pwd_<name>" each password and "Default" the default
 * name.
 */
public class Account
{
	private static final String Prefs = "Account";
	private Context context;
	private String UserName = "";
	private String PassWord = "";

	public Account()
	{}

	public Account(Context ctx)
	{
		context = ctx;
	}

	public Account(String name, String password)
	{
		UserName = name;
		PassWord = password;
	}

	private Account(Context ctx, String name, String password)
	{
		this(name, password);
		context = ctx;
	}

	public String getUserName()
	{
		return UserName;
	}

	public String getPassWord()
	{
		return PassWord;
	}

	public boolean IsCompleteInfo()
	{
		return UserName != null && UserName.length() > 0 && PassWord != null && PassWord.length() > 0;
	}

	private static SharedPreferences Prefs(Context ctx)
	{
		return ctx.getSharedPreferences(Prefs, Context.MODE_PRIVATE);
	}

	public ArrayList<String> GetNameList()
	{
		return GetNameList(context);
	}

	public ArrayList<String> GetNameList(Context ctx)
	{
		String names = Prefs(ctx).getString("Names", "");
		ArrayList<String> list = new ArrayList<String>();
		if (names.length() > 0)
			list.addAll(Arrays.asList(names.split("\n")));
		return list;
	}

	/** Adds or updates this account; the password is kept only if asked, the default set only if asked. */
	public void Save(Context ctx, boolean IsDefault, boolean IsSavePwd)
	{
		ArrayList<String> list = GetNameList(ctx);
		list.remove(UserName);
		list.add(UserName);
		SharedPreferences.Editor e = Prefs(ctx).edit().putString("Names", join(list))
				.putString("Pwd_" + UserName, IsSavePwd ? PassWord : "");
		if (IsDefault)
			e.putString("Default", UserName);
		e.commit();
	}

	/** The default account, else the last saved one, else an empty account. */
	public Account GetDefault()
	{
		String name = Prefs(context).getString("Default", null);
		if (name == null)
		{
			ArrayList<String> list = GetNameList();
			name = list.isEmpty() ? "" : list.get(list.size() - 1);
		}
		return Get(name);
	}

	/** The saved account of that name; one with that name and no password if none is saved. */
	public Account Get(String name)
	{
		return new Account(context, name, Prefs(context).getString("Pwd_" + name, ""));
	}

	/** Deletes a saved account; false if there is none of that name. */
	public boolean Del(String name)
	{
		ArrayList<String> list = GetNameList();
		if (!list.remove(name))
			return false;
		SharedPreferences.Editor e = Prefs(context).edit().putString("Names", join(list)).remove("Pwd_" + name);
		if (name.equals(Prefs(context).getString("Default", null)))
			e.remove("Default");
		e.commit();
		return true;
	}

	private static String join(ArrayList<String> list)
	{
		StringBuilder s = new StringBuilder();
		for (String n : list)
			s.append(s.length() > 0 ? "\n" : "").append(n);
		return s.toString();
	}
}
