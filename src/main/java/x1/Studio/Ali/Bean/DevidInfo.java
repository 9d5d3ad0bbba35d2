package x1.Studio.Ali.Bean;

/** A child sensor id of an alarm host and its name. */
public class DevidInfo
{
	private String Devid;
	private String Name;

	public DevidInfo(String Devid, String Name)
	{
		this.Devid = Devid;
		this.Name = Name;
	}

	public String getDevid()
	{
		return Devid;
	}

	public String getName()
	{
		return Name;
	}
}
