/*
 * Lets the user enter a new password and send it through OnlineService. onCreate binds the
 * service, finds the views and attaches three listeners. The set button calls updataPwd and either
 * shows a failure toast or closes the screen a second later. The checkbox switches the field
 * between hidden and visible text, and the return button closes the screen. The connection only
 * stores the IServiceCall, and onDestroy unbinds it.
 */
package x1.Studio.Ali.VideoConfig;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;

public class ConfigUpdataPwd extends BaseActivity {
	private EditText pwdEdit;
	private CheckBox showPwdCb;
	private TextView btnSetPwd;
	private TextView returnBtn = null;

    private IServiceCall Service;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_updata_pwd);
        // Bound on the activity context, unlike the other screens, and unbound in onDestroy.
        try{
        	// If binding throws, the error is printed and onCreate carries on; Service stays null,
        	// so the set button reports failure.
        	bindService(new Intent(this, OnlineService.class),
                serviceConnection ,Context.BIND_AUTO_CREATE);
        }catch(Exception e){
        	System.out.println("hhhh.." + e.toString());
        	e.printStackTrace();
        }

		pwdEdit = (EditText) findViewById(R.id.pwd_edit);
		showPwdCb = (CheckBox) findViewById(R.id.showpwd_cb);
		btnSetPwd = (TextView) findViewById(R.id.btn_updatapwd);
		returnBtn = (TextView) super.findViewById(R.id.btn_return);
		
		btnSetPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					try {
						// The text is sent exactly as typed, including an empty string.
						String newPwd = pwdEdit.getText().toString();
						// -1, or no service yet, means the update failed and the screen stays open.
						if(Service == null || Service.updataPwd(newPwd) == -1){
							 Toast.makeText(ConfigUpdataPwd.this, R.string.str_video_failure,
                                     Toast.LENGTH_SHORT).show();
						} else
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									finish();
								}
							}, 1000);
					} catch (Exception e) {
						// An exception from updataPwd is printed only, so neither the failure
						// toast nor finish happens.
						e.printStackTrace();
					}
			}
			
		});
		
		showPwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Toggling replaces the whole input type, keeping the text class in both states.
				if (showPwdCb.isChecked()) {
					pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
	                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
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
	@Override
	protected void onDestroy() {
		// Pairs with the bindService call in onCreate on the same activity context.
		unbindService(serviceConnection);
		super.onDestroy();
	}

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            try {
                // The cast is the only step that can fail. No callback is registered here, so a
                // disconnect only needs to clear the field.
                Service = (IServiceCall) service;
            } catch (Exception e) {
                Service = null;
                if (e instanceof RemoteException) {
                    Log.d("Data", "Service can't registerCallback");
                } else {
                    Log.d("Data", "Service can't connected");
                }
            }
        }

        public void onServiceDisconnected(ComponentName name)
        {
            Service = null;
        }
    };
}
