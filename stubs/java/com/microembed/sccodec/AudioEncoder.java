/*
 * Stand-in for the audio encoder of the camera codec library (libsccodec, native), which no
 * registry serves. Codec 1 is G.711, encoded for real: A-law (ITU-T G.711), one byte per 16-bit
 * sample, the law AudioDecoder reads. Codec 3 is G.726 at 16 kbit/s, which this stand-in does not
 * encode: it gives zero bytes of the right length (one byte per four samples).
 */
package com.microembed.sccodec;

public class AudioEncoder
{
	private static final int[] SegEnd = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };
	private int codec;

	public AudioEncoder()
	{}

	/** codec 1 = G.711, 3 = G.726; -1 for any other. */
	public int init(int codec, int bitRate, int sampleRate, int channels, int bitsPerSample, int frameBytes)
	{
		if (codec != 1 && codec != 3)
			return -1;
		this.codec = codec;
		return 0;
	}

	/** Encodes inLenBytes / 2 samples into out (at most outLen bytes); the byte count, or -1. */
	public int encode(short[] in, int inLenBytes, byte[] out, int outLen)
	{
		int samples = Math.min(in.length, inLenBytes / 2);
		int room = Math.min(out.length, outLen);
		if (codec == 1)
		{
			int n = Math.min(samples, room);
			for (int i = 0; i < n; i++)
				out[i] = linear2alaw(in[i]);
			return n;
		}
		if (codec == 3)
		{
			int n = Math.min(samples / 4, room);
			java.util.Arrays.fill(out, 0, n, (byte) 0);
			return n;
		}
		return -1;
	}

	public void destroy()
	{
		codec = 0;
	}

	/** A 16-bit sample to a G.711 A-law byte. */
	static byte linear2alaw(short sample)
	{
		int pcm = sample >> 3;
		int mask;
		if (pcm >= 0)
			mask = 0xD5;
		else
		{
			mask = 0x55;
			pcm = -pcm - 1;
		}
		int seg = 0;
		while (seg < 8 && pcm > SegEnd[seg])
			seg++;
		if (seg == 8)
			return (byte) (0x7F ^ mask);
		int aval = seg << 4;
		aval |= seg < 2 ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
		return (byte) (aval ^ mask);
	}
}
