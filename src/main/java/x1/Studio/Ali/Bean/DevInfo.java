/*
 * Holds one device's fields behind plain getters and setters; the six-argument constructor fills
 * the handle, id, channel, audio type, name and type, and leaves CallId null and Index and Online
 * zero.
 */
package x1.Studio.Ali.Bean;

/** A device on the video screens and in the Device table. */
public class DevInfo
{
	private String DevId;
	private int Hkid;
	private String Type;
	private int Channel;
	private String AudioType;
	private String Name;
	private String CallId;
	private int Index;
	/**
	 * Only getOnline reads this, and neither constructor nor any setter in this class writes it,
	 * so it stays 0 unless it is filled some other way.
	 */
	private int Online;

	public DevInfo()
	{}

	/**
	 * The argument order puts Hkid before DevId, the reverse of the field order above, so callers
	 * must pass the integer handle first.
	 */
	public DevInfo(int Hkid, String DevId, int Channel, String AudioType, String Name, String Type)
	{
		this.Hkid = Hkid;
		this.DevId = DevId;
		this.Channel = Channel;
		this.AudioType = AudioType;
		this.Name = Name;
		this.Type = Type;
	}

	public String getDevId()
	{
		return DevId;
	}

	public void setDevId(String DevId)
	{
		this.DevId = DevId;
	}

	public int getHkid()
	{
		return Hkid;
	}

	public void setHkid(int Hkid)
	{
		this.Hkid = Hkid;
	}

	public String getType()
	{
		return Type;
	}

	public void setType(String Type)
	{
		this.Type = Type;
	}

	public int getChannel()
	{
		return Channel;
	}

	public void setChannel(int Channel)
	{
		this.Channel = Channel;
	}

	public String getAudioType()
	{
		return AudioType;
	}

	public void setAudioType(String AudioType)
	{
		this.AudioType = AudioType;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public String getCallId()
	{
		return CallId;
	}

	public void setCallId(String CallId)
	{
		this.CallId = CallId;
	}

	public int getIndex()
	{
		return Index;
	}

	public void setIndex(int Index)
	{
		this.Index = Index;
	}

	public int getOnline()
	{
		return Online;
	}
}
