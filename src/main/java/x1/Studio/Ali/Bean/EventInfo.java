/*
 * A mutable event-log entry filled only through its setters; the no-argument constructor leaves
 * every text field null and State false, so a new entry counts as unread until setState(true) is
 * called on it.
 */
package x1.Studio.Ali.Bean;

/** An event-log entry; State false = unread, true = read. */
public class EventInfo
{
	private String Title;
	private String Message;
	private String Address;
	private String Time;
	private boolean State;

	public EventInfo()
	{}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String Title)
	{
		this.Title = Title;
	}

	public String getMessage()
	{
		return Message;
	}

	public void setMessage(String Message)
	{
		this.Message = Message;
	}

	public String getAddress()
	{
		return Address;
	}

	public void setAddress(String Address)
	{
		this.Address = Address;
	}

	public String getTime()
	{
		return Time;
	}

	public void setTime(String Time)
	{
		this.Time = Time;
	}

	public boolean getState()
	{
		return State;
	}

	public void setState(boolean State)
	{
		this.State = State;
	}
}
