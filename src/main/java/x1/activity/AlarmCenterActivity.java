/*
 * Lets the user view, set or delete the alarm center phone number and its alarm type for one
 * device, identified by the cameraId extra. On start it shows the number stored in the CenterTel
 * table, then sends a "checkCen" query through makeStates. makeStates sends over WAN or LAN
 * through Main.ServiceCall, or offers an SMS through gsmDialog. Device replies arrive as
 * "studycode.action.broadcast.add" broadcasts, and AlarmCenterReceiver rewrites the table and the
 * views. The methods share state through centerTel, alarmType, allCommand, IsDel and infoDialogs,
 * and a 15 second timeout closes the wait dialog.
 */
package x1.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Global.AlarmChannel;
import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

public class AlarmCenterActivity extends SmsActivity implements OnClickListener{

	private AlarmCenterReceiver centerReceiver;
	private IntentFilter intentFilter;
	private LinearLayout centerLayout;
	private TextView numTextView,sureText,textSend;
	private TextView mTextView;
	/**
	 * allCommand stays null until the user builds an add or delete command, so the first
	 * "checkCen" query fails with a toast rather than the SMS dialog. checkCen holds the first 8
	 * characters of the last broadcast longer than 7 characters.
	 */
	private String cameraId,phone,centerType,centerTel,allCommand,checkCen;
	private Handler mHandler = new Handler();
	private int hkid=0,screenWidth;
	/**
	 * IsDel tells the SMS confirm button whether to delete the local row or insert the new number.
	 */
	private boolean IsOnline = true,IsDel = false,IsDualAlarm=false;
	private ProgressDialog infoDialogs;
	/**
	 * alarmType is 1, 2 or 3 once chosen in the popup or read from the table, and 0 before that.
	 */
	private int alarmType;
	private RelativeLayout delBtn;
	private Dialog gsmDialog = null;
	/**
	 * The value comes from preferences with a default of 2, and only the value 3 lets goPhoneCall
	 * open PhoneCall.
	 */
	private int typeSwitch =1;
	/**
	 * Only one of these two is filled, chosen by IsOnline, and it is passed on unchanged to
	 * PhoneCall.
	 */
	private Terminal onlinePlayActivity = null;
	private TerminalLan lanPlayActivity = null;
	private SharedPreferences alarmTypeFlag = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.centerdialog);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		cameraId = intent.getStringExtra("cameraId");
		IsOnline = intent.getBooleanExtra("NetType",true);
		hkid = intent.getIntExtra("hkid", 0);
		alarmTypeFlag = getSharedPreferences("TypeSwitchFlag", MODE_PRIVATE);
		typeSwitch =alarmTypeFlag.getInt("alarmtype", 2);
		// When true, a network timeout offers the SMS route instead of a plain failure toast.
		IsDualAlarm = new AlarmChannel(getApplicationContext()).GetAlarmChannel(cameraId);
		if(IsOnline){
			onlinePlayActivity = (Terminal) getIntent().getSerializableExtra("onlineVideos");
		}else{
			lanPlayActivity =(TerminalLan) getIntent().getSerializableExtra("lanVideos");
		}		
		centerLayout = (LinearLayout)findViewById(R.id.center_layout);
		mTextView = (TextView) findViewById(R.id.tv_with_pop);
		numTextView = (TextView) findViewById(R.id.centerNumber);
		delBtn = (RelativeLayout) findViewById(R.id.del_center);
		textSend = (TextView) findViewById(R.id.text_send);
		sureText = (TextView) findViewById(R.id.sure_text);
		sureText.setOnClickListener(this);
		textSend.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		//获得当前屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Kept for gsmDialog, which sizes its window from this width.
		screenWidth = dm.widthPixels; 
		
		// Shows any cached number at once, before the device answers the query below.
		showMessages();	
		/**
		 * 查询报警号码
		 */
		makeStates("checkCen");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both send controls behave the same: they clear the delete flag and send an add command.
		case R.id.sure_text:
			IsDel=false;
			centerSend();
			break;
		case R.id.text_send:
			IsDel=false;
			centerSend();
			break;
		case R.id.center_layout:
			// Copies the shown number into centerTel so the edit dialog opens prefilled with it.
			centerTel = numTextView.getText().toString();
			showRenameDialog();
			break;
		case R.id.del_center:
			IsDel=true;
			showDelDialog();
			break;
		default:
			break;
		}
	}

	private void showDelDialog() {
		Builder builder = new Builder(this);
		builder.setMessage(R.string.delete_center_number);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reloads centerTel and alarmType from the table, so the delete command carries
				// the stored values. For example, type 2 with number 123 gives "delPhoneCT2123".
				getAlarmCenter();
				allCommand="delPhoneCT"+alarmType+centerTel;
				makeStates(allCommand);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
	}

	private void centerSend() {
		centerTel = numTextView.getText().toString();
		centerType = mTextView.getText().toString();
		// A leading "00" becomes "+", so "0086123" is sent as "+86123".
		if (centerTel.startsWith("00")) {		
			centerTel =centerTel.replaceFirst("00", "+");
		}
		// Both the alarm type label and the number must be filled in before anything is sent.
		if(!centerType.equals("")&& !centerTel.equals("")){
			switch (alarmType) {
			case 1:
				alarmType=1;
				// The command is "addPhoneCT" plus the type digit plus the number. For example,
				// type 3 with "+86123" gives "addPhoneCT3+86123".
				allCommand="addPhoneCT1"+centerTel;
				break;
			case 2:
				alarmType=2;
				allCommand="addPhoneCT2"+centerTel;
				break;
			case 3:
				alarmType=3;
				allCommand="addPhoneCT3"+centerTel;
				break;
			default:
				break;
			}
			
			makeStates(allCommand);
			
		}else{
			Toast.makeText(getApplicationContext(), R.string.types_not_mpty, Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Only edits the number on screen. Nothing is sent or stored until a send control is pressed.
	 */
	private void showRenameDialog(){
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; 
        final Dialog editDialog = new Dialog(this, R.style.dialog);
        editDialog.setContentView(R.layout.midifydialog);
        LayoutParams params = editDialog.getWindow().getAttributes(); 
        // The dialog is 10/11 of the screen width, so a 1080 pixel screen gives 981 pixels.
        params.width=screenWidth*10/11;
        
        final EditText renameEdit = (EditText)editDialog.getWindow().findViewById(R.id.edit);//重命名名称
        TextView positiveText=(TextView)editDialog.getWindow().findViewById(R.id.ok);//确定按钮
        TextView negativeText=(TextView)editDialog.getWindow().findViewById(R.id.exit);//取消按钮
        TextView textTile=(TextView)editDialog.getWindow().findViewById(R.id.dialog_title);
        textTile.setText(R.string.enter_turning_number);
        renameEdit.setText(centerTel);
        // centerTel is never null here, because onClick set it from the text view just before.
        renameEdit.setSelection(centerTel.length());
        renameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        positiveText.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
	           // The input is trimmed first. An empty value or one over 20 characters shows a
	           // toast and keeps the dialog open.
	           String sReName=renameEdit.getText().toString().trim();  
	           if(sReName.isEmpty()) {
	        	   Toast.makeText(getApplicationContext(), R.string.cannot_empty, Toast.LENGTH_SHORT).show();
               }else if(sReName.length()<=20){ 
            	   numTextView.setText(sReName);
            	   editDialog.dismiss();
               }else{
            	   Toast.makeText(getApplicationContext(), R.string.most_at_twenty, Toast.LENGTH_SHORT).show();
               }
            }
        });
        negativeText.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(editDialog.isShowing()){
                	editDialog.dismiss();
                }
            }
        });
        editDialog.show();
    } 
	
	/**
	 * With a network, WAN mode needs Consts.OnlineState before sending, while LAN mode sends
	 * directly. Without a network, or with the device offline, a user command gets the SMS offer
	 * and the startup query gets only a toast.
	 */
	private void makeStates(String command) {
		AppApplication.getInstance();
		if(AppApplication.isNetwork(this)){
			if(IsOnline){
				if(Consts.OnlineState){
					sendCommands(command);
				}else{
					if(allCommand!=null){
						gsmDialog(getResources().getString(R.string.offline_go_gsm));//弹出提示框提示设备离线
					}else{
						Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				sendCommands(command);
			}
		}else{
			if(allCommand!=null){
				gsmDialog(getResources().getString(R.string.unconnected_go_gsm));//弹出提示框提示检查网络连接
			}else{
				Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Nothing is sent and no dialog appears while Main.ServiceCall is null.
	 */
	private void sendCommands(String command) {
		if(Main.ServiceCall != null){
			Consts.send = true;
			if(IsOnline){
				// The command is wrapped as "devParam=<command>;", for example
				// "devParam=checkCen;".
				Main.ServiceCall.WanSendData(cameraId, "devParam="+command+";",0);
			}else{
				Main.ServiceCall.LanSendData(hkid, "devParam="+command+";", 0);
			}
			// The receiver accepts replies only while this dialog is showing, so it also marks
			// that a reply is being awaited.
			infoDialogs = new ProgressDialog(this);				
			infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
			infoDialogs.setCanceledOnTouchOutside(false);
			infoDialogs.show();
			if(mHandler != null){
				// Clears any earlier timeout, so only the latest command's 15 second timer stays
				// active.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable(){
	   				public void run() {
	   					// If the receiver already dismissed the dialog after a reply, the timeout
	   					// does nothing.
	   					if(infoDialogs.isShowing()){
	   						infoDialogs.dismiss();
	   						// No reply within the timeout: offer sending via SMS on dual-channel devices
	   						if(allCommand!=null && IsDualAlarm){
	   							gsmDialog(getResources().getString(R.string.unwifi_go_gsm));
	   						}else{
	   							Toast.makeText(getApplicationContext(), R.string.Wifi_send_failure, Toast.LENGTH_SHORT).show();
	   						}
	   					}
	   				};
	   			}, 15*1000);
			}
		}
	}
	
	/**
	 * The SMS goes to the device's SIM number, which getHostTel loads. The dialog is 5/6 of the
	 * screen width, so a 1080 pixel screen gives 900 pixels.
	 */
	private void gsmDialog(String mag) {		
		getHostTel();
		gsmDialog = new Dialog(this, R.style.dialog);
		gsmDialog.setContentView(R.layout.deletdialog);
		LayoutParams params = gsmDialog.getWindow().getAttributes(); 
		params.width=screenWidth*5/6;
		Button positiveText1=(Button)gsmDialog.getWindow().findViewById(R.id.sure_btn);
		Button negativeText1=(Button)gsmDialog.getWindow().findViewById(R.id.cancal_btn);	
		TextView title1=(TextView)gsmDialog.getWindow().findViewById(R.id.title_msg);
		title1.setText(mag);
		positiveText1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {		
				// With no SIM number stored for this device, the user is only asked to add one.
				if(phone == null){
					addSIM();		
				}else{							    	
					//GSM发送命令	
					SmsManager smsManager = SmsManager.getDefault();
					// The SMS carries the bare command without the "devParam=" wrapper.
					// sendIntents and backIntents come from SmsActivity.
					smsManager.sendTextMessage(phone, null, allCommand, sendIntents,backIntents);	
					// The local table is updated as soon as the SMS is handed off, without waiting
					// for the device to reply.
					if(IsDel){
						delPhone();
					}else{
						insertcenterTel(centerTel,alarmType);
						Toast.makeText(getApplicationContext(), R.string.gsm_send_suc, Toast.LENGTH_SHORT).show();
					}
				}
				gsmDialog.dismiss();
			}
		});
		
		negativeText1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {			
				if(gsmDialog.isShowing()){
					gsmDialog.dismiss();
				}								
			}
		});
		// Only calls show when the dialog is not already visible.
		if(!gsmDialog.isShowing()){
			gsmDialog.show();
		}
	}
	
	/**
	 * An informational prompt that cannot be cancelled; its OK button only closes it.
	 */
	private void addSIM() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.add_sim_first));
		builder.setPositiveButton(R.string.sure,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
	
	public void getHostTel() {
		phone = new HostTel(getApplicationContext()).GetHostTel(cameraId);
	}
	
	/**
	 * Reopens the live view with the same terminal, cameraId and NetType extras it received, and
	 * clears activities above PhoneCall.
	 */
	private void goPhoneCall() {
		if(typeSwitch ==3){
			Intent intent = new Intent();
			Bundle mBundle = new Bundle();
			intent.setClass(this, PhoneCall.class);
			if(IsOnline){
				mBundle.putSerializable("onlineVideos", onlinePlayActivity);
			}else{
				mBundle.putSerializable("lanVideos", lanPlayActivity);
			} 
			mBundle.putString("cameraId", cameraId);
			mBundle.putBoolean("NetType", IsOnline);
			intent.putExtras(mBundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	/**
	 * Removes every CenterTel row for this cameraId, then clears both text views and hides the
	 * delete control. If deviceDb is null, nothing happens.
	 */
	private void delPhone() {
		if(Main.deviceDb != null){
			Main.deviceDb.delete("CenterTel", "cameraId=?",new String[] {cameraId});
			Toast.makeText(getApplicationContext(), R.string.successful_delete, Toast.LENGTH_SHORT).show();
			numTextView.setText("");
			mTextView.setText("");
			delBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Inserts a row and then calls showMessages, so the views are refreshed from the table.
	 */
	public void insertcenterTel(String sendcenterTel,int types) {	
		if(Main.deviceDb != null){
			ContentValues values = new ContentValues();			
			values.put("centerTel",sendcenterTel);
			values.put("cameraId", cameraId);
			values.put("type",types);				
			Main.deviceDb.insert("CenterTel", null, values);
			showMessages();
		}
	}
	
	private void showMessages(){
		getAlarmCenter();
		// If there is no matching row, centerTel keeps its earlier value, which may be null, and
		// the views stay as they are.
		if(centerTel !=null){
			numTextView.setText(centerTel);
			delBtn.setVisibility(View.VISIBLE);
			// The type labels follow the popup order in onStart: 1 is phone_message, 2 is
			// the_phone and 3 is sms.
			switch (alarmType) {
			case 1:
				mTextView.setText(R.string.phone_message);
				break;
			case 2:
				mTextView.setText(R.string.the_phone);
				break;
			case 3:
				mTextView.setText(R.string.sms);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Scans the whole table and keeps the last row whose cameraId matches. With no match,
	 * centerTel and alarmType stay unchanged.
	 */
	private void getAlarmCenter() {
		if(Main.deviceDb != null){
			Cursor cursor = Main.deviceDb.query("CenterTel", null, null, null, null, null, null);
			if(cursor.moveToFirst()){
				do{
					String cDeviceId = cursor.getString(cursor.getColumnIndex("cameraId"));
					String centerTels = cursor.getString(cursor.getColumnIndex("centerTel"));
					int types = cursor.getInt(cursor.getColumnIndex("type"));
					if(cDeviceId.equals(cameraId)){
						centerTel = centerTels;
						alarmType = types;
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
		}		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered here and removed in onPause, so replies are handled only
		// while this screen is in the foreground.
		intentFilter = new IntentFilter();
		intentFilter.addAction("studycode.action.broadcast.add");
		centerReceiver = new AlarmCenterReceiver();
		// From API 33 a registration must state whether other apps can send to it. Here the
		// receiver is not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(centerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(centerReceiver, intentFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(centerReceiver != null){
			unregisterReceiver(centerReceiver);
		}
	}
	
	class AlarmCenterReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The reply text is read from the "newmsgs" extra.
			String message = arg1.getExtras().getString("newmsgs");
			// A 35-character message is treated as an alarm: characters 0 to 8 must equal cameraId
			// and characters 10 to 17 must read "devAlarm".
			if(message.length()==35){
				String checkalarm = message.substring(10, 18);
				String cameraIds = message.substring(0, 9);
				if(checkalarm.equals("devAlarm")&& cameraIds.equals(cameraId)){
					goPhoneCall();
				}
			}
			
			if(message.length()>7){
				// Shorter messages leave checkCen unchanged, so it can hold a value from an
				// earlier broadcast.
				checkCen = message.substring(0, 8);
			}
			if(infoDialogs != null && Main.deviceDb!=null){
				// A confirmed add replaces this device's row with the current centerTel and
				// alarmType.
				if(infoDialogs.isShowing() && message.equals("addPhone")){
					Main.deviceDb.delete("CenterTel", "cameraId=?",new String[] {cameraId});
					infoDialogs.dismiss();
					insertcenterTel(centerTel,alarmType);
					Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}
				if(infoDialogs.isShowing() && message.equals("delPhone")){
					infoDialogs.dismiss();
					delPhone();
				}
				
				// A bare "checkCen" reply means the device has no center number, so the local row
				// and the views are cleared.
				if(infoDialogs.isShowing() && message.equals("checkCen")){
					Main.deviceDb.delete("CenterTel", "cameraId=?",new String[] {cameraId});
					infoDialogs.dismiss();
					numTextView.setText("");
					mTextView.setText("");
					delBtn.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), R.string.no_center_number, Toast.LENGTH_SHORT).show();
				}
				// A longer query reply has the type digit at index 8 and the number after it. For
				// example, "checkCen2+86123" stores type 2 with number "+86123".
				if(infoDialogs.isShowing() && "checkCen".equals(checkCen)&& message.length()>9 ){
					Main.deviceDb.delete("CenterTel", "cameraId=?",new String[] {cameraId});
					String msg =message.substring(8, 9);
					// If index 8 is not a digit, a failure toast is shown and the wait dialog
					// stays until the timeout.
					if(msg.matches("^[0-9]+$")){
						int alarmTypes = Integer.parseInt(message.substring(8, 9));
						String centerTels = message.substring(9, message.length());
						insertcenterTel(centerTels,alarmTypes);
						infoDialogs.dismiss();
						Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getApplicationContext(), R.string.Wifi_send_failure, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The popup entries are in order so that position plus one gives the alarm type used in
		// commands and in showMessages.
		final String[] popContents = {getResources().getString(R.string.phone_message),getResources().getString(R.string.the_phone),getResources().getString(R.string.sms)};
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The popup is the screen width divided by 4.2 and multiplied by 3.1, so a 1080 pixel
		// screen gives 797 pixels.
		int with = (int) ((metrics.widthPixels) / 4.2 * 3.1);
		View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
		final PopupWindow popupWindow = new PopupWindow(view);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(with);
		// 设置popUpWindow 的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		ListView listView = (ListView) view.findViewById(R.id.pop_lv);
		// 设置listView的适配器对象
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, popContents);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions 0 to 2 map to alarm types 1 to 3.
				alarmType = position + 1;
				mTextView.setText(popContents[position]);
				popupWindow.dismiss();
			}
		});
		mTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.showAsDropDown(v);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending timeout so it cannot run against this destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		if (infoDialogs != null && infoDialogs.isShowing()) {
			infoDialogs.dismiss();
		}
	}
	
}
