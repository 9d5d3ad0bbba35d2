package x1.Studio.Core;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Audio packets from the service's callback to its decoder thread; safe to fill and drain from two threads.
 */
public class QueueOfAudioByte
{
	private final ConcurrentLinkedQueue<byte[]> Queue = new ConcurrentLinkedQueue<byte[]>();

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
