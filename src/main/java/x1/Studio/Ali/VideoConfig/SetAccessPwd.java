/*
 * Lets the user change a device's access password through OnlineService. onCreate binds the
 * service, fills the permission spinner with three cumulative labels and wires both buttons.
 * Tapping set runs StartupTask, whose onPostExecute checks the fields on the main thread and sends
 * SetAccessPwdEX. The outcome comes back through SetAccessCallback, registered once the service
 * connects, which reports it and closes the progress dialog. onDestroy unregisters the callback,
 * stops the service and unbinds.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.ISetAccessCallback;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;
import x1.oem.UI.xProgressDialog;
import x1.oem.UI.xToast;

public class SetAccessPwd extends BaseActivity {

	private TextView returnBtn = null;
	private Spinner popedomSpinner = null;
	private EditText pwdEdit;// 密码
	private EditText newPwdEdit;// 密码
	private EditText confrimPwdEdit;// 密码
	private TextView btnSetPwd;
	private String devid;
	/**
	 * Null until the binding connects, and set back to null on disconnect or a failed
	 * registration.
	 */
	private IServiceCall Service;
	private TextView watch;
	private TextView record;
	private TextView opearte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_set_accesspwd);
		devid = getIntent().getStringExtra("devid");
		bindService(new Intent(this, OnlineService.class), serviceConnection, Context.BIND_AUTO_CREATE);

		popedomSpinner = (Spinner) findViewById(R.id.popedom_sp);
		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
		confrimPwdEdit = (EditText) findViewById(R.id.confrim);
		btnSetPwd = (TextView) findViewById(R.id.btn_setPwd);
		watch = (TextView) findViewById(R.id.watch);
		record = (TextView) findViewById(R.id.record);
		opearte = (TextView) findViewById(R.id.opearte);
		returnBtn = (TextView) super.findViewById(R.id.btn_return);
		// The labels grow cumulatively from the three text views: the first alone, then the first
		// two joined by "-", then all three.
		List<String> list = new ArrayList<String>();
		list.add(watch.getText().toString());
		list.add(watch.getText().toString() + "-" + record.getText().toString());
		list.add(watch.getText().toString() + "-" + record.getText().toString() + "-" + opearte.getText().toString());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		popedomSpinner.setAdapter(adapter);

		btnSetPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new StartupTask().execute();
			}
		});
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * The background step only returns 1; all the real work is in onPostExecute, which runs on the
	 * main thread and may use the views.
	 */
	private class StartupTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The fixed values 3 and 202 are passed to SetAccessPwdEX as the permission and user
			// level.
			int popedomo = 3;
			String oldAccpwd = pwdEdit.getText().toString();
			String newAccpwd = newPwdEdit.getText().toString();
			// The old password must be non-empty and the new one must equal the confirmation
			// exactly; an empty new password with an empty confirmation passes both checks.
			if (oldAccpwd.equals("")) {
				Toast.makeText(SetAccessPwd.this, R.string.str_add_requiredempty, Toast.LENGTH_SHORT).show();
			} else if (!newAccpwd.equals(confrimPwdEdit.getText().toString())) {
				Toast.makeText(SetAccessPwd.this, R.string.str_str_cpassworderr, Toast.LENGTH_LONG).show();
			} else {
				xProgressDialog.showMsg(getResources().getString(R.string.str_setting), SetAccessPwd.this, null);
				int userLevel=202;
				// Service is null until the binding connects or after a failed registration. A tap
				// before that only closes the progress dialog.
				if (Service != null)
					Integer.valueOf(Service.SetAccessPwdEX(devid, newAccpwd, oldAccpwd, popedomo, userLevel));
				else
					xProgressDialog.close();
			}
		}
	}

	// 与Service的连接监听
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				// Registering right after the cast lets SetAccessCallback receive results; if
				// either step throws, Service goes back to null.
				Service = (IServiceCall) service;
				Service.registerCallback(SetAccessCallback);
			} catch (Exception ex) {
				Service = null;
				if (ex instanceof RemoteException)
					Log.d("Data", "Service can't registerCallback");
				else
					Log.d("Data", "Service can't connected");
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Service = null;
		}
	};

	private ISetAccessCallback SetAccessCallback = new ISetAccessCallback.Stub() {
		@Override
		public void GetAccessResultCallBack(int result) throws RemoteException {
			// Result 1 shows success and finishes the screen after 1000 ms, and 0 reports a wrong
			// old password. Any other value shows nothing, but the progress dialog is closed for
			// every result.
			if (result == 1) {
				xToast.makeText(SetAccessPwd.this, R.string.str_config_success).show();
				// 延迟1秒返回
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						SetAccessPwd.this.finish();
					}
				}, 1000);
			} else if (result == 0)
				xToast.makeText(SetAccessPwd.this, R.string.str_oldaccpwd_error).show();

			xProgressDialog.close();
		}
	};

	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void ExitServiceBind() {

		// 判断Service是否打开
		// 取得ACTIVITY_SERVICE返回一个ActivityManager管理器，用于管理服务。
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// 由ActivityManagers定义的服务
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);

		// Unregistering and stopping OnlineService happen only when it is among the running
		// services and a binder was obtained. Integer.MAX_VALUE asks for every running service, so
		// none is left out of the search.
		if (ServiceIsStart(mServiceList, OnlineService.class.getName())) {
			if (Service != null) {
				Service.unregisterCallback(SetAccessCallback);
				getApplicationContext().stopService(new Intent(this, OnlineService.class));
			}
		}
		if (serviceConnection != null) {
			try {
				// Failures from unbinding are printed and swallowed so that onDestroy still
				// reaches super.onDestroy.
				unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Linear search for an exact class-name match; it returns false on an empty list.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className) {
		boolean V = false;
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals((mServiceList.get(i).service.getClassName()))) {
				V = true;
				break;
			}
		}
		return V;
	}

}
