/*
 * Handles alarm pushes that arrive as "studycode.action.broadcast" broadcasts. The "message" extra
 * is split into a host address and an alarm code. Each alarm is stored as a row in the "Count"
 * table and as an Event, announced to the UI by a "studycode.action.broadcast.add" broadcast, and
 * shown as a notification with sound or vibration depending on a saved preference. Arm/disarm and
 * power-loss codes also rewrite a 13-digit parameter string kept per host in the "Parameter"
 * table. The handler methods read instance fields (cAddress, time, message, alarmTypes,
 * deviceAddress) that onReceive fills first, so they only give correct results when called from
 * there.
 */
package x1.Studio.Core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Bean.DevidInfo;
import x1.Studio.Ali.Global;
import x1.Studio.Ali.Main;
import x1.Studio.Ali.NetConnect;
import x1.activity.Consts;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * The three preference handles are reloaded on every onReceive call.
	 */
	private SharedPreferences pushSwichFlag = null;
	private SharedPreferences codeFlag = null;  
	private SharedPreferences alarmTypeFlag = null;
	private String message;  
	private String codeValue; //报警类型码; 
	private String alarmMessage; //报警消息码
	/**
	 * Static, so it is shared by every receiver instance; showNotification releases a
	 * still-playing player before creating a new one, so one alarm sound cuts off the previous
	 * one.
	 */
	public static MediaPlayer mediaPlayer; 
	/**
	 * The host's digit-only parameter string found by readParameter; it stays at its old value
	 * when no row matches.
	 */
	private String allParameters = null;
	private String cAddress;
	private String deviceAddress; //报警位置
	private String alarmName;
	private String alarmTypes;
	private int alarmType;
	/**
	 * Number of times the sos sound plays; the completion listener counts it down and restarts
	 * playback while it is above zero, so the sound plays 40 times in all.
	 */
	private int count=40;
	/**
	 * 2 selects the looping alarm sound and 4 selects vibration; any other value gives a silent
	 * notification.
	 */
	private int typeSwitch;
	private String time;
	private MediaPlayer powPlayer;
	private DevidInfo devidInfo;
	private List<String> allListDevid;
	private List<DevidInfo> listInfo;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		String PushMsg = bundle.getString("message");
		pushSwichFlag = context.getSharedPreferences("pushFlag", Context.MODE_PRIVATE);
		codeFlag = context.getSharedPreferences("code", Context.MODE_PRIVATE);
		alarmTypeFlag = context.getSharedPreferences("TypeSwitchFlag", Context.MODE_PRIVATE);
		// The default of 2 means the sound alarm is used when no preference has been saved.
		typeSwitch = alarmTypeFlag.getInt("alarmtype", 2);
		// Nothing is handled unless pushes are switched on (they are on by default) and the device
		// database is open.
		if (pushSwichFlag.getBoolean("push", true) && Main.deviceDb != null) {
			if("studycode.action.broadcast".equals(intent.getAction())) {
				long endTime=System.currentTimeMillis();
				// Throttle: a push that comes less than 1000 ms after the last recorded
				// devAlarm/powAlarm is dropped; e.g. with pushTime 10000, a push at 10600 is
				// ignored and one at 11000 is handled.
				if(endTime-Global.pushTime>=1000){
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");       
					Date curDate = new Date(System.currentTimeMillis());   
					time = formatter.format(curDate);  
					message=bundle.getString("message");
					codeValue=bundle.getString("codevalue");
					alarmType = bundle.getInt("alarmtype");
					if (message == null) {
						return;
					}
					// The expected format is "host;code", e.g. "H1;powAlarm" gives cAddress "H1"
					// and alarmMessage "powAlarm"; any fields after the second are ignored.
					String[] info = message.split(";");
					if (info.length < 2) {
						Log.d(TAG, "Malformed message - " + message);
						return;
					}
					alarmName=codeFlag.getString(codeValue, null);
					cAddress=info[0];
					alarmMessage=info[1];
					//判断推送过来的是停电报警消息
					if(alarmMessage.equals("powAlarm") && Main.deviceDb != null){
						deviceAddress= context.getResources().getString(R.string.power_alarm)+"("+info[0]+")";
						poweroff(context);
					}
					//判断推送过来的是防区报警消息
					if((alarmMessage.startsWith("WirAlarm") && Main.deviceDb != null)){
						WireAlarm(context, alarmMessage);				
					}
					//判断推送过来的是人体红外报警消息
					if((alarmMessage.startsWith("IHSAlarm") && Main.deviceDb != null)){
						IHSAlarm(context, alarmMessage);
					}
					//判断推送过来的是布/撤防消息
					if(alarmMessage.startsWith("setState") && alarmMessage.length()>8 && Main.deviceDb != null){
						// The character at index 8 is the new arm state, e.g. "setState1" passes
						// "1"; the length check makes sure that index exists.
						changeState(context,alarmMessage.substring(8, 9));
					}
					//判断推送过来的是温度报警消息 
					if(alarmMessage.equals("tmpAlarm") && Main.deviceDb != null){
						// A temperature alarm is counted under type "BT" and goes through the same
						// Event, broadcast and notification steps as the other alarms.
						ContentValues value=new ContentValues();
						value.put("cameraId", cAddress);
						value.put("type", "BT");
						Main.deviceDb.insert("Count", null, value);
						alarmTypes=context.getResources().getString(R.string.re_temperature_alarm);
						deviceAddress= context.getResources().getString(R.string.temperature_alarm)+"("+info[0]+")";
						new Event(context, "WIFI", alarmTypes, deviceAddress,time).insert(); 
						sendBroad(context);
						showNotification(context,cAddress,alarmTypes);				
					}
					// The device id and name lists are rebuilt from the "Book" table on every
					// handled message, before the devAlarm match uses them.
					initDatas();
					//判断推送过来的是设备报警消息	
					if(alarmMessage.length()==25 && alarmMessage.startsWith("devAlarm")){
						Consts.AlarmHostId = info[0];
						if(allListDevid!=null){
							String alarmMessages=alarmMessage.substring(9, 25);						
							if(alarmMessages.endsWith("HH")){
								alarmMessages=alarmMessages.substring(0, 10);
							}else{
								alarmMessages=alarmMessages.substring(0, 12);
							}
							if(allListDevid.contains(alarmMessages)){
								// The last book entry with a matching id supplies the name; if
								// none matches, deviceAddress keeps whatever value it had before.
								for(DevidInfo devidInfo: listInfo){
									if(devidInfo.getDevid().equals(alarmMessages)){
										deviceAddress = devidInfo.getName()+"("+info[0]+")";//设备名称（报警主机id）
									}
								}
								ContentValues value=new ContentValues();
								// The second character of the id picks the sensor kind and Count
								// type, e.g. "XM12345678" gives "M", so a door alarm is stored as
								// "BM"; an unknown letter stores only deviceId and leaves
								// alarmTypes at its previous value.
								String type = alarmMessages.substring(1, 2);
								switch (type) {
								case "M":
									value.put("cameraId", cAddress);
									value.put("type", "BM");
									alarmTypes=context.getResources().getString(R.string.re_door_alarm);
									break;
								case "I":
									value.put("cameraId", cAddress);
									value.put("type", "BI");
									alarmTypes=context.getResources().getString(R.string.re_infrared_alarm);								
									break;
								case "S":
									value.put("cameraId", cAddress);
									value.put("type", "BS");
									alarmTypes=context.getResources().getString(R.string.re_smoke_alarm);								
									break;
								case "E":
									value.put("cameraId", cAddress);
									value.put("type", "BE");
									alarmTypes=context.getResources().getString(R.string.re_emergency_alarm);								
									break;
								case "R":
									value.put("cameraId", cAddress);
									value.put("type", "BR");
									alarmTypes=context.getResources().getString(R.string.re_remote_alarm);								
									break;
								case "W":
									value.put("cameraId", cAddress);
									value.put("type", "BW");
									alarmTypes=context.getResources().getString(R.string.re_water_alarm);								
									break;
								}
								value.put("deviceId", alarmMessages);
								Main.deviceDb.insert("Count", null, value);
								new Event(context, "WIFI", alarmTypes, deviceAddress,time).insert(); 
								sendBroad(context);
								showNotification(context,cAddress,alarmTypes);	
							}
						}
					}

					// PushMsg holds the same "message" extra; only devAlarm and powAlarm pushes
					// reset the throttle timestamp, so the other codes never start the 1000 ms
					// window.
					if(PushMsg.contains("devAlarm") || message.contains("powAlarm")){
						Global.pushTime=endTime;
					}
				}
			}else {
				Log.d(TAG, "Unhandled intent - " + intent.getAction());
			}
		}
	}
	
	/**
	 * 人体红外报警消息
	 */
	private void IHSAlarm(Context context, String alarmMessage){
		// Infrared alarms are stored as type "BX"; the host address and time come from the fields
		// that onReceive set.
		ContentValues value=new ContentValues();
		value.put("cameraId", cAddress);
		value.put("type", "BX");
		Main.deviceDb.insert("Count", null, value);
		alarmTypes=context.getResources().getString(R.string.re_human_alarm);
		deviceAddress= context.getResources().getString(R.string.human_alarm)+"("+cAddress+")";
		new Event(context, "WIFI", alarmTypes, deviceAddress,time).insert(); 
		sendBroad(context);
		showNotification(context,cAddress,alarmTypes);
	}

	/**
	 * 防区报警消息
	 * @param context
	 * @param alarmMessage 报警消息码
	 */
	private void WireAlarm(Context context, String alarmMessage) {
		String types=null;
		// Zones A–G map to Count types "LA"–"LG"; any other code leaves types null and the text
		// fields unchanged, and the row is still inserted.
		switch(alarmMessage){
		case "WirAlarmA":
			types="LA";
			alarmTypes=context.getResources().getString(R.string.alarm_type)+context.getResources().getString(R.string.re_wire_zone1);
			deviceAddress= context.getResources().getString(R.string.re_wire_zone1)+"("+cAddress+")";
			break;
		case "WirAlarmB":
			types="LB";
			alarmTypes=context.getResources().getString(R.string.alarm_type)+context.getResources().getString(R.string.re_wire_zone2);
			deviceAddress= context.getResources().getString(R.string.re_wire_zone2)+"("+cAddress+")";
			break;
		case "WirAlarmC":
			types="LC";
			alarmTypes=context.getResources().getString(R.string.alarm_type)+context.getResources().getString(R.string.re_wire_zone3);
			deviceAddress= context.getResources().getString(R.string.re_wire_zone3)+"("+cAddress+")";
			break;
		case "WirAlarmD":
			types="LD";
			alarmTypes=context.getResources().getString(R.string.alarm_type)+context.getResources().getString(R.string.re_wire_zone4);
			deviceAddress= context.getResources().getString(R.string.re_wire_zone4)+"("+cAddress+")";
			break;
		case "WirAlarmE":
			types="LE";
			alarmTypes=context.getResources().getString(R.string.alarm_type)+context.getResources().getString(R.string.re_wire_zone5);
			deviceAddress= context.getResources().getString(R.string.re_wire_zone5)+"("+cAddress+")";
			break;	
		case "WirAlarmF":
			types="LF";
			alarmTypes=context.getResources().getString(R.string.alarm_type)+context.getResources().getString(R.string.re_wire_zone6);
			deviceAddress= context.getResources().getString(R.string.re_wire_zone6)+"("+cAddress+")";
			break;
		case "WirAlarmG":
			types="LG";
			alarmTypes=context.getResources().getString(R.string.alarm_type)+context.getResources().getString(R.string.re_wire_zone7);
			deviceAddress= context.getResources().getString(R.string.re_wire_zone7)+"("+cAddress+")";
			break;
		}
		ContentValues value=new ContentValues();
		value.put("cameraId", cAddress);
		value.put("type", types);
		Main.deviceDb.insert("Count", null, value);
		new Event(context, "WIFI", alarmTypes, deviceAddress,time).insert(); 
		sendBroad(context);
		showNotification(context,cAddress,alarmTypes);		
	}

	
	/**
	 * Scans every Parameter row and keeps the last one whose cameraId equals cAddress and whose
	 * hostparameter is all digits.
	 */
	private void readParameter(){
		if (Main.deviceDb != null){
			Cursor cursor = Main.deviceDb.query("Parameter", null, null, null, null, null, null);
			///判断游标是否为空  
		    if(cursor.moveToFirst()){  
		    	do{
		    		String pcameraId=cursor.getString(cursor.getColumnIndex("cameraId"));
		    		String allparameter=cursor.getString(cursor.getColumnIndex("hostparameter"));
		    		if(pcameraId.equals(cAddress) && allparameter.matches("^[0-9]+$")){
		    			allParameters=allparameter;
		    		}
		    	}while(cursor.moveToNext()); 
		    }
		    //关闭游标
		    cursor.close();
		}
	}
	
	/**
	 * 布撤防
	 * @param context
	 * @param alarmMessage
	 */
	private void changeState(Context context,String alarmMessage){
		readParameter();
		if(allParameters!=null && allParameters.length()==13){
			// Replaces the first digit with the new state, e.g. "0123456789012" with state "1"
			// becomes "1123456789012"; strings whose length is not 13 are left as they are, but
			// the refresh broadcast is still sent.
			String newParameter=alarmMessage+allParameters.substring(1, allParameters.length());
			updateState(newParameter);
		}
		sendBroad(context);
	}
	
	/**
	 * 断电状态改变
	 * @param context
	 */
	private void poweroff(Context context) {
		// The Event is recorded before the sound check, so a power alarm is logged even when its
		// sound is off for this host.
		alarmTypes=context.getResources().getString(R.string.re_power_alarm);
		new Event(context, "WIFI", alarmTypes, deviceAddress,time).insert(); 
		// The ding sound plays once, only when the application's power setting for this host is 1;
		// the player releases itself when playback completes.
		int powerNum=AppApplication.getInstance().getPower(cAddress);
		if(powerNum==1){
			if(powPlayer != null && powPlayer.isPlaying()){
				powPlayer.release();
				powPlayer=null;
			}
			powPlayer =MediaPlayer.create(context,R.raw.ding);
			try {
				powPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			powPlayer.start();
			powPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer arg0) {
						if (powPlayer != null){
							powPlayer.release();
							powPlayer = null;
						}
				}
			});
		}
		readParameter();
		if(allParameters!=null && allParameters.length()==13){
			// Sets the second digit to 0, e.g. "1123456789012" becomes "1023456789012".
			String newParameter=allParameters.substring(0, 1)+"0"+allParameters.substring(2, allParameters.length());
			updateState(newParameter);
		}
		sendBroad(context);
	}
	
	
	/**
	 * 数据库更新
	 * @param allParameters
	 */
	public void updateState(String allParameters) {
		ContentValues values=new ContentValues();
		values.put("hostparameter", allParameters);
		// Writes the new string to every Parameter row for the current cAddress, so cAddress must
		// already be set.
		Main.deviceDb.update("Parameter", values, "cameraId=?", new String[]{cAddress});
	}

	/**
	 * Joins the entries after index 0, each followed by "/", e.g. {"a","b","c"} gives "b/c/"; an
	 * array with one entry or none gives "".
	 */
	private String getPath(String[] paramsData){
		String pathStr = "";
		for(int k=1;k<paramsData.length;k++){
			pathStr=pathStr+paramsData[k]+"/";
		}
		return pathStr;
	}

	/*推送信息的解码*/
	private String sccDecodePushBuf(String bufstr) {
		// Decoding is handed entirely to OnlineService.sccDecodeBuf.
		String strBuf = OnlineService.sccDecodeBuf(bufstr);
		return strBuf;
	}
	
	/**
	 * 数据库数据发生变化，发广播到控制界面
	 * @param context
	 */
	private void sendBroad(Context context) {
		Bundle bundle = new Bundle();
		Intent m_meterIntent = new Intent();
		m_meterIntent.setAction("studycode.action.broadcast.add");
		// The broadcast carries the raw pushed message under "newmsgs".
		bundle.putString("newmsgs",message );
		m_meterIntent.putExtras(bundle);
		context.sendBroadcast(m_meterIntent);
	}

	/**
	 * 登录用的方法
	 */
	public static void Login(Context context) {
		// GetDefault replaces the new Account with the stored default one, whose completeness
		// decides whether NetConnect is started with the saved name and password.
		Account m_ac =new Account(context);
		m_ac =m_ac.GetDefault();
		
		//判断保存的用户资料是否完整
		if(m_ac.IsCompleteInfo())
		{
			Intent m_Intent = new Intent();  
			m_Intent.putExtra("Name", m_ac.getUserName());
			m_Intent.putExtra("Word", m_ac.getPassWord());
			
			m_Intent.setAction("android.intent.action.MAIN");
			// A new task is required because startActivity is called from a non-Activity context.
			m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			m_Intent.addCategory(Intent.CATEGORY_LAUNCHER);             
			m_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);          
			m_Intent.setClass(context, NetConnect.class);
			context.startActivity(m_Intent);
		}
	}
	
	/**
	 * contentTitle is the host address and is used as both the ticker text and the title.
	 */
	private void showNotification(Context context,String contentTitle,String contentText){
		String tickerText=contentTitle;
		int icon = R.drawable.icon;
		long when = System.currentTimeMillis();
		
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager=null;		
		mNotificationManager = (NotificationManager) context.getSystemService(ns);
		if(typeSwitch==2){		
			if(mediaPlayer != null && mediaPlayer.isPlaying() ){
				mediaPlayer.release();
				mediaPlayer = null;
			}		
			mediaPlayer=MediaPlayer.create(context,R.raw.sos);		
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			mediaPlayer.start();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer arg0) {
					count--;
					if(count>0){
						mediaPlayer.start();
					}else if(count==0){
						if (mediaPlayer != null){
							mediaPlayer.release();
							mediaPlayer = null;
						}
					}
				}
			});
		}
		if(typeSwitch==4){
			Vibrator vib =(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			// 30 entries of 1000 ms alternate between waiting and vibrating, starting with a wait:
			// 15 one-second pulses over about 30 seconds, played once because repeat is -1.
			vib.vibrate(new long[]{1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000},-1); 
		}
		Notification notification = new Notification(icon, tickerText, when);

		Intent notificationIntent= new Intent();
	
		Bundle mBundle = new Bundle();
		// Main is opened with nowLayout 3.
		mBundle.putInt("nowLayout", 3);
		notificationIntent.setClass(context, Main.class);
		notificationIntent.putExtras(mBundle);	
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		Tool.IsLanInit=true;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The truncated timestamp is the notification id, so alarms posted at different times show
		// as separate notifications instead of replacing each other.
		mNotificationManager.notify((int)when, notification);
	}

	/**
	 * Both lists are recreated on every call, so they always match the current Book table; ids are
	 * trimmed the same way as the devAlarm payload, to 10 characters when they end in "HH" and to
	 * 12 otherwise.
	 */
	private void initDatas() {
		allListDevid = new ArrayList<String>();
		listInfo = new ArrayList<DevidInfo>();
		if (Main.deviceDb != null){
			Cursor cursor = Main.deviceDb.query("Book", null, null, null, null, null, null);
			///判断游标是否为空  
		    if(cursor.moveToFirst()){  
		    	do{
		    		String name=cursor.getString(cursor.getColumnIndex("name"));
		    		String devid=cursor.getString(cursor.getColumnIndex("devid"));
		    		if(devid.endsWith("HH")){
		    			devid=devid.substring(0, 10);
		    		}else{
		    			devid=devid.substring(0, 12);
		    		}
		    		devidInfo= new DevidInfo(devid, name);
		    		allListDevid.add(devid);
		    		listInfo.add(devidInfo);
		    	}while(cursor.moveToNext());
		    }
		    cursor.close();
		}
	}

}
