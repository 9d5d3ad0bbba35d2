/*
 * Stand-in for one display window of the camera vendor's video renderer (libdisplaymodule, GL),
 * which no registry serves: a plain view that keeps its user data and draws, scaled to its size,
 * the last frame it was handed (packed 24-bit RGB, the decoder's output format 1). Frames arrive
 * on the decoding thread.
 */
package com.microembed.displaymodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

public class DisplayView extends View
{
	private Object	userData;
	private Bitmap	frame;
	private int[]	pixels;

	public DisplayView(Context context)
	{
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public Object userData()
	{
		return userData;
	}

	public void setUserData(Object userData)
	{
		this.userData = userData;
	}

	/** Blanks the window. */
	public void clear()
	{
		synchronized (this)
		{
			frame = null;
		}
		postInvalidate();
	}

	/** Shows a width x height RGB24 frame; mode is the vendor's drawing mode and not used. */
	public void displayVideo(byte[] rgb, int width, int height, int mode)
	{
		synchronized (this)
		{
			if (pixels == null || pixels.length != width * height)
				pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = 0xff000000 | (rgb[3 * i] & 255) << 16 | (rgb[3 * i + 1] & 255) << 8 | rgb[3 * i + 2] & 255;
			if (frame == null || frame.getWidth() != width || frame.getHeight() != height)
				frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			frame.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		synchronized (this)
		{
			if (frame != null)
				canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
