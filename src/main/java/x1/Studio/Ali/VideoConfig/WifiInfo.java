package x1.Studio.Ali.VideoConfig;

/** A Wi-Fi network the camera sees: its SSID and encryption and security types. */
public class WifiInfo
{
	private String sId;
	private String EncryType;
	private String SafeType;

	public WifiInfo()
	{}

	public String getsId()
	{
		return sId;
	}

	public void setsId(String sId)
	{
		this.sId = sId;
	}

	public String getEncryType()
	{
		return EncryType;
	}

	public void setEncryType(String EncryType)
	{
		this.EncryType = EncryType;
	}

	public String getSafeType()
	{
		return SafeType;
	}

	public void setSafeType(String SafeType)
	{
		this.SafeType = SafeType;
	}
}
