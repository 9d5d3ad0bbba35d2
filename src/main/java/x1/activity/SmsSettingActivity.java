/*
 * Keeps up to five SMS alarm numbers for one device, each in a slot of the local AlarmNumber table
 * with serialNumber 21 to 25. It shows them and lets the user add, edit or delete a number by
 * sending "devParam=<command>;" to the device over WAN or LAN. A broadcast reply from the device
 * then updates the table and the screen. When the device cannot be reached and a command is
 * pending, it offers to send the bare command by SMS to the host number instead. The fields
 * serialNumber, telNumber, IsDels, IsEmpty and allCommands carry state from the tap that starts a
 * command to the dialog, timeout or receiver that finishes it, and the receiver only listens
 * between onResume and onPause.
 */
package x1.activity;

import android.app.AlertDialog;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Handles clicks for the five slot rows, their delete buttons and the check icon. The sendIntents
 * and backIntents passed to SmsManager in gsmDialog come from the SmsActivity superclass.
 */
public class SmsSettingActivity extends SmsActivity implements View.OnClickListener {
    private ImageView checkSms;

    private LinearLayout numberOne;

    private LinearLayout numberTwo;

    private LinearLayout numberThree;

    private LinearLayout numberFour;

    private LinearLayout numberFive;

    private TextView smsOne;

    private TextView smsTwo;

    private TextView smsThree;

    private TextView smsFour;

    private TextView smsFive;

    private RelativeLayout delOne;

    private RelativeLayout delTwo;

    private RelativeLayout delThree;

    private RelativeLayout delFour;

    private RelativeLayout delFive;

    private Dialog sendTelDialog;
    private EditText edit;
    private IntentFilter intentFilter;
    private Dialog gsmDialog = null;
    private Handler mHandler = new Handler();
    private ProgressDialog infoDialogs = null;
    /**
     * True sends to the device by cameraId over WAN, false by hkid over LAN. It also picks which
     * Serializable extra holds the terminal object.
     */
    private boolean IsOnline = true;
    /**
     * True when the pending command is a delete. The SMS path then calls delPhone instead of
     * insertPhone.
     */
    private boolean IsDels = false;
    /**
     * Set by showSendDialog from the slot's current text. When it is true, an addPhone reply
     * inserts a new row; when false, it updates the existing row's number.
     */
    private boolean IsEmpty = true;
    private boolean IsDualAlarm = false;
    private int hkid = 0;
    private SmsSettingReceiver mSettingReceiver = null;
    /**
     * Read from the "alarmtype" preference with a default of 2. Only the value 3 lets goPhoneCall
     * open PhoneCall.
     */
    private int typeSwitch = 1;
    /**
     * Set to null by the check icon, so a failed query gives only a toast and never the SMS offer.
     */
    private String allCommands;// 待发送的命令，为空时不走短信通道
    private String phone;
    private String telNumber;
    /**
     * Slot key in the range 21 to 25. The device command uses serialNumber - 20, so slot 23
     * becomes index 3.
     */
    private int serialNumber;
    private String cameraId;
    /**
     * Used to size both dialogs as a fraction of the display width.
     */
    private int screenWidth;

    private Terminal onlinePlayActivity = null;
    private TerminalLan lanPlayActivity = null;
    private SharedPreferences alarmTypeFlag = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_sms);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        cameraId = intent.getStringExtra("cameraId");
        // Defaults to WAN mode when the extra is missing.
        IsOnline = intent.getBooleanExtra("NetType", true);
        hkid = intent.getIntExtra("hkid", 0);
        /* 判断是否为双向报警功能 */
        IsDualAlarm = new AlarmChannel(getApplicationContext()).GetAlarmChannel(cameraId);
        alarmTypeFlag=getSharedPreferences("TypeSwitchFlag", Context.MODE_PRIVATE);
        typeSwitch=alarmTypeFlag.getInt("alarmtype", 2);


        // Only the terminal matching the network mode is read; it is passed on unchanged if
        // goPhoneCall starts PhoneCall.
        if (IsOnline) {
            onlinePlayActivity = (Terminal) getIntent().getSerializableExtra("onlineVideos");
        } else {
            lanPlayActivity = (TerminalLan) getIntent().getSerializableExtra("lanVideos");
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        numberOne = (LinearLayout) findViewById(R.id.number_one);
        numberTwo = (LinearLayout) findViewById(R.id.number_two);
        numberThree = (LinearLayout) findViewById(R.id.number_three);
        numberFour = (LinearLayout) findViewById(R.id.number_four);
        numberFive = (LinearLayout) findViewById(R.id.number_five);

        smsOne = (TextView) findViewById(R.id.sms_one);
        smsTwo = (TextView) findViewById(R.id.sms_two);
        smsThree = (TextView) findViewById(R.id.sms_three);
        smsFour = (TextView) findViewById(R.id.sms_four);
        smsFive = (TextView) findViewById(R.id.sms_five);

        delOne = (RelativeLayout) findViewById(R.id.del_ones);
        delTwo = (RelativeLayout) findViewById(R.id.del_twos);
        delThree = (RelativeLayout) findViewById(R.id.del_threes);
        delFour = (RelativeLayout) findViewById(R.id.del_fours);
        delFive = (RelativeLayout) findViewById(R.id.del_fives);
        checkSms = (ImageView) findViewById(R.id.check_sms);


        checkSms.setOnClickListener(this);
        numberOne.setOnClickListener(this);
        numberTwo.setOnClickListener(this);
        numberThree.setOnClickListener(this);
        numberFour.setOnClickListener(this);
        numberFive.setOnClickListener(this);

        delOne.setOnClickListener(this);
        delTwo.setOnClickListener(this);
        delThree.setOnClickListener(this);
        delFour.setOnClickListener(this);
        delFive.setOnClickListener(this);

        // Fills the slots from the local table first, then asks the device for its list. Because
        // allCommands is still null here, a failure shows a toast only.
        showSmsNumber();
        makeStates("checkSms");


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Each row tap records its slot and opens the edit dialog prefilled with the current
            // number. An empty text means the slot is unused.
            case R.id.number_one:
                IsDels = false;
                serialNumber = 21;
                showSendDialog(smsOne.getText().toString());
                break;
            case R.id.number_two:
                IsDels = false;
                serialNumber = 22;
                showSendDialog(smsTwo.getText().toString());
                break;
            case R.id.number_three:
                IsDels = false;
                serialNumber = 23;
                showSendDialog(smsThree.getText().toString());
                break;
            case R.id.number_four:
                IsDels = false;
                serialNumber = 24;
                showSendDialog(smsFour.getText().toString());
                break;
            case R.id.number_five:
                IsDels = false;
                serialNumber = 25;
                showSendDialog(smsFive.getText().toString());
                break;
            // Clears any pending command before querying, so the offline branches in makeStates
            // choose a toast instead of the SMS dialog.
            case R.id.check_sms:
                allCommands = null;
                makeStates("checkSms");
                break;
            // Builds the delete command from the slot index plus the shown number. For example,
            // slot one showing "123" gives "delPhoneDX1123". The command is sent only after the
            // confirmation dialog.
            case R.id.del_ones:
                IsDels = true;
                serialNumber = 21;
                allCommands = "delPhoneDX1" + smsOne.getText().toString();
                allCommandss();
                break;
            case R.id.del_twos:
                IsDels = true;
                serialNumber = 22;
                allCommands = "delPhoneDX2" + smsTwo.getText().toString();
                allCommandss();
                break;
            case R.id.del_threes:
                IsDels = true;
                serialNumber = 23;
                allCommands = "delPhoneDX3" + smsThree.getText().toString();
                allCommandss();
                break;
            case R.id.del_fours:
                IsDels = true;
                serialNumber = 24;
                allCommands = "delPhoneDX4" + smsFour.getText().toString();
                allCommandss();
                break;
            case R.id.del_fives:
                IsDels = true;
                serialNumber = 25;
                allCommands = "delPhoneDX5" + smsFive.getText().toString();

                allCommandss();
                break;
            default:
                break;
        }

    }

    /*
     * 查询
     */
    public void showSmsNumber() {
        // Reads every row and filters in Java by cameraId and type "SMS". Rows whose serialNumber
        // falls outside 21 to 25 are skipped. Slots are only filled, never cleared here, so
        // refresh blanks them first.
        if (Main.deviceDb != null && Main.deviceDb != null) {
            Cursor cursor = Main.deviceDb.query("AlarmNumber", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String telNumber = cursor.getString(cursor.getColumnIndex("telNumber"));
                    String cameraids = cursor.getString(cursor.getColumnIndex("cameraId"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    int num = cursor.getInt(cursor.getColumnIndex("serialNumber"));
                    if (cameraids.equals(cameraId) && type.equals("SMS")) {
                        switch (num) {
                            case 21:
                                smsOne.setText(telNumber);
                                smsOne.setTextColor(getResources().getColor(R.color.black));
                                delOne.setVisibility(View.VISIBLE);
                                break;
                            case 22:
                                smsTwo.setText(telNumber);
                                smsTwo.setTextColor(getResources().getColor(R.color.black));
                                delTwo.setVisibility(View.VISIBLE);
                                break;
                            case 23:
                                smsThree.setText(telNumber);
                                smsThree.setTextColor(getResources().getColor(R.color.black));
                                delThree.setVisibility(View.VISIBLE);
                                break;
                            case 24:
                                smsFour.setText(telNumber);
                                smsFour.setTextColor(getResources().getColor(R.color.black));
                                delFour.setVisibility(View.VISIBLE);
                                break;
                            case 25:
                                smsFive.setText(telNumber);
                                smsFive.setTextColor(getResources().getColor(R.color.black));
                                delFive.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                } while (cursor.moveToNext());

            }
            // Closed only when the database exists, since the cursor is created inside the same
            // check.
            cursor.close();
        }
    }

    /* 确认删除短信号码 */
    private void allCommandss() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.delete_message_number);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the field allCommands as it is when OK is pressed, which the delete
                    // click set just before.
                    makeStates(allCommands);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
    }

    /*
      *
      * 刷新显示号码
      */
    public void refresh() {
        // Blanks all five slots and hides their delete buttons, then reloads from the table. Rows
        // removed from the table therefore disappear from the screen.
        smsOne.setText("");
        smsTwo.setText("");
        smsThree.setText("");
        smsFour.setText("");
        smsFive.setText("");
        delOne.setVisibility(View.GONE);
        delTwo.setVisibility(View.GONE);
        delThree.setVisibility(View.GONE);
        delFour.setVisibility(View.GONE);
        delFive.setVisibility(View.GONE);
        showSmsNumber();
    }

    /*
    * 增加/修改界面
    *
    */
    public void showSendDialog(String sms) {
        if (!isFinishing()) {
            this.sendTelDialog = new Dialog(this, R.style.dialog);
            sendTelDialog.setContentView(R.layout.midifydialog);
            WindowManager.LayoutParams params = sendTelDialog.getWindow().getAttributes();
            // For example, a 1080-pixel screen gives 1080 * 10 / 11 = 981 with integer division.
            params.width = screenWidth * 10 / 11;
            edit = (EditText) sendTelDialog.getWindow().findViewById(R.id.edit);
            TextView positiveText = (TextView) sendTelDialog.getWindow().findViewById(R.id.ok);
            TextView negativeText = (TextView) sendTelDialog.getWindow().findViewById(R.id.exit);
            TextView title = (TextView) sendTelDialog.getWindow().findViewById(R.id.dialog_title);
            title.setText(R.string.enter_sms_number);
            edit.setText(sms);
            // An empty prefill means the save is an add. Any text means it is an edit of an
            // existing slot.
            if (sms.isEmpty()) {
                IsEmpty = true;
            } else {
                IsEmpty = false;
            }
            // Puts the cursor after the prefilled text.
            edit.setSelection(sms.length());
            edit.setInputType(InputType.TYPE_CLASS_PHONE);
            positiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    telNumber = edit.getText().toString();
                    // Turns slot key 21 to 25 back into the device index 1 to 5.
                    int num = serialNumber - 20;
                    if (telNumber.isEmpty()) {
                        Toast.makeText(getApplicationContext(), R.string.cannot_empty, Toast.LENGTH_SHORT).show();
                    } else if (telNumber.length() <= 20) {
                        // Only a leading "00" becomes "+", once. For example, "0044123" becomes
                        // "+44123".
                        if (telNumber.startsWith("00")) {
                            telNumber = telNumber.replaceFirst("00", "+");
                        }
                        // For example, slot 22 with "+44123" gives "addPhoneDX2+44123". The dialog
                        // closes as soon as the command is handed to makeStates, whatever the
                        // outcome.
                        allCommands = "addPhoneDX" + num + telNumber;
                        makeStates(allCommands);
                        sendTelDialog.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.most_at_twenty, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            negativeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (sendTelDialog.isShowing()) {
                        sendTelDialog.dismiss();
                    }
                }
            });
            sendTelDialog.show();
        }

    }

    /**
     * Chooses the route from the network state. With no network, or in WAN mode while
     * Consts.OnlineState is false, it offers SMS if the field allCommands is non-null, otherwise
     * it toasts. Otherwise it sends over the network. The parameter shadows the field: the
     * parameter is what gets sent, while the field decides whether an SMS is possible, which is
     * why "checkSms" is passed with the field set to null.
     */
    private void makeStates(String allCommands) {
        AppApplication.getInstance();
        if (AppApplication.isNetwork(SmsSettingActivity.this)) {
            if (IsOnline) {
                if (Consts.OnlineState) {
                    sendCommands(allCommands);
                } else {
                    if (this.allCommands != null) {
                        gsmDialog(getResources().getString(R.string.offline_go_gsm));
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                sendCommands(allCommands);
            }
        } else {
            if (this.allCommands != null) {
                gsmDialog(getResources().getString(R.string.unconnected_go_gsm));
            } else {
                Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Nothing happens when Main.ServiceCall is null. Otherwise the command is wrapped as
     * "devParam=" + command + ";" and a progress dialog is shown. The receiver closes that dialog
     * on a reply; if it is still showing after 15 seconds, the send counts as failed.
     */
    private void sendCommands(String allCommands) {
        if (Main.ServiceCall != null) {
            Consts.send = true;
            if (IsOnline) {
                Main.ServiceCall.WanSendData(cameraId, "devParam=" + allCommands + ";", 0);
            } else {
                Main.ServiceCall.LanSendData(hkid, "devParam=" + allCommands + ";", 0);
            }
            infoDialogs = new ProgressDialog(SmsSettingActivity.this);
            infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
            infoDialogs.setCanceledOnTouchOutside(false);
            if (!isFinishing()) {
                infoDialogs.show();
                if (mHandler != null) {
                    // Drops any earlier timeout, so only the most recent command can fire the
                    // failure handling.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (infoDialogs.isShowing()) {
                                infoDialogs.dismiss();
                                // The SMS fallback after a timeout needs both a pending command
                                // and the dual alarm channel. A check query always ends with the
                                // failure toast.
                                if (SmsSettingActivity.this.allCommands != null && IsDualAlarm) {
                                    gsmDialog(getResources().getString(R.string.unwifi_go_gsm));
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.Wifi_send_failure,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, 15000);
                }

            }
        }
    }

    public void getHostTel() {
        // A null result means no host number is stored for this device, which gsmDialog treats by
        // asking the user to add one.
        phone = new HostTel(getApplicationContext()).GetHostTel(cameraId);
    }

    private void gsmDialog(String string) {
        if (!isFinishing()) {
            getHostTel();
            gsmDialog = new Dialog(SmsSettingActivity.this, R.style.dialog);
            gsmDialog.setContentView(R.layout.deletdialog);
            WindowManager.LayoutParams params = gsmDialog.getWindow().getAttributes();
            // For example, a 1080-pixel screen gives 1080 * 5 / 6 = 900.
            params.width = screenWidth * 5 / 6;
            Button sure = (Button) gsmDialog.getWindow().findViewById(R.id.sure_btn);
            Button cancel = (Button) gsmDialog.getWindow().findViewById(R.id.cancal_btn);
            TextView msg = (TextView) gsmDialog.getWindow().findViewById(R.id.title_msg);
            msg.setText(string);

            sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (phone == null) {
                        addSIM();
                    } else {
                        SmsManager smsManager = SmsManager.getDefault();
                        // The SMS body is the bare command without the "devParam=" wrapper. The
                        // local table is changed right after sending, without waiting for any
                        // reply.
                        smsManager.sendTextMessage(phone, null, allCommands, sendIntents, backIntents);
                        if (IsDels) {
                            // Removes the slot held in serialNumber, then toasts and refreshes.
                            delPhone();
                        } else {
                            // Stores the number typed in the last edit dialog under its slot,
                            // replacing any row already there.
                            insertPhone(telNumber, serialNumber);
                            showSmsNumber();
                            Toast.makeText(getApplicationContext(), R.string.gsm_send_suc, Toast.LENGTH_SHORT).show();
                        }
                    }
                    gsmDialog.dismiss();

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (gsmDialog.isShowing()) {
                        gsmDialog.dismiss();
                    }
                }
            });
            // Shown only if it is not already visible.
            if (gsmDialog.isShowing() == false) {
                gsmDialog.show();
            }
        }
    }

    private void addSIM() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SmsSettingActivity.this);
        builder.setMessage(getResources().getString(R.string.add_sim_first));
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The dialog cannot be dismissed by back or outside taps, only by its OK button, which
        // does nothing else.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it cannot run against this activity's dialogs after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (infoDialogs != null && infoDialogs.isShowing()) {
            infoDialogs.dismiss();
        }
    }

    private void goPhoneCall() {
        // Opens PhoneCall only when the stored alarm type is 3, forwarding the same cameraId,
        // network mode and terminal extras this activity received. CLEAR_TOP reuses an existing
        // PhoneCall instance in the task if one is present.
        if(typeSwitch==3){
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            intent.setClass(SmsSettingActivity.this, PhoneCall.class);
            if (IsOnline) {
                mBundle.putSerializable("onlineVideos", onlinePlayActivity);
            } else {
                mBundle.putSerializable("lanVideos", lanPlayActivity);
            }
            mBundle.putString("cameraId", cameraId);
            mBundle.putBoolean("NetType", IsOnline);
            intent.putExtras(mBundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver is made on each resume and unregistered in onPause, so at most one is
        // registered while the activity is in the foreground.
        intentFilter = new IntentFilter();
        intentFilter.addAction("studycode.action.broadcast.add");
        mSettingReceiver = new SmsSettingReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later, RECEIVER_NOT_EXPORTED keeps other apps from delivering this
            // action to the receiver.
            registerReceiver(mSettingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSettingReceiver, intentFilter);
        }

    }
    /**
     * Deletes any row for the same slot and device before inserting, so repeated saves replace a
     * row rather than duplicating it.
     */
    public void insertPhone(String telNumbers, int serialNumbers) {
        Main.deviceDb.delete("AlarmNumber", "serialNumber=? and cameraId=?",
                new String[]{String.valueOf(serialNumbers), String.valueOf(cameraId)});
        ContentValues values = new ContentValues();
        values.put("cameraId", cameraId);
        values.put("telNumber", telNumbers);
        values.put("type", "SMS");
        values.put("serialNumber", serialNumbers);
        Main.deviceDb.insert("AlarmNumber", null, values);
    }

    /**
     * Uses the serialNumber field, so it removes the slot of the last delete tap.
     */
    public void delPhone() {
        Main.deviceDb.delete("AlarmNumber", "serialNumber=? and cameraId=?",
                new String[]{String.valueOf(serialNumber), String.valueOf(cameraId)});
        Toast.makeText(getApplicationContext(), R.string.successful_delete, Toast.LENGTH_SHORT).show();
        refresh();
    }

    /**
     * 删除当前设备的所有短信号码
     */
    public void delAll() {
        // Removes every SMS row of this device, whatever its slot, while leaving rows of other
        // types alone.
        Main.deviceDb.delete("AlarmNumber", "type=? and cameraId=?",
                new String[]{String.valueOf("SMS"), String.valueOf(cameraId)});
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSettingReceiver != null) {
            // The null check covers a pause before any resume has created the receiver.
            unregisterReceiver(mSettingReceiver);
        }
    }

    class SmsSettingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getExtras().getString("newmsgs");
            // The first eight characters are compared with "checkSms" to recognise a number-list
            // reply.
            String head = message.substring(0, 8);
            // A 35-character message is checked as an alarm. Characters 10 to 17 must read
            // "devAlarm" and characters 0 to 8 must equal this device's cameraId; character 9 is
            // not examined.
            if(message.length()==35){

                //判断是否为本设备的报警消息
                String checkalarm = message.substring(10, 18);
                String cameraIds = message.substring(0, 9);
                if (checkalarm.equals("devAlarm")&&cameraIds.equals(cameraId)){
                    goPhoneCall();
                }
            }

            // Every reply branch below needs a progress dialog from sendCommands and an open
            // database. Alarm messages are still handled above even when these are missing.
            if (infoDialogs == null || Main.deviceDb==null) {
                return;
            }
            // Each branch acts only while the progress dialog is showing and dismisses it first.
            // This stops the 15-second timeout from reporting failure and keeps a later branch
            // from handling the same message again.
            if (infoDialogs.isShowing() && message.equals("addPhone")) {
                infoDialogs.dismiss();
                if (IsEmpty) {// 为空增加，不为空修改
                    insertPhone(telNumber, serialNumber);
                } else {
                    // In edit mode, only telNumber of the existing slot row changes; the cameraId,
                    // type and serialNumber stay as stored.
                    ContentValues values = new ContentValues();
                    values.put("telNumber", telNumber);
                    Main.deviceDb.update("AlarmNumber", values, "serialNumber=? and cameraId=?",
                            new String[]{String.valueOf(serialNumber), String.valueOf(cameraId)});
                }
                showSmsNumber();
                Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
            }
            if (infoDialogs.isShowing() && message.equals("delPhone")) {
                infoDialogs.dismiss();
                delPhone();
            }
            // A bare "checkSms" means the device holds no numbers, so all local SMS rows of this
            // device are cleared.
            if (infoDialogs.isShowing() && message.equals("checkSms")) {
                infoDialogs.dismiss();
                delAll();
                Toast.makeText(getApplicationContext(), R.string.no_message_number, Toast.LENGTH_SHORT).show();
                refresh();
            }
            // Handles a list reply such as "checkSms1123,3456". The item "1123" stores "123" in
            // slot 21, and "3456" stores "456" in slot 23.
            if (infoDialogs.isShowing() && head.equals("checkSms") && message.length() > 8) {
                infoDialogs.dismiss();
                // Clears the device's rows first, so slots missing from the reply are removed
                // locally.
                delAll();
                String[] number = message.substring(8, message.length()).split(",");
                for (int i = 0; i < number.length; i++) {
                    String item = number[i];
                    String smsNumbers = item.substring(1, item.length());
                    // Items whose first character is not a digit are skipped. Digits 0 or 6 to 9
                    // give keys 20 or 26 to 29, which are stored but never shown by showSmsNumber.
                    if (item.substring(0, 1).matches("^[0-9]+$")) {
                        int serialNumbers = Integer.parseInt(item.substring(0, 1)) + 20;
                        insertPhone(smsNumbers, serialNumbers);
                    }

                }
                Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();

                refresh();
            }

        }
    }
}
