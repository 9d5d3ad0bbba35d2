package x1.Global;

/** One operator's APN settings, as listed in res/raw/juhealltour.json (keys are the field names). */
public class AllOperators
{
	private String apn, userName, password, loginNumber;

	public String getAPN()
	{
		return apn;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}

	public String getLoginNumber()
	{
		return loginNumber;
	}
}
