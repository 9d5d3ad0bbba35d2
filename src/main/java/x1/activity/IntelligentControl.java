/*
 * Shows eight numbered switch slots for one device. The user can refresh them, toggle or rename a
 * switch, or add one by QR scan, and a local ControlSwitch table is kept in step with the device.
 * Each action stores its pending values in fields. Then makeStates checks the network, and
 * sendCommands sends a "devParam=wireHome...;" string by WAN or LAN behind a waiting dialog.
 * IntelligentReceiver acts on the device's reply only while that dialog shows: it rewrites or
 * extends the table from the reply and those fields, and showAlarmClock redraws the slots from the
 * table.
 */
package x1.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.app.zxing.MipcaActivityCapture;

import x.bailing.alarm.R;

import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.oem.UI.xToast;

/**
 * Implements both listener interfaces itself, so one onClick and one onLongClick handle every slot
 * by switching on the view id. Slot k uses controlNamek, inControlk, qrCodek, socketk, socketNumk
 * and the two-digit group "0k".
 */
public class IntelligentControl extends BaseActivity implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Main-thread handler that only carries the send timeout. sendCommands clears it before
     * posting, so one timer runs at a time, and onDestroy clears it too.
     */
    private Handler mHandler = new Handler();
    /**
     * A new one is created in each onResume and unregistered in each onPause.
     */
    private IntelligentReceiver intelligentReceiver;
    private IntentFilter intentFilter;
    /**
     * Name labels of slots one to eight. Their text is sent as the switch name on a toggle and
     * prefills both dialogs.
     */
    private TextView controlName1, controlName2, controlName3, controlName4, controlName5, controlName6,
            controlName7, controlName8;
    /**
     * Row containers; a long press on one opens the rename dialog for that slot.
     */
    private RelativeLayout controlOne, controlTwo, controlThree, controlFour, controlFive,
            controlSix, controlSeven, controlEight;
    /**
     * On/off boxes, where checked stands for state 1. A tap sends the new state only when the slot
     * is added; otherwise the tap is undone.
     */
    private CheckBox inControl1, inControl2, inControl3, inControl4, inControl5, inControl6,
            inControl7, inControl8;
    /**
     * Tapping one starts a QR scan whose result adds a switch to that slot.
     */
    private ImageView qrCode1, qrCode2, qrCode3, qrCode4, qrCode5, qrCode6, qrCode7, qrCode8;
    /**
     * Shows socket_en when the stored IsAdd for the slot is 1, and socket otherwise.
     */
    private ImageView socket1, socket2, socket3, socket4, socket5, socket6, socket7, socket8;
    /**
     * Tapping it sends the bare "wireHome" status query.
     */
    private ImageView checkWire;
    /**
     * True, the default, sends by cameraId over WAN and requires Consts.OnlineState. False sends
     * by hkid over LAN with no online check. It is set from the "NetType" extra.
     */
    private boolean IsOnline = true;
    private boolean IsCheckBox = false;
    /**
     * Name carried by the last rename, toggle or QR add. The receiver inserts a row for a bare
     * reply only when it is not null.
     */
    private String sendName;
    /**
     * LAN handle passed to LanSendData; it is 0 when the launch intent has no "hkid" extra.
     */
    private int hkid = 0;
    // 状态
    private int state = 0;
    // 是否添加
    private int IsAdd = 0;
    // 开关名称的最大长度
    private int lens = 10;
    /**
     * Waiting dialog of the latest send. The receiver treats it showing as a reply being expected,
     * so replies that arrive after a timeout, or before any send, are ignored.
     */
    private ProgressDialog infoDialogs;
    /**
     * Device id used for WAN sends and as the key of this device's rows in ControlSwitch.
     */
    private String cameraId;
    // 开关编号
    private String groupNumber;
    // 当前开关名称
    private String names;
    // 自定义请求码
    private int REQUEST_CODE = 20160419;
    /**
     * Stored IsAdd flag of slot one, loaded by showAlarmClock; 1 means the switch has been added
     * and may be toggled. socketNum2 to socketNum8 do the same for their slots.
     */
    private int socketNum1 = 0;
    private int socketNum2 = 0;
    private int socketNum3 = 0;
    private int socketNum4 = 0;
    private int socketNum5 = 0;
    private int socketNum6 = 0;
    private int socketNum7 = 0;
    private int socketNum8 = 0;
    /**
     * True marks the pending send as the bare status query, so a bare "wireHome" reply clears this
     * device's rows. Every per-switch send sets it false, so the same reply instead inserts the
     * pending row.
     */
    private boolean Ischeck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_intelligent);
        // The layout must be set before init, which looks up every view by id.
        init();
    }

    /**
     * @return void
     * @Description: 初始化
     */
    private void init() {
        // The launch extras are read before any send, because makeStates further down depends on
        // IsOnline, cameraId and hkid.
        Intent intent = getIntent();
        cameraId = intent.getStringExtra("cameraId");
        IsOnline = intent.getBooleanExtra("NetType", true);
        hkid = intent.getIntExtra("hkid", 0);
        controlName1 = (TextView) this.findViewById(R.id.control_name_one);
        controlName2 = (TextView) this.findViewById(R.id.control_name_two);
        controlName3 = (TextView) this.findViewById(R.id.control_name_three);
        controlName4 = (TextView) this.findViewById(R.id.control_name_four);
        controlName5 = (TextView) this.findViewById(R.id.control_name_five);
        controlName6 = (TextView) this.findViewById(R.id.control_name_six);
        controlName7 = (TextView) this.findViewById(R.id.control_name_seven);
        controlName8 = (TextView) this.findViewById(R.id.control_name_eight);
        controlOne = (RelativeLayout) this.findViewById(R.id.control_one);
        controlTwo = (RelativeLayout) this.findViewById(R.id.control_two);
        controlThree = (RelativeLayout) this.findViewById(R.id.control_three);
        controlFour = (RelativeLayout) this.findViewById(R.id.control_four);
        controlFive = (RelativeLayout) this.findViewById(R.id.control_five);
        controlSix = (RelativeLayout) this.findViewById(R.id.control_six);
        controlSeven = (RelativeLayout) this.findViewById(R.id.control_seven);
        controlEight = (RelativeLayout) this.findViewById(R.id.control_eight);
        inControl1 = (CheckBox) this.findViewById(R.id.in_control_one);
        inControl2 = (CheckBox) this.findViewById(R.id.in_control_two);
        inControl3 = (CheckBox) this.findViewById(R.id.in_control_three);
        inControl4 = (CheckBox) this.findViewById(R.id.in_control_four);
        inControl5 = (CheckBox) this.findViewById(R.id.in_control_five);
        inControl6 = (CheckBox) this.findViewById(R.id.in_control_six);
        inControl7 = (CheckBox) this.findViewById(R.id.in_control_seven);
        inControl8 = (CheckBox) this.findViewById(R.id.in_control_eight);
        qrCode1 = (ImageView) this.findViewById(R.id.qrcode_1);
        qrCode2 = (ImageView) this.findViewById(R.id.qrcode_2);
        qrCode3 = (ImageView) this.findViewById(R.id.qrcode_3);
        qrCode4 = (ImageView) this.findViewById(R.id.qrcode_4);
        qrCode5 = (ImageView) this.findViewById(R.id.qrcode_5);
        qrCode6 = (ImageView) this.findViewById(R.id.qrcode_6);
        qrCode7 = (ImageView) this.findViewById(R.id.qrcode_7);
        qrCode8 = (ImageView) this.findViewById(R.id.qrcode_8);
        socket1 = (ImageView) this.findViewById(R.id.socket1);
        socket2 = (ImageView) this.findViewById(R.id.socket2);
        socket3 = (ImageView) this.findViewById(R.id.socket3);
        socket4 = (ImageView) this.findViewById(R.id.socket4);
        socket5 = (ImageView) this.findViewById(R.id.socket5);
        socket6 = (ImageView) this.findViewById(R.id.socket6);
        socket7 = (ImageView) this.findViewById(R.id.socket7);
        socket8 = (ImageView) this.findViewById(R.id.socket8);
        checkWire = (ImageView) this.findViewById(R.id.check_wire);

        // Taps go to the refresh icon, the QR icons and the checkboxes; long presses go to the row
        // containers.
        checkWire.setOnClickListener(this);
        qrCode1.setOnClickListener(this);
        qrCode2.setOnClickListener(this);
        qrCode3.setOnClickListener(this);
        qrCode4.setOnClickListener(this);
        qrCode5.setOnClickListener(this);
        qrCode6.setOnClickListener(this);
        qrCode7.setOnClickListener(this);
        qrCode8.setOnClickListener(this);
        inControl1.setOnClickListener(this);
        inControl2.setOnClickListener(this);
        inControl3.setOnClickListener(this);
        inControl4.setOnClickListener(this);
        inControl5.setOnClickListener(this);
        inControl6.setOnClickListener(this);
        inControl7.setOnClickListener(this);
        inControl8.setOnClickListener(this);
        controlOne.setOnLongClickListener(this);
        controlTwo.setOnLongClickListener(this);
        controlThree.setOnLongClickListener(this);
        controlFour.setOnLongClickListener(this);
        controlFive.setOnLongClickListener(this);
        controlSix.setOnLongClickListener(this);
        controlSeven.setOnLongClickListener(this);
        controlEight.setOnLongClickListener(this);
        // Queries the device as the screen opens. showAlarmClock right after fills the slots from
        // the table without waiting for the reply, and runs again when the reply arrives.
        makeStates("wireHome");
        showAlarmClock();

        // Sets the name length limit used by both dialogs: 10 characters when isLunarSetting
        // returns true, 30 otherwise. For example, a 12-character name passes in the second case
        // but is refused in the first.
        if (AppApplication.getInstance().isLunarSetting(IntelligentControl.this)) {
            lens = 10;
        } else {
            lens = 30;
        }
    }

    /**
     * @return void
     * @Description: 检测网络和是否在线
     */
    private void makeStates(String command) {
        // Sends only when a network is available and, in WAN mode, the host is online; LAN mode
        // skips the online check. On either refusal it shows a toast and calls showAlarmClock,
        // which resets the slots from the table, so a checkbox the user just toggled goes back to
        // its stored state.
        if (AppApplication.getInstance().isNetwork(IntelligentControl.this)) {
            if (IsOnline) {
                if (Consts.OnlineState) {
                    sendCommands(command);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
                    showAlarmClock();
                }
            } else {
                sendCommands(command);
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            showAlarmClock();
        }
    }

    /**
     * @return void
     * @Description: 发送消息
     */
    private void sendCommands(String command) {
        // Nothing is sent and no dialog appears when Main.ServiceCall is null. The payload wraps
        // the command as "devParam=" + command + ";". For example, group "03", state 1 and name
        // "Lamp" give "devParam=wireHome031Lamp;".
        if (Main.ServiceCall != null) {
            Consts.send = true;
            if (IsOnline) {
                // WAN addresses the device by cameraId and LAN by hkid; the last argument is 0 in
                // both.
                Main.ServiceCall.WanSendData(cameraId, ("devParam=" + command + ";"), 0);
            } else {
                Main.ServiceCall.LanSendData(hkid, ("devParam=" + command + ";"), 0);
            }
            // 弹出等待发送对话框
            infoDialogs = new ProgressDialog(this);
            infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
            // Touching outside cannot close the dialog, so it stays until the receiver dismisses
            // it on a reply or the timeout below does.
            infoDialogs.setCanceledOnTouchOutside(false);
            infoDialogs.show();
            if (mHandler != null) {
                // Clearing first cancels the timeout of any earlier send, so each new send gets a
                // full 15 seconds (1000 * 15 = 15000 ms).
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // If the receiver already dismissed the dialog, this timer does nothing.
                        if (infoDialogs.isShowing()) {
                            // 发送超时，关闭对话框
                            infoDialogs.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.Wifi_send_failure,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 1000 * 15);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout stops it from running after the activity is gone, and
        // dismissing a still-showing dialog avoids leaking its window.
        mHandler.removeCallbacksAndMessages(null);
        if (infoDialogs != null && infoDialogs.isShowing()) {
            infoDialogs.dismiss();
        }
    }

    /**
     * @return void
     * @Description: 将开关信息添加到数据库
     */

    public void insertMessage(String groups, int states, String names, int IsAdd2) {
        // Adds one row keyed by the activity's cameraId and never updates an existing row. A group
        // can therefore have several rows, and showAlarmClock applies them in cursor order, so the
        // last one read for a group sets its slot. Nothing happens when Main.deviceDb is null.
        if (Main.deviceDb != null) {
            ContentValues value = new ContentValues();
            value.put("cameraId", cameraId);
            value.put("groupNumber", groups);
            value.put("state", states);
            value.put("IsAdd", IsAdd2);
            value.put("name", names);
            Main.deviceDb.insert("ControlSwitch", null, value);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and removed in onPause, so replies are handled only
        // while the screen is in the foreground. A reply that arrives while paused is not
        // processed.
        intentFilter = new IntentFilter();
        intentFilter.addAction("studycode.action.broadcast.add");
        intelligentReceiver = new IntelligentReceiver();
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering this
        // broadcast; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(intelligentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(intelligentReceiver, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(intelligentReceiver != null) {
            // Undoes the registration made in onResume.
            unregisterReceiver(intelligentReceiver);
        }
    }

    /**
     * @return void
     * @Description: 调出二维码扫描界面
     */
    private void ShowSysScanView() {
        // Starts the scanner for a result. The slot's groupNumber, names and state must already be
        // set, because the dialog opened from onActivityResult reads them. A missing scanner
        // activity shows a toast instead of crashing.
        try {
            Intent intent = new Intent();
            intent.setClass(this, MipcaActivityCapture.class);
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            xToast.makeText(getApplicationContext(), R.string.str_Plugin_Not_installed).show();
        }
    }

    /**
     * @param mIntent 扫描返回的Intent
     * @return void
     * @Description: 扫描二维码处理
     */
    private void Analyze(Intent mIntent) {
        // Reads the "result" string from the returned extras. Only a 14-character code opens the
        // add dialog for the slot chosen before the scan; other lengths show qr_code_wrong, and a
        // null result does nothing.
        if (mIntent != null) {
            Bundle extras = mIntent.getExtras();
            String result = extras.getString("result");
            if (result != null) {
                if (result.length() == 14) {
                    showQRDialog(names, groupNumber, result, state);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.qr_code_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /* 二维码扫描返回值 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled scan is ignored. setIntent replaces the
        // activity's own intent with the returned one; init has already read the launch extras, so
        // only later getIntent calls see the scan result. Exceptions raised here are printed and
        // dropped.
        if (resultCode == -1) {
            try {
                if (requestCode == REQUEST_CODE) {
                    setIntent(data);
                    Analyze(getIntent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the add dialog with the slot's name prefilled and its checkbox set from states. OK
     * validates the trimmed name, then sends the add command with the scanned code appended after
     * ":".
     */
    private void showQRDialog(String name, final String groupNumber, final String datastring, int states) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        final Dialog editDialog = new Dialog(IntelligentControl.this, R.style.dialog);
        editDialog.setContentView(R.layout.qrcode_dialog);

        WindowManager.LayoutParams params = editDialog.getWindow().getAttributes();
        // The dialog width is 10/11 of the screen width in pixels, using integer division; for
        // example, 1080 * 10 / 11 = 981.
        params.width = screenWidth * 10 / 11;

        final EditText renameEdit = (EditText) editDialog.getWindow().findViewById(R.id.edit);
        TextView positiveText = (TextView) editDialog.getWindow().findViewById(R.id.ok);
        TextView negativeText = (TextView) editDialog.getWindow().findViewById(R.id.exit);
        final CheckBox qrCheckbox = (CheckBox) editDialog.findViewById(R.id.qr_checkbox);
        if (states == 1) {
            qrCheckbox.setChecked(true);
        } else {
            qrCheckbox.setChecked(false);
        }
        renameEdit.setText(name);
        // Puts the cursor after the prefilled text.
        renameEdit.setSelection(name.length());

        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String newName = renameEdit.getText().toString().trim();
                // The checks run in order: empty, then longer than lens, then any ASCII or
                // full-width comma. Commas are refused because the receiver splits the device's
                // reply list on ASCII commas.
                if (newName.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.cannot_empty, Toast.LENGTH_SHORT).show();
                } else if (newName.length() > lens) {
                    Toast.makeText(getApplicationContext(), R.string.not_exceed_one, Toast.LENGTH_SHORT).show();
                } else if (newName.contains(",") || newName.contains("，")) {
                    Toast.makeText(getApplicationContext(), R.string.illegal_characters, Toast.LENGTH_SHORT).show();
                } else {
                    // The checkbox in this dialog, not the slot's own checkbox, decides the state
                    // sent for the new switch.
                    if (qrCheckbox.isChecked()) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                    // IsAdd = 1 makes the row inserted on the acknowledgement mark the slot as
                    // added, which enables its toggle. Ischeck = false makes that bare reply
                    // insert rather than clear.
                    IsAdd = 1;
                    sendName = newName;
                    Ischeck = false;
                    // For example, group "02", state 0, name "Fan" and scanned code C give
                    // "wireHome020Fan:" followed by C.
                    makeStates("wireHome" + groupNumber + state + sendName + ":" + datastring);
                    // The dialog closes only on valid input; after a rejected name the toast shows
                    // and the dialog stays open.
                    editDialog.dismiss();
                }
            }
        });

        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (editDialog.isShowing()) {
                    editDialog.dismiss();
                }
            }
        });
        editDialog.show();
    }

    @Override
    public void onClick(View v) {

        // Android has already flipped a CheckBox before this runs, so isChecked gives the new
        // state the user wants.
        switch (v.getId()) {
            case R.id.check_wire:
                // Marks this as the status query, so a bare "wireHome" reply clears this device's
                // rows.
                Ischeck = true;
                makeStates("wireHome");
                break;
            case R.id.qrcode_1:
                // A QR tap only records slot 1's current state, group and name, then starts the
                // scan. The same pattern repeats for slots 2 to 8.
                if (inControl1.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                groupNumber = "01";
                names = controlName1.getText().toString();
                ShowSysScanView();
                break;
            case R.id.in_control_one:
                // Toggle of slot 1, repeated for slots 2 to 8. When socketNum1 is 1, the new state
                // is sent with the label as the name; checking it with name "Lamp" sends
                // "wireHome011Lamp", and IsAdd 1 is kept for the row inserted on reply.
                if (inControl1.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (socketNum1 == 1) {
                    IsAdd = socketNum1;
                    groupNumber = "01";
                    sendName = controlName1.getText().toString();
                    Ischeck = false;
                    makeStates("wireHome" + groupNumber + state + sendName);
                } else if (state == 1) {
                    inControl1.setChecked(false);
                } else {
                    inControl1.setChecked(true);
                }
                // add_socket is shown whenever the slot is not added, right after the flip is
                // reverted.
                if (socketNum1 != 1) {
                    Toast.makeText(getApplicationContext(), R.string.add_socket, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qrcode_2:
                if (inControl2.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                groupNumber = "02";
                names = controlName2.getText().toString();
                ShowSysScanView();
                break;
            case R.id.in_control_two:
                if (inControl2.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (socketNum2 == 1) {
                    IsAdd = socketNum2;
                    groupNumber = "02";
                    sendName = controlName2.getText().toString();
                    Ischeck = false;
                    makeStates("wireHome" + groupNumber + state + sendName);
                } else if (state == 1) {
                    inControl2.setChecked(false);
                } else {
                    inControl2.setChecked(true);
                }
                if (socketNum2 != 1) {
                    Toast.makeText(getApplicationContext(), R.string.add_socket, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qrcode_3:
                if (inControl3.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                groupNumber = "03";
                names = controlName3.getText().toString();
                ShowSysScanView();
                break;
            case R.id.in_control_three:
                if (inControl3.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (socketNum3 == 1) {
                    IsAdd = socketNum3;
                    groupNumber = "03";
                    sendName = controlName3.getText().toString();
                    Ischeck = false;
                    makeStates("wireHome" + groupNumber + state + sendName);
                } else if (state == 1) {
                    inControl3.setChecked(false);
                } else {
                    inControl3.setChecked(true);
                }
                if (socketNum3 != 1) {
                    Toast.makeText(getApplicationContext(), R.string.add_socket, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qrcode_4:
                if (inControl4.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                groupNumber = "04";
                names = controlName4.getText().toString();
                ShowSysScanView();
                break;
            case R.id.in_control_four:
                if (inControl4.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (socketNum4 == 1) {
                    IsAdd = socketNum4;
                    groupNumber = "04";
                    sendName = controlName4.getText().toString();
                    Ischeck = false;
                    makeStates("wireHome" + groupNumber + state + sendName);
                } else if (state == 1) {
                    inControl4.setChecked(false);
                } else {
                    inControl4.setChecked(true);
                }
                if (socketNum4 != 1) {
                    Toast.makeText(getApplicationContext(), R.string.add_socket, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qrcode_5:
                if (inControl5.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                groupNumber = "05";
                names = controlName5.getText().toString();
                ShowSysScanView();
                break;
            case R.id.in_control_five:
                if (inControl5.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (socketNum5 == 1) {
                    IsAdd = socketNum5;
                    groupNumber = "05";
                    sendName = controlName5.getText().toString();
                    Ischeck = false;
                    makeStates("wireHome" + groupNumber + state + sendName);
                } else if (state == 1) {
                    inControl5.setChecked(false);
                } else {
                    inControl5.setChecked(true);
                }
                if (socketNum5 != 1) {
                    Toast.makeText(getApplicationContext(), R.string.add_socket, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qrcode_6:
                if (inControl6.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                groupNumber = "06";
                names = controlName6.getText().toString();
                ShowSysScanView();
                break;
            case R.id.in_control_six:
                if (inControl6.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (socketNum6 == 1) {
                    IsAdd = socketNum6;
                    groupNumber = "06";
                    sendName = controlName6.getText().toString();
                    Ischeck = false;
                    makeStates("wireHome" + groupNumber + state + sendName);
                } else if (state == 1) {
                    inControl6.setChecked(false);
                } else {
                    inControl6.setChecked(true);
                }
                if (socketNum6 != 1) {
                    Toast.makeText(getApplicationContext(), R.string.add_socket, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qrcode_7:
                if (inControl7.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                groupNumber = "07";
                names = controlName7.getText().toString();
                ShowSysScanView();
                break;
            case R.id.in_control_seven:
                if (inControl7.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (socketNum7 == 1) {
                    IsAdd = socketNum7;
                    groupNumber = "07";
                    sendName = controlName7.getText().toString();
                    Ischeck = false;
                    makeStates("wireHome" + groupNumber + state + sendName);
                } else if (state == 1) {
                    inControl7.setChecked(false);
                } else {
                    inControl7.setChecked(true);
                }
                if (socketNum7 != 1) {
                    Toast.makeText(getApplicationContext(), R.string.add_socket, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qrcode_8:
                if (inControl8.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                groupNumber = "08";
                names = controlName8.getText().toString();
                ShowSysScanView();
                break;
            case R.id.in_control_eight:
                if (inControl8.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                if (socketNum8 == 1) {
                    IsAdd = socketNum8;
                    groupNumber = "08";
                    sendName = controlName8.getText().toString();
                    Ischeck = false;
                    makeStates("wireHome" + groupNumber + state + sendName);
                } else if (state == 1) {
                    inControl8.setChecked(false);
                } else {
                    inControl8.setChecked(true);
                }
                if (socketNum8 != 1) {
                    Toast.makeText(getApplicationContext(), R.string.add_socket, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Each case copies IsAdd from the slot's socketNum, so a rename keeps the slot's added
        // flag in the row inserted on reply. The method returns false, so the long press is
        // reported as not consumed.
        switch (v.getId()) {
            case R.id.control_one:
                IsAdd = socketNum1;
                if (inControl1.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                groupNumber = "01";
                names = controlName1.getText().toString();
                // names and groupNumber are stored in fields as well as passed, so the pending
                // values read by the receiver match the dialog.
                showRenameDialog(names, groupNumber, state);
                break;
            case R.id.control_two:
                IsAdd = socketNum2;
                groupNumber = "02";
                names = controlName2.getText().toString();
                if (inControl2.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                showRenameDialog(names, groupNumber, state);
                break;
            case R.id.control_three:
                IsAdd = socketNum3;
                groupNumber = "03";
                if (inControl3.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                names = controlName3.getText().toString();
                showRenameDialog(names, groupNumber, state);
                break;
            case R.id.control_four:
                IsAdd = socketNum4;
                groupNumber = "04";
                if (inControl4.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                names = controlName4.getText().toString();
                showRenameDialog(names, groupNumber, state);
                break;
            case R.id.control_five:
                IsAdd = socketNum5;
                groupNumber = "05";
                if (inControl5.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                names = controlName5.getText().toString();
                showRenameDialog(names, groupNumber, state);
                break;
            case R.id.control_six:
                IsAdd = socketNum6;
                groupNumber = "06";
                if (inControl6.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                names = controlName6.getText().toString();
                showRenameDialog(names, groupNumber, state);
                break;
            case R.id.control_seven:
                IsAdd = socketNum7;
                groupNumber = "07";
                if (inControl7.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                names = controlName7.getText().toString();
                showRenameDialog(names, groupNumber, state);
                break;
            case R.id.control_eight:
                IsAdd = socketNum8;
                groupNumber = "08";
                if (inControl8.isChecked()) {
                    state = 1;
                } else {
                    state = 0;
                }
                names = controlName8.getText().toString();
                showRenameDialog(names, groupNumber, state);
                break;
        }
        return false;
    }

    /**
     * Uses the same dialog sizing and name checks as showQRDialog but has no checkbox. The state
     * passed in is sent unchanged with the new name, and IsAdd stays as onLongClick set it.
     */
    private void showRenameDialog(String name, final String groupNumber, final int state) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        final Dialog editDialog = new Dialog(IntelligentControl.this, R.style.dialog);
        editDialog.setContentView(R.layout.midifydialog);

        WindowManager.LayoutParams params = editDialog.getWindow().getAttributes();
        params.width = screenWidth * 10 / 11;

        final EditText renameEdit = (EditText) editDialog.getWindow().findViewById(R.id.edit);
        TextView positiveText = (TextView) editDialog.getWindow().findViewById(R.id.ok);
        TextView negativeText = (TextView) editDialog.getWindow().findViewById(R.id.exit);
        TextView editDialogTitle = (TextView) editDialog.getWindow().findViewById(R.id.dialog_title);
        editDialogTitle.setText(R.string.edit_name);
        renameEdit.setText(name);
        renameEdit.setSelection(name.length());

        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String newName = renameEdit.getText().toString().trim();
                if (newName.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.cannot_empty, Toast.LENGTH_SHORT).show();
                } else if (newName.length() > lens) {
                    Toast.makeText(getApplicationContext(), R.string.not_exceed_one, Toast.LENGTH_SHORT).show();
                } else if (newName.contains(",") || newName.contains("，")) {
                    Toast.makeText(getApplicationContext(), R.string.illegal_characters, Toast.LENGTH_SHORT).show();
                } else {
                    // The receiver stores this sendName. The field values state and groupNumber
                    // were set by onLongClick and match these parameters.
                    sendName = newName;
                    Ischeck = false;
                    // For example, slot "05" with state 1 and the new name "Desk" sends
                    // "wireHome051Desk".
                    makeStates("wireHome" + groupNumber + state + sendName);
                    editDialog.dismiss();
                }
            }
        });

        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (editDialog.isShowing()) {
                    editDialog.dismiss();
                }
            }
        });
        editDialog.show();
    }

    /**
     * Removes only rows whose cameraId is this device's, leaving other devices' switches; it does
     * nothing without Main.deviceDb.
     */
    protected void deleteAll() {
        if (Main.deviceDb != null) {
            Main.deviceDb.delete("ControlSwitch", "cameraId=?", new String[]{cameraId});
        }
    }

    /**
     * Reads every ControlSwitch row and keeps those whose cameraId equals this activity's. Each
     * kept row sets its slot's socketNum, label, checkbox (checked when state is 1) and socket
     * image (socket_en when IsAdd is 1). Slots with no row keep what they showed before, so
     * clearing the table does not blank the screen.
     */
    public void showAlarmClock() {
        if (Main.deviceDb != null) {
            Cursor cursor = Main.deviceDb.query("ControlSwitch", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String cameraid = cursor.getString(cursor.getColumnIndex("cameraId"));
                    String num = cursor.getString(cursor.getColumnIndex("groupNumber"));
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    int IsAdd1 = cursor.getInt(cursor.getColumnIndex("IsAdd"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    // The device filter runs here rather than in the query, so the loop reads the
                    // rows of all devices.
                    if (cameraid.equals(cameraId)) {
                        // Only the group strings "01" to "08" match; rows with any other group are
                        // skipped.
                        switch (num) {
                            case "01":
                                socketNum1 = IsAdd1;
                                controlName1.setText(name);
                                if (state == 1) {
                                    inControl1.setChecked(true);
                                } else {
                                    inControl1.setChecked(false);
                                }
                                if (IsAdd1 == 1) {
                                    socket1.setImageResource(R.drawable.socket_en);
                                } else {
                                    socket1.setImageResource(R.drawable.socket);
                                }
                                break;
                            case "02":
                                socketNum2 = IsAdd1;
                                controlName2.setText(name);
                                if (state == 1) {
                                    inControl2.setChecked(true);
                                } else {
                                    inControl2.setChecked(false);
                                }
                                if (IsAdd1 == 1) {
                                    socket2.setImageResource(R.drawable.socket_en);
                                } else {
                                    socket2.setImageResource(R.drawable.socket);
                                }
                                break;
                            case "03":
                                socketNum3 = IsAdd1;
                                controlName3.setText(name);
                                if (state == 1) {
                                    inControl3.setChecked(true);
                                } else {
                                    inControl3.setChecked(false);
                                }
                                if (IsAdd1 == 1) {
                                    socket3.setImageResource(R.drawable.socket_en);
                                } else {
                                    socket3.setImageResource(R.drawable.socket);
                                }
                                break;
                            case "04":
                                socketNum4 = IsAdd1;
                                controlName4.setText(name);
                                if (state == 1) {
                                    inControl4.setChecked(true);
                                } else {
                                    inControl4.setChecked(false);
                                }
                                if (IsAdd1 == 1) {
                                    socket4.setImageResource(R.drawable.socket_en);
                                } else {
                                    socket4.setImageResource(R.drawable.socket);
                                }
                                break;
                            case "05":
                                socketNum5 = IsAdd1;
                                controlName5.setText(name);
                                if (state == 1) {
                                    inControl5.setChecked(true);
                                } else {
                                    inControl5.setChecked(false);
                                }
                                if (IsAdd1 == 1) {
                                    socket5.setImageResource(R.drawable.socket_en);
                                } else {
                                    socket5.setImageResource(R.drawable.socket);
                                }
                                break;
                            case "06":
                                socketNum6 = IsAdd1;
                                controlName6.setText(name);
                                if (state == 1) {
                                    inControl6.setChecked(true);
                                } else {
                                    inControl6.setChecked(false);
                                }
                                if (IsAdd1 == 1) {
                                    socket6.setImageResource(R.drawable.socket_en);
                                } else {
                                    socket6.setImageResource(R.drawable.socket);
                                }
                                break;
                            case "07":
                                socketNum7 = IsAdd1;
                                controlName7.setText(name);
                                if (state == 1) {
                                    inControl7.setChecked(true);
                                } else {
                                    inControl7.setChecked(false);
                                }
                                if (IsAdd1 == 1) {
                                    socket7.setImageResource(R.drawable.socket_en);
                                } else {
                                    socket7.setImageResource(R.drawable.socket);
                                }
                                break;
                            case "08":
                                socketNum8 = IsAdd1;
                                controlName8.setText(name);
                                if (state == 1) {
                                    inControl8.setChecked(true);
                                } else {
                                    inControl8.setChecked(false);
                                }
                                if (IsAdd1 == 1) {
                                    socket8.setImageResource(R.drawable.socket_en);
                                } else {
                                    socket8.setImageResource(R.drawable.socket);
                                }
                                break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed after the loop, which also happens when the table is empty and
            // moveToFirst returns false.
            cursor.close();
        }
    }

    /**
     * Handles the "studycode.action.broadcast.add" broadcast, whose "newmsgs" extra carries the
     * device's reply. Anything that is not an expected reply is ignored.
     */
    class IntelligentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String message = extras.getString("newmsgs");
            // Replies shorter than 8 characters cannot hold the "wireHome" prefix and are dropped.
            if (message == null || message.length() < 8) {
                return;
            }
            String wireHome = message.substring(0, 8);
            // Nothing is done before the first send creates the dialog.
            if (infoDialogs != null) {
                // A full list reply has more than 11 characters and starts with "wireHome"; it
                // replaces this device's rows with the list. For example,
                // "wireHome0110Lamp,0201Fan" gives the rows ("01", state 1, IsAdd 0, "Lamp") and
                // ("02", state 0, IsAdd 1, "Fan").
                if (infoDialogs.isShowing() && message.length() > 11 && wireHome.equals("wireHome")) {
                    deleteAll();
                    infoDialogs.dismiss();
                    // substring(8) drops the prefix; the entries are separated by ASCII commas.
                    String[] strm = message.substring(8, message.length()).split(",");
                    for (int i = 0; i < strm.length; i++) {
                        String str = strm[i];

                        // An entry needs more than four characters, meaning a name of at least one
                        // character; shorter entries are skipped.
                        if (str.length() > 4) {
                            String groups = str.substring(0, 2);
                            // Characters 2 and 3 must both be digits; they become state and IsAdd,
                            // each a single digit from 0 to 9. Entries that fail this check are
                            // skipped without a message.
                            if ((str.substring(2, 4)).matches("^[0-9]+$")) {
                                int states = Integer.parseInt(str.substring(2, 3));
                                int IsAdds = Integer.parseInt(str.substring(3, 4));
                                String names = str.substring(4, str.length());
                                insertMessage(groups, states, names, IsAdds);
                            }
                        }
                    }
                    // The redraw runs once, after all inserts.
                    showAlarmClock();
                    Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
                }

                // A bare acknowledgement is exactly "wireHome". It cannot also match the list
                // branch, which needs more than 11 characters, and that branch has already
                // dismissed the dialog anyway.
                if (infoDialogs.isShowing() && message.equals("wireHome")) {
                    // A status query that got only a bare reply clears this device's rows. A
                    // per-switch command instead inserts one row from the pending groupNumber,
                    // state, sendName and IsAdd.
                    if (Ischeck) {
                        deleteAll();
                    } else {
                        if (sendName != null) {
                            insertMessage(groupNumber, state, sendName, IsAdd);
                        }
                    }
                    infoDialogs.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
                    // Redraws after the table change; after a clear, slots keep their current view
                    // because showAlarmClock finds no rows for them.
                    showAlarmClock();
                }
            }
        }
    }
}
