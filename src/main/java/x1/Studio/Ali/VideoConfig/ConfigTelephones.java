/*
 * Reads and writes five alarm phone numbers for a device, over WAN with devid when isOnline is
 * true and over LAN with hkid otherwise. onCreate binds OnlineService and builds the views. On
 * connection, TelephonesCallback is registered and getTelephoneInfo shows a progress dialog and
 * requests the numbers. Each callback delivers one number on a binder thread; it is moved to the
 * UI thread, and getNumber writes it into the next edit box. The set button joins all five boxes
 * into one string, sends it and closes the screen a second later, and onDestroy unregisters the
 * callback and unbinds.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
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
import x1.Studio.Core.ITelephonesCallback;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;

public class ConfigTelephones extends BaseActivity {

    /**
     * numberEdit and numberText are parallel arrays, so row i of one matches row i of the other.
     */
    private EditText numberEdit[];
    private TextView numberText[];

    private EditText numberEdit_0;
    private EditText numberEdit_1;
    private EditText numberEdit_2;
    private EditText numberEdit_3;
    private EditText numberEdit_4;

    private TextView numberText_0;
    private TextView numberText_1;
    private TextView numberText_2;
    private TextView numberText_3;
    private TextView numberText_4;

    private TextView returnBtn;
    private TextView setBtn;

    private ProgressDialog progressDialog;
    /**
     * Index of the next edit box to fill. Each received number advances it by one, and
     * ExitServiceBind resets it to 0.
     */
    private int numberCount = 0;
    
    private boolean isOnline;
    private int hkid;
    private String devid;

    private IServiceCall Service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.video_telephone);
        // Binding starts before initView, but onServiceConnected is delivered later on the main
        // thread, so the views and intent extras are ready when getTelephoneInfo uses them.
        getApplicationContext().bindService(new Intent(this, OnlineService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);

        initView();

        setBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setData();
            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            try {
                Service = (IServiceCall) service;
                Service.registerCallback(TelephonesCallback);
                getTelephoneInfo();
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

    /**
     * Both methods run on a binder thread, so each posts its work to the UI thread before touching
     * any views.
     */
    private ITelephonesCallback TelephonesCallback = new ITelephonesCallback.Stub() {
        public void GetWanTelephonesCallBack(final String number)
                throws RemoteException
        {
            runOnUiThread(new Runnable() {
                public void run()
                {
                    getNumber(number);
                    System.out.println(number);
                }
            });
        }

        @Override
        public void GetLanTelephonesCallBack(final String number) throws RemoteException {
            runOnUiThread(new Runnable() {
                public void run()
                {
                    getNumber(number);
                    System.out.println(number);
                }
            });
        }
    };

    /**
     * Fills boxes in arrival order: three callbacks fill rows 0, 1 and 2. At most five numbers can
     * arrive per screen, since numberCount indexes a five-element array.
     */
    private void getNumber(String number) {
        progressDialog.dismiss();
        numberEdit[numberCount].setText(number);
        numberCount++;
    }

    private void initView() {
        progressDialog = new ProgressDialog(this);
        numberEdit_0 = (EditText) findViewById(R.id.devtelephoneEdit1);
        numberEdit_1 = (EditText) findViewById(R.id.devtelephoneEdit2);
        numberEdit_2 = (EditText) findViewById(R.id.devtelephoneEdit3);
        numberEdit_3 = (EditText) findViewById(R.id.devtelephoneEdit4);
        numberEdit_4 = (EditText) findViewById(R.id.devtelephoneEdit5);

        numberText_0 = (TextView) findViewById(R.id.devtelephoneText1);
        numberText_1 = (TextView) findViewById(R.id.devtelephoneText2);
        numberText_2 = (TextView) findViewById(R.id.devtelephoneText3);
        numberText_3 = (TextView) findViewById(R.id.devtelephoneText4);
        numberText_4 = (TextView) findViewById(R.id.devtelephoneText5);

        numberEdit = new EditText[]{
                numberEdit_0,
                numberEdit_1,
                numberEdit_2,
                numberEdit_3,
                numberEdit_4
        };

        numberText = new TextView[]{
                numberText_0,
                numberText_1,
                numberText_2,
                numberText_3,
                numberText_4
        };

        for (int i = 0; i < numberText.length; i++) {
            // Each label is formatted with its 1-based row number i+1, so the rows read 1 through
            // 5.
            numberText[i].setText(String.format(getResources().getString(R.string.str_alarm_phonenumber), i+1));
        }

        returnBtn = (TextView) super.findViewById(R.id.btn_return);
        setBtn = (TextView) super.findViewById(R.id.btn_set);

        // A missing isOnline extra defaults to true, which selects the WAN calls.
        isOnline = getIntent().getBooleanExtra("isOnline", true);
        hkid = getIntent().getIntExtra("hkid", 0);
        devid = getIntent().getStringExtra("devid");
    }

    /**
     * Called only from onServiceConnected after Service is set, which is why it uses Service
     * without a null check.
     */
    private void getTelephoneInfo() {
        progressDialog.setMessage(getResources().getString(R.string.str_gettingdata));
        progressDialog.show();
        
        if(isOnline){
        	Service.getWanAlarmPhone(devid, 0);
        }else{
        	Service.getLanAlarmPhone(hkid, 0);
        }
    }

    /**
     * Returns silently when no service is connected. Otherwise it sends all five boxes, empty ones
     * included, and shows the success toast without waiting for any reply.
     */
    private void setData() {
        if (Service == null) {
            return;
        }
        if(isOnline){
        	Service.setWanAlarmPhone(devid, getPram(), 0);
        }else{
        	Service.setLanAlarmPhone(hkid, getPram(), 0);
        }

        Toast.makeText(getApplicationContext(), R.string.str_config_success,
                Toast.LENGTH_SHORT).show();

        // The screen closes one second after the toast appears.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * For example, boxes "123", "", "456", "", "" give
     * "phone0=123;phone1=;phone2=456;phone3=;phone4=;".
     */
    private String getPram() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < numberEdit.length; i++) {
            sb.append("phone" + i + "=" + numberEdit[i].getText().toString() + ";");
        }

        System.out.println(sb.toString());

        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog first keeps its window from leaking when the activity is destroyed
        // while a fetch is still pending.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ExitServiceBind();
        super.onDestroy();
    }

    private void ExitServiceBind() {
        numberCount = 0;

        ActivityManager myManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for Integer.MAX_VALUE entries makes the lookup cover every running service.
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        // Unregisters whenever the service is running and connected; the binding is always
        // released.
        if (ServiceIsStart(runningService, OnlineService.class.getName())
                && Service != null) {
            Service.unregisterCallback(TelephonesCallback);
        }
        if (serviceConnection != null) {// 退出service的绑定
            try {
                // Exceptions from unbinding, such as a connection that is no longer registered,
                // are printed so onDestroy still reaches super.onDestroy.
                getApplicationContext().unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Scans the list linearly and compares fully qualified class names; an empty list returns
     * false.
     */
    private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,
                                   String className) {
        boolean V = false;
        for (int i = 0; i < mServiceList.size(); i++) {
            if (className.equals(mServiceList.get(i).service.getClassName())) {
                V = true;
                break;
            }
        }

        return V;
    }
}
