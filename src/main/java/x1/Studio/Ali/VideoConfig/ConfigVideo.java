/*
 * Shows and edits one camera's video settings (bitrate, resolution label, frame rate and a
 * main/sub stream choice) for the device named by the intent extras. onCreate finds the views and
 * binds OnlineService; when the binder arrives, the device's settings come back as
 * semicolon-separated key=value pairs that getData parses into the widgets and the rawData map.
 * Popup lists let the user pick a quality preset, resolution or frame rate, and each choice
 * updates the widgets and rawData. The set button rebuilds a key=value string from them and sends
 * it through the service.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x.bailing.alarm.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;
import x1.oem.UI.adapter.xRightMenuAdapter;

/**
 * 视频配置界面
 */
public class ConfigVideo extends BaseActivity {
	/**
	 * Device id from the intent. It is the SharedPreferences key for the stream choice and is
	 * passed to GetLanInfo and SetWanDevInfo.
	 */
	private String devid;
	/**
	 * Id passed to SetSysInfo on the non-online path; it is 0 when the intent lacks it.
	 */
	private int hkid;
	/**
	 * Starts as the intent's sysInfo extra. Once setData adds its first pair, it holds the built
	 * key=value string, and that string is what gets sent.
	 */
	private String sysInfo;
	/**
	 * Chooses the send call in setData: true uses SetWanDevInfo, false uses SetSysInfo. The intent
	 * extra defaults to true.
	 */
	private boolean isOnline = false;
	String devType;
	LinearLayout settingView = null;

	SeekBar streamSeekBar = null;
	TextView streamEdit = null;
	RadioGroup strearmSwich = null;
	RadioButton mainStream = null;
	RadioButton subStream = null;
	SharedPreferences streamFlag = null;
	/**
	 * Per-device flag from the streamFlag preferences, where true means sub stream. It defaults to
	 * true when the device has no entry, and getData checks the matching radio button from it.
	 */
	boolean isSubStream = false;

	TextView setVideoBtn;
	TextView returnVideoBtn;
	TextView qualityView;
	TextView rateView;
	TextView encView;
	TextView qualityText;
	TextView rateText;
	TextView encText;
	ImageView encMenu;
	ImageView qualityMenu;
	ImageView rateMenu;
	/**
	 * Label arrays filled by buildRightList; each array's index order is the position that the
	 * matching change method switches on.
	 */
	String[] enc = null;
	String[] quality = null;
	String[] rate = null;

	private List<String> list;
	/**
	 * Values parsed from the device reply. Outside getData only the "enc" entry is read, by
	 * setData, so the enc code sent is whatever the last parse or menu pick stored here.
	 */
	private Map<String, Object> rawData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_config);
		try {
			// Views and menu arrays must exist before the devType branch and later getData use
			// them.
			initView();
			buildRightList();
			devid = getIntent().getStringExtra("devid");
			hkid = getIntent().getIntExtra("hkid", 0);
			devType = getIntent().getStringExtra("devType");
			streamFlag = this.getSharedPreferences("streamFlag", MODE_PRIVATE);
			isSubStream = streamFlag.getBoolean(devid, true);
			System.out.println("devType=" + devType);
			// H264_2 leaves both stream buttons as the layout defines them. MJPEG is locked to sub
			// stream with the slider disabled, and any other type enables the main stream button.
			if (devType.equals("H264_2")) {

			} else if (devType.equals("MJPEG")) {
				subStream.setChecked(true);
				streamSeekBar.setEnabled(false);
				mainStream.setEnabled(false);
				mainStream.setTextColor(getResources().getColor(R.color.font_hint_color));
			} else {
				subStream.setChecked(false);
				mainStream.setEnabled(true);
				mainStream.setTextColor(getResources().getColor(R.color.font_hint_color));
			}
			// Binding goes through the application context, so it is not released with the
			// activity; onDestroy undoes it. The connection callback is delivered on the main
			// thread after onCreate returns, so the listeners registered below are in place by
			// then.
			getApplicationContext().bindService(
					new Intent(this, OnlineService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
			sysInfo = getIntent().getStringExtra("sysInfo");
			isOnline = getIntent().getBooleanExtra("isOnline", true);
			onClickListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		rateView = (TextView) super.findViewById(R.id.rate);
		qualityView = (TextView) super.findViewById(R.id.quality_spinner);
		encView = (TextView) super.findViewById(R.id.enc_spinner);
		rateText = (TextView) super.findViewById(R.id.rate_text);
		qualityText = (TextView) super.findViewById(R.id.quality_text);
		encText = (TextView) super.findViewById(R.id.enc_text);

		streamEdit = (TextView) super.findViewById(R.id.streamEdit);
		setVideoBtn = (TextView) super.findViewById(R.id.btn_setVideo);
		returnVideoBtn = (TextView) super.findViewById(R.id.btn_returnVideo);

		qualityMenu = (ImageView) super.findViewById(R.id.quality_menu);
		rateMenu = (ImageView) super.findViewById(R.id.rate_menu);
		encMenu = (ImageView) super.findViewById(R.id.enc_menu);

		streamSeekBar = (SeekBar) super.findViewById(R.id.streamSeekBar);
		strearmSwich = (RadioGroup) super.findViewById(R.id.stream_switch);
		mainStream = (RadioButton) super.findViewById(R.id.main_stream);
		subStream = (RadioButton) super.findViewById(R.id.sub_stream);
		settingView = (LinearLayout) super.findViewById(R.id.settingView);
	}

	/**
	 * The text and arrow icon of each row open the same popup. The slider mirrors its progress
	 * into streamEdit, and that text is what setData sends in custom mode.
	 */
	private void onClickListener() {
		qualityText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildQualityContextMenu();
			}
		});
		qualityMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildQualityContextMenu();
			}
		});
		encText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildEncContextMenu();
			}
		});
		encMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildEncContextMenu();
			}
		});
		rateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildRateContextMenu();
			}
		});
		rateMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildRateContextMenu();
			}
		});
		streamSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Also fires when code calls setProgress with a new value, so streamEdit is rewritten
			// after the programmatic setProgress calls elsewhere.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				streamEdit.setText(progress + "");
			}
		});
		strearmSwich
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// Mode 0 is MODE_PRIVATE, so this is the same file onCreate opened. commit
						// writes synchronously, keyed by devid, so each device keeps its own
						// choice.
						streamFlag = ConfigVideo.this.getSharedPreferences(
								"streamFlag", 0);
						if (subStream.getId() == checkId) {
							streamFlag.edit().putBoolean(devid, true).commit();
						} else if (mainStream.getId() == checkId) {

							streamFlag.edit().putBoolean(devid, false)
									.commit();
						}

					}
				});
		returnVideoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setVideoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setData();
			}
		});
	}

	// 视频设置逻辑处理
	private IServiceCall Service;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			try {
				// The binder object itself must implement IServiceCall; otherwise the cast throws
				// and the catch below handles it.
				Service = (IServiceCall) binder;
				// String.split drops trailing empty parts, so a reply ending in ';' counts only
				// its real pairs. A reply with fewer than two parts is treated as a failed read,
				// and the screen closes.
				String[] data = Service.GetLanInfo(203, devid).split(";");
				if (data.length > 1) {
					getData(data);
				} else {
					ConfigVideo.this.finish();
					Toast.makeText(ConfigVideo.this, R.string.str_get_fail,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				// Clearing Service makes ExitServiceBind skip unbinding, because that method only
				// unbinds when Service is non-null, so the binding is released here instead.
				Service = null;
				getApplicationContext().unbindService(serviceConnection);
				// The match is on the simple class name only, so any exception class named
				// RemoteException gets the first message.
				if (ex.getClass().getSimpleName().equals("RemoteException")) {
					Log.d("Data", "Service can't registerCallback");
				} else {
					Log.d("Data", "Service can't connected");
				}
			}
		}

		// Clearing Service after a lost connection makes ExitServiceBind skip unbinding. A later
		// setData then fails inside its own catch.
		public void onServiceDisconnected(ComponentName className) {
			Service = null;
		}
	};

	@Override
	protected void onDestroy() {
		this.ExitServiceBind();
		super.onDestroy();
	}

	// 程序退出ServiceConnection
	private void ExitServiceBind() {
		// Unbinds only when OnlineService's class name is among the first 70 running services
		// reported and a binder was received.
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> ServiceList = activityManager
				.getRunningServices(70);
		if (ServiceIsStart(ServiceList, OnlineService.class.getName())
				&& Service != null && serviceConnection != null) {
			try {
				// unbindService throws IllegalArgumentException for a connection that is no longer
				// bound; it is caught here so destruction continues.
				getApplicationContext().unbindService(serviceConnection);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	}

	/**
	 * 检查服务是否开启
	 */
	private boolean ServiceIsStart(
			List<ActivityManager.RunningServiceInfo> mServiceList,
			String className) {
		// A linear scan by full class name that stops at the first match; an empty list returns
		// false.
		boolean IsStart = false;
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(((ActivityManager.RunningServiceInfo) mServiceList
					.get(i)).service.getClassName())) {
				IsStart = true;
				break;
			}
		}
		return IsStart;
	}

	// 获取设备数据(结构体)
	private StringBuffer dataStringBuffer;

	private void getData(String[] data) {
		try {
			if (data.length > 0 || data != null) {
				rawData = new HashMap<String, Object>();
				// Each part is split at its first '=', so a value may contain '='. A part with no
				// '=' makes substring throw, and the catch then leaves every widget unfilled. A
				// repeated key keeps its last value.
				for (int i = 0; i < data.length; i++) {
					String key = data[i].substring(0, data[i].indexOf("="));
					String value = data[i].substring(data[i].indexOf("=") + 1,
							data[i].length());
					rawData.put(key, value);
				}
				// rate, stream and enc must all be present, and stream and enc must parse as
				// integers; otherwise the catch stops filling the screen at that step.
				rateView.setText(rawData.get("rate").toString());
				int spSelection = Integer.valueOf(rawData.get("stream").toString())
						.intValue();

				// Values read from the device always open in custom mode, with every control
				// unlocked, whatever preset produced them.
				isCustom();
				qualityView.setText(R.string.custom);
				streamEdit.setText(spSelection + "");
				// If stream exceeds the slider's maximum, the bar clamps and its listener
				// overwrites streamEdit with the clamped number.
				streamSeekBar.setProgress(spSelection);
				int encSelection = Integer.valueOf(rawData.get("enc").toString())
						.intValue();

				// A code of 3 or below, or any unlisted code, shows the first label; only 9 shows
				// the second. For example, code 5, which changeEnc stores for the first label,
				// reaches the else branch.
				if (encSelection <= 3) {
					encView.setText(enc[0]);
				} else if (encSelection == 9) {
					encView.setText(enc[1]);

				} else {

					encView.setText(enc[0]);
				}
				// Reads back the number just written so a preset level becomes its bitrate. For
				// example, stream=4 first shows "4", then customStream turns it into 150.
				customStream(Integer.valueOf(streamEdit.getText().toString())
						.intValue());

				// Checking a button fires the switch listener, which writes this same value back
				// to the preferences.
				if (isSubStream) {
					subStream.setChecked(true);
				} else {
					mainStream.setChecked(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void customStream(int spSelection) {
		// Maps preset levels to the bitrates changeQuality displays: 1 and 2 become 64, 3 becomes
		// 120, 4 becomes 150 and 5 becomes 200. Any other number is kept and only moves the
		// slider, so 200 stays 200 while 5 becomes 200.
		switch (spSelection) {
		case 1:
			streamEdit.setText(64 + "");
			spSelection = 64;
			break;
		case 2:
			streamEdit.setText(64 + "");
			spSelection = 64;
			break;
		case 3:
			streamEdit.setText(120 + "");
			spSelection = 120;
			break;
		case 4:
			streamEdit.setText(150 + "");
			spSelection = 150;
			break;
		case 5:
			streamEdit.setText(200 + "");
			spSelection = 200;
			break;
		default:
			break;
		}
		streamSeekBar.setProgress(spSelection);
	}

	// 数据
	private void linkData(String key, String value) {
		// A null key or value is skipped, and sysInfo keeps its previous content.
		if (key == null || value == null)
			return;
		// With no buffer, the call only creates one and appends nothing, so setData allocates the
		// buffer before its first call.
		if (dataStringBuffer == null) {
			dataStringBuffer = new StringBuffer();
		} else {
			dataStringBuffer.append(key);
			dataStringBuffer.append("=");
			dataStringBuffer.append(value);
			dataStringBuffer.append(";");
			// The whole buffer is copied after each append, so sysInfo holds every pair added so
			// far.
			sysInfo = dataStringBuffer.toString();
		}
	}

	// 释放dataStringBuffer
	public void removeDataStringBuffer() {
		// setData calls this after a send; it also creates a fresh buffer itself before building.
		dataStringBuffer = null;
	}

	// 默认数据（恢复设备 -->默认）
	private void defalutData() {
		try {
			// Replaces rawData with a map holding only enc. setData then takes enc from here,
			// while stream and rate come from the widgets set below.
			rawData = new HashMap<String, Object>();
			rawData.put("enc", "3");
			qualityView.setText(R.string.custom);
			rateView.setText("12");
			encView.setText(enc[1]);
			streamEdit.setText("100");
			streamSeekBar.setProgress(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 当为了实现配置的时候点击图片及TextView
	public void isCustom() {
		// Unhides the resolution and rate arrows and the slider, and makes their text rows
		// tappable. Neither this method nor noCustom touches the quality row, so the custom item
		// stays reachable.
		encMenu.setVisibility(View.VISIBLE);
		rateMenu.setVisibility(View.VISIBLE);
		streamSeekBar.setVisibility(View.VISIBLE);
		rateText.setClickable(true);
		encText.setClickable(true);
	}

	// 当不为了实现配置的时候点击图片及TextView
	public void noCustom() {
		// Invisible views receive no touches. Hiding the arrows and slider and making the text
		// rows unclickable blocks editing while a preset is active, and the layout keeps their
		// space.
		encMenu.setVisibility(View.INVISIBLE);
		rateMenu.setVisibility(View.INVISIBLE);
		streamSeekBar.setVisibility(View.INVISIBLE);
		rateText.setClickable(false);
		encText.setClickable(false);
	}

	// 配置画质
	private void buildQualityContextMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.rightdown_menu, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
		xRightMenuAdapter adapter = new xRightMenuAdapter(this,
				getRightMenuList(quality));
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new OnItemQualityClickListenerImpl(
				mPopupWindow));
		// The list is 100 px narrower than qualityText and starts 100 px to its right, so both
		// right edges line up. For example, qualityText at x=40 and 500 px wide gives a 400 px
		// list at x=140 that ends at 540.
		int listW = qualityText.getWidth() - 100;
		menuList.getLayoutParams().width = listW;
		int[] location = new int[2];
		qualityText.getLocationOnScreen(location);
		// Y places the popup directly below the row; the width terms in X cancel, leaving
		// location[0] + 100.
		int Y = location[1] + qualityText.getHeight();
		int X = location[0] + qualityText.getWidth() - qualityText.getWidth()
				+ 100;
		// Outside touches, focus and a background drawable are set together so a tap elsewhere or
		// the back key closes the popup.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// With NO_GRAVITY, X and Y are screen coordinates, and the anchor view only supplies the
		// window to attach to.
		mPopupWindow.showAtLocation((View) findViewById(R.id.quality_text),
				Gravity.NO_GRAVITY, X, Y);
	}

	private void changeQuality(int position, PopupWindow mPopupWindow) {
		// Positions follow the quality array: 0 is custom, then five presets. Each preset fixes
		// the resolution label, enc code, frame rate and a shown bitrate, then locks the controls.
		// setData sends the preset's level 1 to 5, not the shown bitrate.
		switch (position) {
		case 0: // 自定义
			qualityView.setText(R.string.custom);
			isCustom();
			break;
		case 1: // 最差(c)
			qualityView.setText(R.string.worst);
			encView.setText(enc[0]);

			// rawData must already exist here, created by getData or defalutData, before a preset
			// is picked.
			rawData.put("enc", "3");
			rateView.setText("6");
			streamEdit.setText("64");
			streamSeekBar.setProgress(64);
			noCustom();
			break;
		case 2: // 很差
			encView.setText(enc[1]);

			rawData.put("enc", "9");
			rateView.setText("6");
			streamEdit.setText("64");
			streamSeekBar.setProgress(64);
			qualityView.setText(R.string.bad);
			noCustom();
			break;
		case 3: // 中(c)
			encView.setText(enc[1]);

			rawData.put("enc", "9");
			rateView.setText("12");
			streamEdit.setText("120");
			streamSeekBar.setProgress(120);
			qualityView.setText(R.string.medium);
			noCustom();
			break;
		case 4: // 好
			encView.setText(enc[1]);

			rawData.put("enc", "9");
			rateView.setText("15");
			streamEdit.setText("150");
			streamSeekBar.setProgress(150);
			qualityView.setText(R.string.good);
			noCustom();
			break;
		case 5: // 最好(c)
			encView.setText(enc[1]);

			rawData.put("enc", "9");
			rateView.setText("15");
			streamEdit.setText("200");
			streamSeekBar.setProgress(200);
			qualityView.setText(R.string.best);
			noCustom();
			break;
		default:
			break;
		}
		mPopupWindow.dismiss();
	}

	// 配置编码
	private void buildEncContextMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.rightdown_menu, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
		xRightMenuAdapter adapter = new xRightMenuAdapter(this,
				getRightMenuList(enc));
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new OnItemEncClickListenerImpl(
				mPopupWindow));
		int listW = encText.getWidth() - 100;
		menuList.getLayoutParams().width = listW;
		int[] location = new int[2];
		encMenu.getLocationOnScreen(location);
		int Y = location[1] + encMenu.getHeight();
		// This puts the list's right edge at encMenu's right edge. For encMenu at x=600 and 40 px
		// wide, with encText 500 px wide, X = 600 + 40 - 500 + 100 = 240, and the 400 px list ends
		// at 640.
		int X = location[0] + encMenu.getWidth() - encText.getWidth() + 100;
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation((View) findViewById(R.id.settingView),
				Gravity.NO_GRAVITY, X, Y);
	}

	private void changeEnc(int position, PopupWindow mPopupWindow) {
		switch (position) {
		// Code 5 is stored for the first label and 9 for the second. getData maps 9 back to the
		// second label and 5, an unlisted code, to the first.
		case 0:
			encView.setText(enc[0]);
			rawData.put("enc", "5");
			break;
		case 1:
			encView.setText(enc[1]);
			rawData.put("enc", "9");
			break;
		default:
			break;
		}
		mPopupWindow.dismiss();
	}

	// 配置帧速
	private void buildRateContextMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.rightdown_menu, null);
		final PopupWindow mPopupWindow = new PopupWindow(menuView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
		xRightMenuAdapter adapter = new xRightMenuAdapter(this,
				getRightMenuList(rate));
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new OnItemRateClickListenerImpl(
				mPopupWindow));
		int listW = rateText.getWidth() - 100;
		menuList.getLayoutParams().width = listW;

		int[] location = new int[2];
		rateMenu.getLocationOnScreen(location);
		// Position comes from rateMenu while height and width come from qualityMenu, so the list
		// ends at rateMenu's left edge plus qualityMenu's width.
		int Y = location[1] + qualityMenu.getHeight();
		int X = location[0] + qualityMenu.getWidth() - rateText.getWidth()
				+ 100;
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation((View) findViewById(R.id.settingView),
				Gravity.NO_GRAVITY, X, Y);
	}

	private void changeRate(int position, PopupWindow mPopupWindow) {
		// Menu rows hold 11 to 30 in order, so position + 11 reproduces the tapped label; position
		// 4 gives 15.
		rateView.setText((position + 11) + "");
		mPopupWindow.dismiss();
	}

	// 数据处理
	private void setData() {
		try {
			dataStringBuffer = new StringBuffer();
			// A preset label sends its level 1 to 5 under stream. Anything else, including custom,
			// sends streamEdit's text. Comparing with the same string resources the menu used
			// keeps the match working in any locale.
			String stream = qualityView.getText().toString();
			if (stream.equals(getResources().getString(R.string.worst))) {
				linkData("stream", "1");
			} else if (stream.equals(getResources().getString(R.string.bad))) {
				linkData("stream", "2");
			} else if (stream.equals(getResources().getString(R.string.medium))) {
				linkData("stream", "3");
			} else if (stream.equals(getResources().getString(R.string.good))) {
				linkData("stream", "4");
			} else if (stream.equals(getResources().getString(R.string.best))) {
				linkData("stream", "5");
			} else {
				linkData("stream", streamEdit.getText().toString());
			}
			// Pairs are appended as stream, devid, enc, rate. After the medium preset this gives
			// "stream=3;devid=<id>;enc=9;rate=12;".
			linkData("devid", devid);
			linkData("enc", rawData.get("enc").toString());
			linkData("rate", rateView.getText().toString());
			int result = 0;
			// Both calls receive the same sysInfo string, and a return of 0 counts as success.
			if (isOnline) {
				result = Service.SetWanDevInfo(0, devid, sysInfo, 0);
			} else {

				result = Service.SetSysInfo(hkid, 0, sysInfo, 0);
			}
			if (result == 0) {
				Toast.makeText(getApplicationContext(),
						R.string.str_config_success, Toast.LENGTH_SHORT).show();
				// Closing one second later leaves time for the toast to appear. The Handler is
				// created on the main thread, so finish runs there.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 1000);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.str_video_failure, Toast.LENGTH_SHORT).show();
			}
			removeDataStringBuffer();
		} catch (Exception e) {
			// Any exception, such as a null Service or rawData, is only printed, and no toast is
			// shown.
			e.printStackTrace();
		}
	}

	// listView宽度适配
	private int getListViewWidth(ListView listView) {
		// Measures the first row with unspecified constraints and returns the width it asks for;
		// the adapter needs at least one item.
		View listItem = listView.getAdapter().getView(0, null, listView);
		listItem.measure(0, 0);
		return listItem.getMeasuredWidth();
	}

	// 适配List数据源
	private List getRightMenuList(String[] s) {
		// Builds a new list on each call and stores it in the list field, which ends up holding
		// the items of the most recently opened menu.
		list = new ArrayList<String>();
		for (int i = 0; i < s.length; i++) {
			list.add(s[i]);
		}
		return list;
	}

	// 录像分辨率 画质 帧速 列表数据
	private void buildRightList() {
		// Order matters: quality must match changeQuality's positions, and rate must run 11 to 30
		// for changeRate's position + 11. Quality labels come from resources so setData can
		// compare the shown text with them.
		enc = new String[] { "VGA(640*480)", "HD(1280*720)" };
		quality = new String[] { getResources().getString(R.string.custom),
				getResources().getString(R.string.worst),
				getResources().getString(R.string.bad),
				getResources().getString(R.string.medium),
				getResources().getString(R.string.good),
				getResources().getString(R.string.best) };
		rate = new String[] { "11", "12", "13", "14", "15", "16", "17", "18",
				"19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
				"29", "30" };
	}

	// 画质
	private class OnItemQualityClickListenerImpl implements AdapterView.OnItemClickListener {
		/**
		 * Holds the popup that owns this list so the choice handler can dismiss it.
		 */
		private PopupWindow mPopupWindow;

		public OnItemQualityClickListenerImpl(PopupWindow mPopupWindow) {
			this.mPopupWindow = mPopupWindow;
		}

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position indexes the quality array shown in this popup.
			changeQuality(position, mPopupWindow);
		}
	}

	// 编码
	private class OnItemEncClickListenerImpl implements AdapterView.OnItemClickListener {
		private PopupWindow mPopupWindow;

		public OnItemEncClickListenerImpl(PopupWindow mPopupWindow) {
			this.mPopupWindow = mPopupWindow;
		}

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position indexes the enc array; changeEnc ignores any other index but still closes
			// the popup.
			changeEnc(position, mPopupWindow);
		}
	}

	// 帧速
	private class OnItemRateClickListenerImpl implements AdapterView.OnItemClickListener {
		private PopupWindow mPopupWindow;

		public OnItemRateClickListenerImpl(PopupWindow mPopupWindow) {
			this.mPopupWindow = mPopupWindow;
		}

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Forwarded with the popup so changeRate can close it after setting the rate label.
			changeRate(position, mPopupWindow);
		}
	}
}
