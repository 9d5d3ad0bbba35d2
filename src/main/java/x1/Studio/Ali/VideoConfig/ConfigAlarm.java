/*
 * Shows and edits a device's alarm settings through a bound OnlineService. onCreate sets up the
 * views, reads the device id, the local handle and the online flag from the intent, and binds the
 * service. On connect, the activity requests info 205 and parses its "key=value;" pairs. A missing
 * or zero "ver" sets VER to 0: the form is then filled from separate sensitivity, SD-card (info
 * 202) and mail data, and the mail data arrives later through the registered callback. Any other
 * ver fills the form from that one string. Checkboxes and popup menus update three maps, and
 * btnSure writes them back through WAN or local calls, chosen by isOnline.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActionBar;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import x.bailing.alarm.R;

import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;
import x1.oem.UI.adapter.xRightMenuAdapter;

public class ConfigAlarm extends BaseActivity {
	/**
	 * 0 selects the older flow, where sensitivity, SD and mail are read and written separately; 1
	 * selects the single-string flow. It is set in getDevVer and read by the menu listener and by
	 * btnSure. Because it is static, every instance of this activity shares it.
	 */
	private static int VER;
	/**
	 * Set in onServiceConnected and cleared on failure or disconnect. The reading and writing
	 * methods dereference it directly, so they rely on a live connection.
	 */
	private IServiceCall Service;
	private ImageView alarmMenu, picMenu, audioMenu;
	private TextView alarmText, audioText, returnBtn, picText;
	private TextView alarmEdit, audioEdit, picEdit;
	private CheckBox moveCb, sdCardCb, audioCb, bodyCb;
	private boolean isOnline;

	/**
	 * Menu positions index these arrays. picCount doubles as label and as stored value. Index 0 of
	 * alarm is the label shown for sensitivity 0.
	 */
	String[] picCount, alarm, audio;
	private int HKID;
	private String devid;
	/**
	 * Starts as every parsed 205 pair, unknown keys included. The UI overwrites "sens", "audio",
	 * "pic" and others, and setNewAlarm sends the whole map back.
	 */
	private Map<String, Object> alarmSenData = new HashMap<String, Object>();
	/**
	 * Filled from the GetAlarmMail reply and from the motion flags, then sent back whole by
	 * setMailAlarm.
	 */
	private Map<String, Object> mailData = new HashMap<String, Object>();
	/**
	 * Holds the info 202 pairs, which go back with the move flags and devid.
	 */
	private Map<String, Object> sdData = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_alarm);
		initview();
		// Bound through the application context, which is the same context ExitServiceBind unbinds
		// through.
		getApplicationContext().bindService(new Intent(this, OnlineService.class),
		serviceConnection, Context.BIND_AUTO_CREATE);
		devid = getIntent().getStringExtra("devid");
		HKID = getIntent().getIntExtra("hkid", 0);
		isOnline = getIntent().getBooleanExtra("isOnline", false);

		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Clearing the motion box shows the off label and stores sens 0 at once. Ticking it changes
	 * nothing until a level is picked from the menu.
	 */
	private CheckBox.OnCheckedChangeListener listener1 = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (!isChecked) {
				alarmEdit.setText(alarm[0]);
				alarmSenData.put("sens", "0");
			}
		}
	};
	/**
	 * Ticking the box picks audio level 3, shown as audio[1]; clearing it only takes effect at
	 * save time.
	 */
	private CheckBox.OnCheckedChangeListener listener2 = new CheckBox.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				audioEdit.setText(audio[1]);
				alarmSenData.put("audio", "3");
			}
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				Service = (IServiceCall) service;
				// The callback is registered before any data is requested, so the mail reply that
				// getOldDev triggers can reach getAlarmMail.
				Service.registerCallback(LanServiceCallback);
				// One item or none counts as a failed read. For example, "ver=1;sens=2" splits
				// into two parts and goes on, while an empty reply splits into one and closes the
				// screen.
				String[] alarmSen = Service.GetLanInfo(205, devid).split(";");
				if (alarmSen.length > 1) {
					getDevVer(alarmSen);
				} else {
					finish();
					Toast.makeText(ConfigAlarm.this, R.string.str_get_fail, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Service = null;
				if (e instanceof RemoteException) {
					Log.d("Data", "Service can't registerCallback");
				} else {
					Log.d("Data", "Service can't connected");
				}
				finish();
				Toast.makeText(ConfigAlarm.this, R.string.str_get_fail, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Service = null;
		}
	};

	private void initview() {
		moveCb = (CheckBox) findViewById(R.id.move_Cb);
		moveCb.setOnCheckedChangeListener(listener1);
		audioCb = (CheckBox) findViewById(R.id.audio_Cb);
		audioCb.setOnCheckedChangeListener(listener2);
		bodyCb = (CheckBox) findViewById(R.id.body_Cb);
		sdCardCb = (CheckBox) findViewById(R.id.sdCard_Cb);

		alarmText = (TextView) findViewById(R.id.alarm_text);
		audioText = (TextView) findViewById(R.id.audio_alarm_text);
		picText = (TextView) findViewById(R.id.pic_alarm_text);

		alarmEdit = (TextView) findViewById(R.id.alarmEdit);
		audioEdit = (TextView) findViewById(R.id.audio_alarmEdit);
		picEdit = (TextView) findViewById(R.id.pic_alarmEdit);

		alarmMenu = (ImageView) findViewById(R.id.alarmMenu);
		picMenu = (ImageView) findViewById(R.id.pic_alarmMenu);
		audioMenu = (ImageView) findViewById(R.id.audio_alarmMenu);

		returnBtn = (TextView) findViewById(R.id.btn_return);

		picCount = new String[] { "0", "1", "2", "3" };
		alarm = new String[] { getResources().getString(R.string.str_colse),
				getResources().getString(R.string.good), getResources().getString(R.string.bad),
				getResources().getString(R.string.worst) };
		// Ordered by menu position; the item listener maps positions 0, 1 and 2 to audio levels 4,
		// 3 and 2.
		audio = new String[] { "High (60dB~70dB)", "Medium (70dB~80dB)", "Low (>80dB)" };
	}

	private void getDevVer(String[] alarmSen) {
		int ver = 0, sen = 0, thermal = 0, audio = 0, pic = 0, sd = 0;
		String key, value;
		// Each item is split at its first '='. An item without one makes indexOf return -1, and
		// the resulting exception reaches onServiceConnected's catch. Example:
		// "ver=1;sens=2;pic=3" gives ver 1 and calls getNewDev(2, 0, 0, 3, 0).
		for (int i = 0; i < alarmSen.length; i++) {
			key = alarmSen[i].substring(0, alarmSen[i].indexOf("="));
			value = alarmSen[i].substring(alarmSen[i].indexOf("=") + 1, alarmSen[i].length());
			alarmSenData.put(key, value);
			System.out.println(key + "=" + value);
			if (key.equals("ver")) ver = Integer.parseInt(value);
			if (key.equals("sens")) sen = Integer.parseInt(value);
			if (key.equals("thermal")) thermal = Integer.parseInt(value);
			if (key.equals("audio")) audio = Integer.parseInt(value);
			if (key.equals("pic")) pic = Integer.parseInt(value);
			if (key.equals("sd")) sd = Integer.parseInt(value);
		}
		if (ver == 0) {
			VER = 0;
			getOldDev(sen);
		} else {
			VER = 1;
			getNewDev(sen, thermal, audio, pic, sd);
		}
	}

	/**
	 * Sens values 1, 2 and 3 show alarm[3], alarm[2] and alarm[1], so a higher value shows an
	 * earlier label. Any other nonzero value shows alarm[2]. Example: sens 3 ticks moveCb and
	 * shows alarm[1].
	 */
	private void getNewDev(int sen, int thermal, int audio, int pic, int sd) {
		if (sen == 0) {
			moveCb.setChecked(false);
			alarmEdit.setText(alarm[0]);
		} else {
			moveCb.setChecked(true);
			if (sen == 1) alarmEdit.setText(alarm[3]);
			else if (sen == 2) alarmEdit.setText(alarm[2]);
			else if (sen == 3) alarmEdit.setText(alarm[1]);
			else alarmEdit.setText(alarm[2]);
		}
		if (thermal == 0) bodyCb.setChecked(false);
		else bodyCb.setChecked(true);
		// The local int audio shadows the label array, hence this.audio. Levels 0 and 1 leave the
		// box clear. Ticking it may fire listener2, which writes audio[1] and level 3; the
		// following setText calls and the later put replace both with the device's level.
		if (audio == 0 || audio == 1) {
			audioCb.setChecked(false);
			audioEdit.setText(this.audio[0]);
		} else {
			audioCb.setChecked(true);
			if (audio == 2) audioEdit.setText(this.audio[2]);
			if (audio == 3) audioEdit.setText(this.audio[1]);
			if (audio == 4) audioEdit.setText(this.audio[0]);
		}
		if (sd == 0) sdCardCb.setChecked(false);
		else sdCardCb.setChecked(true);
		// These puts run after every setChecked, so values that listener1 or listener2 wrote
		// meanwhile give way to the device's own. Here pic is stored as an Integer and later sent
		// via toString.
		alarmSenData.put("audio", audio + "");
		alarmSenData.put("sens", sen + "");
		alarmSenData.put("pic", pic);
		picEdit.setText(pic + "");
	}

	private void getOldDev(int sen) {
		// Mail settings are only requested here. The reply comes later through GetAlarmMail, while
		// info 202 is read synchronously.
		if (isOnline) Service.GetWanMailAlarm(devid); else
		Service.GetLocalMailAlarm(HKID);
		String sdAlarm[] = Service.GetLanInfo(202, devid).split(";");
		getSdInfo(sdAlarm);
		getAlarmSen(sen);
	}

	private void getAlarmSen(int sen) {
		// Unlike getNewDev, an unknown nonzero sens shows alarm[0] here while still ticking the
		// box. The three mail flags follow the motion setting: all "0" when it is off, all "1"
		// when it is on.
		audioEdit.setText(alarm[0]);
		System.out.println("getAlarmSen=" + sen);
		if (sen == 0) {
			moveCb.setChecked(false);
			mailData.put("sderror", "0");
			mailData.put("ioin", "0");
			mailData.put("sdmove", "0");
			alarmEdit.setText(alarm[0]);
		} else {
			if (sen == 1) alarmEdit.setText(alarm[3]);
			else if (sen == 2) alarmEdit.setText(alarm[2]);
			else if (sen == 3) alarmEdit.setText(alarm[1]);
			else alarmEdit.setText(alarm[0]);
			alarmSenData.put("sens", sen + "");
			moveCb.setChecked(true);
			mailData.put("sderror", "1");
			mailData.put("ioin", "1");
			mailData.put("sdmove", "1");
		}
	}

	/**
	 * Called from the binder callback. Each pair is stored in mailData, and the "count" value
	 * indexes picCount, so it must be 0 to 3; for example, count=2 shows "2".
	 */
	private void getAlarmMail(String mailInfo) {
		int count;
		String[] info = mailInfo.split(";");
		String key, value;
		for (int i = 0; i < info.length; i++) {
			key = info[i].substring(0, info[i].indexOf("="));
			value = info[i].substring(info[i].indexOf("=") + 1, info[i].length());
			System.out.println(key + "..." + value);
			mailData.put(key, value);
			if (key.equals("count")) {
				count = Integer.parseInt(value);
				picEdit.setText(picCount[count] + "");
			}
		}
	}

	private void getSdInfo(String[] sdInfo) {
		// The box starts ticked and is cleared if either "move" or "outmove" is "0". For example,
		// "move=1;outmove=0" leaves it clear.
		sdCardCb.setChecked(true);
		String key, value;
		for (int i = 0; i < sdInfo.length; i++) {
			key = sdInfo[i].substring(0, sdInfo[i].indexOf("="));
			value = sdInfo[i].substring(sdInfo[i].indexOf("=") + 1, sdInfo[i].length());
			if ((key.equals("move") || key.equals("outmove")) && value.equals("0")) {
				sdCardCb.setChecked(false);
			}
			sdData.put(key, value);
		}
	}

	/**
	 * A clear motion box forces 0. Otherwise the last "sens" from the device or the menu is parsed
	 * and sent.
	 */
	private void setAlarmSen() {
		int alarmValue;
		if (!moveCb.isChecked()) {
			alarmSenData.put("sens", "0");
		}
		alarmValue = Integer.parseInt(alarmSenData.get("sens").toString());
		if (isOnline) {
			Service.WanAlarmSensitivity(devid, alarmValue);
		} else {
			Service.LocalAlarmSensitivity(devid, HKID, alarmValue);
		}
	}

	/**
	 * One box drives both move and outmove. All pairs are joined in HashMap iteration order, so
	 * their order in the string is unspecified, and the result is sent as info 108.
	 */
	private void setSdAlarm() {
		String key, value;
		StringBuffer dataStringBuffer = new StringBuffer();
		if (sdCardCb.isChecked()) {
			sdData.put("move", "1");
			sdData.put("outmove", "1");
		} else {
			sdData.put("move", "0");
			sdData.put("outmove", "0");
		}
		sdData.put("devid", devid);
		for (Iterator<Map.Entry<String, Object>> i = sdData.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, Object> e = i.next();
			key = e.getKey().toString();
			value = e.getValue().toString();
			linkData(key, value, dataStringBuffer);
		}
		if (isOnline) {
			Service.SetWanDevInfo(108, devid, dataStringBuffer.toString(), 0);
		} else {
			Service.SetSysInfo(HKID, 108, dataStringBuffer.toString(), 0);
		}
		System.out.println("sdAlarm=" + dataStringBuffer);
	}

	/**
	 * The motion flags are rebuilt from the box. count is taken from picEdit's text, so it matches
	 * what the screen shows.
	 */
	private void setMailAlarm() {
		String key, value;
		StringBuffer dataStringBuffer = new StringBuffer();
		if (moveCb.isChecked()) {
			mailData.put("sderror", "1");
			mailData.put("ioin", "1");
			mailData.put("sdmove", "0");
		} else {
			mailData.put("sderror", "0");
			mailData.put("ioin", "0");
			mailData.put("sdmove", "1");
		}
		String count = (String) picEdit.getText().toString();
		mailData.put("count", count);
		for (Iterator<Map.Entry<String, Object>> i = mailData.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, Object> e = i.next();
			key = e.getKey().toString();
			value = e.getValue().toString();
			System.out.println(".." + key + "///" + value);
			linkData(key, value, dataStringBuffer);
		}
		if (isOnline) Service.SetWanMailAlarm(devid, dataStringBuffer.toString());
		else Service.SetLocalMailAlarm(HKID, dataStringBuffer.toString());
	}

	/**
	 * An unticked audio box forces level 0; a ticked one keeps the level from the device or the
	 * menu. The whole map, with unknown keys and devid, goes back as info 205.
	 */
	private void setNewAlarm() {
		String key, value;
		StringBuffer dataStringBuffer = new StringBuffer();
		if (!audioCb.isChecked()) {
			alarmSenData.put("audio", "0");
		}
		if (bodyCb.isChecked()) {
			alarmSenData.put("thermal", "1");
		} else {
			alarmSenData.put("thermal", "0");
		}
		if (!moveCb.isChecked()) {
			alarmSenData.put("sens", "0");
		}
		if (sdCardCb.isChecked()) {
			alarmSenData.put("sd", "1");
		} else {
			alarmSenData.put("sd", "0");
		}
		String count = (String) picEdit.getText().toString();
		alarmSenData.put("pic", count);
		alarmSenData.put("devid", devid);
		for (Iterator<Map.Entry<String, Object>> i = alarmSenData.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, Object> e = i.next();
			key = e.getKey().toString();
			value = e.getValue().toString();
			linkData(key, value, dataStringBuffer);
		}
		if (isOnline) Service.SetWanDevInfo(205, devid, dataStringBuffer.toString(), 0);
		else Service.SetSysInfo(HKID, 205, dataStringBuffer.toString(), 0);
	}

	/**
	 * Appends "key=value;" and skips pairs with a null key or value; for example, ("sd", "1")
	 * appends "sd=1;".
	 */
	private String linkData(String key, String value, StringBuffer dataStringBuffer) {
		if (key != null && value != null) {
			dataStringBuffer.append(key);
			dataStringBuffer.append("=");
			dataStringBuffer.append(value);
			dataStringBuffer.append(";");
		}
		return dataStringBuffer.toString();
	}

	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}

	/**
	 * Unbinds only when OnlineService appears among the up to 70 running services that
	 * ActivityManager reports. Errors from unbind are printed and ignored.
	 */
	private void ExitServiceBind() {
		ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mServiceList = myManager.getRunningServices(70);
		if (ServiceIsStart(mServiceList, OnlineService.class.getName())) {
			// Unbinding is attempted even when Service is null after a failed connect or a
			// disconnect.
			if (serviceConnection != null) {
				try {
					getApplicationContext().unbindService(serviceConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Linear search by class name that stops at the first match.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
		boolean V = false;
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				V = true;
				break;
			}
		}
		return V;
	}

	/**
	 * Only GetAlarmMail acts; the other callbacks have empty bodies.
	 */
	private ILanServiceCallback.Stub LanServiceCallback = new ILanServiceCallback.Stub() {

		@Override
		public void GetAlarmMail(String mailInfo) throws RemoteException {
			getAlarmMail(mailInfo);
			System.out.println(mailInfo);
		}

		@Override
		public void GetWifiInfo(String wifiInfo) throws RemoteException {
		}

		@Override
		public void GetMenCiValue(int value) throws RemoteException {
		}

		@Override
		public void GetMenCiStatus(int value, int count, String buff) throws RemoteException {
		}

		@Override
		public void GetNasParam(String value) throws RemoteException {
		}

		@Override
		public void GetDeviceListCallBack(int hkid, int ChannelCount, String Devid, String DevType,
				String AudioType, String Name) throws RemoteException {
		}

		@Override
		public void GetTelephoneInfo(String Telephone) throws RemoteException {
		}
	};

	private List getRightMenuList(String[] s) {
		List list = new ArrayList();
		for (int i = 0; i < s.length; i++) {
			list.add(s[i]);
		}
		return list;
	}

	/**
	 * The clicked view's id picks both the list and the anchor. Any id other than the picture or
	 * audio menu gets the sensitivity labels.
	 */
	public void menuOnClick(View v) {
		String[] item;
		if (v.getId() == R.id.pic_alarmMenu) {
			item = picCount;
		} else if (v.getId() == R.id.audio_alarmMenu) {
			item = audio;
		} else {
			item = alarm;
		}
		int[] location = new int[2];
		if (v.getId() == R.id.pic_alarmMenu) {
			picMenu.getLocationOnScreen(location);
		} else if (v.getId() == R.id.audio_alarmMenu) {
			audioMenu.getLocationOnScreen(location);
		} else {
			alarmMenu.getLocationOnScreen(location);
		}

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.rightdown_menu, null);
		PopupWindow mPopupWindow = new PopupWindow(menuView, ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);

		int x;
		int textWdiht = alarmText.getWidth();
		int menuWidht = alarmMenu.getWidth();
		ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);

		xRightMenuAdapter adapter = new xRightMenuAdapter(this, getRightMenuList(item));
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new OnItemClickListenerImpl(mPopupWindow, v));
		// The list is alarmText's width minus 200 px, and x puts its right edge at the icon's
		// right edge. Example: anchor at 900, icon 60, text 500 gives width 300 and x = 660, so
		// the edge falls at 960. Every menu uses alarmMenu's width.
		menuList.getLayoutParams().width = textWdiht - 200;
		x = location[0] + menuWidht - textWdiht + 200;
		int y = location[1] + menuWidht;
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation((View) findViewById(R.id.helpupdate_Root), Gravity.NO_GRAVITY, x, y);
	}

	/**
	 * Remembers the popup and the clicked view, so a single listener type serves all three menus.
	 */
	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
		private PopupWindow mPopupWindow;
		private View v;

		public OnItemClickListenerImpl(PopupWindow mPopupWindow, View v) {
			this.mPopupWindow = mPopupWindow;
			this.v = v;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (v.getId() == R.id.pic_alarmMenu) {
				// The picture count goes to the map that the current flow sends: alarmSenData for
				// VER 1, mailData otherwise.
				if (VER == 1) {
					alarmSenData.put("pic", picCount[position]);
				} else {
					mailData.put("count", picCount[position]);
				}
				picEdit.setText(picCount[position]);
			}
			if (v.getId() == R.id.audio_alarmMenu) {
				audioEdit.setText(audio[position]);
				switch (position) {
				case 0:
					alarmSenData.put("audio", "4");
					break;
				case 1:
					alarmSenData.put("audio", "3");
					break;
				case 2:
					alarmSenData.put("audio", "2");
					break;
				}
			}
			if (v.getId() == R.id.alarmMenu) {
				// Positions 0 to 3 store sens 0, 3, 2 and 1, the inverse of the labels getNewDev
				// shows.
				switch (position) {
				case 0:
					alarmSenData.put("sens", "0");
					break;
				case 1:
					alarmSenData.put("sens", "3");
					break;
				case 2:
					alarmSenData.put("sens", "2");
					break;
				case 3:
					alarmSenData.put("sens", "1");
					break;
				}
				alarmEdit.setText(alarm[position]);
			}
			mPopupWindow.dismiss();
		}
	}

	/**
	 * The old flow sends sensitivity, SD and mail as three writes in that order; the new flow
	 * sends one. The success toast shows after the calls return, and the screen closes one second
	 * later.
	 */
	public void btnSure(View v) {
		if (v.getId() == R.id.btn_Sure) {
			if (VER == 0) {
				setAlarmSen();
				setSdAlarm();
				setMailAlarm();
			} else {
				setNewAlarm();
			}
			Toast.makeText(getApplicationContext(), R.string.str_config_success, Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 1000);
		}
	}
}
