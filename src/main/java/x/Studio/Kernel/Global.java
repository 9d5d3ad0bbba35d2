package x.Studio.Kernel;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** File helpers for the file lists: make a folder, show a size and a time. */
public class Global
{
	/** Makes the folder and its parents when missing. */
	public static void CheckDir(String DirFullPath)
	{
		if (DirFullPath != null && DirFullPath.trim().length() > 0)
		{
			File dir = new File(DirFullPath);
			if (!dir.exists())
				dir.mkdirs();
		}
	}

	/** A byte count as text, e.g. 512B, 1.50KB, 2.00MB, 1.00GB. */
	public static String GetFormatSize(long size)
	{
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024L * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm:ss". */
	public static String GetFormatTime(long time)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}
}
