package x1.Studio.Core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x1.Studio.Core.Terminal.TerminalType;

/**
 * Turns the online device list that the SDK sends item by item (OnlineService's
 * CallbackFunForGetItem) into device groups, each device being its own group.
 * <p>
 * One item is the text of one device, "key=value;" pairs in any order, for example
 * {@code devid=CAM000001;name=Door;type=H264;channel=0;channels=1;audio=G711;online=1;owner=1;level=3;}
 * <ul>
 * <li>devid: the device id (an item without one is skipped); name: the alias shown;</li>
 * <li>type: hkdvr, hksipc, H264, H264_2, MJPEG or MPEG4 (the string the video call takes);</li>
 * <li>channel: the channel to call; channels: how many channels the device has;</li>
 * <li>audio: G711, G726, PCM, or empty for no audio;</li>
 * <li>online, owner: 1 or 0; level: the access level.</li>
 * </ul>
 * A missing number counts as 0 and a missing text as "". Null and empty items are skipped.
 */
public class TerminalResolveData
{
	public List<TerminalGroup> Doing(String[] items)
	{
		List<TerminalGroup> list = new ArrayList<TerminalGroup>();
		if (items == null)
			return list;
		for (String item : items)
		{
			if (item == null || item.trim().length() == 0)
				continue;
			Map<String, String> v = new HashMap<String, String>();
			for (String pair : item.trim().split(";"))
			{
				int i = pair.indexOf('=');
				if (i > 0)
					v.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
			}
			String devid = text(v, "devid");
			if (devid.length() == 0)
				continue;
			Terminal t = new Terminal();
			t.setDevId(devid);
			t.setName(text(v, "name"));
			t.setType(type(text(v, "type")));
			t.setChannel(number(v, "channel"));
			t.setChannelTotalCount(number(v, "channels"));
			t.setAudioType(text(v, "audio"));
			t.setOnlineState(number(v, "online") == 1);
			t.setOwner(number(v, "owner") == 1);
			t.setLevel(number(v, "level"));
			list.add(new TerminalGroup(t));
		}
		return list;
	}

	private static TerminalType type(String s)
	{
		if (s.equals("hkdvr"))
			return TerminalType.DVR_Sub_robot;
		if (s.equals("hksipc"))
			return TerminalType.SIPC;
		if (s.equals("H264"))
			return TerminalType.H264;
		if (s.equals("H264_2"))
			return TerminalType.H264_2;
		if (s.equals("MJPEG"))
			return TerminalType.MJPEG;
		if (s.equals("MPEG4"))
			return TerminalType.Normal;
		return TerminalType.None;
	}

	private static String text(Map<String, String> v, String key)
	{
		String s = v.get(key);
		return s == null ? "" : s;
	}

	private static int number(Map<String, String> v, String key)
	{
		try
		{
			return Integer.parseInt(text(v, key));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
