/*
 * Feeds TerminalResolveData.Doing a 100-slot array of "key=value;" device strings. Each item with
 * a devid is expected to become one TerminalGroup, in input order, with its name, type, audio,
 * channel, count, online, owner and level fields parsed.
 */
package x1.Studio.Core;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class TerminalResolveDataTest
{
	@Test
	public void parsesEachDeviceItemAndSkipsEmptySlots()
	{
		String[] items = new String[100];
		items[0] = "devid=CAM000001;name=Door;type=H264;channel=0;channels=1;audio=G711;online=1;owner=1;level=3;";
		items[1] = "";
		items[2] = "name=no id;type=MJPEG;";
		items[3] = "devid=DVR000002;name=Yard;type=hkdvr;channel=2;channels=4;audio=;online=0;owner=0;";
		List<TerminalGroup> list = new TerminalResolveData().Doing(items);

		// Four slots are filled but only two groups come back: null slots, the empty string and
		// the item without devid produce none.
		assertEquals(2, list.size());
		Terminal cam = list.get(0).getGroup();
		assertEquals("CAM000001", cam.getDevId());
		assertEquals("Door", cam.getName());
		assertEquals("H264", cam.getTypeStringForCall());
		assertEquals("G711", cam.getAudioType());
		assertTrue(cam.getOnlineState());
		assertTrue(cam.getOwner());
		assertEquals(3, cam.getLevel());
		Terminal dvr = list.get(1).getGroup();
		assertEquals("hkdvr", dvr.getTypeStringForCall());
		assertEquals(2, dvr.getChannel());
		assertEquals(4, dvr.getChannelTotalCount());
		// An empty "audio=" value parses to an empty string, and a group starts with no children.
		assertEquals("", dvr.getAudioType());
		assertFalse(dvr.getOnlineState());
		assertEquals(0, list.get(1).getChildSize());
	}
}
