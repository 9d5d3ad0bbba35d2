package x1.Studio.Core;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The latest picture of each device, saved as thumbnail/<devid>.png in the app's files. */
public class Thumbnail
{
	private final File dir;

	public Thumbnail(Context ctx)
	{
		dir = new File(ctx.getFilesDir(), "thumbnail");
	}

	public void Set(String devId, Bitmap bmp) throws IOException
	{
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, devId + ".png"));
		try
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		finally
		{
			out.close();
		}
	}
}
