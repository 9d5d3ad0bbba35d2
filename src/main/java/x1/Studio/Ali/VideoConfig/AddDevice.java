package x1.Studio.Ali.VideoConfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.app.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.Studio.Core.TerminalLan;
import x1.activity.BaseActivity;
import x1.oem.UI.xToast;

public class AddDevice extends BaseActivity {
	private TextView returnBtn = null;
	private TextView btnAddDev;
	private ImageView btnScan;
	private String devAlias = null;
	private Dialog CloseDialog = null;
	private IServiceCall Service;
	private boolean serviceBound = false;
	/**
	 * Tags the scan request so that onActivityResult adopts only the result of that request.
	 */
	private int REQUEST_CODE = 20120510;
	private List<String> list1;
	private String LoadingMsg = "";
	private Dialog dialog = null;
	private Button btnSure;

	/** 请输入设备ID */
	private EditText devidEdit;
	private String devid;
	private EditText visitPwdEdit;
	private String visitPwd;
	/**
	 * Holds the latest text built by linkData.
	 */
	private String devInfo;
	/**
	 * Stays null until the first linkData call, and again after removeDataStringBuffer.
	 */
	private StringBuffer dataStringBuffer;
	private String setvisitPwd;
	/**
	 * Holds the LAN terminal cache; list1 holds their Ids in the same order, so a position in one
	 * matches the other.
	 */
	private List<TerminalLan> List;
	private CheckBox showPwdCb;
	private String opeartor;
	private String record;
	private String watch;
	private String popedom;
	private ImageView popedomMenu;
	private String managerPwd;
	private LinearLayout ManagerLayout;
	private RelativeLayout pwdLayout;
	/**  等待信息 */
	public ProgressDialog pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_device_add);
		
		devidEdit =  findViewById(R.id.devid_edit);
		visitPwdEdit =  findViewById(R.id.visitPwd_edit);
		showPwdCb = (CheckBox)findViewById(R.id.showpwd_cb);
		btnScan=  findViewById(R.id.scan_add_btn);
		btnAddDev=(TextView) findViewById(R.id.btn_addDev);
		btnSure= findViewById(R.id.add_sure);
		
		watch = getResources().getString(R.string.str_add_watch);
		// Each level's label extends the one before it: record is the watch label plus "-" plus
		// the record label, and opeartor adds "-" and the operator label to that.
		record = getResources().getString(R.string.str_add_watch)+"-"+
				getResources().getString(R.string.str_add_record);
		opeartor = getResources().getString(R.string.str_add_watch)+"-"+
				getResources().getString(R.string.str_add_record)+"-"+
				getResources().getString(R.string.str_add_opeartor);
		/**绑定服务*/
		serviceBound = this.getApplication().bindService(new Intent(this, OnlineService.class),serviceConnection, Context.BIND_AUTO_CREATE);

		showPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){  
			//定义选择事件 
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
				// 0x91 is a text class with the visible-password variation, which shows the
				// characters; 0x81 is a text class with the password variation, which masks them.
				if(isChecked){
					visitPwdEdit.setInputType(0x91); 
				}else{
					visitPwdEdit.setInputType(0x81); 
				}
			}
			
		});  
		
		btnScan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ShowSysScanView();
			}
		});
		btnAddDev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDevice();
			}
		});
		// Both confirm controls run the same addDevice.
		btnSure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDevice();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}
	private void ExitServiceBind(){
		// Unbinding runs whenever the bind in onCreate succeeded, whether or not a connection
		// is currently live.
		if(serviceBound)
		{
			// The flag is cleared first, so a second call does nothing.
			serviceBound = false;
			if(serviceConnection != null)
				try{
					this.getApplicationContext().unbindService(serviceConnection);
				}catch (Exception e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * 管理员
	 */
	public void isManager(){
		ManagerLayout.setVisibility(View.VISIBLE);
		pwdLayout.setVisibility(View.GONE);
	}
	/**
	 * 业务员
	 */
	public void noManager(){
		ManagerLayout.setVisibility(View.GONE);
		pwdLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Appends "Key=Value;" and refreshes devInfo; a null key or value adds nothing. For example,
	 * ("a","1") then ("b","2") gives "a=1;b=2;".
	 */
	private void linkData(String Key, String Value) {
		if (Key == null || Value == null)
			return;
		if (dataStringBuffer == null) {
			dataStringBuffer = new StringBuffer();
		}
		dataStringBuffer.append(Key);
		dataStringBuffer.append("=");
		dataStringBuffer.append(Value);
		dataStringBuffer.append(";");
		devInfo = dataStringBuffer.toString();
	}
	
	public void removeDataStringBuffer(){
		// The next linkData starts a fresh buffer; devInfo keeps its last text until then.
		dataStringBuffer = null;
	}

	private void changeDevid(int position, PopupWindow mPopupWindow) {
		// A position outside list1 is caught and printed, and the popup is still dismissed.
		try {
			devidEdit.setText(list1.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPopupWindow.dismiss();
	}

	private void getLanDevice() {
		// Uses Service with no null check, so this must run only after onServiceConnected.
		List = Service.GetLanTerminalCache();
		list1 = new ArrayList<String>();
		for (int i = 0; i < List.size(); i++) {
			list1.add(List.get(i).Id);
		}
	}
	
	private class OnItemLanDevClickListenerImpl implements AdapterView.OnItemClickListener {
		private PopupWindow mPopupWindow;

		public OnItemLanDevClickListenerImpl(PopupWindow mPopupWindow) {
			this.mPopupWindow = mPopupWindow;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Forwards the clicked position together with the popup this listener was built with.
			changeDevid(position , mPopupWindow);
		}
	}

	private void ShowSysScanView() {
		try {
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			// Reached when no activity can handle the scan intent; shows a notice instead.
			xToast.makeText(this, R.string.str_Plugin_Not_installed).show();
		}
	}

	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so getIntent already holds any new scan result;
		// the launch intent is also parsed again on each resume.
		Analyze(getIntent());
	}

	private void Analyze(Intent intent) {
		try {
			if (intent == null)
				return;
			Bundle Data = intent.getExtras();
			String dataString = null;
			if (Data != null)
				dataString = Data.getString("result");
			if (dataString == null || !isPrivateURI(dataString))
				return;
			Uri inputUri = Uri.parse(dataString);
			String Name = inputUri.getQueryParameter("u");
			devidEdit.setText(Name);
			String accCode =  inputUri.getQueryParameter("a"); 
			visitPwdEdit.setText(accCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed scans leave the current intent as it is.
		if (resultCode != RESULT_OK)
			return;
		try {
			if (requestCode == REQUEST_CODE) {
				// Makes the scan result visible to Analyze on the following onResume.
				this.setIntent(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A case-sensitive prefix check; null gives false.
	 */
	private boolean isPrivateURI(String URI) {
		boolean result = false;
		if (URI == null)
			return false;
		if (URI.startsWith("p2p://dev/"))
			result = true;
		return result;
	}
	
	public void addDevice(){
		try {
			devid = devidEdit.getText().toString();
			visitPwd = visitPwdEdit.getText().toString();
			// An empty ID shows a notice and skips the service call entirely.
			if(devid.equals("")){
				Toast.makeText(this, R.string.str_add_requiredempty, Toast.LENGTH_LONG).show();
			}else{
				// No service, or a return of -1 from AddWanDev, means failure and keeps the screen
				// open; any other value closes the activity.
				if(Service == null || Service.AddWanDev(devid, devAlias, visitPwd, 200)==-1){
					Toast.makeText(this, R.string.str_add_fail, Toast.LENGTH_LONG).show();
				}
				else{
					finish();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private  void ShowCloseDialog(){
		// Built once and reused; the Sure button only closes the dialog, while back also finishes
		// the activity.
		if (CloseDialog == null) {
			CloseDialog = new AlertDialog.Builder(this)
					.setMessage(R.string.str_continue_add)
					.setPositiveButton(R.string.str_Sure,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									
								}
							})
					.setNegativeButton(R.string.str_back,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									finish();
								}
							}).create();
		}
		if (!CloseDialog.isShowing())
			CloseDialog.show();
	}

	/**
	 * Casts the binder to IServiceCall; if that fails, Service stays null and the failure is
	 * logged. A disconnect also nulls it, so callers must check Service first.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){

		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				Service = (IServiceCall) service;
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
	 * 局域网设备菜单
	 *
	 */
	public class LandevMenuAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Counts list1, so getLanDevice must have filled it before the adapter is used.
			return list1.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new 18-size white TextView for each row, with the ID at that position.
			TextView mTextView = new TextView(getApplicationContext());
			mTextView.setText(list1.get(position));
			mTextView.setTextSize(18);
			mTextView.setTextColor(Color.WHITE);
			mTextView.setPadding(20, 10, 10, 10);
			return mTextView;
		}
	}
}
