package x1.Global;

/** A cell of the child-device grid: icon, name and the child's device id. */
public class ChildGridItem
{
	private int imgid;
	private String name, devid;

	public ChildGridItem(int imgid, String name, String devid)
	{
		this.imgid = imgid;
		this.name = name;
		this.devid = devid;
	}

	public int getImgid()
	{
		return imgid;
	}

	public String getName()
	{
		return name;
	}

	public String getDevid()
	{
		return devid;
	}
}
