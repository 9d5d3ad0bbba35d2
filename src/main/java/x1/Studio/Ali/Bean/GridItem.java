package x1.Studio.Ali.Bean;

/** A cell of a function grid: a drawable and its title. */
public class GridItem
{
	private int ImageId;
	private String Title;

	public GridItem(int ImageId, String Title)
	{
		this.ImageId = ImageId;
		this.Title = Title;
	}

	public int getImageId()
	{
		return ImageId;
	}

	public String getTitle()
	{
		return Title;
	}
}
