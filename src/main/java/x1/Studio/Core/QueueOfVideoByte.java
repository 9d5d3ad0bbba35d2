package x1.Studio.Core;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Video frames from the service callback to the decoder thread; safe to fill and drain from two threads.
 */
public class QueueOfVideoByte
{
	private final ConcurrentLinkedQueue<byte[]> Queue = new ConcurrentLinkedQueue<byte[]>();
	/** Frames held at most before the queue counts as overflowed. */
	public static final int MaxSize = 100;

	/**
	 * Tells an overflow: when more than MaxSize frames wait, they are dropped and true ("lost")
	 * is returned, so the caller skips frames up to the next key frame; else false.
	 */
	public boolean adjust()
	{
		if (Queue.size() > MaxSize)
		{
			Queue.clear();
			return true;
		}
		return false;
	}

	public boolean add(byte[] data)
	{
		return data != null && Queue.add(data);
	}

	/** The oldest packet, or null when empty. */
	public byte[] poll()
	{
		return Queue.poll();
	}

	public boolean isEmpty()
	{
		return Queue.isEmpty();
	}

	public void clear()
	{
		Queue.clear();
	}
}
