/*
 * Screen for requesting a password reset. It binds OnlineService when created. When the button is
 * tapped with both an ID and an email entered, it calls ForgotPwd on the bound IServiceCall with
 * the Host string resource. The ServiceConnection sets Service on connect and clears it on
 * disconnect, so requests go out only while bound. onDestroy unbinds and, if OnlineService is
 * still listed as running and Service is non-null, stops it.
 */
package x1.Studio.Ali;

import android.app.ActivityManager;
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
import android.widget.Toast;

import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;

public class ForgotPwd extends BaseActivity
{
    private EditText idEdit;
    private EditText emailText;
    private TextView btnSetPwd;
    private TextView returnBtn;
    private IServiceCall Service;
    private String devid;

    /**
     * Casts the binder straight to IServiceCall. If anything throws, Service stays null and the
     * failure is only logged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                Service = (IServiceCall) service;
            } catch (Exception ex) {
                Service = null;
                if (ex instanceof RemoteException){
                    Log.d("Data", "Service can't registerCallback");
                }else{
                    Log.d("Data", "Service can't connected");
                }
            }
        }
        public void onServiceDisconnected(ComponentName name)
        {
            Service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.e);

        idEdit = (EditText)findViewById(R.id.forpwd_id_edit);
        emailText = (EditText)findViewById(R.id.forpwd_email_edit);
        btnSetPwd = (TextView)findViewById(R.id.btn_setForgodPwd);
        returnBtn = (TextView)findViewById(R.id.btn_return);

        // The service is bound through an explicit intent for OnlineService.
        Intent intent = new Intent(this, OnlineService.class);
        // Binding goes through the application context, so ExitServiceBind unbinds through that
        // same context.
        getApplicationContext().bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        btnSetPwd.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Both fields must be non-empty. Until onServiceConnected has run, Service stays
                // null and a tap sends nothing.
                if (!idEdit.getText().toString().isEmpty() && !emailText.getText().toString().isEmpty())
                {
                    if (Service != null) {
                        Service.ForgotPwd(idEdit.getText().toString(),emailText.getText().toString(),getResources().getString(R.string.Host).toString());
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), R.string.cannot_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * Releases the binding, and possibly the service, before the base class tears the activity
     * down.
     */
    protected void onDestroy()
    {
        ExitServiceBind();
        super.onDestroy();
    }

    private void ExitServiceBind()
    {
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 10 running services are checked, so if OnlineService is not among them it
        // is not stopped.
        List<ActivityManager.RunningServiceInfo> ServiceList = manager.getRunningServices(10);
        if (serviceConnection != null) {
            try {
                getApplicationContext().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Service is read after unbindService. A normal unbind does not call
        // onServiceDisconnected, so the field still holds the last binder here.
        if (ServiceIsStart(ServiceList, OnlineService.class.getName()) && Service != null)
        {
            getApplicationContext().stopService(new Intent(this, OnlineService.class));
        }
    }

    /**
     * Linear search by fully qualified class name; an empty list gives false.
     */
    private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList, String className)
    {
        boolean value = false;
        for (int i = 0; i < mServiceList.size(); i++)
        {
            String name = mServiceList.get(i).service.getClassName();
            if (className.equals(name)) {
                value = true;
                break;
            }
        }
        return value;
    }
}
