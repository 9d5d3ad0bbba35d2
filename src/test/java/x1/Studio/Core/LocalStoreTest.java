/*
 * Checks three SQLite stores on a Robolectric context: the event log, the flow totals and the
 * per-name device tables. Each test writes through one helper object and reads through a fresh one
 * over the same context, so what it checks is what was stored, not what an object holds in memory.
 * Events are filtered by category and marked read by their time value. Flow keeps a single totals
 * row, and devices come back newest first.
 */
package x1.Studio.Core;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import x1.Studio.Ali.Bean.DevInfo;
import x1.Studio.Ali.Bean.EventInfo;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest
{
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void eventLogIsKeptByCategoryAndMarkedRead()
	{
		assertTrue(new DatabaseHelper(ctx, null).tabIsExist(Event.TableName));
		new Event(ctx, "WIFI", "powAlarm", "Home(123456789)", "t1").insert();
		new Event(ctx, "SMS", "sms", "Home(123456789)", "t2").insert();
		Event log = new Event(ctx);
		List<EventInfo> wifi = log.GetEventList("WIFI");
		assertEquals(1, wifi.size());
		assertEquals("powAlarm", wifi.get(0).getMessage());
		assertFalse(wifi.get(0).getState());

		// Marks read the event whose last constructor value was "t1", so only the WIFI entry's
		// state turns true.
		log.updateColors(ctx, "t1");
		assertTrue(log.GetEventList("WIFI").get(0).getState());
		// Deleting the WIFI category leaves the SMS entry, so deletion is per category.
		log.Del(ctx, "WIFI");
		assertTrue(log.GetEventList("WIFI").isEmpty());
		assertEquals(1, log.GetEventList("SMS").size());
	}

	@Test
	public void flowCountersKeepLongTotals()
	{
		new Flow(ctx);
		// 3000000000 exceeds int's maximum of 2147483647, so a round trip proves totals are kept
		// as long; updateTotal(1) then replaces the row rather than adding one.
		new Flow(ctx, 3000000000L, 5L, 0).updateTotal(0);
		new Flow(ctx, 3000000100L, 105L, 0).updateTotal(1);
		List<x1.Studio.Ali.Bean.FlowInfo> flow = new Flow(ctx).GetFlow();
		assertEquals(1, flow.size());
		assertEquals(3000000100L, flow.get(0).getTotal());
		assertEquals(105L, flow.get(0).getMonth());
	}

	@Test
	public void deviceTablesAreSeparateAndNewestFirst()
	{
		Device cams = new Device(ctx, "Dev1");
		cams.insert("CAM000001", "H264", "G711", 0, "Door");
		cams.insert("CAM000002", "MJPEG", "", 1, "Yard");
		// Each name gets its own table, so Dev2 sees none of Dev1's rows.
		assertTrue(new Device(ctx, "Dev2").GetDeviceList().isEmpty());
		List<DevInfo> list = new Device(ctx, "Dev1").GetDeviceList();
		assertEquals(2, list.size());
		// The second insert comes back at index 0, giving newest first.
		assertEquals("CAM000002", list.get(0).getDevId());
		assertEquals(1, list.get(0).getChannel());
		assertEquals("Door", list.get(1).getName());

		cams.DelItem();
		assertTrue(cams.GetDeviceList().isEmpty());
	}
}
