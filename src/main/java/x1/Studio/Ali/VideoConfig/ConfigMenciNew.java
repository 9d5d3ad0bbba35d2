/*
 * Lets the user view, learn, assign and delete door-contact alarm sensors on one device, shown as
 * seven room groups with four slots each. Once OnlineService is bound, it registers the LAN
 * callback and asks for the stored sensor list with command "209", as a WAN call by devid or a LAN
 * call by hkid depending on isOnline. GetMenCiStatus records fill codeMap and menciList, which
 * feed menciMap and the list adapter. Clicking an empty slot sends "204" and then polls with "208"
 * until GetMenCiValue reports a code. Clicking a filled slot opens an action sheet: one button
 * picks an alarm position through SettingSelect and the other sends "210" to delete. The fields
 * roomName, roomPosition and codeValue carry the clicked slot between these steps, so the learning
 * callbacks act on the last slot clicked.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import x.bailing.alarm.R;

import x1.Studio.Ali.Bean.MenciInfo;
import x1.Studio.Ali.SettingSelect;
import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IOnlineServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.oem.UI.ActionSheet;
import x1.oem.UI.adapter.xMenciExpandableListViewAdapter;
import x1.oem.UI.xLoadingDialog;
import x1.oem.UI.xToast;

public class ConfigMenciNew extends FragmentActivity implements ActionSheet.ActionSheetListener{
	
	/**
	 * Group and child indices of the last clicked slot, kept as strings so they can form the
	 * "group-child" keys used by menciMap and codeMap.
	 */
	private String roomName, roomPosition, alarmPosition;
	private ExpandableListView roomLv;
	/**
	 * Sensor records received from GetMenCiStatus; addAlarm also rewrites their alarm position by
	 * room.
	 */
	private ArrayList<MenciInfo> menciList = new ArrayList<MenciInfo>();
	private ArrayList<ArrayList<MenciInfo>> list;
	/**
	 * Maps "room-slot" keys such as "2-0" to the sensor shown in that slot; the adapter reads this
	 * map directly.
	 */
	private Map<String,MenciInfo> menciMap = new HashMap<String, MenciInfo>();
	private List<Integer> codeList = new ArrayList<Integer>();
	private Map<String, Integer> codeMap = new HashMap<String, Integer>();
	private ArrayList<String> groundList;
	private ArrayList<ArrayList<Integer>> chileList;
	/**
	 * oldCode suppresses repeated reports of the same learned code; hkid addresses the LAN device;
	 * codeValue is the code of the filled slot last clicked, sent with delete and position
	 * changes.
	 */
	private int oldCode, hkid, codeValue;
	private ImageView returnBtn;
	private ProgressDialog progressDialog=null;
	private ProgressDialog progressStatusDialog=null;
	private Dialog addDialog, progressSettingDialog;
	private Timer timer;
	private MyTimerTask mTimerTask;
	/**
	 * Alarm position labels: index 0 holds the first label and indices 1 to 8 the digits, so a
	 * stored alarm position is used directly as an index.
	 */
	private String[] position;
	private xMenciExpandableListViewAdapter adapter;
	private String devid;
    /**
     * Chooses WAN commands addressed by devid or LAN commands addressed by hkid.
     */
    private boolean isOnline;
	
	private IServiceCall Service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.menci_new);
	
		hkid = getIntent().getIntExtra("hkid", 0);
        devid = getIntent().getStringExtra("devid");
        isOnline = getIntent().getBooleanExtra("isOnline", false);
		// The group and child lists must exist before initView, because the adapter is built from
		// them.
		getGroundData();
		getChildData();
		initView();
		// Bound through the application context, which is also the context ExitServiceBind unbinds
		// from.
		getApplication().bindService(new Intent(this, OnlineService.class), serviceConnection, BIND_AUTO_CREATE);
	}
	
	/**
	 * Adds every received record to menciMap under its "room-slot" key, overwriting existing keys
	 * without clearing the map, then refreshes the adapter.
	 */
	private void getData(){
		list = new ArrayList<ArrayList<MenciInfo>>();
		if(menciList.size()>0){
			for (MenciInfo menci : menciList) {
				menciMap.put(menci.getRoomName()+"-"+menci.getRoomPosition(), menci);
			}
		}
		updateList();
	}
	@Override
	protected void onDestroy() {
		// Stops the learning timer and the add dialog before the service binding is released.
		cleanTime();
		ExitServiceBind();
		super.onDestroy();
	}
	
	private void initView(){
		// Shows the status dialog, which GetMenCiStatus closes when the sensor list arrives.
		showProgress(2);
		position = new String[]{"关闭","1","2","3","4","5","6","7","8"};
		progressSettingDialog = xLoadingDialog.createLoadingDialog(this);
		roomLv = (ExpandableListView)findViewById(R.id.room_lv);
		adapter = new xMenciExpandableListViewAdapter(this, groundList, chileList, menciMap, new EditOnClickListener());
		roomLv.setAdapter(adapter);
		roomLv.setOnChildClickListener(new ChildOnClickListener());
	}
	
	private void getGroundData(){
		groundList = new ArrayList<String>();
		groundList.add("大厅");
		groundList.add("窗户");
		groundList.add("阳台");
		groundList.add("卧室");
		groundList.add("厨房");
		groundList.add("门锁");
		groundList.add("其它");
	}
	
	/**
	 * Each of the seven groups gets the child values 1 to 4, which gives four slots per room.
	 */
	private void getChildData(){
		chileList = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < groundList.size(); i++) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int j = 1; j <= 4; j++) {
				list.add(j);
			}
			chileList.add(list);
		}
	}
	
	/**
	 * Ends a learning session by hiding the add dialog and cancelling the polling task and timer.
	 * Each step checks for null, so it can run repeatedly or when no session is active.
	 */
	private void cleanTime(){
		if(addDialog!=null){
			addDialog.dismiss();
		}
		if(mTimerTask!=null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if(null!=timer){
			timer.cancel();
			timer.purge();
			timer=null; 
		}
	}
	
	/**
	 * The dialog is built once and reused; cancelling it by button or by back ends the learning
	 * session.
	 */
	private void showAddDialog(){
		if(addDialog == null){
			addDialog = new AlertDialog.Builder(this).setTitle("添加报警器").setMessage("请将报警器手动触发报警...").setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cleanTime();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cleanTime();
				}
			}).create();
		}
		if(!addDialog.isShowing()){
			addDialog.show();
		}
		
	}
	
	/**
	 * Hands the current map to the adapter and redraws it; every change to menciMap needs this
	 * call to show up.
	 */
	private void updateList(){
		adapter.menciMap = menciMap;
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}
	
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			
			// Starts at the first label and takes the alarm position of the last record in the
			// clicked room; for example, alarm position "3" selects position[3].
			String position1 = position[0];
			for (MenciInfo menci : menciList) {
				if(menci.getRoomName().equals(roomName)){
					position1 = position[Integer.valueOf(menci.getAlarmPosition())];
				}
			}
			Log.e("onOtherButtonClick", "alarmPosition="+position1);
			// SettingSelect returns the chosen index through onActivityResult with resultCode 5.
			goAddPosition(position1);
			break;
		case 1:
			removeAlarm();
			break;
		default:
			break;
		}
	}
	
	private void goAddPosition(String alarmPosition){
		Intent intent = new Intent();
		intent.setClass(this, SettingSelect.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("function", "position");
		mBundle.putStringArray("value", position);
		mBundle.putString("name", alarmPosition);
		intent.putExtras(mBundle);
		startActivityForResult(intent, 5);
	}
	
	
	private void ExitServiceBind() {

		// Unregistering and stopping only happen when OnlineService appears among the first 10
		// running services reported and a binder was received; the binding is released in any case.
		List<ActivityManager.RunningServiceInfo> ServiceList = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(10); 

		if (ServiceIsStart(ServiceList , OnlineService.class.getName()) && Service != null) {
			if (serviceConnection != null)
				try {
					Service.unregisterCallback(LanServiceCallback);
					Service.unregisterCallback(OnlineServiceCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			ConfigMenciNew.this.getApplicationContext().stopService(new Intent(this, OnlineService.class));
		}
		if (serviceConnection != null)
			try {
				ConfigMenciNew.this.getApplicationContext().unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Linear scan by class name; returns false for an empty list.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList ,String className) {
		boolean isStart = false;
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				isStart = true;
				break;
			}
		}
		return isStart;
	}
	
	/**
	 * Every record in the clicked room gets the new alarm position, then the clicked slot's map
	 * entry is replaced by a fresh record.
	 */
	private void addAlarm(String alarmPosition){
		for (MenciInfo menInfo : menciList) {
			if(menInfo.getRoomName().equals(roomName)){
				menInfo.setAlarmPosition(alarmPosition);
			}
		}
		menciMap.put(roomName+"-"+roomPosition, new MenciInfo(roomName, roomPosition, alarmPosition));
		updateList();
	}
	
    /**
     * In LAN mode this sends delete command "210" with the slot's code and shows the loading
     * dialog for one second. removeAlarm leaves menciMap unchanged; GetMenCiValue reporting 1 is
     * what clears a slot.
     */
    private void removeAlarm(){
        if(!isOnline){
            mHandler.sendEmptyMessage(0);
            Service.SetSysInfo(hkid, 110, "210", codeValue);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
		updateList();
	}
	
	class EditOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		}
		
	}
	
	
	class ChildOnClickListener implements ExpandableListView.OnChildClickListener{

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The clicked group and child indices become the current slot; group 2, child 0 gives
			// the key "2-0".
			roomName = groupPosition+"";
			roomPosition = childPosition+"";
			if(menciMap.get(groupPosition+"-"+childPosition) != null){
				// A filled slot opens the edit menu and keeps its learned code in codeValue.
				codeValue = codeMap.get(roomName+"-"+roomPosition);
					showEditMenu();
			}else{
                // An empty slot starts learning: send "204", then poll with "208" and wait for
                // GetMenCiValue.
                if(Service == null) return false;
                if(isOnline){
                    Service.SetWanDevInfo(110, devid, "204", 0);
                }else{
                    Service.SetSysInfo(hkid, 110, "204", 0);
                }
                // Any previous session is ended first, so only one timer runs.
                cleanTime();
                mTimerTask = new MyTimerTask();  
                timer = new Timer(true);  
                // The first poll runs after 1000 ms and later polls every 3000 ms; MyTimerTask
                // stops after its tenth run.
                timer.schedule(mTimerTask, 1000, 3000);
				showAddDialog();
			}
			return false;
		}
		
	}
	
	public void showEditMenu() {
		// The action sheet theme has to be set on the activity before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		showActionSheet();
	}

	public void showActionSheet() {
		ActionSheet.createBuilder(this, getSupportFragmentManager())
      	.setCancelButtonTitle("取消")
      	.setOtherButtonTitles("关联预置位", "删除报警器")
      	.setCancelableOnTouchOutside(true).setListener(this).show();
	}
    
    /**
     * LAN only. For code 1234, room "2", slot "0" and point "3" the message is
     * "code=1234;home=2;homeflag=0;point=3;".
     */
    private void setAlram(int code,String roomName,String home,String point){
        if(!isOnline){
            Service.setLan433Alarm(hkid, "code="+code+";home="+roomName+";homeflag="+home+";point="+point+";", 0);
        }
    }
	

	/**
	 * Used when the status reply reports no device: finishes the activity and shows a toast.
	 */
	private void ShowCloseDialog(){
		goBack(null);
		xToast.makeText(this, R.string.DoorContactConfig_doorContactStateNoDevice).show();
		
	}
	
	
	/**
	 * Flag 1 shows the learning dialog and flag 2 the cancelable status dialog; each dialog is
	 * created once and shown again later.
	 */
	private void showProgress(int flag)
	{
		switch(flag)
		{
		case 1:
			if(progressDialog==null)
			{
				String VideoCallingText=getResources().getString(R.string.DoorContactConfig_studing);
				progressDialog = ProgressDialog.show(this, "", VideoCallingText);
			}
			else 
			{
				if(!progressDialog.isShowing())
				{
					progressDialog.show();
				}
			}
			break;
		case 2:
			if(progressStatusDialog==null)
			{
				String VideoCallingText=getResources().getString(R.string.DoorContactConfig_gettingDoorContactState);
				progressStatusDialog = ProgressDialog.show(this, "", VideoCallingText);
				progressStatusDialog.setCancelable(true);
			}
			else 
			{
				if(!progressStatusDialog.isShowing())
				{
					progressStatusDialog.show();
				}
			}
			break;
		}
	}
	
	private void closeProgressDialog()
	{
		if(progressDialog!=null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
		if(progressStatusDialog!=null)
		{
			if(progressStatusDialog.isShowing())
			{
				progressStatusDialog.dismiss();
			}
		}
	}
	
	public void goBack(View v){
		finish();
	}
	
	
	/**
	 * Message 0 shows the loading dialog and message 1 hides it, so callers can queue the hide
	 * with a delay.
	 */
	private Handler mHandler = new Handler()  
    {  
        @Override  
        public void handleMessage(Message msg) {    
            switch(msg.what){  
            case 0:  
            	progressSettingDialog.show();
                break;  
            case 1:
            	progressSettingDialog.dismiss();
            	break;
            default:
				break; 
            }  
            super.handleMessage(msg);    
        }  
    }; 
	
	
	    
	private ServiceConnection serviceConnection = new ServiceConnection()
	{
		// Only the LAN callback is registered here, and then the stored sensor list is requested
		// with "209". Any failure leaves Service null, which onChildClick checks.
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				Service = (IServiceCall) service;
				Service.registerCallback(LanServiceCallback);
            
                if(isOnline){
                    Service.SetWanDevInfo(110, devid, "209", 0);
                }else{
                    Service.SetSysInfo(hkid, 110, "209",0);
                }
            	
			} catch (Exception ex) {
				Service = null;
				if(ex instanceof RemoteException)
					Log.d("Data", "Service can't registerCallback");
				else
					Log.d("Data", "Service can't connected");
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			Service = null;
		}
	};
    
    /**
     * Every method of this callback is empty.
     */
    private IOnlineServiceCallback OnlineServiceCallback = new IOnlineServiceCallback.Stub() {
		
		@Override
		public void RegionMonServerCallBack(int value) throws RemoteException {

		}
		
		@Override
		public void LoginCallBack(int value) throws RemoteException {

		}
		
		@Override
		public void GetPushInfo(String value) throws RemoteException {
			
		}
		
		@Override
		public void GetMenCiValue(int value) throws RemoteException {
		}

        @Override
        public void GetMenCiStatus(int value) throws RemoteException {
            
        }

        @Override
        public void GetDeviceListCallBack() throws RemoteException {
            
        }
	};
	
	
	
	private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub() {

		@Override
		public void GetWifiInfo(String wifiInfo) throws RemoteException {

		}

		@Override
		public void GetDeviceListCallBack(int hkid, int ChannelCount,
				String Devid, String DevType, String AudioType, String Name)
				throws RemoteException {
			
		}

		@Override
		public void GetTelephoneInfo(String Telephone) throws RemoteException {
		}

		@Override
		public void GetAlarmMail(String mailInfo) throws RemoteException {
		}
		

		
		@Override
		public void GetMenCiValue(int value) throws RemoteException {
			// Values above 1 are learned codes, 1 clears the current slot, and 0 is ignored.
			if(value>1){
				cleanTime();
				// A code equal to oldCode is ignored, so repeated reports of one trigger add
				// nothing.
				if(oldCode != value){
					oldCode = value;
					if(codeMap.get(roomName+"-"+roomPosition)!=null){
						// If this slot already holds the same code, only a toast is shown.
						if(codeMap.get(roomName+"-"+roomPosition) == value){
							xToast.makeText(ConfigMenciNew.this, R.string.DoorContactConfig_studyFailedMessage_exist).show();
						}
						
					}else{
						// OnlineService delivers this callback on the main looper. The loading
						// dialog is shown and hidden through mHandler, here dismissed after 1000 ms.
						mHandler.sendEmptyMessage(0);
						codeMap.put(roomName+"-"+roomPosition, value);
						// A new sensor starts with alarm position "0" until the user picks one.
						addAlarm("0");
                        setAlram(value, roomName, roomPosition,"0");
						updateList();
						mHandler.sendEmptyMessageDelayed(1, 1000);
					}
					
				}
			}else if(value == 0){
				
			}else if(value == 1){
				// Clears the current slot and resets oldCode so the same code can be learned
				// again.
				menciMap.remove(roomName+"-"+roomPosition);
				codeMap.remove(roomName+"-"+roomPosition);
				oldCode = 0;
				updateList();
			}
		}
		

		
		@Override
		public void GetMenCiStatus(int value, int count, String buff)
				throws RemoteException {
			Log.e("GetMenCiStatus", "value = "+value+",count="+count+",buff="+buff);
			closeProgressDialog();
			// A null or "av" buffer carries no record; a value of 0 or below then closes the
			// activity.
			if(buff == null || buff.equals("av")){
				if(value<=0){
					ShowCloseDialog();
				}
			}else{
				// Records have the form "code-room-slot-alarmPosition": "1234-2-0-3" stores 1234
				// under "2-0" and adds a record for room 2, slot 0, alarm position 3.
				String[] v = buff.split("-");
				String roomName = v[1];
				String roomPosition = v[2];
				String alarmPosition = v[3];
				codeMap.put(roomName+"-"+roomPosition, Integer.valueOf(v[0]));
				menciList.add(new MenciInfo(roomName,roomPosition,alarmPosition));
				// Records build up in menciList and codeMap until one arrives with count 1, which
				// triggers getData to fill menciMap.
				if(count == 1){
					Log.e("GetMenCiStatus", "menci.size = "+menciList.size());
					getData();
				}
			}
		}

		@Override
		public void GetNasParam(String value) throws RemoteException {

		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on resultCode 5 with data; the chosen index is stored in the slot and sent
		// along with the slot's code.
		if(data != null){
			Bundle bundle = data.getExtras();
			if(resultCode == 5){
				int result = bundle.getInt("result");
				addAlarm(result+"");
                setAlram(codeValue, roomName, roomPosition,result+"");
			}
		}
	}
	
	
	/**
	 * Runs on the timer thread; count ends the session after ten polls, 28 seconds after the first
	 * scheduling (1000 + 9 × 3000 ms).
	 */
	class MyTimerTask extends TimerTask {  
		int count=0;
        @Override  
        public void run() {
        	count++;
            if(isOnline){
                Service.SetWanDevInfo(110, devid, "208", 0);
            }else{
            	Service.SetSysInfo(hkid, 110, "208",0);
            }
            if(count == 10){
            	cleanTime();
            }
        }  
    };
	
	
	
	
	
}
