package x1.Studio.Ali.Bean;

/** A door contact: its room group, its place in the group and its alarm preset (numeric strings). */
public class MenciInfo
{
	private String RoomName;
	private String RoomPosition;
	private String AlarmPosition;

	public MenciInfo(String RoomName, String RoomPosition, String AlarmPosition)
	{
		this.RoomName = RoomName;
		this.RoomPosition = RoomPosition;
		this.AlarmPosition = AlarmPosition;
	}

	public String getRoomName()
	{
		return RoomName;
	}

	public String getRoomPosition()
	{
		return RoomPosition;
	}

	public String getAlarmPosition()
	{
		return AlarmPosition;
	}

	public void setAlarmPosition(String AlarmPosition)
	{
		this.AlarmPosition = AlarmPosition;
	}
}
