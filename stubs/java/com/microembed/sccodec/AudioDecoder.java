/*
 * Stand-in for the audio decoder of the camera codec library (libsccodec, native), which no
 * registry serves. Codec 1 is G.711, decoded for real: A-law (ITU-T G.711), one 16-bit sample per
 * byte. The callers name only "G711"; A-law is taken, the law of the phone networks these cameras
 * are made for. Codec 3 is G.726 at 16 kbit/s, which this stand-in does not decode: it gives
 * silence of the right length (four samples a byte), so playback timing holds.
 */
package com.microembed.sccodec;

public class AudioDecoder
{
	private int codec;

	public AudioDecoder()
	{}

	/** codec 1 = G.711, 3 = G.726; -1 for any other. */
	public int init(int codec, int bitRate, int sampleRate, int channels, int bitsPerSample)
	{
		if (codec != 1 && codec != 3)
			return -1;
		this.codec = codec;
		return 0;
	}

	/** Decodes inLen bytes into out (room for outLenBytes / 2 samples); the sample count, or -1. */
	public int decode(byte[] in, int inLen, short[] out, int outLenBytes)
	{
		int room = Math.min(out.length, outLenBytes / 2);
		if (in == null || inLen > in.length)
			return -1;
		if (codec == 1)
		{
			int n = Math.min(inLen, room);
			for (int i = 0; i < n; i++)
				out[i] = alaw2linear(in[i]);
			return n;
		}
		if (codec == 3)
		{
			int n = Math.min(inLen * 4, room);
			java.util.Arrays.fill(out, 0, n, (short) 0);
			return n;
		}
		return -1;
	}

	public void destroy()
	{
		codec = 0;
	}

	/** G.711 A-law byte to a 16-bit sample. */
	static short alaw2linear(byte b)
	{
		int a = (b ^ 0x55) & 0xFF;
		int t = (a & 0x0F) << 4;
		int seg = (a & 0x70) >> 4;
		if (seg == 0)
			t += 8;
		else
			t = (t + 0x108) << (seg - 1);
		return (short) ((a & 0x80) != 0 ? t : -t);
	}
}
