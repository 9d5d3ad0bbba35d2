/*
 * Lets the user read and change a camera host's mobile access point (APN), its network mode and
 * the host phone number used for SMS. Commands pass through makeStates, which sends them over WAN
 * or LAN via Main.ServiceCall when the phone and host are reachable; for changes it otherwise
 * offers to send an SMS to the stored host number. Each network send shows a progress dialog that
 * either an APNReceiver broadcast reply closes, filling fields or saving the mode, or a 15-second
 * timeout closes with a failure path. The radio group always mirrors the mode stored in
 * AppApplication, which this file updates only after a reply or an SMS send.
 */
package x1.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import x.bailing.alarm.R;

import x1.Global.APNAdapter;
import x1.Global.AllOperators;
import x1.Global.GsonUtil;
import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;

/**********************************
 * 说明：设置接入点(APN),服务器通讯号
 ************************************/
public class APNSetActivity extends SmsActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	private EditText apnEdit,userEdit,passwordEdit,dialEdit;
	
	/**
	 * Key for the per-camera lock, sector and host phone lookups; it also addresses WAN sends.
	 */
	private String cameraId;//camera ID号
	/**
	 * True sends over WAN by cameraId, false over LAN by hkid; the default is true when the extra
	 * is absent.
	 */
	private boolean IsOnline=true;//联网方式
	private int hkid=0,screenWidth,screenHeight;//账号ID 屏幕宽度 屏幕高度
	private TextView modeText,phoneText,selectApn;//联网方式 主卡通讯号码
	private ImageView checkApn;//查看APN
	private IntentFilter intentFilter;//广播过滤
	private RadioGroup radioGroup;//模式选择
	private RadioButton bothRadio,wifiRadio,gsmRadio,lanRadio;
	private ProgressDialog infoDialogs;//加载框
	private Handler mHandler = new Handler();//计时
	private LinearLayout phoneLayout;//主卡
	/**
	 * phone is the host number read from HostTel; allCommand is the SMS body sent if the user
	 * accepts the SMS fallback.
	 */
	private String phone=null,allCommand=null;//短信发送
	private Button textSureBom;//发送短信
	private Dialog gsmDialog=null;//短信发送确认框
	private APNReceiver apnReceiver;//注册广播
	/**
	 * When true, failed or offline sends offer the SMS dialog; when false, they only show a toast.
	 */
	private boolean sendApn=false;//false为查看APN
	private String InternetMode="0";
	/**
	 * Mode code as used by initGroup: 0 is 3G/4G, 1 is WIFI+3G/4G, 2 is WIFI, 3 is LAN.
	 */
	private int netMode = 1;//模式 wifi + /3G/4G 查看接入点
	/**
	 * Compared as a string against fixed sets of values in onClick to decide which modes may be
	 * chosen.
	 */
	private String LockMode="7";//支持的联网方式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_apnset);
		init();
	}
	
	/******************************
	    初 始 化
	*******************************/
	@SuppressWarnings("deprecation")
	private void init(){
		Intent intent =getIntent();
		cameraId=intent.getStringExtra("cameraId");//camera ID
		IsOnline=intent.getBooleanExtra("NetType", true);//联网方式，默认为WAN
		hkid=intent.getIntExtra("hkid", 0);//账号ID

		LockMode = AppApplication.getInstance().getLock(cameraId);//添加联网方式
		
		apnEdit=(EditText)findViewById(R.id.enter_apn);//接入点
		userEdit=(EditText)findViewById(R.id.enter_account);//用户名
		passwordEdit=(EditText)findViewById(R.id.enter_password);//密码
		dialEdit=(EditText)findViewById(R.id.dial_number);//拨号码
		
		phoneText=(TextView)findViewById(R.id.apn_host_number);//主卡通讯号码
		modeText=(TextView)findViewById(R.id.mode_text);//联网方式 wifi+3G/4G
		textSureBom=(Button)findViewById(R.id.gsm_sure_text);//发送
		checkApn=(ImageView)findViewById(R.id.check_apn);//查看APN
		phoneLayout=(LinearLayout)findViewById(R.id.apn_host_tel);//设置主卡通讯号码
		selectApn = (TextView) findViewById(R.id.select_apn);//选择APN
		radioGroup=(RadioGroup)findViewById(R.id.radiogroup);//模式选择
		bothRadio=(RadioButton)findViewById(R.id.radio1);//wifi+3G
		wifiRadio=(RadioButton)findViewById(R.id.radio2);//wifi
		gsmRadio=(RadioButton)findViewById(R.id.radio3);//3G
		lanRadio=(RadioButton)findViewById(R.id.radio4);//lan

		phoneLayout.setOnClickListener(this);
		textSureBom.setOnClickListener(this);
		checkApn.setOnClickListener(this);
		selectApn.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(this);
		bothRadio.setOnClickListener(this);
		wifiRadio.setOnClickListener(this);
		gsmRadio.setOnClickListener(this);
		lanRadio.setOnClickListener(this);
		
		// Sends the bare query at start-up with sendApn still false, so a failure here only shows
		// a toast; a reply fills the four fields and the stored mode.
		makeStates("gprsNetw");//很重要检查状态，查看APN
		//获取屏幕参数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		showMessage();//显示主卡通讯号码

		initGroup();//模式选择初始化
	}

	/*********************************
	    模式选择初始化
	**********************************/
	private void initGroup(){
		// Any value outside 0 to 3 keeps the WIFI+3G/4G label and leaves the radio check
		// unchanged.
		netMode = AppApplication.getInstance().getSector(cameraId);//获取模式
		System.out.println("版本号..."+netMode);
		String nowMode = "WIFI+3G/4G";
		
		switch (netMode) {
			case 0:
				nowMode = "3G/4G";
				radioGroup.check(R.id.radio3);
				break;
			case 1:
				nowMode = "WIFI+3G/4G";
				radioGroup.check(R.id.radio1);
				break;
			case 2:
				nowMode = "WIFI";
				radioGroup.check(R.id.radio2);
				break;
			case 3:
				nowMode = "LAN";
				radioGroup.check(R.id.radio4);
				break;
		}
		modeText.setText(nowMode);
	}
	
	/***************************
	   发送APN 
	 ***************************/
	protected void sendAPN(){
		String sAPN = apnEdit.getText().toString();
		String sUser = userEdit.getText().toString();
		String sPassword = passwordEdit.getText().toString();
		String sDial = dialEdit.getText().toString();
		// Sending is refused only when all four fields are empty; for example APN "cmnet" alone
		// gives "gprsNetwcmnet,,," with empty user, password and dial parts.
		if(sAPN.isEmpty() && sUser.isEmpty() && sPassword.isEmpty() && sDial.isEmpty()){
			Toast.makeText(getApplicationContext(), R.string.required_cannot_empty, Toast.LENGTH_SHORT).show();
		}else{
			sendApn=true;
			// The same text serves as the network command and as the SMS body if the send falls
			// back to SMS.
			allCommand="gprsNetw" + sAPN + "," + sUser + "," + sPassword + "," + sDial;
			makeStates("gprsNetw"+ sAPN + "," + sUser + "," + sPassword + "," + sDial);
		}
	}
	
	/**********************************
		根据状态处理相对应的方法
		根据当前设备的连接方式确认发送	
	***********************************/
	private void makeStates(String command){
		//手机连接网络
		if(AppApplication.getInstance().isNetwork(this)){
			//WAN连接
			if(IsOnline){
				//主机在线
				if(Consts.OnlineState){
					// A send needs both a phone connection and, over WAN, an online host; LAN
					// sends skip the host-online check.
					sendCommands(command);
					//发送命令
				}else{
					// Only change requests (sendApn true) get the SMS fallback; a plain query just
					// reports that the host is offline.
					if(sendApn){
						//发送APN
						gsmDialog(getResources().getString(R.string.offline_go_gsm));
					}else{
						Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				//LAN发送命令
				sendCommands(command);
			}
		}else{
			//手机未连接网络
			if(sendApn){
				//发送APN
				gsmDialog(getResources().getString(R.string.unconnected_go_gsm));
				
			}else{
				Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
			}
		}	
	}
	
	/***************************
		通过WIFI发送命令
	****************************/
	private void sendCommands(String command){
		if(Main.ServiceCall!=null){
			// Nothing is sent and no dialog appears when Main.ServiceCall is null.
			Consts.send=true;
			if(IsOnline){
				//WAN
				Main.ServiceCall.WanSendData(cameraId, "devParam="+command+";", 0);
			}else{
				//LAN
				Main.ServiceCall.LanSendData(hkid, "devParam="+command+";", 0);
			}
			
			//加载
			infoDialogs = new ProgressDialog(APNSetActivity.this);
			// The command is wrapped as "devParam=<command>;", e.g. the query becomes
			// "devParam=gprsNetw;".
			infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
			infoDialogs.setCanceledOnTouchOutside(false);
			infoDialogs.show();
			
			if (mHandler != null) {
				// Drops any earlier timeout so only the latest send's 15-second timer can fire.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
				     public void run() {
				    	 // If the receiver already dismissed the dialog on a reply, the timeout
				    	 // does nothing.
				    	 if(infoDialogs.isShowing()){
							infoDialogs.dismiss();
							if(sendApn){
								//发送APN
								gsmDialog(getResources().getString(R.string.unwifi_go_gsm));
							}else{
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.Wifi_send_failure), Toast.LENGTH_SHORT).show();
							}
						}
				     }
				}, 15 * 1000);
			}
		}
	}
	
	/***************************
		GPRS发送命令
	****************************/
	private void gsmDialog(String msg){
		// Re-reads the host number each time so a number added since start-up is used.
		phone=(new HostTel(getApplicationContext())).GetHostTel(cameraId);
		gsmDialog = new Dialog(this,R.style.dialog);
	    gsmDialog.setContentView(R.layout.deletdialog); 
	    
	  //获取屏幕宽度
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
	    
	    WindowManager.LayoutParams params = gsmDialog.getWindow().getAttributes();
	    // Dialog width is five sixths of the screen, e.g. 900 px on a 1080 px wide display.
	    params.width =  screenWidth*5/6;
		
		//  更改文本
		Button positiveText1 = (Button)gsmDialog.getWindow().findViewById(R.id.sure_btn);
		Button negativeText1 = (Button)gsmDialog.getWindow().findViewById(R.id.cancal_btn);
		TextView title1 = (TextView) gsmDialog.getWindow().findViewById(R.id.title_msg);
		title1.setText(msg);
	    positiveText1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a stored host number no SMS can go out, so the user is asked to add one
				// first.
				if(phone==null){
					addSIM();
				}else{
					//发送APN
					SmsManager smsManager = SmsManager.getDefault();
					smsManager.sendTextMessage(phone, null, allCommand, null, null);
					// The current netMode is stored as confirmed without any reply from the host,
					// and the radio group is refreshed from it.
					AppApplication.getInstance().setSector(cameraId, netMode);
					initGroup();
				}
				gsmDialog.dismiss();
			}
	    });
	    negativeText1.setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			    if(gsmDialog.isShowing()){
					gsmDialog.dismiss();
				}
			}
	    });
		if(!gsmDialog.isShowing()){
			gsmDialog.show();
		}
	}
	
	/******************************
	    添加手机卡提示框
	******************************/
	private void addSIM(){
		// Information only: the positive button just closes the prompt.
		AlertDialog.Builder builder = new AlertDialog.Builder(APNSetActivity.this);
		builder.setMessage(getResources().getString(R.string.add_sim_first));
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(false);
		builder.show();
		
	}
	
	/***************************
	    回调方法
	****************************/
	@Override
	protected void onResume() {
		super.onResume();
		//注册广播
		intentFilter = new IntentFilter();
		// The receiver is created and registered on every resume and unregistered on every pause,
		// so it listens only while the activity is in front.
		intentFilter.addAction("studycode.action.broadcast.add");
		apnReceiver = new APNReceiver();
		registerReceiver(apnReceiver, intentFilter);
	}
	
	/***************************
	    取消注册广播
	****************************/
    @Override
	protected void onPause() {
	    super.onPause();
 		if(apnReceiver!=null){
		   unregisterReceiver(apnReceiver);
        }
	}
	 
	/***************************
	  移除未执行的消息
	****************************/
    @Override
    protected void onDestroy() {
	    super.onDestroy();
 	    // Cancels a pending timeout so it cannot touch the dialog after the activity is gone.
 	    mHandler.removeCallbacksAndMessages(null);
	    if(infoDialogs!=null && infoDialogs.isShowing()){
		    infoDialogs.dismiss();
	    }
	}

    /***********************************
             主机回复广播
    ***********************************/
    class APNReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The reply text arrives in the "newmsgs" extra; replies are ignored until this
			// activity has shown a progress dialog.
			String  message = intent.getExtras().getString("newmsgs");
			if(infoDialogs!=null){
				// An exact "gprsNetw" reply is taken as the host accepting an APN setting.
				if(infoDialogs.isShowing()&&message.equals("gprsNetw")){
				   infoDialogs.dismiss();
				   Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}

				// The host confirmed a mode change, so the netMode chosen in onClick is now stored
				// and shown.
				if(infoDialogs.isShowing()&&message.equals("setNetMd")){
					infoDialogs.dismiss();
					System.out.println("2222版本号..."+netMode);
					AppApplication.getInstance().setSector(cameraId, netMode);
					initGroup();
					Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
				}
				// Longer replies that start with "gprsNetw" carry the current settings; the exact
				// "gprsNetw" and "setNetMd" replies are eight characters long and never reach this
				// branch.
				if(message.length()>8){
					//解析APN回复
					String checkApn=message.substring(0, 8);
					if(infoDialogs.isShowing()&&checkApn.equals("gprsNetw")){
					   infoDialogs.dismiss();
					   try {
						   // Trailing empty strings are kept; a reply with fewer than five parts
						   // or a non-numeric mode is caught before any field is filled.
						   String[] strm=message.substring(8, message.length()).split(",", -1);
						   // For example "gprsNetwcmnet,user,pw,123,2" gives fields "cmnet",
						   // "user", "pw", "123" and mode 2, which selects the WIFI radio.
						   int mode = Integer.parseInt(strm[4]);

						   apnEdit.setText(strm[0]);
						   userEdit.setText(strm[1]);
						   passwordEdit.setText(strm[2]);
						   dialEdit.setText(strm[3]);
						   System.out.println("模式..."+strm[4]);
						   AppApplication.getInstance().setSector(cameraId, mode);
						   initGroup();
						   // The success toast appears only when parsing succeeded.
						   Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
					      } catch (Exception e) {
					           e.printStackTrace();
					           Toast.makeText(getApplicationContext(), R.string.Wifi_send_failure, Toast.LENGTH_SHORT).show();
					      }
					}
				}
			}
		}
  }
 
	/**************************************
	   监听选择
	 **************************************/
	@Override
	public void onClick(View view) {
		// Radio clicks do not switch the mode themselves; they open a confirmation that sends the
		// change, and onCheckedChanged puts the saved selection back meanwhile.
		switch (view.getId()) {
			case R.id.check_apn: //查看
				sendApn=false;
				makeStates("gprsNetw");
				break;
			case R.id.radio1:    //WiFi+3G/4G
				// WIFI+3G/4G is allowed only when LockMode is "3" or "7".
				if(LockMode.equals("3") || LockMode.equals("7")){
					netMode = 1;
					changeMode(netMode);
				}else{
					Toast.makeText(getApplicationContext(), R.string.not_support_link, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.radio2:    //WiFi
				// WIFI is allowed when LockMode is "1", "3", "5" or "7".
				if(LockMode.equals("1") || LockMode.equals("3") || LockMode.equals("5") || LockMode.equals("7")){
					netMode = 2;
					changeMode(netMode);
				}else{
					Toast.makeText(getApplicationContext(), R.string.not_support_link, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.radio3:    //3G/4G
				// 3G/4G is allowed when LockMode is "2", "3", "6" or "7".
				if(LockMode.equals("2") || LockMode.equals("3") || LockMode.equals("6") || LockMode.equals("7")){
					netMode = 0;
					changeMode(netMode);
				}else{
					Toast.makeText(getApplicationContext(), R.string.not_support_link, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.radio4:    //LAN
				// LAN is allowed when LockMode is "4", "5", "6" or "7".
				if(LockMode.equals("4") || LockMode.equals("5") || LockMode.equals("6") || LockMode.equals("7")){
					netMode = 3;
					changeMode(netMode);
				}else{
					Toast.makeText(getApplicationContext(), R.string.not_support_link, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.apn_host_tel://添加主卡通讯号码
				showHostTel();
				break;
			case R.id.select_apn:  //选择APN
		 	    showApnDialog();
				break;
			case R.id.gsm_sure_text://GPRS发送
				sendAPN();
				break;
			default:
				break;
		}
	}
	

	/**
	 * The parameter shadows the field; both hold the same value when called from onClick.
	 */
	private void changeMode(final int netMode){
		AlertDialog.Builder builder = new AlertDialog.Builder(APNSetActivity.this);
		builder.setMessage(getResources().getString(R.string.change_mode_tip));
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//发送指令更改
				sendApn = true;
				// The SMS body ("NetMode" plus code) differs from the network command ("setNetMd"
				// plus code), e.g. "NetMode2" versus "setNetMd2".
				allCommand="NetMode" + netMode;
				makeStates("setNetMd" + netMode);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(false);
		builder.show();
	}


	
	/**********************************
	      选择APN
	**********************************/
	public void showApnDialog(){
		String data=getFromRaw();
		// If the raw resource cannot be read, getFromRaw returns an empty string, which is what
		// gets parsed here.
		final List<AllOperators> alldata=GsonUtil.jsonToBeanList(data, AllOperators.class);
		
		View view=LayoutInflater.from(APNSetActivity.this).inflate(R.layout.apn_list, null);
		ListView listView=(ListView)view.findViewById(R.id.apn_listview);
		Button dialogBtn=(Button)view.findViewById(R.id.dialog_btn);
		APNAdapter adapter=new APNAdapter(APNSetActivity.this,alldata);
		listView.setAdapter(adapter);
		
		final AlertDialog alertDialog=new android.app.AlertDialog.Builder(APNSetActivity.this).create();
		alertDialog.show();
		// Sized to ten elevenths of the screen width and four fifths of its height, after the
		// dialog is shown.
		alertDialog.getWindow().setLayout(screenWidth*10/11,screenHeight*4/5);
		alertDialog.setContentView(view);
		dialogBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                alertDialog.dismiss();				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			    // Choosing an operator only fills the four fields; the user must still press send.
			    apnEdit.setText(alldata.get(position).getAPN());
			    userEdit.setText(alldata.get(position).getUserName());
			    passwordEdit.setText(alldata.get(position).getPassword());
			    dialEdit.setText(alldata.get(position).getLoginNumber());
			    alertDialog.dismiss();
			}
		});
		
	}
	
	/**************************************************
	                      添加主卡通讯号码    
	**************************************************/
	private void showHostTel(){
		final Dialog dialog = new Dialog(APNSetActivity.this,R.style.dialog);
	    dialog.setContentView(R.layout.midifydialog); 
	    
	    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	    params.width =  screenWidth*10/11;
	    
	  //  更改文本
		final EditText editTel=(EditText)dialog.getWindow().findViewById(R.id.edit);
		
		TextView positiveText=(TextView)dialog.getWindow().findViewById(R.id.ok);
		TextView negativeText=(TextView)dialog.getWindow().findViewById(R.id.exit);
		TextView titleText=(TextView) dialog.getWindow().findViewById(R.id.dialog_title);
		titleText.setText(getResources().getString(R.string.enter_host_number));
		// Pre-fills the current number and puts the cursor at its end.
		editTel.setText(phoneText.getText().toString());
		editTel.setSelection(phoneText.getText().toString().length());
		editTel.setInputType(InputType.TYPE_CLASS_PHONE);
		positiveText.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String hostTel=editTel.getText().toString();
				if(hostTel.isEmpty()){
					Toast.makeText(getApplicationContext(),R.string.cannot_empty, Toast.LENGTH_SHORT).show();
				}else{
					// The 20-character limit is checked before any leading "00" is rewritten.
					if(hostTel.length()>20){
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.most_at_twenty), Toast.LENGTH_SHORT).show();
					}else{
						if(null!=Main.deviceDb){
							if(hostTel.startsWith("00")){
								// Only the first "00" is replaced, e.g. "0086123" becomes
								// "+86123".
								hostTel=hostTel.replaceFirst("00", "+");
							}
							// An empty label means no number is stored yet, so a row is inserted;
							// otherwise the existing one is updated.
							if(phoneText.getText().toString().isEmpty()){
								//存储
								(new HostTel(getApplicationContext(),hostTel,cameraId)).insert();
							}else{
								//修改
								(new HostTel(getApplicationContext(),hostTel,cameraId)).update();
							}
							// Sent without a progress dialog or reply handling, so no timeout
							// applies.
							sendHostTel("setPhone" + hostTel);
							dialog.dismiss();
							showMessage();
						}else{
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.most_at_twenty), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
		negativeText.setOnClickListener(new android.view.View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
	    });
		dialog.show();
	}
	//发送通讯号给主机
	private void sendHostTel(String command){
		if(Main.ServiceCall!=null){
			if(IsOnline){
				//WAN
				Main.ServiceCall.WanSendData(cameraId, "devParam="+command+";", 0);
			}else{
				//LAN
				Main.ServiceCall.LanSendData(hkid, "devParam="+command+";", 0);
			}
		}
		// This toast is shown even when Main.ServiceCall is null and nothing was sent.
		Toast.makeText(getApplicationContext(), R.string.set_host_number, Toast.LENGTH_SHORT).show();
	}
	
	/**********************************
	       显示主卡通讯号码
	**********************************/
	private void showMessage(){
	    phone=(new HostTel(getApplicationContext())).GetHostTel(cameraId);
		// When no number is stored the label keeps its layout text, which showHostTel treats as
		// "none stored" if it is empty.
		if(phone!=null){
			phoneText.setTextColor(getResources().getColor(R.color.red));
			phoneText.setText(phone);
		}
	}
	
    /********************************************
           读入文件
	 //getResources().openRawResource  
	 //返回对应的InputStream，读取raw中的运营商APN数据(json)
    ********************************************/
	private String getFromRaw(){  
	    // Stays empty if reading fails, because it is assigned only after the whole stream has
	    // been copied.
	    String result = "";  
	    try {  
	        InputStream in = getResources().openRawResource(R.raw.juhealltour);  
	        //创建byte数组  
	        byte[] buffer = new byte[1024];    
	        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();    
	        int len = 0;    
	        // 读取数据 每次读取1024B    
	        while ((len = in.read(buffer)) != -1) {    
	            // 写到输出流中    
	            outputStream.write(buffer, 0, len);    
	        }  
	        outputStream.close();    
	        in.close();   
	        // Decodes the bytes with the platform default charset.
	        result = outputStream.toString();  
	    }catch (Exception e){  
            e.printStackTrace();  
        }  
	    return result;  
	}
 
	/*****************************************
	           模式选择监听
	 *****************************************/
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// Any change in the check reloads the stored mode, so the visible selection snaps back
		// until a reply or SMS updates it.
		initGroup();
	}

}
