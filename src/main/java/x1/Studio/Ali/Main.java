/*
 * Ties the home screen to OnlineService: onCreate opens the shared device database, wires the
 * lists and buttons, picks the start page and binds the service. Once bound, the connection
 * callback registers three callbacks and builds the internet and LAN adapters, which RefreshWan
 * and RefreshLan then fill from the service's caches, again each time a callback reports a change.
 * Device rows open the host page through OpenHost, their settings icons open ShowOptions, and the
 * events and info pages are wired once by InitEvents and InitInfo. onDestroy removes the callbacks
 * before it unbinds.
 */
package x1.Studio.Ali;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.VideoConfig.AddDevice;
import x1.Studio.Ali.VideoConfig.ConfigAlarm;
import x1.Studio.Ali.VideoConfig.ConfigMailAlarm;
import x1.Studio.Ali.VideoConfig.ConfigMenci;
import x1.Studio.Ali.VideoConfig.ConfigMenciNew;
import x1.Studio.Ali.VideoConfig.ConfigNas;
import x1.Studio.Ali.VideoConfig.ConfigOnekeyWifi;
import x1.Studio.Ali.VideoConfig.ConfigOptions;
import x1.Studio.Ali.VideoConfig.ConfigSdCard;
import x1.Studio.Ali.VideoConfig.ConfigSystem;
import x1.Studio.Ali.VideoConfig.ConfigTelephones;
import x1.Studio.Ali.VideoConfig.ConfigUpdataPwd;
import x1.Studio.Ali.VideoConfig.ConfigVideo;
import x1.Studio.Ali.VideoConfig.ConfigWifiIp;
import x1.Studio.Ali.VideoConfig.ConfigWifiIp_;
import x1.Studio.Ali.VideoConfig.QuerySdCard;
import x1.Studio.Ali.VideoConfig.SetAccessPwd;
import x1.Studio.Core.Event;
import x1.Studio.Core.IDeviceListServiceCallback;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IOnlineServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.MyReceiver;
import x1.Studio.Core.NetType;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalGroup;
import x1.Studio.Core.TerminalLan;
import x1.Studio.Core.Tool;
import x1.activity.BaseActivity;
import x1.activity.Consts;
import x1.activity.TypeSetting;
import x1.oem.UI.List.Menu.ContextMenu;
import x1.oem.UI.adapter.xDeviceListAdapter;
import x1.oem.UI.adapter.xDeviceListAdapterForLan;
import x1.oem.UI.adapter.xFileListAdapter;
import x1.oem.UI.xButton;
import x1.oem.UI.xEventListAdapter;
import x1.oem.UI.xExitDialog;
import x1.oem.UI.xMoreMenuAdapter;
import x1.oem.UI.xToast;
import x1.oem.UI.xUpdateDialog;

/**
 * The hub after login: a bottom bar switches between the account's devices (internet), the LAN
 * devices, files, events and info. Extras: "isOnline" (default true) and "nowLayout" (0..4, by
 * default the internet page when online, else the LAN page).
 */
public class Main extends BaseActivity {
	/** The device settings database, open for the whole process. */
	public static SQLiteDatabase deviceDb;
	/** The service of the last Main bound. */
	public static IServiceCall ServiceCall;

	/**
	 * Each entry is a table name with its column list and is appended to CREATE TABLE IF NOT
	 * EXISTS, so running the list against an existing file keeps the rows already there.
	 */
	private static final String[] TABLES = {
			"Book (devid TEXT, name TEXT, Isstay TEXT, videoId TEXT)",
			"Count (cameraId TEXT, type TEXT, deviceId TEXT)",
			"Parameter (cameraId TEXT, hostparameter TEXT)",
			"Firmware (cameraId TEXT, hostId TEXT, hostVersion TEXT, gsmVersion TEXT, imei TEXT, softwareVersion TEXT)",
			"HostAddress (cameraid TEXT, hostAddress TEXT)",
			"AlarmNumber (cameraId TEXT, serialNumber TEXT, telNumber TEXT, type TEXT)",
			"CenterTel (cameraId TEXT, centerTel TEXT, type TEXT)",
			"LanguageType (cameraId TEXT, types TEXT)",
			"AlarmClock (cameraId TEXT, date TEXT, groupNumber TEXT, state TEXT, time TEXT)",
			"ControlSwitch (cameraId TEXT, groupNumber TEXT, name TEXT, state TEXT, IsAdd TEXT)",
			"OpenTemp (cameraId TEXT, Isopen TEXT)",
			"TempAlarm (cameraId TEXT, temp TEXT, time TEXT)",
			"PhoneCall (cameraId TEXT, time TEXT, answer TEXT)",
			"TimingArm (cameraId TEXT, timingarm TEXT)",
			"TimingDisarm (cameraId TEXT, disarm TEXT)",
			"DelayArm (cameraId TEXT, delayArm TEXT)",
			"DelaySos (cameraId TEXT, delaySos TEXT)" };
	/**
	 * Show uses one index into both this list and the ViewFlipper, so the order must follow the
	 * flipper's children: internet, LAN, files, events, info.
	 */
	private static final int[] BUTTONS = { R.id.internet_btn, R.id.lan_btn, R.id.file_btn, R.id.event_btn,
			R.id.info_btn };

	/** A device's options (its row's settings icon): the labels and the screens they open (delete asks first). */
	private static final int[] OPTIONS = { R.string.str_Lan_config, R.string.str_Wifi_config,
			R.string.str_Config_Wifi_Scaning, R.string.str_sound_name, R.string.str_device_config,
			R.string.str_sdcard_config, R.string.str_sdcard_query, R.string.str_Nas, R.string.str_alarm_telephone,
			R.string.str_video_config, R.string.str_alarm_config, R.string.str_alarm_email,
			R.string.DoorContactConfig_study, R.string.DoorContactConfig_sensor, R.string.video, R.string.rename,
			R.string.delet_device, R.string.str_access_pwd };
	/**
	 * Parallel to OPTIONS: a menu position picks both the label and the screen, so the two arrays
	 * must keep the same length and order, e.g. position 4 shows str_device_config and opens
	 * ConfigSystem. The null at the delete entry makes a click ask for confirmation and delete the
	 * device instead of opening a screen.
	 */
	private static final Class<?>[] OPTION_SCREENS = { ConfigWifiIp.class, ConfigWifiIp_.class,
			ConfigOnekeyWifi.class, SoundWifi.class, ConfigSystem.class, ConfigSdCard.class, QuerySdCard.class,
			ConfigNas.class, ConfigTelephones.class, ConfigVideo.class, ConfigAlarm.class, ConfigMailAlarm.class,
			ConfigMenci.class, ConfigMenciNew.class, Video_2D.class, ConfigOptions.class, null, SetAccessPwd.class };

	private final xButton bottomBar = new xButton();
	private final List<Button> bottomButtons = new ArrayList<Button>();
	private boolean isOnline;
	/**
	 * Screen height in pixels, read once in onCreate and handed to both device-list adapters when
	 * the service connects.
	 */
	private int HeightPixels;
	/**
	 * Null until onServiceConnected builds it, so row taps, icon taps and refreshes all rely on
	 * the service having connected first.
	 */
	private xDeviceListAdapter wanAdapter;
	private xDeviceListAdapterForLan lanAdapter;
	/** The host whose page was opened last; Consts.OnlineState follows its state. */
	private String openedId;
	/** The kind of events the events page lists: "WIFI" (pushed alarms), "SMS" or "Oplog". */
	private String eventType = "WIFI";
	/**
	 * Parallel to EVENT_BUTTONS: the radio button at index i selects the kind at index i, so btn_1
	 * lists "SMS" and btn_2 lists "Oplog".
	 */
	private static final String[] EVENT_TYPES = { "WIFI", "SMS", "Oplog" };
	private static final int[] EVENT_BUTTONS = { R.id.btn_0, R.id.btn_1, R.id.btn_2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Only the first Main in the process opens the file; later instances reuse the static
		// handle, so the tables are created once per process.
		if (deviceDb == null) {
			deviceDb = getApplicationContext().openOrCreateDatabase("device.db", MODE_PRIVATE, null);
			for (String table : TABLES)
				deviceDb.execSQL("CREATE TABLE IF NOT EXISTS " + table);
		}
		// The height is measured here, before any adapter exists, because onServiceConnected
		// passes it to both adapters.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		HeightPixels = dm.heightPixels;
		// A missing extra counts as online, which also makes the internet page the default start
		// page further down.
		isOnline = getIntent().getBooleanExtra("isOnline", true);
		for (int id : BUTTONS)
			bottomButtons.add((Button) findViewById(id));
		((ListView) findViewById(R.id.WanListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OpenHost(position, true);
			}
		});
		((ListView) findViewById(R.id.LanListView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OpenHost(position, false);
			}
		});
		findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button does nothing while no service is bound; the search results come back
				// later through LanCallback.
				if (ServiceCall != null)
					ServiceCall.RefreshLan();
			}
		});
		findViewById(R.id.modeView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, TypeSetting.class));
			}
		});
		findViewById(R.id.add_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, AddDevice.class));
			}
		});
		// Both pages are wired before the start page is chosen, so a start on the events page
		// already has its listeners in place.
		InitEvents();
		InitInfo();
		// Pages 2 and 3 go through their click handlers, so the file list is read, or the
		// notifications are cleared and the events reloaded; any other value goes straight to
		// Show, e.g. 4 shows the info page.
		int page = getIntent().getIntExtra("nowLayout", isOnline ? 0 : 1);
		if (page == 2)
			FileOnClick(null);
		else if (page == 3)
			EventOnClick(null);
		else
			Show(page);
		// Bound through the application context with BIND_AUTO_CREATE, so the service is created
		// if needed; everything that needs it waits for onServiceConnected, and onDestroy unbinds
		// through the same context.
		getApplicationContext().bindService(new Intent(this, OnlineService.class), SerConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks for the device list again on every return to this screen, but only with a bound
		// service and a successful login; the answer arrives through DeviceListCallback.
		if (ServiceCall != null && Tool.IsLogin)
			ServiceCall.GetDeviceList();
	}

	@Override
	protected void onDestroy() {
		// ServiceCall is static and is set to null by onServiceDisconnected, so the callbacks are
		// removed only when a service is still there.
		if (ServiceCall != null) {
			ServiceCall.unregisterCallback(DeviceListCallback);
			ServiceCall.unregisterCallback(LanCallback);
			ServiceCall.unregisterCallback(OnlineCallback);
		}
		getApplicationContext().unbindService(SerConnection);
		super.onDestroy();
	}

	/** Shows page 0..4 and marks its bottom button. */
	private void Show(int page) {
		((ViewFlipper) findViewById(R.id.view_flipper)).setDisplayedChild(page);
		bottomBar.select(bottomButtons.get(page), bottomButtons, this);
	}

	public void WanOnClick(View v) {
		// Records the internet choice through NetType before showing page 0; LanOnClick records
		// false the same way.
		new NetType().Set(this, true);
		Show(0);
	}

	public void LanOnClick(View v) {
		new NetType().Set(this, false);
		Show(1);
	}

	/** The files page: the day folders of the screenshots and recordings; a day opens FileView. */
	public void FileOnClick(View v) {
		// list() returns null when the folder is missing or unreadable, and the list then stays
		// empty; the names are sorted as plain strings.
		String[] days = new java.io.File(Global.GetRecordVideoFilePath()).list();
		final List<String> list = new ArrayList<String>(days == null ? new ArrayList<String>() : java.util.Arrays.asList(days));
		java.util.Collections.sort(list);
		ListView files = (ListView) findViewById(R.id.FileListView);
		files.setAdapter(new xFileListAdapter(this, list));
		files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The extra carries the folder name as listed, not a full path.
				startActivity(new Intent(Main.this, FileView.class).putExtra("filePath", list.get(position)));
			}
		});
		Show(2);
	}

	/** The events page: its alarms are seen, so their notifications and unread counts go. */
	public void EventOnClick(View v) {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Removes every row of Count, the unread counts of all hosts at once.
		deviceDb.delete("Count", null, null);
		RefreshEvents();
		Show(3);
	}

	public void InfoOnClick(View v) {
		Show(4);
	}

	/** Back asks whether to leave. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so back never finishes this screen directly;
			// leaving goes through the exit dialog.
			new xExitDialog(this, R.style.MyDialog).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Runs the action once the user confirms the question. */
	private void Confirm(int question, final Runnable action) {
		// Cancel has no listener, so it only closes the dialog and the action never runs.
		new AlertDialog.Builder(this).setMessage(question)
				.setPositiveButton(R.string.str_Sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						action.run();
					}
				}).setNegativeButton(R.string.str_Cancel, null).show();
	}

	/** The events page: a kind is picked above the list; a tap marks an event read, a long press deletes it. */
	private void InitEvents() {
		((RadioGroup) findViewById(R.id.evevt_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked radio id to its kind; an id that is not in EVENT_BUTTONS leaves
				// eventType as it was, though the list is still reloaded.
				for (int i = 0; i < EVENT_BUTTONS.length; i++)
					if (EVENT_BUTTONS[i] == checkedId)
						eventType = EVENT_TYPES[i];
				RefreshEvents();
			}
		});
		ListView events = (ListView) findViewById(R.id.EventListView);
		events.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the event read by its time, then rebuilds the adapter so the row is drawn
				// as read.
				new Event(Main.this).updateColors(Main.this, EventAt(position));
				RefreshEvents();
			}
		});
		events.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The row position is captured at the press; the list is reloaded only after a
				// delete, so it still names the same row when the user confirms.
				Confirm(R.string.str_event_del, new Runnable() {
					@Override
					public void run() {
						new Event(Main.this).DelOneLog(Main.this, EventAt(position));
						RefreshEvents();
					}
				});
				return true;
			}
		});
		findViewById(R.id.backups).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks every event read, whatever kind is shown, then reloads the list.
				new Event(Main.this).updateAllColor(Main.this);
				RefreshEvents();
			}
		});
		findViewById(R.id.btn_recycle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Confirm(R.string.str_delet_all, new Runnable() {
					@Override
					public void run() {
						// Deletes only the kind shown right now, as held by eventType.
						new Event(Main.this).Del(Main.this, eventType);
						RefreshEvents();
					}
				});
			}
		});
	}

	/** The time of a listed event, which the event log keys its rows by. */
	private String EventAt(int position) {
		ListView events = (ListView) findViewById(R.id.EventListView);
		// Reads from whatever adapter is set now; RefreshEvents replaces it on each reload, so a
		// position always matches a row on screen.
		return ((xEventListAdapter) events.getAdapter()).DataSource.get(position).getTime();
	}

	/**
	 * A new adapter is built each time instead of changing the old one, and it holds the current
	 * kind's events.
	 */
	private void RefreshEvents() {
		((ListView) findViewById(R.id.EventListView)).setAdapter(new xEventListAdapter(this, new Event(this).GetEventList(eventType)));
	}

	/**
	 * The info page: the account password, the version (the update when there is one) and leaving;
	 * the alarm push switch that MyReceiver reads.
	 */
	private void InitInfo() {
		String[] items = { getString(R.string.str_update_pwd), getString(R.string.version_update), getString(R.string.str_app_exit) };
		ListView more = (ListView) findViewById(R.id.more_listview);
		// Update.isUpdate is read once here for the row's look, while the click handler reads it
		// again at tap time.
		more.setAdapter(new xMoreMenuAdapter(this, items, Update.isUpdate));
		more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 changes the password; 1 shows the update dialog when an update exists
				// and a latest-version toast otherwise; any other position shows the exit dialog.
				if (position == 0)
					startActivity(new Intent(Main.this, ConfigUpdataPwd.class));
				else if (position == 1 && Update.isUpdate)
					new xUpdateDialog(Main.this, R.style.MyDialog).show();
				else if (position == 1)
					xToast.makeText(Main.this, R.string.latest_version).show();
				else
					new xExitDialog(Main.this, R.style.MyDialog).show();
			}
		});
		final SharedPreferences push = getSharedPreferences("pushFlag", MODE_PRIVATE);
		CheckBox pushCheck = (CheckBox) findViewById(R.id.alarmPushCheck);
		// A missing flag reads as true, so push stays on until the user turns it off.
		pushCheck.setChecked(push.getBoolean("push", true));
		pushCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				push.edit().putBoolean("push", isChecked).commit();
			}
		});
	}

	/** Opens the host page of a row, with the extras the host screens read. */
	private void OpenHost(int position, boolean online) {
		Intent intent = new Intent().setClassName(this, "x1.activity.AlarmlogActivity");
		intent.putExtra("NetType", online).putExtra("Check", true);
		if (online) {
			// Each internet row is a TerminalGroup, and the host is its group Terminal.
			Terminal host = wanAdapter.DataSource.get(position).getGroup();
			openedId = host.getDevId();
			Consts.OnlineState = host.getOnlineState();
			intent.putExtra("devidkey", openedId).putExtra("onlineVideo", host);
		} else {
			TerminalLan host = lanAdapter.DataSource.get(position);
			openedId = host.Id;
			// A host found by the LAN search is always treated as online.
			Consts.OnlineState = true;
			intent.putExtra("devidkey", host.Id).putExtra("hkidkey", host.HKID).putExtra("lanVideo", host);
		}
		// Hstate is added last, after either branch has set Consts.OnlineState.
		startActivity(intent.putExtra("Hstate", Consts.OnlineState));
	}

	/** Lists the account's devices again, with the counts, and keeps the saved host ids. */
	private void RefreshWan() {
		// Counts the online hosts and keeps Consts.OnlineState in step with the opened host: e.g.
		// 5 groups with 3 online show online 3, offline 2, total 5.
		List<TerminalGroup> list = ServiceCall.GetOnlineTerminalCache();
		ArrayList<String> ids = new ArrayList<String>();
		int online = 0;
		for (TerminalGroup group : list) {
			ids.add(group.getGroup().getDevId());
			if (group.getGroup().getOnlineState())
				online++;
			// While no host has been opened, openedId is null and equals matches nothing.
			if (group.getGroup().getDevId().equals(openedId))
				Consts.OnlineState = group.getGroup().getOnlineState();
		}
		// Saves the ids in list order and overwrites the count; stored ids past the new count stay
		// in the file, but loadArray no longer reads them.
		AppApplication.getInstance().saveArray(ids);
		((TextView) findViewById(R.id.online_num)).setText(getString(R.string.online) + " " + online);
		((TextView) findViewById(R.id.offline_num)).setText(getString(R.string.offline) + " " + (list.size() - online));
		((TextView) findViewById(R.id.total_num)).setText(getString(R.string.total) + " " + list.size());
		// The adapter is pointed at the new list and then redrawn.
		wanAdapter.DataSource = list;
		wanAdapter.notifyDataSetChanged();
	}

	private void RefreshLan() {
		// Takes the service's current LAN cache as the whole list and redraws it.
		lanAdapter.DataSource = ServiceCall.GetLanTerminalCache();
		lanAdapter.notifyDataSetChanged();
	}

	/**
	 * Lists a device's options; each opens its screen with the device's extras: devid, hkid (the
	 * LAN handle, when the device is on the LAN), devType, devName, isOnline, and for the one-camera
	 * view (Video_2D) NetType and the Terminal or TerminalLan under "viewer@example.com".
	 */
	private void ShowOptions(int position, boolean online) {
		// Both extras carry the same online flag.
		final Intent intent = new Intent().putExtra("isOnline", online).putExtra("NetType", online);
		if (online) {
			Terminal device = wanAdapter.DataSource.get(position).getGroup();
			intent.putExtra("devid", device.getDevId()).putExtra("viewer@example.com", device).putExtra("devType", device.getTypeStringForCall())
					.putExtra("devName", device.getName());
			// An internet device gets hkid only when the LAN search also found it, matched by id;
			// with no match the extra is left out, and with several matches the last one wins.
			for (TerminalLan lan : ServiceCall.GetLanTerminalCache())
				if (lan.Id.equals(device.getDevId()))
					intent.putExtra("hkid", lan.HKID);
		} else {
			TerminalLan device = lanAdapter.DataSource.get(position);
			intent.putExtra("devid", device.Id).putExtra("viewer@example.com", device).putExtra("hkid", device.HKID).putExtra("devType", device.videoType)
					.putExtra("devName", device.Name);
		}
		ArrayList<String> names = new ArrayList<String>();
		for (int option : OPTIONS)
			names.add(getString(option));
		ContextMenu menu = new ContextMenu(this, findViewById(R.id.view_flipper));
		menu.setTitle(intent.getStringExtra("devName"));
		menu.SetItem(names);
		menu.SetOnItemClickListener(new ContextMenu.OnItemClickListener() {
			@Override
			public void onItemClick(int position, long id) {
				// This position is the menu position, which shadows the row position of
				// ShowOptions; the null entry is the delete option.
				if (OPTION_SCREENS[position] != null)
					startActivity(intent.setClass(Main.this, OPTION_SCREENS[position]));
				else
					Confirm(R.string.mes_delet_device, new Runnable() {
						@Override
						public void run() {
							// The id is read back from the intent built above, so it is the device
							// whose icon was tapped.
							ServiceCall.DeleteDev(intent.getStringExtra("devid"), 0);
						}
					});
			}
		});
		menu.Show();
	}

	private final View.OnClickListener WanIconClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The icon's tag must hold its row position as an Integer; any other tag fails this
			// cast.
			ShowOptions((Integer) v.getTag(), true);
		}
	};

	private final View.OnClickListener LanIconClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShowOptions((Integer) v.getTag(), false);
		}
	};

	private final ServiceConnection SerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The IBinder is cast straight to IServiceCall, so this works only when the service
			// runs in the same process.
			ServiceCall = (IServiceCall) service;
			// Tool.IsLanInit is static, so the LAN server is set up once per process and not once
			// per Main.
			if (!Tool.IsLanInit) {
				ServiceCall.RegionLanServer();
				Tool.IsLanInit = true;
			}
			// Registered here and removed again in onDestroy.
			ServiceCall.registerCallback(DeviceListCallback);
			ServiceCall.registerCallback(LanCallback);
			ServiceCall.registerCallback(OnlineCallback);
			// Both adapters start empty; the two refreshes below fill them from the service's
			// current caches.
			wanAdapter = new xDeviceListAdapter(Main.this, null, HeightPixels, WanIconClick);
			lanAdapter = new xDeviceListAdapterForLan(Main.this, null, HeightPixels, LanIconClick);
			((ListView) findViewById(R.id.WanListView)).setAdapter(wanAdapter);
			((ListView) findViewById(R.id.LanListView)).setAdapter(lanAdapter);
			RefreshWan();
			RefreshLan();
			// The LAN search result comes back through LanCallback, which reloads the LAN list.
			ServiceCall.RefreshLan(); // the LAN search, once: an internet row's options take their hkid from it
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only ServiceCall is cleared; the adapters keep their last lists.
			ServiceCall = null;
		}
	};

	private final IDeviceListServiceCallback DeviceListCallback = new IDeviceListServiceCallback.Stub() {
		@Override
		public void GetDeviceListCallBack() throws RemoteException {
			RefreshWan();
		}

		@Override
		public void TerminalOnlineCallBack() throws RemoteException {
			// A host came online: this asks for a fresh list instead of redrawing now, and the
			// list returns through GetDeviceListCallBack.
			ServiceCall.GetDeviceList();
		}

		@Override
		public void TerminalOfflineCallBack() throws RemoteException {
			RefreshWan();
		}

		/** The connection is lost: log in again with the saved account. */
		@Override
		public void Disconnection() throws RemoteException {
			MyReceiver.Login(Main.this);
		}

		@Override
		public void LoggedInElsewhere() throws RemoteException {
			// Clears the login flag, so onResume stops asking for lists, then returns to Start
			// with the screens above it cleared.
			Tool.IsLogin = false;
			startActivity(new Intent(Main.this, Start.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	};

	/**
	 * The first list after a login (a new login through NetConnect) and the list after a delete come
	 * here; the login result comes to the first registrant only, so this one goes on as NetConnect does.
	 */
	private final IOnlineServiceCallback OnlineCallback = new IOnlineServiceCallback.Stub() {
		@Override
		public void GetDeviceListCallBack() throws RemoteException {
			RefreshWan();
		}

		@Override
		public void LoginCallBack(int value) throws RemoteException {
			// After a login, goes on to register with the online server.
			ServiceCall.RegionOnlineServer();
		}

		@Override
		public void RegionMonServerCallBack(int value) throws RemoteException {
		}

		@Override
		public void GetPushInfo(String result) throws RemoteException {
		}

		@Override
		public void GetMenCiValue(int value) throws RemoteException {
		}

		@Override
		public void GetMenCiStatus(int value) throws RemoteException {
		}
	};

	private final ILanServiceCallback LanCallback = new ILanServiceCallback.Stub() {
		@Override
		public void GetDeviceListCallBack(int hkid, int ChannelCount, String Devid, String DevType,
				String AudioType, String result) throws RemoteException {
			// Any LAN reply reloads the whole list from the service's cache; the reply's arguments
			// are not read.
			RefreshLan();
		}

		@Override
		public void GetAlarmMail(String result) throws RemoteException {
		}

		@Override
		public void GetWifiInfo(String result) throws RemoteException {
		}

		@Override
		public void GetTelephoneInfo(String result) throws RemoteException {
		}

		@Override
		public void GetMenCiValue(int result) throws RemoteException {
		}

		@Override
		public void GetMenCiStatus(int result1, int result2, String result3) throws RemoteException {
		}

		@Override
		public void GetNasParam(String result) throws RemoteException {
		}
	};
}
