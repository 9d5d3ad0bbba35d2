/*
 * Stand-in for the video decoder of the camera codec library (libsccodec, native), which no
 * registry serves. H.264 (codec 2) is decoded for real by jcodec's pure-Java H264Decoder; the
 * other codecs (3, 4: the MPEG-4 family) are not decoded here and every decode fails (-1).
 * Output formats: 1 = packed 24-bit RGB, three bytes a pixel (R, G, B), the frame that
 * DisplayView draws and sccYuv2Rgb takes; 4 = RGB565, two bytes a pixel, little-endian, as
 * Bitmap.copyPixelsFromBuffer reads an RGB_565 bitmap.
 */
package com.microembed.sccodec;

import java.nio.ByteBuffer;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;

public class VideoDecoder
{
	private H264Decoder	h264;
	private int			format;
	private int			width;
	private int			height;
	private byte[][]	planes;

	public VideoDecoder()
	{}

	/** codec 2 = H.264; outFormat 1 = RGB24, 4 = RGB565. 0, or -1 for a codec it cannot decode. */
	public synchronized int init(int codec, int outFormat, int width, int height)
	{
		h264 = codec == 2 ? new H264Decoder() : null;
		format = outFormat;
		this.width = 0;
		this.height = 0;
		planes = new byte[3][Math.max(width * height, 1920 * 1088)];
		return h264 == null ? -1 : 0;
	}

	/** Decodes one access unit into out; the bytes written, or -1 (no picture, or out too small). */
	public synchronized int decode(byte[] in, int inLen, byte[] out, int outCapacity)
	{
		if (h264 == null || in == null)
			return -1;
		Picture p;
		try
		{
			p = h264.decodeFrame(ByteBuffer.wrap(in, 0, inLen), planes);
		}
		catch (RuntimeException e)
		{
			return -1; // e.g. a P frame with no key frame before it
		}
		if (p == null)
			return -1;
		int w = p.getCroppedWidth(), h = p.getCroppedHeight(), pw = p.getPlaneWidth(0), cw = p.getPlaneWidth(1);
		width = w;
		height = h;
		int size = w * h * (format == 4 ? 2 : 3);
		if (size > Math.min(outCapacity, out.length))
			return -1;
		byte[] Y = p.getPlaneData(0), U = p.getPlaneData(1), V = p.getPlaneData(2);
		for (int j = 0, o = 0; j < h; j++)
			for (int i = 0; i < w; i++)
			{
				int y = Y[j * pw + i] + 128, u = U[(j >> 1) * cw + (i >> 1)], v = V[(j >> 1) * cw + (i >> 1)];
				int r = clip(y + (1436 * v >> 10)), g = clip(y - (352 * u + 731 * v >> 10)), b = clip(y + (1815 * u >> 10));
				if (format == 4)
				{
					int c = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
					out[o++] = (byte) c;
					out[o++] = (byte) (c >> 8);
				}
				else
				{
					out[o++] = (byte) r;
					out[o++] = (byte) g;
					out[o++] = (byte) b;
				}
			}
		return size;
	}

	private static int clip(int c)
	{
		return c < 0 ? 0 : c > 255 ? 255 : c;
	}

	/** Width of the last decoded picture, 0 before the first. */
	public int frameWidth()
	{
		return width;
	}

	public int frameHeight()
	{
		return height;
	}
}
