package x1.Studio.Ali.VideoConfig;

/** A file on the camera's SD card; FileSize is its byte count in decimal. */
public class SdFileInfo
{
	private String FileName;
	private String FileSize;

	public SdFileInfo()
	{}

	public String getFileName()
	{
		return FileName;
	}

	public void setFileName(String FileName)
	{
		this.FileName = FileName;
	}

	public String getFileSize()
	{
		return FileSize;
	}

	public void setFileSize(String FileSize)
	{
		this.FileSize = FileSize;
	}
}
