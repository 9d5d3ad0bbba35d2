package x1.Studio.Core;

/** A saved snapshot (Type "S", png) or recording (Type "R", avi) listed by FileView. */
public class Screenshot
{
	public String Name;
	public String FilePath;
	public String Size;
	public String Time;
	public String Type;

	public Screenshot(String Name, String FilePath, String Size, String Time, String Type)
	{
		this.Name = Name;
		this.FilePath = FilePath;
		this.Size = Size;
		this.Time = Time;
		this.Type = Type;
	}
}
