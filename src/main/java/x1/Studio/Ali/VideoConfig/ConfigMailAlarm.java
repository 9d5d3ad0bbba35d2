/*
 * Shows and edits a device's e-mail alarm settings: which events send mail, the SMTP server, port,
 * login, security mode, picture count and message text. On create it reads the device identifiers
 * from the intent, wires the views and binds to OnlineService. Once connected, it asks the service
 * for the stored settings, which come back through the GetAlarmMail callback as a "key=value;"
 * string; getAlarm parses that string and processGetData writes it into the views. Save and
 * Send-test both serialise the views into the same format with checkInput and pass the result to
 * the service's Wan or Local setter, chosen by isOnline. The security mode lives in the shared
 * entype field, which server picks, security picks, the sender watcher and loaded settings all
 * overwrite, so the last writer before a send decides what goes out.
 */
package x1.Studio.Ali.VideoConfig;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import x.bailing.alarm.R;

import x1.Studio.Core.ILanServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;
import x1.oem.UI.adapter.xRightMenuAdapter;
import x1.oem.UI.xToast;

public class ConfigMailAlarm extends BaseActivity {

    private TextView securityText;
    private TextView picText;
    private TextView securityEdit;
    private TextView picEdit;
    private TextView setBtn;
    private TextView alarmText;
    private TextView alarmEdit;

    private EditText receiveEdit;
    private EditText senderEdit;
    private EditText serEdit;
    private EditText portEdit;
    private EditText userEdit;
    private EditText pwdEdit;
    private EditText mailContentEdit;

    private ImageView secMenu;
    private ImageView smtpMenu;
    private ImageView alarmMenu;

    private CheckBox moCb;
    private CheckBox sderrCb;
    private CheckBox ioalarmCb;

    /**
     * Security mode code sent as "entype": "0", "1" or "2", matching the indexes of security. It
     * stays null until a server pick, security pick, sender keystroke or loaded config sets it,
     * and checkInput then writes the text null.
     */
    private String entype;
    /**
     * Position picked from the alarm menu, 0 until a pick; it is not part of the string checkInput
     * builds.
     */
    private int alarmValue;

    private Button testBtn;

    private TextView returnBtn = null;

    private List<String> list;

    /**
     * Filled by buildRightList in onCreate; besides feeding the menus, pic and security are read
     * at fixed positions elsewhere, so their order matters.
     */
    String[] alarm = null;
    String[] pic = null;
    String[] security = null;

    /**
     * Binder to OnlineService, set in onServiceConnected and cleared on disconnect or on a failed
     * setup; both send paths check it for null first.
     */
    private IServiceCall Service;
    private String devid;
    private int HKID;
    /**
     * When true, the Wan calls keyed by devid are used; when false, the Local calls keyed by HKID.
     */
    private boolean isOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.video_mail_alarm);
        devid = this.getIntent().getStringExtra("devid");
        // HKID is 0 when the intent has no hkid extra.
        HKID = this.getIntent().getIntExtra("hkid", 0);
        isOnline = this.getIntent().getBooleanExtra("isOnline", false);
        initView();
        onClickListener();
        // Binding is requested last, after the views and arrays are ready, because the connection
        // callback starts loading data into them and indexes security.
        buildRightList();
        // Bound through the application context; ExitServiceBind unbinds through the same context
        // on destroy.
        getApplicationContext().bindService(new Intent(this, OnlineService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initView()
    {
        picText = (TextView) findViewById(R.id.picText);
        receiveEdit = (EditText) findViewById(R.id.receiveEdit);
        senderEdit = (EditText) findViewById(R.id.senderEdit);
        serEdit = (EditText) findViewById(R.id.serEdit);
        securityEdit = (TextView) findViewById(R.id.securityEdit);
        securityText = (TextView) findViewById(R.id.securityText);
        portEdit = (EditText) findViewById(R.id.portEdit);
        userEdit = (EditText) findViewById(R.id.userEdit);
        pwdEdit = (EditText) findViewById(R.id.pwdEdit);
        alarmText = (TextView) findViewById(R.id.alarm_text);
        alarmEdit = (TextView) findViewById(R.id.alarm_spinner);
        alarmMenu = (ImageView) super.findViewById(R.id.alarm_menu);
        mailContentEdit = (EditText) findViewById(R.id.mailContentEdit);

        smtpMenu = (ImageView) findViewById(R.id.ser_menu);
        secMenu = (ImageView) findViewById(R.id.sec_menu);

        picEdit = (TextView) findViewById(R.id.picEdit);
        setBtn = (TextView) findViewById(R.id.btn_mailAlarm);
        returnBtn = (TextView) this.findViewById(R.id.btn_return);

        moCb = (CheckBox) findViewById(R.id.moCb);
        sderrCb = (CheckBox) findViewById(R.id.sderrCb);
        ioalarmCb = (CheckBox) findViewById(R.id.ioalarmCb);

        testBtn = (Button) findViewById(R.id.testBtn);
    }

    private void onClickListener()
    {
        // Only the sender field is watched; typing there rewrites the user, server, port and
        // security fields.
        senderEdit.addTextChangedListener(new AutoTextWatcher());

        smtpMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildSmtpContextMenu();
            }
        });

        picText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        secMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildSecContextMenu();
            }
        });

        setBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save passes flag "0"; the test button passes "1" through the same checkInput
                // path.
                setAlarm("0");
            }
        });

        alarmMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildAlarmContextMenu();
            }
        });

        alarmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildAlarmContextMenu();
            }
        });

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the service is connected, or after it drops, the click does nothing.
                if(Service == null){
                    return;
                }
                if(isOnline){
                    // The setter's result is not checked here; the toast is shown whatever it
                    // returns.
                    Service.SetWanMailAlarm(devid, checkInput("1"));
                }else{
                    Service.SetLocalMailAlarm(HKID, checkInput("1"));
                }
                xToast.makeText(ConfigMailAlarm.this, R.string.str_send_testmail_).show();
                // The button stays disabled until myThread's countdown reaches 0 and mMsgHandler
                // enables it again, about ten seconds later.
                testBtn.setEnabled(false);
                new Thread(new myThread()).start();
            }
        });
    }

    private void setAlarm(String flag)
    {
       // GET holds the setter's result; -1 counts as failure and anything else as success.
       int GET = 0;
        if(Service == null){
            return;
        }
        // The switch has only a default branch, so every alarmValue takes the same path.
        switch (alarmValue)
        {
           default:
                if(isOnline){
                    GET = Service.SetWanMailAlarm(devid, checkInput(flag));
                }else{
                    GET = Service.SetLocalMailAlarm(HKID, checkInput(flag));
                }
                System.out.println(GET);
                if(GET != -1){
                    xToast.makeText(ConfigMailAlarm.this, R.string.str_config_success).show();
                    // Finishing one second later leaves the success toast on screen; on failure
                    // the activity stays open so the user can correct the fields and retry.
                    new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                            xToast.makeText(ConfigMailAlarm.this, R.string.str_video_failure).show();
                    }
            break;
        }
    }

    private String checkInput(String flag)
    {
        // The motion flag is inverted: a checked box sends sdmove "0" and an unchecked one "1",
        // and processGetData reads it back the same way.
        String mOP = "1";
        if(moCb.isChecked()){
            mOP = "0";
        }
        String sderror = "0";
        if(sderrCb.isChecked()){
            sderror = "1";
        }
        String s = "0";
        if(ioalarmCb.isChecked()){
            s = "1";
        }

        // Pairs are written in this order; port and count are sent as typed, with no number check.
        String[][] data = {
                { "sdmove", mOP },
                { "sderror", sderror },
                { "ioin", s },
                { "sedemail", senderEdit.getText().toString() },
                { "reemail", receiveEdit.getText().toString() },
                { "smtpser", serEdit.getText().toString() },
                { "port", portEdit.getText().toString() },
                { "user", userEdit.getText().toString() },
                { "pwd", pwdEdit.getText().toString() },
                { "count", picEdit.getText().toString() },
                { "emailinfo", mailContentEdit.getText().toString() },
                { "flag", flag },
                { "entype", entype }
        };
        // For example, with only the motion box checked, Save pressed and entype "1", the result
        // starts "sdmove=0;sderror=0;ioin=0;" and ends "flag=0;entype=1;", with every pair closed
        // by a semicolon.
        return processInputData(data);
    }

    private void getAlarm(String mailInfo){
        // split drops trailing empty strings, so "port=25;count=3;" yields two entries. Each entry
        // needs an '='; without one, substring(0, -1) throws StringIndexOutOfBoundsException.
        String[] info = mailInfo.split(";");
        Map<String, Object> mailData = new HashMap<String, Object>();
        for(int i = 0; i < info.length; i++)
        {
            // The key is the text before the first '=' and the value is everything after it, so
            // "pwd=a=b" gives key pwd and value a=b.
            String key = info[i].substring(0, info[i].indexOf("="));
            String value = info[i].substring(info[i].indexOf("=") + 1, info[i].length());
            if(key.equals("sedemail") && value.equals("")){
                value = "@";
            }
            if(key.equals("reemail") && value.equals("")){
                value = "@";
            }
            if(key.equals("port")){
                // Port "0" is shown as 25. Ports 0 and 25 map to No (0), 587 maps to SSL (1), and
                // any other port maps to TLS (2); for example, port=465 gives entype 2 and the TLS
                // label.
                if(value.equals("0") || value.equals("25")){
                    value = "25";
                    entype = "0";
                    securityEdit.setText(security[0]);
                }else if(value.equals("587")){
                    entype = "1";
                    securityEdit.setText(security[1]);
                }else{
                    entype = "2";
                    securityEdit.setText(security[2]);
                }
            }
            // Values above 2 are forced to "0" before processGetData uses the value as an index
            // into the three-entry security array.
            if(key.equals("entype") && Integer.parseInt(value) > 2){
                value = "0";
            }
            mailData.put(key, value);
        }
        processGetData(mailData);
    }

    private void getData(String[] data)
    {
        Map<String, Object> rawData = new HashMap<String, Object>();
        try {
            if ((data.length > 0) || (data != null)) {
                // Only data[0] is read: its text after the first '=' must parse as an int. The
                // value 0 maps to the close string, 9 to good, 1 to worst and anything else to
                // bad; for example, an item ending in "=9" shows good.
                int value = Integer.parseInt(data[0].substring(data[0].indexOf("=") + 1, data[0].length()));
                if (value == 0) {
                    rawData.put("sens", this.getResources().getString(R.string.str_colse));
                } else if (value == 9) {
                    rawData.put("sens", this.getResources().getString(R.string.good));
                } else if (value == 1) {
                    rawData.put("sens", this.getResources().getString(R.string.worst));
                } else {
                    rawData.put("sens", this.getResources().getString(R.string.bad));
                }
            }
            // A parse or lookup failure is caught and printed, leaving alarmEdit as it was.
            alarmEdit.setText(rawData.get("sens").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String processInputData(String[][] data)
    {
        // Values are not escaped, so a ';' or '=' typed into a field lands in the string as is and
        // splits differently when read back.
        StringBuffer sb=new StringBuffer();
        for(int i = 0; i < data.length ; i++) {
            sb.append(data[i][0]);
            sb.append("=");
            sb.append(data[i][1]);
            sb.append(";");
        }
        return sb.toString();
    }

    private void processGetData(Map mailData)
    {
        // Every key read here must be in the map, or toString on the null value throws
        // NullPointerException; emailinfo is not read, so the message text field is not filled
        // from the device.
        receiveEdit.setText(mailData.get("reemail").toString());
        // Setting the sender fires AutoTextWatcher, which rewrites the server, port, user,
        // security label and entype. The lines after it restore those from the loaded data, so
        // this order must stay.
        senderEdit.setText(mailData.get("sedemail").toString());
        serEdit.setText(mailData.get("smtpser").toString());
        portEdit.setText(mailData.get("port").toString());
        userEdit.setText(mailData.get("user").toString());
        pwdEdit.setText(mailData.get("pwd").toString());
        picEdit.setText(mailData.get("count").toString());

        // The stored entype wins over the port-derived guess (and the sender field's watcher) for
        // the label and for the value that Save sends.
        entype = mailData.get("entype").toString();
        securityEdit.setText(security[Integer.parseInt(entype)]);

        // Boxes are only ever checked here, never cleared, so a reload does not untick a box
        // already ticked.
        if(mailData.get("ioin").toString().equals("1")){
            ioalarmCb.setChecked(true);
        }
        if(mailData.get("sderror").toString().equals("1")){
            sderrCb.setChecked(true);
        }
        if(mailData.get("sdmove").toString().equals("0")){
            moCb.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        ExitServiceBind();
        super.onDestroy();
    }

    /**
     * The service is unbound only when it shows up among the first 70 running services, and then
     * also stopped when a binder was received.
     */
    private void ExitServiceBind(){
        ActivityManager  am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> ServiceList = am.getRunningServices(70);
        if (ServiceIsStart(ServiceList,OnlineService.class.getName())) {
            if (serviceConnection != null) {
                try {
                    getApplicationContext().unbindService(serviceConnection);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            if (Service != null) {
                getApplicationContext().stopService(new Intent(this, OnlineService.class));
            }
        }
    }

    private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList ,String className ){
        // Linear scan that returns true on the first running service whose class name equals
        // className.
        for (int i = 0; i < mServiceList.size(); i++) {
            if (className.equals(mServiceList.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder binder){
            try{
                // The binder is cast straight to IServiceCall; a ClassCastException lands in the
                // catch below and leaves Service null.
                Service = (IServiceCall) binder;
                // Requests the stored mail settings; getAlarm is reached only through the
                // GetAlarmMail callback registered next.
                if(isOnline)
                    Service.GetWanMailAlarm(devid);
                else
                    Service.GetLocalMailAlarm(HKID);
                Service.registerCallback(LanServiceCallback);
                // data[0] is the item getData reads for the alarm level; a reply with fewer than
                // two ';'-separated items closes the screen with a failure toast.
                String[] data = Service.GetLanInfo(205, devid).split(";");
                if(data.length > 1)
                    getData(data);
                else{
                    finish();
                    Toast.makeText(ConfigMailAlarm.this, R.string.str_get_fail, Toast.LENGTH_LONG).show();
                }
            } catch(Exception e) {
                // Any failure clears Service, so Save and Send-test become no-ops; only the log
                // message tells a RemoteException apart from other errors.
                Service = null;
                if(e instanceof RemoteException)
                    Log.d("Data", "Service can't registerCallback");
                else
                    Log.d("Data", "Service can't connected");
            }
        }
        public void onServiceDisconnected(ComponentName className){
            Service = null;
        }
    };

    /**
     * Of these callbacks, only GetAlarmMail does any work: it hands the settings string to
     * getAlarm.
     */
    private ILanServiceCallback LanServiceCallback = new ILanServiceCallback.Stub(){
        @Override
        public void GetAlarmMail(String mailInfo) throws RemoteException {
            getAlarm(mailInfo);
        }
        @Override
        public void GetDeviceListCallBack(int hkid, int ChannelCount, String Devid, String DevType, String AudioType, String Name) throws RemoteException {

        }
        @Override
        public void GetWifiInfo(String wifiInfo) throws RemoteException {

        }
        @Override
        public void GetMenCiValue(int value) throws RemoteException {

        }
        @Override
        public void GetMenCiStatus(int value, int count, String buff) throws RemoteException {
        }
        @Override
        public void GetNasParam(String value) throws RemoteException {

        }

        @Override
        public void GetTelephoneInfo(String Telephone) throws RemoteException {
        }
    };

    private void buildSmtpContextMenu() {
        // All three menu builders follow one pattern: inflate rightdown_menu, fill its list from
        // an array, and show it as a focusable popup that outside touches can close.
        View menuView = ((LayoutInflater) ConfigMailAlarm.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.rightdown_menu, null);
        final PopupWindow mPopupWindow = new PopupWindow(menuView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
        xRightMenuAdapter adapter = new xRightMenuAdapter(ConfigMailAlarm.this,
                getRightMenuList(pic));

        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new OnItemPicClickListenerImpl(mPopupWindow));

        menuList.getLayoutParams().width = securityText.getWidth() - 200;

        int[] location = new int[2];
        smtpMenu.getLocationOnScreen(location);
        // The list is 200 px narrower than securityText, and x moves left by the same amount so
        // the list's right edge meets the icon's. For example, with an icon at x=600 that is 50
        // wide and a label 500 wide, the list is 300 wide and x = 600+50-500+200 = 350, giving a
        // right edge at 650.
        int x = location[0] + smtpMenu.getWidth() - securityText.getWidth() + 200;
        int y = location[1] + smtpMenu.getHeight();
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // x and y are screen coordinates taken from the icon.
        mPopupWindow.showAtLocation((View) findViewById(R.id.mailsettingview),
                Gravity.NO_GRAVITY, x, y);
    }

    private class OnItemPicClickListenerImpl implements AdapterView.OnItemClickListener {
        private PopupWindow mPopupWindow;

        public OnItemPicClickListenerImpl(PopupWindow mPopupWindow) {
            this.mPopupWindow = mPopupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                changePic(position, mPopupWindow);
        }
    }

    private void changePic(int position, PopupWindow mPopupWindow) {
        // Hosts are matched by substring in this order, and each branch sets port, entype and
        // label together: gmail gets 587 with TLS, yahoo 465 with SSL, live 25 with TLS, and any
        // other host 25 with No. Whichever of this and the sender watcher ran last decides entype.
        serEdit.setText(pic[position]);

        if (pic[position].contains("gmail")) {
            portEdit.setText("587");
            entype = "2";
            securityEdit.setText(security[2]);
        } else if (pic[position].contains("yahoo")) {
            portEdit.setText("465");
            entype = "1";
            securityEdit.setText(security[1]);
        } else if (pic[position].contains("live")) {
            portEdit.setText("25");
            entype = "2";
            securityEdit.setText(security[2]);
        } else {
            portEdit.setText("25");
            entype = "0";
            securityEdit.setText(security[0]);
        }
        mPopupWindow.dismiss();
    }

    private void buildSecContextMenu() {
        View menuView = ((LayoutInflater) ConfigMailAlarm.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.rightdown_menu, null);
        final PopupWindow mPopupWindow = new PopupWindow(menuView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
        xRightMenuAdapter adapter = new xRightMenuAdapter(ConfigMailAlarm.this,
                getRightMenuList(security));

        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new OnItemSecClickListenerImpl(mPopupWindow));

        menuList.getLayoutParams().width = securityText.getWidth() - 200;
        System.out.println(securityText.getWidth());
        int[] location = new int[2];
        secMenu.getLocationOnScreen(location);
        int x = location[0] + secMenu.getWidth() - securityText.getWidth() + 200;
        int y = location[1] + secMenu.getHeight();
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation((View) findViewById(R.id.mailsettingview),
                Gravity.NO_GRAVITY, x, y);
    }

    private class OnItemSecClickListenerImpl implements AdapterView.OnItemClickListener {
        private PopupWindow mPopupWindow;

        public OnItemSecClickListenerImpl(PopupWindow mPopupWindow) {
            this.mPopupWindow = mPopupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                changeSec(position, mPopupWindow);
        }
    }

    private void changeSec(int position, PopupWindow mPopupWindow) {
        // Menu positions follow the security array, so the picked position becomes the entype
        // code.
        securityEdit.setText("" + security[position]);
        switch (position) {
            case 0:
                entype = "0";
                break;
            case 1:
                entype = "1";
                break;
            case 2:
                entype = "2";
                break;
        }
        mPopupWindow.dismiss();
    }

    private void buildAlarmContextMenu() {
        View menuView = ((LayoutInflater) ConfigMailAlarm.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.rightdown_menu, null);
        final PopupWindow mPopupWindow = new PopupWindow(menuView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);
        xRightMenuAdapter adapter = new xRightMenuAdapter(ConfigMailAlarm.this,
                getRightMenuList(alarm));

        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new OnItemAlarmClickListenerImpl(mPopupWindow));

        menuList.getLayoutParams().width = alarmText.getWidth() - 100;

        int[] location = new int[2];
        alarmMenu.getLocationOnScreen(location);
        // Same placement as the server menu, but with a 100 px inset measured from alarmText.
        int x = location[0] + alarmMenu.getWidth() - alarmText.getWidth() + 100;
        int y = location[1] + alarmMenu.getHeight();
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With NO_GRAVITY the anchor view only supplies the window to attach to; here it is view0
        // rather than mailsettingview.
        mPopupWindow.showAtLocation((View) findViewById(R.id.view0),
                Gravity.NO_GRAVITY, x, y);
    }

    private void changeAlarm(int position, PopupWindow mPopupWindow, String[] value) {
        alarmEdit.setText(value[position]);
        // alarmValue only records the pick; checkInput does not send it.
        alarmValue = position;
        mPopupWindow.dismiss();
    }

    private class OnItemAlarmClickListenerImpl implements AdapterView.OnItemClickListener {
        private PopupWindow mPopupWindow;

        public OnItemAlarmClickListenerImpl(PopupWindow mPopupWindow) {
            this.mPopupWindow = mPopupWindow;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            changeAlarm(position, mPopupWindow, alarm);
        }
    }

    private int getListViewHight(ListView listView) {
        // Sums each row's height by building the row through the adapter and measuring it with an
        // unspecified (0) spec, so the total is the full unscrolled height of the rows, without
        // dividers or padding.
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    private List getRightMenuList(String[] s) {
        // Replaces the shared list field with a fresh copy on every call.
        list = new ArrayList<String>();
        for (int i = 0; i < s.length; i++) {
            list.add(s[i]);
        }
        return list;
    }

    private void buildRightList() {
        // AutoTextWatcher reads fixed positions here: 6 and 7 are the two yahoo hosts, 8 is live
        // and 9 is gmail. Reordering this array changes the server it fills in.
        pic = new String[]{"smtp.sina.com", "smtp.sohu.com",
                "smtp.126.com", "smtp.139.com", "smtp.163.com", "smtp.qq.com",
                "smtp.mail.yahoo.com", "smtp.mail.yahoo.com.cn",
                "smtp.live.com", "smtp.gmail.com", "smtp.foxmail.com",
                "smtp.21cn.com", "smtp.china.com", "smtp.tom.com"};

        // The order is close, good, bad, worst, and a menu pick's position becomes alarmValue.
        alarm = new String[]{getResources().getString(R.string.str_colse),
                getResources().getString(R.string.good),
                getResources().getString(R.string.bad),
                getResources().getString(R.string.worst)};
				
		// Positions 0, 1 and 2 are the entype codes for No, SSL and TLS, and every setter indexes
		// this array with them.
		security = new String[]{
				"No", 
				"SSL", 
				"TLS"};
    }

    // Fills the user name and SMTP settings from the sender address as it is typed.
    class AutoTextWatcher implements TextWatcher
    {
        /**
         * IsAutoInput is true once '@' has been typed, after which later characters are copied
         * into the server field. autoInput holds the domain typed so far and input holds the
         * latest character.
         */
        boolean IsAutoInput = false;
        String autoInput = "";
        String smtp = "smtp.";
        String input = "";

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            String Text = s.toString();
            // input becomes the last character of the whole text, which is the typed character
            // only when typing at the end.
            if (Text.length() != 0)
                input = s.toString().substring(s.length() - 1, s.length());
            // When '@' is typed without a one-character replacement, the name before it goes to
            // userEdit and domain collection starts; for example, after "bob@" the user is "bob"
            // and the server becomes "smtp.".
            if (input != null && input.equals("@") && before != 1) {
                IsAutoInput = true;
                input = "";
                userEdit.setText(Text.substring(0, s.length()-1));
            }
            if (before == 1) {
                if (serEdit.getText().length() != smtp.length()) {
                    autoInput = Text
                            .substring(Text.indexOf("@") + 1, Text.length());
                    serEdit.setText(smtp + autoInput);
                } else {
                    IsAutoInput = false;
                }
            } else {
                // Otherwise each typed character is appended while auto-copy is on, so "bob@q" and
                // then "bob@qq" give "smtp.q" and "smtp.qq".
                if (IsAutoInput) {
                    autoInput += input;
                    serEdit.setText(smtp + autoInput);
                }
            }
            // Checked last on every change, so these override the fields set above: gmail.com
            // gives 587/SSL and pic[9], hotmail.com gives 25/TLS and pic[8], and yahoo.com and
            // yahoo.com.cn give 587/SSL with pic[6] and pic[7]. The .cn check excludes it from the
            // plain yahoo branch.
            if (Text.contains("gmail.com")) {
                portEdit.setText("587");
                securityEdit.setText(security[1]);
                entype = "1";
                serEdit.setText(pic[9]);
            } else if (Text.contains("hotmail.com")) {
                portEdit.setText("25");
                securityEdit.setText(security[2]);
                entype = "2";
                serEdit.setText(pic[8]);
            } else if (Text.contains("yahoo.com") && !Text.contains("yahoo.com.cn")) {
                portEdit.setText("587");
                securityEdit.setText(security[1]);
                entype = "1";
                serEdit.setText(pic[6]);
            } else if (Text.contains("yahoo.com.cn")) {
                portEdit.setText("587");
                securityEdit.setText(security[1]);
                entype = "1";
                serEdit.setText(pic[7]);
            } else {
                // Any other text resets the port to 25 and security to No on every keystroke, even
                // after a server or security pick from the menus.
                portEdit.setText("25");
                securityEdit.setText(security[0]);
                entype = "0";
            }
        }

    }

    /**
     * Created on the activity's thread, so the countdown messages from myThread are handled there,
     * where changing testBtn is allowed.
     */
    Handler mMsgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the seconds left: 0 restores the label and re-enables the button, and
            // any other value shows the count.
            int time=msg.arg1;
            switch (msg.what) {
                case 1:
                    if (time == 0) {
                        testBtn.setText(R.string.str_send_testmail);
                        testBtn.setEnabled(true);
                    } else {
                        testBtn.setText(time + getResources().getString(R.string.str_seconds_again));
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    class myThread implements Runnable {
        public void run() {
            // Posts 10, 9, … 0 one second apart, eleven messages over about ten seconds. After an
            // interrupt the flag is set again, so every later sleep returns at once and the
            // remaining messages go out together.
            int time = 10;
            while (time >= 0) {
                Message message = new Message();
                message.arg1=time;
                message.what = 1;
                mMsgHandler.sendMessage(message);
                time--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
