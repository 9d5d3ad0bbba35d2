package x1.Studio.Core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** Process-wide flags and small helpers shared by the screens and the service. */
public class Tool
{
	/** The LAN SDK has been initialised in this process. */
	public static boolean IsLanInit = false;
	/** The user has logged in online. */
	public static boolean IsLogin = false;

	public Tool()
	{}

	/** Whether the app is a debuggable build; false when the context cannot tell yet. */
	public boolean IsDebug(Context ctx)
	{
		try
		{
			return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Whether a device has a feature: kind 1 pan/tilt, 2 audio. The device id does not tell the
	 * model apart, so every known device is taken to have both.
	 */
	public static boolean initDevtype(int kind, String devId)
	{
		return devId != null && devId.length() > 0 && (kind == 1 || kind == 2);
	}

	/** The files newest first; an empty array for null. */
	public static File[] sortFileList(File[] files)
	{
		if (files == null)
			return new File[0];
		Arrays.sort(files, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return files;
	}

	/**
	 * The power-of-two sample size that brings the image to at most maxNumOfPixels pixels
	 * (-1 = no limit) and its shorter side to at least about minSideLength (-1 = no limit).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	{
		long w = options.outWidth, h = options.outHeight;
		int size = 1;
		while ((maxNumOfPixels > 0 && (w / size) * (h / size) > maxNumOfPixels)
				|| (minSideLength > 0 && Math.min(w, h) / (size * 2) >= minSideLength))
			size *= 2;
		return size;
	}
}
