/*
 * Fills the video byte queue to exactly MaxSize and checks that adjust leaves it untouched and
 * returns false. Two more adds take it one element past MaxSize after one poll, and adjust then
 * returns true and empties the queue.
 */
package x1.Studio.Core;

import static org.junit.Assert.*;

import org.junit.Test;

public class QueueOfVideoByteTest
{
	@Test
	public void adjustTellsAndDropsAnOverflow()
	{
		QueueOfVideoByte queue = new QueueOfVideoByte();
		for (int i = 0; i < QueueOfVideoByte.MaxSize; i++)
			queue.add(new byte[] { (byte) i });
		assertFalse(queue.adjust());
		assertEquals(0, queue.poll()[0]);

		queue.add(new byte[1]);
		queue.add(new byte[1]);
		assertTrue(queue.adjust());
		assertTrue(queue.isEmpty());
		assertNull(queue.poll());
		assertFalse(queue.adjust());
	}
}
