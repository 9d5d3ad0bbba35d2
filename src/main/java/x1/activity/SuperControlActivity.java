/*
 * Control screen for one alarm host, named by the "cameraId" extra, whose arm, disarm, stay and
 * SOS buttons send "devParam=<command>;" over WAN (by cameraId) or LAN (by hkid) and show a
 * progress dialog. A broadcast receiver, registered only while resumed, waits for a "setState"
 * reply. On that reply it closes the dialog, logs the operation and, except for SOS, rewrites the
 * first digit of the stored parameter string. With no network, an offline host, or no reply within
 * 15 seconds on a dual-channel host, a dialog offers to send the same command by SMS instead. The
 * mode and stateNum values set by a click are read later by the receiver.
 */
package x1.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import x.bailing.alarm.R;

import x1.Global.AlarmChannel;
import x1.Global.DialogAdapter;
import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Event;
import x1.Studio.Core.MyReceiver;

public class SuperControlActivity extends BaseActivity implements  OnClickListener  {
	
    private Dialog gsmDialog = null;
    private IntentFilter intentFilters; 
    private Handler mHandler = new Handler();
    private String cameraId = null;
    /**
     * Last command chosen, also reused as the SMS body when the user falls back to GSM.
     */
    private String gsmCommand;
    private SuperReceiver superReceiver;
    private ImageView arm ;
    private ImageView disarm ;
    private ImageView stay ;
    private ImageView alarm ;
    private ImageView goOnkey;
    /**
     * Label "<mode name>(cameraId)" written to the operation log when a reply confirms the
     * command.
     */
    private String mode;
    /**
     * Host parameter string loaded in onResume; only an all-digit value is accepted, and the
     * receiver edits it only when it is 13 characters long.
     */
    private String allParameters = null;
    private String phone;
    private int hkid=0;
    /**
     * 0 arm, 1 disarm, 2 stay, 3 SOS; becomes the first character of the stored parameter string,
     * and 3 means the string is left unchanged.
     */
    private int stateNum = 0;
    private int screenWidth;
    /**
     * Comes from the "NetType" extra; picks the WAN or LAN send path and decides whether the cloud
     * online flag is checked.
     */
    private boolean IsOnline = true;
    private boolean Isupdate = false;
    private boolean IsZH= true;
    /**
     * When true, a send timeout offers SMS; when false, it only shows a failure toast.
     */
    private boolean IsDualAlarm = true;
    private ProgressDialog infoDialogs = null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_supercontrol);
		init();
	}
	public void init (){
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Kept so the GSM dialog can be sized relative to the screen.
		screenWidth = dm.widthPixels; 
		Intent intent = getIntent();
		cameraId = intent.getStringExtra("cameraId");
		IsOnline =intent.getBooleanExtra("NetType",true);//nettype
		hkid = intent.getIntExtra("hkid", 0);
		arm = (ImageView)findViewById(R.id.arm);
	    disarm = (ImageView)findViewById(R.id.disarm);
		stay = (ImageView)findViewById(R.id.stay);
		alarm = (ImageView)findViewById(R.id.sos);
		goOnkey = (ImageView)findViewById(R.id.go_onkey);
	    arm.setOnClickListener(this);
	    disarm.setOnClickListener(this);
	    stay.setOnClickListener(this);
	    alarm.setOnClickListener(this);
	    goOnkey.setOnClickListener(this);
	    IsDualAlarm = new AlarmChannel(getApplicationContext()).GetAlarmChannel(cameraId);
	    
	}
    @Override
	public void onClick(View v) {
	// Each state button stores command, stateNum and mode before makeStates, so the SMS fallback
	// and the reply receiver see this click. SOS skips stopMp3, so a running local alarm keeps
	// sounding.
	switch (v.getId()) {
		case R.id.arm:
			gsmCommand=Consts.ARM;
			stateNum = 0;
			mode =getResources().getString(R.string.app_arm)+"("+cameraId+")";
			makeStates(Consts.ARM);
			stopMp3();
			
			break;
			
		case R.id.disarm:
			stateNum = 1;
			mode =getResources().getString(R.string.app_disarm)+"("+cameraId+")";
			gsmCommand=Consts.DISARM;
		    makeStates(Consts.DISARM);
		    stopMp3();
			break;
		case R.id.stay:
			stateNum = 2;
			mode =getResources().getString(R.string.app_stay)+"("+cameraId+")";
			gsmCommand=Consts.STAY;
			makeStates(Consts.STAY);
			stopMp3();
			break;
		case R.id.sos:
			gsmCommand=Consts.SOS;
			stateNum = 3;
			mode =getResources().getString(R.string.app_alarm)+"("+cameraId+")";
			makeStates(Consts.SOS);
			break;
		case R.id.go_onkey:
            goOneKey();
            break;
		default:
			break;
		}
    }
    /**
     * Confirms, then sends SPRAY through the same path; stateNum and mode keep the values from the
     * previous button click.
     */
    public void showSpray(){
    	AlertDialog.Builder builder= new AlertDialog.Builder(this); 
		builder.setMessage(R.string.open_spray);  
		builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener(){ 
		public void onClick(DialogInterface dialog, int which){
			gsmCommand=Consts.SPRAY;
	    	makeStates(Consts.SPRAY);
		}});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){ 
        public void onClick(DialogInterface dialog, int which){  
        }}); 
		builder.show(); 
    }
    /**
     * No network leads to the SMS offer. In WAN mode, Consts.OnlineState false also leads to the
     * SMS offer (offline text). LAN mode sends without checking OnlineState.
     */
    private void makeStates (String command){
    	if(AppApplication.getInstance().isNetwork(this)){
    		if(IsOnline){
    			if(Consts.OnlineState){
    				sendCommands(command);
    			}else
    				gsmDialog(getResources().getString(R.string.offline_go_gsm));
    		}
    		else
    			sendCommands(command);
    	}else
    		gsmDialog(getResources().getString(R.string.unconnected_go_gsm));
    }
    /**
     * Does nothing, not even the dialog, when Main.ServiceCall is null; e.g. ARM over WAN sends
     * "devParam=" + Consts.ARM + ";" to cameraId.
     */
    private void sendCommands(String commands){
		if(Main.ServiceCall != null){
			Consts.send=true;
			if(IsOnline)
				Main.ServiceCall.WanSendData(cameraId, "devParam="+commands+";", 0);
			else
				Main.ServiceCall.LanSendData(hkid,"devParam="+commands+";",0);
			infoDialogs = new ProgressDialog(this);
			infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
			infoDialogs.setCanceledOnTouchOutside(false);
			infoDialogs.show();
			if(mHandler!=null){
				// Clears any earlier timeout so only the latest command's 15-second countdown can
				// fire.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable(){
					public void run(){  
						// The receiver dismisses the dialog on a reply, so a dialog still showing
						// after 15000 ms means no answer came.
						if(infoDialogs.isShowing()){
							infoDialogs.dismiss();
							if(IsDualAlarm)
								gsmDialog(getResources().getString(R.string.unwifi_go_gsm));
							else
								Toast.makeText(getApplicationContext(), R.string.Wifi_send_failure,Toast.LENGTH_SHORT).show();
						}
					}
				},15000);
			}
		}
    }
    private void stopMp3(){
    	// Acts only when this host is the one currently alarming: it stops vibration and releases
    	// the shared player, nulling it so MyReceiver sees no player.
    	if(Consts.AlarmHostId.equals(cameraId)){
    		Vibrator vib = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
			vib.cancel();
    		if(MyReceiver.mediaPlayer!=null){
    			MyReceiver.mediaPlayer.release();
    			MyReceiver.mediaPlayer=null;
    		}
    	}
    }
    private void gsmDialog( String msg){
    	// Reloads the phone number on each call so the SMS goes to the number currently stored for
    	// this host.
    	getHostTel();
    	gsmDialog = new Dialog(this, R.style.dialog);
    	gsmDialog.setContentView(R.layout.deletdialog);
    	WindowManager.LayoutParams params = gsmDialog.getWindow().getAttributes();
        // Dialog width is five sixths of the screen, e.g. 1080 px wide gives 900 px.
        params.width = screenWidth * 5 / 6;
        Button positiveText1 = (Button)gsmDialog.getWindow().findViewById(R.id.sure_btn);
        Button negativeText1 = (Button)gsmDialog.getWindow().findViewById(R.id.cancal_btn);
        TextView title1 = (TextView)gsmDialog.getWindow().findViewById(R.id.title_msg);
        title1.setText(msg);
        positiveText1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// With no stored number, the user is asked to add a SIM number instead of sending.
				if(phone == null)
					addSIM();
				else{
					SmsManager smsManager =SmsManager.getDefault();   
					smsManager.sendTextMessage(phone, null, gsmCommand, sendIntent, backIntent);
					Toast.makeText(getApplicationContext(), R.string.gsm_send_suc,Toast.LENGTH_SHORT).show();
				}
				gsmDialog.dismiss();
			}
		});
		negativeText1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				if(gsmDialog.isShowing())
					gsmDialog.dismiss();
			}
		});
		if(!gsmDialog.isShowing())
	        gsmDialog.show();
    }
    public void getHostTel (){
    	phone = new HostTel(getApplicationContext()).GetHostTel(cameraId);
	}
    /**
     * Scans every Parameter row and keeps the last one for this cameraId whose hostparameter is
     * digits only; if none matches, allParameters keeps its earlier value, null at first.
     */
    private void readParameter(){
    	if(Main.deviceDb != null){
    		Cursor cursor=Main.deviceDb.query("Parameter", null,null, null, null, null, null); 
    	     if(cursor.moveToFirst()){
    	    	  do{
    	    	     String pcameraId=cursor.getString(cursor.getColumnIndex("cameraId"));
    	    	     String allparameter=cursor.getString(cursor.getColumnIndex("hostparameter"));
    	    	     	if(pcameraId.equals(cameraId) && allparameter.matches("^[0-9]+$")){
    	    	     		allParameters = allparameter;
    	    	     }	
    	    	     	
    	    	     }while (cursor.moveToNext());
    	     	}
    	     cursor.close();
    	}
    }
    /**
     * Overwrites hostparameter in every Parameter row whose cameraId matches this host.
     */
    public void updateState(String statess){
		if(Main.deviceDb!=null){
			ContentValues values = new ContentValues();
			values.put("hostparameter", statess);
			Main.deviceDb.update("Parameter", values, "cameraId=?", new String[]{cameraId});
		}
	}
	
	public void showDoorDialog(String msg){
		
		List<String> doorList= new ArrayList<String>();
		// Drops the first nine characters ("setState" plus one more) and splits the rest on
		// commas, so "setStateXa,b" lists "a" and "b".
		String[] strms = msg.substring(9, msg.length()).split(",");
		for(int i=0;i<strms.length;i++)
			doorList.add(strms[i]);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		ListView listView = (ListView)view.findViewById(R.id.door_listview);
		Button dialogBtn=(Button)view.findViewById(R.id.dialog_btn);
		DialogAdapter adapter = new DialogAdapter(this, doorList);
		listView.setAdapter(adapter);
		final AlertDialog alertDialog=new AlertDialog.Builder(this).create();
		alertDialog.setView(view);
		alertDialog.show();
		dialogBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so replies are handled only while the
		// screen is in front; readParameter refreshes the stored state on each resume.
		intentFilters=new IntentFilter();
		intentFilters.addAction("studycode.action.broadcast.add");
		superReceiver = new SuperReceiver();
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(superReceiver, intentFilters, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(superReceiver, intentFilters);
		readParameter();
	}
	@Override
	protected void onPause(){
		super.onPause();
		if(superReceiver!=null)
			unregisterReceiver(superReceiver);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancels a pending timeout so it cannot open dialogs for a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}
	/**
	 * Reads the "newmsgs" extra and acts only if its first eight characters are "setState" and the
	 * progress dialog is still showing, so each reply is handled once. Length 9 is a plain
	 * confirmation; a longer message also lists doors.
	 */
	class SuperReceiver extends BroadcastReceiver{
    	@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle =intent.getExtras();
			if(bundle == null)
				return;
			String message=bundle.getString("newmsgs");
			if(message == null || message.length() < 8)
				return;
			String checkDev = message.substring(0, 8);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 			Date curDate = new Date(System.currentTimeMillis());
 			String times = formatter.format(curDate);
    		if(infoDialogs !=null){
    				if(infoDialogs.isShowing() && checkDev.equals("setState") && message.length()==9){
    					infoDialogs.dismiss();
    						Event event = new Event(context, "Oplog",getResources().getString(R.string.app_oplog), mode, times);
							event.insert();
						if(stateNum!=3 && allParameters!=null && allParameters.length()==13){      //当不是发送SOS时，更新本地数据库
							// Example: allParameters "1234567890123" with stateNum 0 becomes
							// "0234567890123".
							String newParameter = stateNum+allParameters.substring(1, allParameters.length());
							updateState(newParameter);
    					}
						Toast.makeText(getApplicationContext(),R.string.Wifi_send_suc,Toast.LENGTH_SHORT).show();
    				}
    				// Same steps as the plain confirmation, plus the door list built from the text
    				// after the ninth character.
    				if(infoDialogs.isShowing() && checkDev.equals("setState") && message.length()>9){
    					infoDialogs.dismiss();
						Event event = new Event(context, "Oplog",getResources().getString(R.string.app_oplog), mode, times);
							event.insert();
							if(stateNum!=3 && allParameters!=null && allParameters.length()==13){      //当不是发送SOS时，更新本地数据库
								String newParameter = stateNum+allParameters.substring(1, allParameters.length());
								updateState(newParameter);
							}
						showDoorDialog(message);
						Toast.makeText(getApplicationContext(),R.string.Wifi_send_suc,Toast.LENGTH_SHORT).show();
    					
    				}
    		}
   	     }
    }
    
   /**
    * Informational only: it cannot be cancelled, and its OK button just closes it.
    */
   private void addSIM(){  //弹出添加SIM卡对话框
	 	AlertDialog.Builder builder= new AlertDialog.Builder(this); 
		builder.setMessage(getResources().getString(R.string.add_sim_first));  
		builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener(){ 
		public void onClick(DialogInterface dialog, int which){ 
		}});
		builder.setCancelable(false);
		builder.show(); 
	}
  /**
   * Opens OnekeyActivity, passing no extras.
   */
  private void goOneKey(){  //一键高级设置
		Intent intent;
		intent = new Intent(this, OnekeyActivity.class);//onekey
		startActivity(intent);
  }
}
