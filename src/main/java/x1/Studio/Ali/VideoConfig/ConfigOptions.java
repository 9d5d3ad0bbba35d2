/*
 * Lets the user rename a device whose id and current name arrive as intent extras. The activity
 * binds OnlineService through the application context and keeps the binder, cast to IServiceCall,
 * in a field that the rename button uses. The same application context unbinds in onDestroy.
 * Renaming encodes the text in the charset from Global.getLocal and sends the bytes and their
 * length. On a result other than -1 it asks the service to fetch the device list again before
 * closing.
 */
package x1.Studio.Ali.VideoConfig;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import x.bailing.alarm.R;

import x1.Studio.Ali.Global;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;

public class ConfigOptions extends BaseActivity {

	private EditText devNameEdit;
	private TextView btnUpdataName,returnBtn;
	private TextView devIdView;
	private String devid;
	private String devName;
	private IServiceCall Service;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_options);
		getApplicationContext().bindService(new Intent(this, OnlineService.class), this.serviceConnection,Context.BIND_AUTO_CREATE);
		
		devid = this.getIntent().getStringExtra("devid");
		devName = this.getIntent().getStringExtra("devName");
		devNameEdit = (EditText)findViewById(R.id.devNameEdit);
		devIdView = (TextView)findViewById(R.id.devIdView);
		btnUpdataName = (TextView)findViewById(R.id.btn_updataDevName);
		returnBtn = (TextView)super.findViewById(R.id.btn_return);
		devIdView.setText(devid);
		devNameEdit.setText(devName);
		
		btnUpdataName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String name = devNameEdit.getText().toString();
					byte[] nameByte = name.getBytes(Global.getLocal(ConfigOptions.this));
					int result = -1;
					// Service is set only when the connection callback runs. A click before that
					// throws NullPointerException, which the catch prints, and the screen stays
					// open. Otherwise finish runs whatever the result.
					result = Service.updataDevName(devid,nameByte,nameByte.length,0);
					if(result != -1) {
						Service.GetDeviceList();
					}
					finish();
				}catch(Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// If the binder does not implement IServiceCall, the cast throws, the field is set
				// to null and a line is logged.
				Service = (IServiceCall)service;
				} catch (Exception ex) {
					Service = null;
					if(ex instanceof RemoteException)
						Log.d("Data","Service can't registerCallback");
					else
						Log.d("Data","Service can't connected");
					}
				}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared when the service goes away, so a later rename click fails with an exception
			// caught in its handler.
			Service = null;
		}
	};
	@Override
	protected void onDestroy() {
		ExitServiceBind();
		super.onDestroy();
	}

	private void ExitServiceBind()
	{
		if(serviceConnection!=null)
		try {
			// Unbinding through the application context matches the bind in onCreate. Any
			// exception, such as one for a connection that is not bound, is printed and does not
			// stop onDestroy.
			getApplicationContext().unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
				}
	}

}
