/*
 * Shows the status and alarm tallies of one alarm host, identified by the cameraId intent extra,
 * and sends it commands. onResume counts this host's rows in the Count table, decodes its 13-digit
 * status string from the Parameter table, builds the four-item action grid and registers
 * CheckReceiver, which onPause unregisters. sendCommands sends a command over WAN (by cameraId) or
 * LAN (by hkid) and shows a progress dialog that a matching broadcast reply dismisses; otherwise a
 * 15-second timeout reports failure and zeroes the readings. A checkDev reply replaces this host's
 * Parameter and Book rows. With no data network, readSMS takes state and alarm records from text
 * messages newer than the last scan.
 */
package x1.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import x.bailing.alarm.R;

import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Bean.GridItem;
import x1.Studio.Ali.Main;
import x1.Studio.Ali.Video;
import x1.Studio.Ali.VideoConfig.ConfigWifiIp;
import x1.Studio.Core.Event;
import x1.Studio.Core.NetType;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

/**
 * 报警主机页面
 */
public class AlarmlogActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Only ever holds the 15-second command timeout; sendCommands clears it before posting a new
	 * one and onDestroy clears it again.
	 */
	private Handler mHandler = new Handler();
	private LinearLayout doorLayout, infradeLayout,waterLayout,remoteLayout,smokeLayout,sosLayout,tempLayout,linkageLayout;
	private LinearLayout medicalLayout;//紧急呼叫报警器
	private IntentFilter intentFilter;
	private CheckReceiver checkReceiver;
	private TextView emergencyCount,doorCount,infradeCount,waterCount,remoteCount,smokeCount,tempCount,temperature,humidity;//门磁,紧急,红外
	
	/**
	 * Filled by queryCounts with one entry per matching Count row; only the sizes are read, by
	 * showCounts.
	 */
	private List<String> doorNums,infradeNums,remoteNums,emergencyNums,waterNums,smokeNums,tempNums;//门磁,紧急,红外
	private TextView wiredsCount1,wiredsCount2,wiredsCount3,wiredsCount4,wiredsCount5,wiredsCount6,wiredsCount7;
	/**
	 * Wired zone lists for Count types LA to LG, in that order.
	 */
	private List<String> wireNums1,wireNums2,wireNums3,wireNums4,wireNums5,wireNums6,wireNums7;
	private ImageView wifi,gsm,electricity,state,power,linkage;
	private Button onlinebtnImg,lanbtnImg,btnRefresh;
	private LinearLayout setApnLayout,goWifi,hostState,setPowerVoice,goRemote;
	private TextView onlineText,lanText,addButton,adddevice,batText,powerText,wifiText,gsmText;
	private EditText edit;
	private String message ;
	/**
	 * positions is the tab index handed to ChilddDevice; onClick sets it to 1 through 8 just
	 * before calling goChilddDevice.
	 */
	private int positions,doorNum,infradeNum,remoteNum,emergencyNum,waterNum,smokeNum,tempNum;
	private int wireNum1,wireNum2,wireNum3,wireNum4,wireNum5,wireNum6,wireNum7;
	private Dialog delEventDialog = null;
	private ProgressDialog infoDialogs = null;
	private TextView title;
	/**
	 * Host readings come from readParameter's 13-digit string, or for stateNum also from SMS. A
	 * command timeout resets them to 0. videoNum 1 enables the video and video-call grid items.
	 */
	private int stateNum,powerNum,wifiNum,gsmNum,electricityNum,temperatureNum,humidityNum,videoNum;
	private GridViewAdapter gridAdapter;
	private GridView mGridView;
	private List<GridItem> gridviewList;
	/**
	 * IsOnline picks the WAN or LAN path everywhere: which serialized terminal is read and passed
	 * on, and whether WanSendData or LanSendData is used.
	 */
	private boolean IsOnline = true,Istransmit = false;
	/**
	 * When false on the WAN path, makeStates and the video item refuse with a host-offline toast
	 * instead of sending.
	 */
	private boolean OnlineState = true;
	/**
	 * Taken from the intent; when true, the first onResume runs one checkDEV and then clears it,
	 * so later resumes do not repeat the check.
	 */
	private boolean IsCheck = false;
	private String gsmCommand;
	private int screenWidth;
	/**
	 * While true, a command timeout zeroes every host reading and redraws; both refresh paths set
	 * it to true before or after sending.
	 */
	private boolean delAll = true;
	private SharedPreferences alarmTypeFlag = null;
	/**
	 * Read from the TypeSwitchFlag preferences, defaulting to 2; only the value 3 lets goPhoneCall
	 * open PhoneCall.
	 */
	private int typeSwitch = 1;
	private TextView textView;
	/**
	 * Holds under key nowTime the millisecond time of the last SMS scan, so readSMS skips messages
	 * already handled.
	 */
	private SharedPreferences nowTime;
	private String alarmTypes,times;
	private String messages;
	private String cameraId = null;
	private Terminal onlinePlayActivity = null;
	private TerminalLan lanPlayActivity = null;
	private String phone = null,mode,deviceId,devid,deviceid;
	private int id,hkid = 0,channel = 0;
	/**
	 * Set to 0 or 1 by the power dialog before the command is sent; it is stored through setPower
	 * only when the setPower reply arrives.
	 */
	private int powerSwitch = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarmlog);
		// Removes the window's default background so it is not drawn under the layout.
		getWindow().setBackgroundDrawable(null);
		init();
	}

	/**
	 * Reads the intent extras and preferences, binds every view and click listener, and keeps the
	 * terminal for the active network path. All views must be bound here before onResume uses them
	 * in showCounts and readParameter.
	 */
	private void init(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Used only to size the power dialog: a 1080-pixel-wide screen gives 1080*10/11 = 981
		// pixels in integer division.
		screenWidth = dm.widthPixels;
		
		cameraId = getIntent().getStringExtra("devidkey");
		// Falls back to 1 when the extra is absent; this is the handle LanSendData addresses.
		hkid = getIntent().getIntExtra("hkidkey",1);
		
		IsOnline = getIntent().getBooleanExtra("NetType", true);
		
		OnlineState = getIntent().getBooleanExtra("Hstate", true); 
		IsCheck = getIntent().getBooleanExtra("Check", false);
		
		alarmTypeFlag = getSharedPreferences("TypeSwitchFlag", Context.MODE_PRIVATE);
		// Defaults to 2 when the preference has never been written.
		typeSwitch = alarmTypeFlag.getInt("alarmtype", 2);
		
		nowTime = getSharedPreferences("timeFlag", Context.MODE_PRIVATE);
		
		mGridView = (GridView)findViewById(R.id.gv_test);
		
		doorCount = (TextView)findViewById(R.id.doorCount);
		remoteCount = (TextView)findViewById(R.id.remoteCount);
		infradeCount = (TextView)findViewById(R.id.infradeCount);
		emergencyCount = (TextView)findViewById(R.id.emergency_count);
		waterCount = (TextView)findViewById(R.id.water_count);
		smokeCount = (TextView)findViewById(R.id.smoke_count);
		tempCount = (TextView)findViewById(R.id.temp_count);
		
		wiredsCount1 = (TextView)findViewById(R.id.wiredsCount1);
		wiredsCount2 = (TextView)findViewById(R.id.wiredsCount2);
		wiredsCount3 = (TextView)findViewById(R.id.wiredsCount3);
		wiredsCount4 = (TextView)findViewById(R.id.wiredsCount4);
		wiredsCount5 = (TextView)findViewById(R.id.wiredsCount5);
		wiredsCount6 = (TextView)findViewById(R.id.wiredsCount6);
		wiredsCount7 = (TextView)findViewById(R.id.wiredsCount7);
		
		temperature = (TextView)findViewById(R.id.temperature);
		humidity = (TextView)findViewById(R.id.humidity);
		
		title = (TextView) findViewById(R.id.text_alarm);
		wifiText = (TextView)findViewById(R.id.wifi_texts);
		gsmText = (TextView)findViewById(R.id.gsm_text);
		batText = (TextView)findViewById(R.id.bat_text);
		powerText = (TextView)findViewById(R.id.power_text);
		
		title.setText(cameraId);
		addButton = (TextView)findViewById(R.id.btn_add);
		btnRefresh = (Button)findViewById(R.id.btn_refreshs);
		
		doorLayout = (LinearLayout)findViewById(R.id.door_layout);
		infradeLayout = (LinearLayout)findViewById(R.id.infrade_layout);
		waterLayout = (LinearLayout)findViewById(R.id.water_layout);
		remoteLayout = (LinearLayout)findViewById(R.id.remote_layout);
		medicalLayout = (LinearLayout)findViewById(R.id.medical_layout);
		smokeLayout = (LinearLayout)findViewById(R.id.smoke_layout);
		sosLayout = (LinearLayout)findViewById(R.id.emergency_layout);
		tempLayout = (LinearLayout)findViewById(R.id.temp_layout);
		linkageLayout = (LinearLayout)findViewById(R.id.linkage_layout);
		hostState = (LinearLayout)findViewById(R.id.host_state);
		
		wifi = (ImageView)findViewById(R.id.wifi);
		gsm = (ImageView)findViewById(R.id.gsm);
		electricity = (ImageView)findViewById(R.id.electricity);
		power = (ImageView)findViewById(R.id.power);
		state = (ImageView)findViewById(R.id.state);
		
		onlinebtnImg = (Button)findViewById(R.id.internet_btn);
		lanbtnImg = (Button)findViewById(R.id.lan_btn);
		onlineText = (TextView)findViewById(R.id.internet_text);
		lanText = (TextView)findViewById(R.id.lan_text);
		
		linkage = (ImageView)findViewById(R.id.linkage);
		
		setApnLayout = (LinearLayout)findViewById(R.id.go_set_apn);
		goWifi = (LinearLayout)findViewById(R.id.go_wifi);
		setPowerVoice = (LinearLayout)findViewById(R.id.set_power_voice);
		goRemote = (LinearLayout)findViewById(R.id.go_remote);
		
		hostState.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		addButton.setOnClickListener(this);
		doorLayout.setOnClickListener(this);
		infradeLayout.setOnClickListener(this);
		waterLayout.setOnClickListener(this);
		remoteLayout.setOnClickListener(this);
		medicalLayout.setOnClickListener(this);
		smokeLayout.setOnClickListener(this);
		sosLayout.setOnClickListener(this);
		tempLayout.setOnClickListener(this);
		linkageLayout.setOnClickListener(this);
		setApnLayout.setOnClickListener(this);
		goWifi.setOnClickListener(this);
		setPowerVoice.setOnClickListener(this);
		goRemote.setOnClickListener(this);
		
		// Only the terminal for the chosen path is read; the other stays null, and every later
		// IsOnline branch passes on the one set here.
		if (IsOnline) {
			onlinePlayActivity = (Terminal)getIntent().getSerializableExtra("onlineVideo");
			onlinebtnImg.setBackgroundResource(R.drawable.start_bottom_remote_s);
			onlineText.setTextColor(this.getResources().getColor(R.color.gress_bg));
		} else {
			lanPlayActivity = (TerminalLan)getIntent().getSerializableExtra("lanVideo");
			lanbtnImg.setBackgroundResource(R.drawable.start_bottom_search_s);
			lanText.setTextColor(this.getResources().getColor(R.color.list_bg2));
		}
		AppApplication.getInstance();
		// With no data connection, host state and alarms are read from SMS instead. This relies on
		// nowTime being loaded a few lines above.
		if(!AppApplication.isNetwork(AlarmlogActivity.this)){
			readSMS();
		}
	}
	
	
	/**
	 * Rebuilds the list and adapter from scratch on each call, so the icons follow the current
	 * videoNum; readParameter and the command timeout both call it. The click handler maps the
	 * positions to video (0), alarm clock (1), smart control (2) and video call (any later
	 * position).
	 */
	private void initGridView(){
		if(videoNum == 1){
			linkage.setImageResource(R.drawable.linkage_en);
		}else{
			linkage.setImageResource(R.drawable.linkage);
		}
		initDatas();
		
		gridAdapter = new GridViewAdapter(this,gridviewList);
		mGridView.setAdapter(gridAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Video needs a network and videoNum 1. On WAN it also needs Consts.Abnormal unset
				// and the host online; LAN skips those two checks.
				if(position == 0){
					AppApplication.getInstance();
					if(AppApplication.isNetwork(AlarmlogActivity.this)){
						if(videoNum == 1){
							if (IsOnline) {
								if (!Consts.Abnormal) {
									if (OnlineState) {
										CallForOnClick();
									} else {
										Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(getApplicationContext(), R.string.str_Net_Error, Toast.LENGTH_SHORT).show();
								}
							}else{
								CallForOnClick();
							}
						}else{
							Toast.makeText(getApplicationContext(), R.string.not_support_video, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
					}
				}else if(position == 1){
					goAlarmClock();
				}else if(position == 2){
					goControl();
				}else {
					// A video call checks only Consts.Abnormal and videoNum, with no network or
					// host-online test.
					if(!Consts.Abnormal){
						if (videoNum == 1) {
							goVedioTalk();
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_support_video), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_Net_Error), Toast.LENGTH_SHORT).show();
					}
				}
				
			}
			
		});
	}
	/**
	 * Opens the child-device screen on the tab chosen in positions. It passes the terminal that
	 * matches IsOnline under onlineVideos or lanVideos.
	 */
	private void goChilddDevice(){
		Intent intent = new Intent();
		Bundle mBundles = new Bundle();
		intent.setClass(this, ChilddDevice.class);
		mBundles.putBoolean("NetType", IsOnline);
		mBundles.putString("cameraId", cameraId);
		mBundles.putInt("hkid", hkid);
		
		if(IsOnline){
			mBundles.putSerializable("onlineVideos", onlinePlayActivity);
		}else{
			mBundles.putSerializable("lanVideos", lanPlayActivity);
		}
		
		mBundles.putInt("position", positions);
		intent.putExtras(mBundles);
		startActivity(intent);
	}
	private void goControl(){
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(this, IntelligentControl.class);
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	/**
	 * Does nothing unless typeSwitch is 3. The receiver calls it after every alarm broadcast it
	 * accepts.
	 */
	private void goPhoneCall(){
		if(typeSwitch == 3){
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			intent.setClass(this, PhoneCall.class);//进入解除报警对话框
			if(IsOnline){
				mBundle.putSerializable("onlineVideos", onlinePlayActivity);
			}else{
				mBundle.putSerializable("lanVideos", lanPlayActivity);
			}
			mBundle.putString("cameraId", cameraId);
			mBundle.putBoolean("NetType", IsOnline);
			
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}
	
	/**
	 * Opens SettingActivity with the same host identity and terminal, then applies the left-slide
	 * transition that overridePendingTransition sets for this start.
	 */
	protected void goAdd(){
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(AlarmlogActivity.this, SettingActivity.class);//进入添加窗口
		if(IsOnline){
			mBundle.putSerializable("onlineVideos", onlinePlayActivity);
			}else{
			mBundle.putSerializable("lanVideos", lanPlayActivity);
		}
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		intent.putExtras(mBundle);
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
	private void goVedioTalk(){
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(this, VedioTalk.class);
		if(IsOnline){
			mBundle.putSerializable("onlineVideos", onlinePlayActivity);
		}else{
			mBundle.putSerializable("lanVideos", lanPlayActivity);
		}
		mBundle.putString("cameraId", cameraId);
		mBundle.putBoolean("NetType", IsOnline);
		
		
		intent.putExtras(mBundle);
		// CLEAR_TOP closes any activities that sit above an existing VedioTalk in the task instead
		// of stacking them under a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		}
	/**
	 * Rebuilds every list on each call so the tallies never pile up across refreshes. It scans the
	 * whole Count table and keeps the rows whose cameraId equals this host's. For example, rows
	 * (host,BM), (host,BM) and (other,BI) leave doorNums at size 2 and infradeNums empty. Types
	 * not listed are ignored.
	 */
	private void queryCounts(){
		doorNums= new ArrayList<String>();
		infradeNums= new ArrayList<String>();
		remoteNums= new ArrayList<String>();
		emergencyNums= new ArrayList<String>();
		waterNums= new ArrayList<String>();
		smokeNums= new ArrayList<String>();
		tempNums= new ArrayList<String>();
		
		wireNums1= new ArrayList<String>();
		wireNums2= new ArrayList<String>();
		wireNums3= new ArrayList<String>();
		wireNums4= new ArrayList<String>();
		wireNums5= new ArrayList<String>();
		wireNums6= new ArrayList<String>();
		wireNums7= new ArrayList<String>();
		
		try {
			// Without a database every list stays empty, so showCounts hides every badge.
			if (Main.deviceDb != null) {
				Cursor cursor = Main.deviceDb.query("Count", null, null, null, null, null, null);// 查询并获得游标  
				if (cursor.moveToFirst()) {// 判断游标是否为空  
					do {  
						String cameraIds = cursor.getString(cursor.getColumnIndex("cameraId"));
						String type = cursor.getString(cursor.getColumnIndex("type"));
						// Any exception while reading, such as a null column value, jumps to the
						// catch below and ends the scan. The lists then keep the entries added so
						// far.
						if(cameraIds.equals(cameraId)){
							switch (type) {
								case "BM" :doorNums.add(type);break;
								case "BI" :infradeNums.add(type);break;
								case "BW" :waterNums.add(type);break;
								case "BR" :remoteNums.add(type);break;
								case "BT" :tempNums.add(type);break;
								case "BS" :smokeNums.add(type);break;
								case "BE" :emergencyNums.add(type);break;
								
								case "LA" :wireNums1.add(type);break;
								case "LB" :wireNums2.add(type);break;
								case "LC" :wireNums3.add(type);break;
								case "LD" :wireNums4.add(type);break;
								case "LE" :wireNums5.add(type);break;
								case "LF" :wireNums6.add(type);break;
								case "LG" :wireNums7.add(type);break;
							}
						}
						
					} while (cursor.moveToNext());//游标移到下一行
				}
				cursor.close();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
}
	
	/**
	 * Each badge is hidden when its count is 0 and otherwise shows the number; for example, three
	 * BM rows show "3" on the door badge. It must call queryCounts first because the lists are
	 * created there.
	 */
	private void showCounts(){
		queryCounts();
		doorNum = doorNums.size();
		infradeNum = infradeNums.size();
		remoteNum = remoteNums.size();
		emergencyNum = emergencyNums.size();
		waterNum = waterNums.size();
		smokeNum = smokeNums.size();
		tempNum = tempNums.size();
		wireNum1 = wireNums1.size();
		wireNum2 = wireNums2.size();
		wireNum3 = wireNums3.size();
		wireNum4 = wireNums4.size();
		wireNum5 = wireNums5.size();
		wireNum6 = wireNums6.size();
		wireNum7 = wireNums7.size();
		if(doorNum == 0){
			doorCount.setVisibility(View.GONE);
		}else{
			doorCount.setText(doorNum+"");
			doorCount.setVisibility(View.VISIBLE);
		}
		if(infradeNum == 0){
			infradeCount.setVisibility(View.GONE);
		}else{
			infradeCount.setText(infradeNum+"");
			infradeCount.setVisibility(View.VISIBLE);
		}
		if(remoteNum == 0){
			remoteCount.setVisibility(View.GONE);
		}else{
			remoteCount.setText(remoteNum+"");
			remoteCount.setVisibility(View.VISIBLE);
		}
		if(emergencyNum == 0){
			emergencyCount.setVisibility(View.GONE);
		}else{
			emergencyCount.setText(emergencyNum+"");
			emergencyCount.setVisibility(View.VISIBLE);
		}
		if(waterNum == 0){
			waterCount.setVisibility(View.GONE);
		}else{
			waterCount.setText(waterNum+"");
			waterCount.setVisibility(View.VISIBLE);
		}
		if(smokeNum == 0){
			smokeCount.setVisibility(View.GONE);
		}else{
			smokeCount.setText(smokeNum+"");
			smokeCount.setVisibility(View.VISIBLE);
		}
		if(tempNum == 0){
			tempCount.setVisibility(View.GONE);
		}else{
			tempCount.setText(tempNum+"");
			tempCount.setVisibility(View.VISIBLE);
		}
		//有线报警
		if(wireNum1 == 0){
			wiredsCount1.setVisibility(View.GONE);
		}else{
			wiredsCount1.setText(wireNum1+"");
			wiredsCount1.setVisibility(View.VISIBLE);
		}
		if(wireNum2 == 0){
			wiredsCount2.setVisibility(View.GONE);
		}else{
			wiredsCount2.setText(wireNum2+"");
			wiredsCount2.setVisibility(View.VISIBLE);
		}
		if(wireNum3 == 0){
			wiredsCount3.setVisibility(View.GONE);
		}else{
			wiredsCount3.setText(wireNum3+"");
			wiredsCount3.setVisibility(View.VISIBLE);
		}
		if(wireNum4 == 0){
			wiredsCount4.setVisibility(View.GONE);
		}else{
			wiredsCount4.setText(wireNum4+"");
			wiredsCount4.setVisibility(View.VISIBLE);
		}
		if(wireNum5 == 0){
			wiredsCount5.setVisibility(View.GONE);
		}else{
			wiredsCount5.setText(wireNum5+"");
			wiredsCount5.setVisibility(View.VISIBLE);
		}
		if(wireNum6 == 0){
			wiredsCount6.setVisibility(View.GONE);
		}else{
			wiredsCount6.setText(wireNum6+"");
			wiredsCount6.setVisibility(View.VISIBLE);
		}
		if(wireNum7 == 0){
			wiredsCount7.setVisibility(View.GONE);
		}else{
			wiredsCount7.setText(wireNum7+"");
			wiredsCount7.setVisibility(View.VISIBLE);
		}
      }
	
	/**
	 * The item order is fixed: video, alarm clock, smart control, video call. That order matches
	 * the position checks in initGridView's click handler. The icons of the first and last items
	 * depend on whether videoNum is 1 or 0.
	 */
	private void initDatas() {
		gridviewList = new ArrayList<GridItem>();
		GridItem gridItem1;
		if(videoNum == 1){
			gridItem1 = new GridItem(R.drawable.videos, getResources().getString(R.string.video));
			gridviewList.add(gridItem1);
		}else if(videoNum == 0){
			gridItem1 = new GridItem(R.drawable.video_hui, getResources().getString(R.string.video));
			gridviewList.add(gridItem1);
		}
		
		GridItem gridItem2 = new GridItem(R.drawable.alarm_clock, getResources().getString(R.string.alarm_clock));
		gridviewList.add(gridItem2);
		
		GridItem gridItem3 = new GridItem(R.drawable.contrals, getResources().getString(R.string.smart_control));
		gridviewList.add(gridItem3);
		
		GridItem gridItem4;
		if(videoNum == 1){
			gridItem4 = new GridItem(R.drawable.videotalk, getResources().getString(R.string.video_calling));
			gridviewList.add(gridItem4);
		}else if(videoNum == 0){
			gridItem4 = new GridItem(R.drawable.videotalk_en, getResources().getString(R.string.video_calling));
			gridviewList.add(gridItem4);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_refreshs://触发查询指令
			
			// Sends checkDev with a timestamp; CheckReceiver parses the reply and rewrites the
			// Parameter and Book rows.
			checkDEV();
			delAll = true;
			
			break;
		case R.id.btn_add://点击编辑
			goAdd();// 跳转到添加窗口
			break;
		case R.id.go_wifi:
			// WAN opens the SMS-based WiFi setup with host id and hkid. LAN opens ConfigWifiIp
			// with only the id, under key devid.
			if(IsOnline){
				GoSMSConfig();
			}else{
				GoConfig();
			}
			break;
		case R.id.go_set_apn://APN
			goSetAPN();
			break;
		case R.id.go_remote://超级通道
			goSuperControl();
			break;
		case R.id.set_power_voice:
			showSetPower();
			break;
		// The host-state area opens the same screen as the remote-channel row.
		case R.id.host_state:
			goSuperControl();
			break;
		case R.id.door_layout:
			positions = 1;
			goChilddDevice();
			break;
		case R.id.infrade_layout:
			positions = 2;
			goChilddDevice();
			break;
		case R.id.water_layout:
			positions = 3;
			goChilddDevice();
			break;
		case R.id.remote_layout:
			positions = 4;
			goChilddDevice();
			break;
		case R.id.medical_layout:
			positions = 5;
			goChilddDevice();
			break;
		case R.id.smoke_layout:
			positions = 6;
			goChilddDevice();
			break;
		case R.id.emergency_layout:
			positions = 7;
			goChilddDevice();
			break;
		case R.id.temp_layout://进入温度报警设置
			goTempAlarm();
			break;
		case R.id.linkage_layout://进入联动设置
			// Linkage is offered only when videoNum is 0; any other value shows a not-supported
			// toast.
			if(videoNum == 0){
				positions = 8;
				goChilddDevice();
			}else{
				Toast.makeText(getApplicationContext(), R.string.not_support_link, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * The checkbox starts from the power state stored for this host. OK sends setPower1 or
	 * setPower0 and closes the dialog; Cancel only closes it. The new value is stored only when
	 * CheckReceiver sees the setPower reply.
	 */
	private void showSetPower(){
		powerSwitch = AppApplication.getInstance().getPower(cameraId);
		final Dialog powerDialog = new Dialog(AlarmlogActivity.this, R.style.dialog);
		powerDialog.setContentView(R.layout.power_dialog);
		WindowManager.LayoutParams params=powerDialog.getWindow().getAttributes();
		// The multiplication runs first so integer division keeps precision: 720 pixels give
		// 7200/11 = 654.
		params.width = screenWidth*10/11;
		TextView positiveText = (TextView)powerDialog.getWindow().findViewById(R.id.power_ok);
		TextView negativeText = (TextView)powerDialog.getWindow().findViewById(R.id.power_exit);
		final CheckBox powerCheck = (CheckBox)powerDialog.getWindow().findViewById(R.id.power_checkbox);
		if(powerSwitch == 0){
			powerCheck.setChecked(false);
		}else{
			powerCheck.setChecked(true);
		}
		positiveText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (powerCheck.isChecked() ) {
					powerSwitch = 1;
					makeStates("setPower1");
				}else{
					powerSwitch = 0;
					makeStates("setPower0");
				}
				powerDialog.dismiss();
			}
		});
		
		negativeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (powerDialog.isShowing()) {
					powerDialog.dismiss();
				}
			}
		});
		powerDialog.show();
			
	}
	
	private void goSetAPN(){
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		intent.putExtras(mBundle);
		intent.setClass(this, APNSetActivity.class);
		startActivity(intent);
	}
	private void goSuperControl(){
		Intent intent1 = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
	    intent1.putExtras(mBundle);
		intent1.setClass(this, SuperControlActivity.class);
		startActivity(intent1);
	}
	private void goTempAlarm(){
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		intent.setClass(this, TempAlarmActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	protected void goAlarmClock(){
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		intent.putExtras(mBundle);
		intent.setClass(this, AlarmClockActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Sends only when a data network exists. On WAN the host must also be online; LAN sends
	 * without that check. Every refusal shows a toast and sends nothing.
	 */
	private void makeStates(String command){
			AppApplication.getInstance();
			if (AppApplication.isNetwork(this)) {
				if (IsOnline) {
					if (OnlineState) {
						sendCommands(command);
					} else {
						Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
					}
				} else {
					sendCommands(command);
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
	}
	/**
	 * Wraps the command as "devParam=<command>;", so setPower1 goes out as "devParam=setPower1;".
	 * If ServiceCall is null nothing is sent and no dialog appears. Consts.send is set before
	 * either send.
	 */
	private void sendCommands(String command){
		if(Main.ServiceCall!=null){
			Consts.send = true;
			if(IsOnline){
				Main.ServiceCall.WanSendData(cameraId, "devParam="+command+";", 0);
				}else{
				Main.ServiceCall.LanSendData(hkid, "devParam="+command+";", 0);
			}
			// No progress dialog is shown for an activity that is finishing.
			if(!isFinishing()){
				infoDialogs = new ProgressDialog(this);
				infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
				infoDialogs.setCanceledOnTouchOutside(false);
				infoDialogs.show();
				if(mHandler != null){
					// Dropping earlier callbacks leaves only the latest command's timeout; the
					// previous dialog reference is replaced by the new one.
					mHandler.removeCallbacksAndMessages(null);
					// If no reply has dismissed the dialog after 15 seconds, the command counts as
					// failed. With delAll set, all readings go to 0, so the redraw picks the gray
					// icons and the videoNum-0 grid icons instead of showing old values.
					mHandler.postDelayed(new Runnable() {
									
					   @Override
					   public void run() {
							if(infoDialogs.isShowing()){
								infoDialogs.dismiss();
								Toast.makeText(getApplicationContext(), R.string.Wifi_send_failure, Toast.LENGTH_SHORT).show();
								if(delAll){
									wifiNum = 0;
									gsmNum = 0;
									electricityNum = 0;
									powerNum = 0;
									stateNum = 0;
									temperatureNum = 0;
									humidityNum = 0;
									videoNum = 0;
									showHostParameter();
									initGridView();
								}
							}
					}
					}, 15000);
				}
		     }
		   }
	}
	
	/**
	 * The command is "checkDev" followed directly by the 19-character local time in yyyy-MM-dd
	 * HH:mm:ss form, with no separator.
	 */
	protected void checkDEV(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
		String times = formatter.format(curDate);//将当前时间转换成规定格式的字符串
		makeStates("checkDev"+times);
		}
	
	
	/**
	 * Removes this host's child devices and parameter string before a checkDev reply inserts fresh
	 * ones. SQLite table names ignore case, so BOOK here and Book in the receiver name the same
	 * table.
	 */
	protected void deleteAll() {
		if(Main.deviceDb != null){
		Main.deviceDb.delete("BOOK", "videoId=?", new String[] { cameraId });
		Main.deviceDb.delete("Parameter", "cameraId=?", new String[] { cameraId });
		}
	}
	/**
	 * Opens Video with the terminal for the current path; if that terminal was not passed in, only
	 * a network-error toast appears.
	 */
	private void CallForOnClick(){
		if (IsOnline) {
			if(onlinePlayActivity != null){
				Intent intent = new Intent();
				intent.setClass(this, Video.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("NetType", IsOnline);
				mBundle.putSerializable("viewer@example.com", onlinePlayActivity);
				intent.putExtras(mBundle);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), R.string.str_Net_Error, Toast.LENGTH_SHORT).show();
			}
		
		} else {
			if(lanPlayActivity != null){
				Intent intent = new Intent();
				intent.setClass(this, Video.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("NetType", IsOnline);
				mBundle.putSerializable("viewer@example.com", lanPlayActivity);
				intent.putExtras(mBundle);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), R.string.str_Net_Error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 读取短信
	 */
	public void readSMS(){
			 // Reads the system SMS provider oldest first, which needs the READ_SMS permission.
			 // Only messages dated after the stored cutoff whose body starts with "SMS" are used.
			 // A two-field body is "SMS" plus one character plus the host id, then a digit-only
			 // state: "SMS" + any char + cameraId + ",2" sets stateNum to 2. A body of four or
			 // more fields yields an alarm record: characters 4 to 12 are the account id, field 2
			 // the type code and field 3 the mode text.
			 Uri uri = Uri.parse("content://sms"); 
			 long getDate = nowTime.getLong("nowTime", 0);
			 ContentResolver resolver = getContentResolver();
			 Cursor cursor = resolver.query(uri, new String[]{"date","body","address","type"}, null, null, "date asc"); 
			 if(cursor!=null){
			 while(cursor.moveToNext()){
				 long date = cursor.getLong(0); 
				 String body = cursor.getString(1);
				 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				 java.util.Date curDates = new java.util.Date(date);
				 String smstimes = formatter.format(curDates);//将当前时间转换成规定格式的字符串
				 if(date>getDate){
					 if(body.startsWith("SMS")){
						 String[] msgStrm = body.split(",");
						 // The length check keeps substring(4) from throwing on a short first
						 // field.
						 if(msgStrm.length == 2 && msgStrm[0].length() >= 4){
							 String smsState = msgStrm[1].trim();
							 String smsId = msgStrm[0].substring(4, msgStrm[0].length());
							 if(smsState.matches("^[0-9]+$") && smsId.equals(cameraId)){
								 stateNum = Integer.parseInt(smsState);
								 showHostParameter();
							 }
						 }
						 // Requires at least 13 characters so substring(4, 13) can take the
						 // 9-character account id.
						 if(msgStrm.length >= 4 && msgStrm[0].length() >= 13){
						 String types = msgStrm[2];
						 String accountId = msgStrm[0].substring(4,13);//防区设备
						 String modes =msgStrm[3]+"("+accountId+")";
						 
						 // Must run before the Event insert because it sets alarmTypes, either to
						 // a localized name or to the raw code.
						 insertType(types, accountId);
						 new Event(this, "SMS", alarmTypes, modes , smstimes).insert();
						 }
					 }
				 }
				 }
			 cursor.close();
			 // After the scan, recomputes the badges and saves the current time as the new cutoff,
			 // so the next scan skips these messages. When the provider returns no cursor, the
			 // cutoff is not moved.
			 showCounts();
			 long dates = System.currentTimeMillis();
			 java.util.Date curDate = new java.util.Date(dates);
			 // commit writes the preference synchronously, so the cutoff is stored before the
			 // method returns.
			 nowTime.edit().putLong("nowTime", dates).commit();
			 }
	}
	/**
	 * Inserts a phone record for this host the first time and updates it afterwards, keyed on
	 * cameraId.
	 */
	public void saveHostPhone(String phone){
		if(new HostTel(getApplicationContext()).GetHostTel(cameraId) == null){
			new HostTel(getApplicationContext(),phone,cameraId).insert();
		}else{
			new HostTel(getApplicationContext(),phone,cameraId).update();
		}
	}
	/**
	 * Codes 0BW, 0BM, 0BS, 0BI, 0BR and 0BE store a Count row with the code minus its leading 0,
	 * plus a localized label. For example, 0BM gives the row (accountId, "BM") and the door label.
	 * Any other code only sets alarmTypes to the raw code, and values stays empty so nothing is
	 * inserted.
	 */
	private void insertType(String type,String accountId){
		 ContentValues values = new ContentValues();
		 switch (type) {
		case "0BW":values.put("cameraId",accountId);values.put("type", "BW");alarmTypes = getResources().getString(R.string.re_water_alarm);break;
		case "0BM":values.put("cameraId",accountId);values.put("type", "BM");alarmTypes = getResources().getString(R.string.re_door_alarm);break;
		case "0BS":values.put("cameraId",accountId);values.put("type", "BS");alarmTypes = getResources().getString(R.string.re_smoke_alarm);break;
		case "0BI":values.put("cameraId",accountId);values.put("type", "BI");alarmTypes = getResources().getString(R.string.re_infrared_alarm);break;
		case "0BR":values.put("cameraId",accountId);values.put("type", "BR");alarmTypes = getResources().getString(R.string.re_remote_alarm);break;
		case "0BE":values.put("cameraId",accountId);values.put("type", "BE");alarmTypes = getResources().getString(R.string.re_emergency_alarm);break;
		default:alarmTypes = type;break;
		}
		if(Main.deviceDb != null && values.size() > 0){
		Main.deviceDb.insert("Count", null, values);
		
	}}
	
	/**
	 * Scans every Parameter row; each all-digit row for this host overwrites the readings, so the
	 * last match wins. Matching rows must hold at least 13 digits. The digits split as state,
	 * power and video (one digit each), then temperature, humidity, gsm, battery and wifi (two
	 * each). For example, "1012545319980" gives state 1, power 0, video 1, 25, 45, 31, 99 and 80.
	 */
	private void readParameter(){
			if(Main.deviceDb != null){
			Cursor cursor = Main.deviceDb.query("Parameter", null, null, null, null, null, null);// 查询并获得游标  
			if (cursor.moveToFirst()) {// 判断游标是否为空  
				do {  
					String pcameraId = cursor.getString(cursor.getColumnIndex("cameraId"));
					String allparameter = cursor.getString(cursor.getColumnIndex("hostparameter"));
					if(pcameraId.equals(cameraId) && allparameter.matches("^[0-9]+$") ){
						stateNum = Integer.parseInt(allparameter.substring(0, 1));
						powerNum = Integer.parseInt(allparameter.substring(1, 2));
						videoNum = Integer.parseInt(allparameter.substring(2, 3));
						temperatureNum = Integer.parseInt(allparameter.substring(3, 5));
						humidityNum = Integer.parseInt(allparameter.substring(5, 7));
						gsmNum = Integer.parseInt(allparameter.substring(7, 9));
						electricityNum = Integer.parseInt(allparameter.substring(9, 11));
						wifiNum = Integer.parseInt(allparameter.substring(11, 13));
						    } 
					    } while (cursor.moveToNext());//游标移到下一行
				     }
			       cursor.close();
			       // The state icon and the grid are always redrawn. The bottom bar is redrawn
			       // only with a network and an online host, so offline it keeps its last values.
			       // None of this runs without a database.
			       showHostStates();
			       
			       initGridView();
			       AppApplication.getInstance();
			       if(AppApplication.isNetwork(AlarmlogActivity.this)){
			       if(OnlineState){
			          showHostParameter();
					}
			      }
			     }
			    }
	
	/**
	 * 显示主机当前状态
	 */
	private void showHostStates(){
				// Values 0, 1 and 2 select the arm, disarm and stays drawables; any other value
				// leaves the icon unchanged.
				switch (stateNum) {
				case 0:state.setImageResource(R.drawable.arm);break;
				case 1:state.setImageResource(R.drawable.disarm);break;
				case 2:state.setImageResource(R.drawable.stays);break;
				}
	}
	
	/**
	 * 底部参数
	 */
	private void showHostParameter(){
			// WiFi: 0 is gray, 1 to 24 two bars, 25 to 69 three bars, 70 and up full. Green
			// variants are used unless gsmNum is 34 or 36, which the GSM section labels 3G/4G and
			// LAN. GSM: 0 is gray, 1 to 15 and 16 to 27 get two levels, and 28 to 33, 35 and
			// values above 36 get the plain icon. Battery 99 and other nonzero values pick
			// different drawables; power is lit only at 1.
			temperature.setText(temperatureNum+"");
			humidity.setText(humidityNum+"");
			if(wifiNum == 0){
				wifiText.setTextColor(getResources().getColor(R.color.gray_bar));
				wifi.setImageResource(R.drawable.wifi_gray);
			}else if(wifiNum<25){
				if(gsmNum == 34 || gsmNum == 36){
					wifi.setImageResource(R.drawable.wifi_two);
				}else{
					wifi.setImageResource(R.drawable.wifi_two_green);
				}
				wifiText.setTextColor(getResources().getColor(R.color.white));
			}else if(wifiNum<70){
				wifiText.setTextColor(getResources().getColor(R.color.white));
				if(gsmNum == 34 || gsmNum == 36){
					wifi.setImageResource(R.drawable.wifi_three);
				}else{
					wifi.setImageResource(R.drawable.wifi_three_green);
				}
			}else{
				wifiText.setTextColor(getResources().getColor(R.color.white));
				if(gsmNum == 34 || gsmNum == 36){
					wifi.setImageResource(R.drawable.wifis);
				}else{
					wifi.setImageResource(R.drawable.wifis_green);
				}
			}
			
			if(gsmNum == 0){
				gsmText.setText("GSM");
				gsmText.setTextColor(getResources().getColor(R.color.gray_bar));
				gsm.setImageResource(R.drawable.gsm_gray);
			}else if(gsmNum<16){
				gsmText.setText("GSM");
				gsmText.setTextColor(getResources().getColor(R.color.white));
				gsm.setImageResource(R.drawable.gsm_three);
			}else if(gsmNum<28){
				gsmText.setText("GSM");
				gsmText.setTextColor(getResources().getColor(R.color.white));
				gsm.setImageResource(R.drawable.gsm_four);
			}else if(gsmNum==34){
				gsmText.setText("3G/4G");
				gsmText.setTextColor(getResources().getColor(R.color.white));
				gsm.setImageResource(R.drawable.gsm_five);
			}else if(gsmNum==36){
				gsmText.setText("LAN");
				gsmText.setTextColor(getResources().getColor(R.color.white));
				gsm.setImageResource(R.drawable.gsm_six);
			}else{
				gsmText.setText("GSM");
				gsmText.setTextColor(getResources().getColor(R.color.white));
				gsm.setImageResource(R.drawable.gsm);
			}
			
			if(electricityNum == 0){
				batText.setTextColor(getResources().getColor(R.color.gray_bar));
				electricity.setImageResource(R.drawable.electricity_gray);
			}else if(electricityNum == 99){
				batText.setTextColor(getResources().getColor(R.color.white));
				electricity.setImageResource(R.drawable.electricity);
			}else{
				batText.setTextColor(getResources().getColor(R.color.white));
				electricity.setImageResource(R.drawable.electricity_charge);
			}
			
			if(powerNum == 1){
				powerText.setTextColor(getResources().getColor(R.color.white));
				power.setImageResource(R.drawable.power);
			}else{
				powerText.setTextColor(getResources().getColor(R.color.gray_bar));
				power.setImageResource(R.drawable.power_gray);
			}
	}
	
	/**
	 * Counts and parameters are reloaded on every return to this screen, before the receiver is
	 * registered. API 33 and later require an export flag; RECEIVER_NOT_EXPORTED keeps broadcasts
	 * from other apps out.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showCounts();
		readParameter();
		intentFilter = new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		checkReceiver = new CheckReceiver();
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(checkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(checkReceiver, intentFilter);
		}
		if(IsCheck){
			checkDEV();
			delAll = true;
			IsCheck = false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration made in each onResume, so the receiver is off while the
		// screen is paused.
		if (checkReceiver != null) {
		unregisterReceiver(checkReceiver);
		}
	}
	/**
	 * Reads the newmsgs extra and tests it against several formats in turn; one message can match
	 * more than one. Fixed-length forms hold a 9-character host id at 0 to 8 and an 8-character
	 * tag at 10 to 17. Replies to a pending command count only while the progress dialog is still
	 * showing.
	 */
	class CheckReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			message  = bundle.getString("newmsgs");
			// Any message containing setState reloads the readings, whichever host it names.
			if(message.contains("setState")){
				readParameter();
				}
			if(message.contains("WirAlarm")){
				showCounts();
				goPhoneCall();
				}
			// A 35-character devAlarm message for this host refreshes the badges and may open
			// PhoneCall.
			if(message.length() == 35){
				String checkalarm = message.substring(10,18);
				String cameraIds = message.substring(0,9);
				if(checkalarm.equals("devAlarm") && cameraIds.equals(cameraId)){
					showCounts();
					goPhoneCall();
				}
			}
			// An 18-character message ends right after its tag: powAlarm reloads the readings and
			// tmpAlarm refreshes the badges.
			if(message.length() == 18){
				String checkpow = message.substring(10,18);
				String cameraIds = message.substring(0,9);
				if(checkpow.equals("powAlarm") && cameraIds.equals(cameraId)){
					readParameter();
				}
				if(checkpow.equals("tmpAlarm") && cameraIds.equals(cameraId)){
					showCounts();
				}
			}
			if(message.length()>7){
				String checkDev  = message.substring(0,8);
				if(infoDialogs != null && Main.deviceDb != null){
					// onOffDev and setPower must match the whole message. Only setPower stores
					// powerSwitch, the value chosen in the dialog.
					if(infoDialogs.isShowing() && message.equals("onOffDev")){
						infoDialogs.dismiss();
						Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
						}
					if(infoDialogs.isShowing() && message.equals("setPower")){
						infoDialogs.dismiss();
						AppApplication.getInstance().setPower(cameraId, powerSwitch);
						Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
						}
					
					// A checkDev reply has a power digit at 8 and a lock character at 9. Then come
					// 13 status digits at 10 to 22, and from 23 on an optional comma list of the
					// phone and the child devices.
					if(infoDialogs.isShowing() && checkDev.equals("checkDev") && message.length()>22){
						infoDialogs.dismiss();
						// Old rows are deleted before the status digits are checked, so a reply
						// with invalid digits still clears this host's Book and Parameter rows.
						deleteAll();
						System.out.println("所有信息..."+message);
						
						try {
							// A non-digit power character only skips the power and lock update;
							// the status parsing below still runs.
							AppApplication.getInstance().setPower(cameraId, Integer.parseInt(message.substring(8,9)));
							AppApplication.getInstance().setLock(cameraId, message.substring(9,10));
							System.out.println(cameraId+"..锁11定模式..."+message.substring(9,10));
						} catch (NumberFormatException e) {
								e.printStackTrace();
						}
						String hostParameter = message.substring(10,23);
						
						if(hostParameter.matches("^[0-9]+$")){
								 ContentValues pValues = new ContentValues();
								 pValues.put("hostparameter", hostParameter);
								 pValues.put("cameraId", cameraId);
								 Main.deviceDb.insert("Parameter", null, pValues);
								 // After deleteAll, the row just inserted is the only match, so
								 // readParameter decodes exactly this reply.
								 readParameter();
								 Toast.makeText(getApplicationContext(), getResources().getString(R.string.Wifi_send_suc), Toast.LENGTH_SHORT).show();
								 // More than 25 characters means a device list follows the status
								 // digits.
								 if(message.length() > 25){
									String allDevids = message.substring(23, message.length());//电话号码,设备1,设备2,设备3,......
									 String[] strm = allDevids.split(",");
									 // One ContentValues is reused; each entry puts the same four
									 // keys, so each insert carries only the current device.
									 ContentValues values = new ContentValues();
									 // The literal NULL in the phone slot means no phone is
									 // stored.
									 if(!strm[0].equals("NULL")){
										 saveHostPhone(strm[0]);
										 }
									 for(int i = 1 ; i < strm.length ; i ++){
										String str = strm[i];
										// Each device entry is a one-character stay flag, a
										// 16-character devid, then the name. For example, "1" + 16
										// id characters + "Kitchen" stores Isstay 1 and name
										// Kitchen. Entries of 17 characters or fewer are skipped.
										if(str.length()>17){
											String Ischeck = str.substring(0,1);
											String devid1 = str.substring(1,17);
											String name = str.substring(17,str.length());
											values.put("devid", devid1);
											values.put("Isstay", Ischeck);
											values.put("name", name);
											values.put("videoId", cameraId);
											Main.deviceDb.insert("Book", null, values);
										}
									  }
								   }
								}else{
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.Wifi_send_failure), Toast.LENGTH_SHORT).show();
								}
						}
					}
				}
		  }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending timeout so it cannot touch the views or dialog after destruction; the
		// showing dialog is then dismissed so its window is not left attached.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}
	private void GoSMSConfig(){
		Intent intent = new Intent();
		intent.setClass(AlarmlogActivity.this , SmsConfigWifi.class);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("NetType", IsOnline);
		mBundle.putString("cameraId", cameraId);
		mBundle.putInt("hkid", hkid);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	/**
	 * 进入WiFi配置
	 */
	private void GoConfig(){
    	// The WiFi setup screen receives only the host id, under key devid.
    	Intent intent = new Intent();
		intent.setClass(AlarmlogActivity.this , ConfigWifiIp.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("devid", cameraId);
		intent.putExtras(mBundle);
		startActivity(intent);
    }
	/**
	 * Returns to Main on the layout given by index, on the online path. Callers pass 0, 2, 3 and
	 * 4. CLEAR_TOP closes activities above an existing Main, and this activity finishes itself.
	 */
	private void Go(int index)
    {
    	Intent intent = new Intent();
		Bundle mBundle = new Bundle();
    	intent.setClass(AlarmlogActivity.this , Main.class);
    	mBundle.putInt("nowLayout", index);
		mBundle.putBoolean("isOnline", true);
		intent.putExtras(mBundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AlarmlogActivity.this.finish();
    	startActivity(intent);
    }
	public void WanOnClick(View v) {
		// Stores WAN as the network type before reopening Main on layout 0.
		new NetType().Set(AlarmlogActivity.this,true);
		Go(0);
	}
	
	public void LanOnClick(View v) {
		// Stores LAN and reopens Main with isOnline false and no nowLayout extra.
		new NetType().Set(AlarmlogActivity.this,false);
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		intent.setClass(AlarmlogActivity.this , Main.class);
		mBundle.putBoolean("isOnline", false);
		intent.putExtras(mBundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AlarmlogActivity.this.finish();
		startActivity(intent);
	}
	public void FileOnClick(View v) {
		Go(2);
	}
	public void EventOnClick(View v) {
		// Opens the events layout, then cancels all of this app's notifications. It deletes every
		// Count row for all hosts, so every badge reads zero on the next count.
		Go(3);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		if (Main.deviceDb != null) {
			Main.deviceDb.delete("Count", null, null);
		}
	}
	public void InfoOnClick(View v) {
		Go(4);
	}
	public void HistoryOnClick(View v) {
		// Opens the alarm history filtered by this host's id.
		startActivity(new Intent(this, HistoryAlarm.class).putExtra("cameraId", cameraId));
	}
}
