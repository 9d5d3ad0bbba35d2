/*
 * Shows five alarm slots for one camera, read from the local AlarmClock table, and lets the user
 * open a slot's editor or switch a slot on or off by sending a command to the device. init reads
 * the camera id, connection mode and hkid from the launching intent, wires the five rows and
 * checkboxes to onClick, and sends a bare "alarmClk" request. Outgoing commands pass through
 * makeStates, which checks connectivity, then sendCommands, which sends the text and shows a
 * progress dialog with a 15-second timeout. AlarmClockReceiver, registered between onResume and
 * onPause, closes that dialog on a reply and rewrites the table, after which showAlarmClock
 * redraws the rows.
 */
package x1.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;

public class AlarmClockActivity extends SmsActivity implements View.OnClickListener {

    private IntentFilter intentFilter;
    private AlarmClockReceiver clockReceiver;

    private RelativeLayout clockOne, clockTwo, clockThree, clockFour, clockFive;
    private TextView hourOne, hourTwo, hourThree, hourFour, hourFive;
    private TextView dataOne, dataTwo, dataThree, dataFour, dataFive;
    private CheckBox boxOne, boxTwo, boxThree, boxFour, boxFive;
    /**
     * Checkbox whose click started the pending command; it is flipped back when the command cannot
     * be sent or gets no reply in time. It stays null until the first checkbox click.
     */
    private CheckBox changeBox = null;

    private String cameraId;
    /**
     * Slot payload built by changeCheckBox: group digit, state digit, seven-character week mask,
     * then the time text. It is null when no stored row matches the slot, which makes onClick undo
     * the checkbox click.
     */
    private String allCommnds;
    /**
     * One character per day from Monday (index 0) to Sunday (index 6), where "1" marks an active
     * day; the order matches the weeks array used by analysisData.
     */
    private String weekCommnd = "1111111";

    /**
     * groupNumber, timeValue, dataValue, state and changeBox hold the slot last touched in
     * onClick, and insertAlarmCheck reads them later when the device replies.
     */
    private int groupNumber;
    private String timeValue;
    private String dataValue;
    private boolean IsOnline = true;
    /**
     * Set by any checkbox click and never cleared here; it selects which branch the receiver takes
     * on a bare "alarmClk" reply.
     */
    private boolean IsCheckBox = false;
    private int hkid = 0;
    /**
     * 1 means the slot is enabled and 2 disabled, both in commands and in the state column;
     * showAlarmClock treats every value other than 1 as unchecked.
     */
    private int state = 2;
    private ProgressDialog infoDialogs = null;
    private Handler mHandler = new Handler();

    /**
     * Localized day names, Monday first, indexed by position in a week mask.
     */
    private String[] weeks = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_alarmclock);
        init();
    }

    private void init() {
        weeks = new String[] {
                getResources().getString(R.string.monday),
                getResources().getString(R.string.tuesday),
                getResources().getString(R.string.wednesday),
                getResources().getString(R.string.thursday),
                getResources().getString(R.string.friday),
                getResources().getString(R.string.saturday),
                getResources().getString(R.string.sunday)};
        // Missing extras default to online mode and hkid 0; a missing cameraId leaves it null, so
        // no stored row will match it.
        Intent intent = getIntent();
        cameraId = intent.getStringExtra("cameraId");
        IsOnline = intent.getBooleanExtra("NetType", true);
        hkid = intent.getIntExtra("hkid", 0);

        clockOne = (RelativeLayout) findViewById(R.id.clock_one);
        clockTwo = (RelativeLayout) findViewById(R.id.clock_two);
        clockThree = (RelativeLayout) findViewById(R.id.clock_three);
        clockFour = (RelativeLayout) findViewById(R.id.clock_four);
        clockFive = (RelativeLayout) findViewById(R.id.clock_five);

        hourOne = (TextView) findViewById(R.id.clocktime_one);
        hourTwo = (TextView) findViewById(R.id.clocktime_two);
        hourThree = (TextView) findViewById(R.id.clocktime_three);
        hourFour = (TextView) findViewById(R.id.clocktime_four);
        hourFive = (TextView) findViewById(R.id.clocktime_five);

        dataOne = (TextView) findViewById(R.id.datatime_one);
        dataTwo = (TextView) findViewById(R.id.datatime_two);
        dataThree = (TextView) findViewById(R.id.datatime_three);
        dataFour = (TextView) findViewById(R.id.datatime_four);
        dataFive = (TextView) findViewById(R.id.datatime_five);

        boxOne = (CheckBox) findViewById(R.id.alarmcheck_one);
        boxTwo = (CheckBox) findViewById(R.id.alarmcheck_two);
        boxThree = (CheckBox) findViewById(R.id.alarmcheck_three);
        boxFour = (CheckBox) findViewById(R.id.alarmcheck_four);
        boxFive = (CheckBox) findViewById(R.id.alarmcheck_five);

        boxOne.setOnClickListener(this);
        boxTwo.setOnClickListener(this);
        boxThree.setOnClickListener(this);
        boxFour.setOnClickListener(this);
        boxFive.setOnClickListener(this);
        clockOne.setOnClickListener(this);
        clockTwo.setOnClickListener(this);
        clockThree.setOnClickListener(this);
        clockFour.setOnClickListener(this);
        clockFive.setOnClickListener(this);

        // Initial request with no payload; a reply that carries the alarm list replaces this
        // camera's rows in the receiver.
        makeStates("alarmClk");
    }

    /**
     * Each slot has two targets. A row click captures the slot and opens AlarmSetting. A checkbox
     * click sends a new on/off state instead. A row click leaves state as it was, so the stored
     * weekCommnd matters there but the payload is not sent.
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.clock_one:
            groupNumber = 1;
            timeValue = hourOne.getText().toString();
            dataValue = dataOne.getText().toString();
            changeCheckBox(groupNumber, dataValue);
            goAlarmSetting();
            break;
        case R.id.alarmcheck_one:
            IsCheckBox = true;
            changeBox = boxOne;
            groupNumber = 1;
            dataValue = dataOne.getText().toString();
            timeValue = hourOne.getText().toString();
            // The checkbox has already flipped when onClick runs, so isChecked is the state the
            // user wants to send.
            if (boxOne.isChecked()) {
                state = 1;
            } else {
                state = 2;
            }
            // state is set before this call because changeCheckBox copies it into the payload.
            changeCheckBox(groupNumber, dataValue);
            // Example: slot 2 switched on with "every day" shown and time text T gives "alarmClk"
            // + "2" + "1" + "1111111" + T. Without a payload the click is undone so the box keeps
            // showing the stored state.
            if (allCommnds != null) makeStates("alarmClk" + allCommnds); else changeBox.toggle();
            break;
        case R.id.clock_two:
            groupNumber = 2;
            timeValue = hourTwo.getText().toString();
            dataValue = dataTwo.getText().toString();
            changeCheckBox(groupNumber, dataValue);
            goAlarmSetting();
            break;
        case R.id.alarmcheck_two:
            IsCheckBox = true;
            changeBox = boxTwo;
            groupNumber = 2;
            timeValue = hourTwo.getText().toString();
            dataValue = dataTwo.getText().toString();
            if (boxTwo.isChecked()) {
                state = 1;
            } else {
                state = 2;
            }
            changeCheckBox(groupNumber, dataValue);
            if (allCommnds != null) makeStates("alarmClk" + allCommnds); else changeBox.toggle();
            break;
        case R.id.clock_three:
            groupNumber = 3;
            timeValue = hourThree.getText().toString();
            dataValue = dataThree.getText().toString();
            changeCheckBox(groupNumber, dataValue);
            goAlarmSetting();
            break;
        case R.id.alarmcheck_three:
            IsCheckBox = true;
            changeBox = boxThree;
            timeValue = hourThree.getText().toString();
            groupNumber = 3;
            dataValue = dataThree.getText().toString();
            if (boxThree.isChecked()) {
                state = 1;
            } else {
                state = 2;
            }
            changeCheckBox(groupNumber, dataValue);
            if (allCommnds != null) makeStates("alarmClk" + allCommnds); else changeBox.toggle();
            break;
        case R.id.clock_four:
            groupNumber = 4;
            timeValue = hourFour.getText().toString();
            dataValue = dataFour.getText().toString();
            changeCheckBox(groupNumber, dataValue);
            goAlarmSetting();
            break;
        case R.id.alarmcheck_four:
            IsCheckBox = true;
            changeBox = boxFour;
            timeValue = hourFour.getText().toString();
            groupNumber = 4;
            dataValue = dataFour.getText().toString();
            if (boxFour.isChecked()) {
                state = 1;
            } else {
                state = 2;
            }
            changeCheckBox(groupNumber, dataValue);
            if (allCommnds != null) makeStates("alarmClk" + allCommnds); else changeBox.toggle();
            break;
        case R.id.clock_five:
            groupNumber = 5;
            timeValue = hourFive.getText().toString();
            dataValue = dataFive.getText().toString();
            changeCheckBox(groupNumber, dataValue);
            goAlarmSetting();
            break;
        case R.id.alarmcheck_five:
            IsCheckBox = true;
            changeBox = boxFive;
            timeValue = hourFive.getText().toString();
            groupNumber = 5;
            dataValue = dataFive.getText().toString();
            if (boxFive.isChecked()) {
                state = 1;
            } else {
                state = 2;
            }
            changeCheckBox(groupNumber, dataValue);
            if (allCommnds != null) makeStates("alarmClk" + allCommnds); else changeBox.toggle();
            break;
        default:
            break;
        }
    }

    /**
     * Builds allCommnds and weekCommnd for one slot. When the shown day text equals the everyday
     * label, the mask is all ones and the time comes from the row's text. Otherwise every table
     * row is scanned and filtered here by camera id and group, and the last match supplies the
     * mask and stored time. With no database handle, both fields keep their previous values.
     */
    protected void changeCheckBox(int groupNumber, String dataValues) {
        if (Main.deviceDb != null) {
            if (dataValues.equals(getResources().getString(R.string.everyday))) {
                weekCommnd = "1111111";
                allCommnds = String.valueOf(groupNumber)
                        + state
                        + weekCommnd
                        + timeValue;
            } else {
                // Reset first so a slot with no stored row yields null and the default all-days
                // mask.
                allCommnds = null;
                weekCommnd = "1111111";
                Cursor cursor = Main.deviceDb.query("AlarmClock", null, null,
                        null, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        String cameraid = cursor.getString(cursor
                                .getColumnIndex("cameraId"));
                        int num = cursor.getInt(cursor
                                .getColumnIndex("groupNumber"));
                        String times = cursor.getString(cursor
                                .getColumnIndex("time"));
                        String dates = cursor.getString(cursor
                                .getColumnIndex("date"));
                        if (cameraid.equals(cameraId) && groupNumber == num) {
                            weekCommnd = dates;
                            allCommnds = String.valueOf(groupNumber)
                                    + state
                                    + weekCommnd
                                    + times;
                        }
                    } while (cursor.moveToNext());
                }
                // The cursor is closed even when it was empty.
                cursor.close();
            }
        }
    }

    /**
     * Passes the slot's current values and the mask that changeCheckBox computed just before;
     * AlarmSetting receives the same connection data so it can send its own commands.
     */
    protected void goAlarmSetting() {
        Intent intent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("NetType", IsOnline);
        mBundle.putString("cameraId", cameraId);
        mBundle.putInt("hkid", hkid);
        mBundle.putInt("groupNumber", groupNumber);
        mBundle.putString("timeValue", timeValue);
        mBundle.putString("dataValue", dataValue);
        mBundle.putString("weekCommnd", weekCommnd);
        intent.putExtras(mBundle);
        intent.setClass(AlarmClockActivity.this, AlarmSetting.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and unregistered in onPause, so replies are
        // handled only while this screen is in front. Reloading here shows changes made in
        // AlarmSetting on return.
        intentFilter = new IntentFilter();
        intentFilter.addAction("studycode.action.broadcast.add");
        clockReceiver = new AlarmClockReceiver();
        registerReceiver(clockReceiver, intentFilter);
        showAlarmClock();
    }

    /**
     * Replaces this camera's row for the slot: deleting first means this path leaves at most one
     * row per camera and group. It uses the fields set by the last checkbox click.
     */
    public void insertAlarmCheck() {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("cameraId", cameraId);
        values.put("date", weekCommnd);
        values.put("time", timeValue);
        values.put("groupNumber", groupNumber);
        Main.deviceDb.delete("AlarmClock", "cameraId=? and groupNumber=?",
                new String[] {cameraId, String.valueOf(groupNumber)});
        Main.deviceDb.insert("AlarmClock", null, values);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (clockReceiver != null) {
            unregisterReceiver(clockReceiver);
        }
    }

    // 判断网络
    private void makeStates(String command) {
        // Sends only when a network is present and, in online mode, the host flag in Consts is
        // set; in either failing case a toast is shown and the pending checkbox click is undone.
        // Offline mode sends without the host check.
        if (AppApplication.getInstance().isNetwork(AlarmClockActivity.this)) {
            if (IsOnline) {
                if (Consts.OnlineState) {
                    sendCommands(command);
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.host_offline, Toast.LENGTH_SHORT).show();
                    if (changeBox != null) changeBox.toggle();
                }
            } else {
                sendCommands(command);
            }
        } else {
            Toast.makeText(getApplicationContext(),
                    R.string.network_not_connected, Toast.LENGTH_SHORT).show();
            if (changeBox != null) changeBox.toggle();
        }
    }

    // 发送命令
    private void sendCommands(String command) {
        // Without a service object nothing is sent, no dialog appears and no checkbox is reverted.
        if (Main.ServiceCall != null) {
            Consts.send = true;
            // Online mode addresses the device by camera id, otherwise by hkid; both wrap the
            // command as "devParam=<command>;".
            if (IsOnline) {
                Main.ServiceCall.WanSendData(cameraId, "devParam=" + command
                        + ";", 0);
            } else {
                Main.ServiceCall.LanSendData(hkid, "devParam=" + command
                        + ";", 0);
            }

            // The dialog doubles as the "waiting for reply" flag: the receiver acts only while it
            // is showing, and the timeout checks it too.
            infoDialogs = new ProgressDialog(AlarmClockActivity.this);
            infoDialogs.setMessage(getResources().getString(
                    R.string.wifi_send_command));
            infoDialogs.setCanceledOnTouchOutside(false);
            infoDialogs.show();

            if (mHandler != null) {
                // Clearing earlier posts keeps only the latest command's timeout pending.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Still showing means no reply closed the dialog, so the send is reported
                        // as failed and the checkbox goes back to its prior state.
                        if (infoDialogs.isShowing()) {
                            infoDialogs.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    R.string.Wifi_send_failure,
                                    Toast.LENGTH_SHORT).show();
                            if (changeBox != null) {
                                if (changeBox.isChecked()) {
                                    changeBox.setChecked(false);
                                } else {
                                    changeBox.setChecked(true);
                                }
                            }
                        }
                    }
                }, (600000 * 25) / 1000);
            }
        }
    }

    /**
     * Fills the rows from every table row whose camera id matches; groups 1 to 5 map to the five
     * slots and other numbers are ignored. Slots without a row keep their current text and check
     * state.
     */
    public void showAlarmClock() {
        if (Main.deviceDb != null) {
            Cursor cursor = Main.deviceDb.query("AlarmClock", null, null,
                    null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String cameraid = cursor.getString(cursor
                            .getColumnIndex("cameraId"));
                    int num = cursor.getInt(cursor
                            .getColumnIndex("groupNumber"));
                    int state = cursor.getInt(cursor.getColumnIndex("state"));
                    String time = cursor.getString(cursor
                            .getColumnIndex("time"));
                    String date = cursor.getString(cursor
                            .getColumnIndex("date"));
                    if (cameraid.equals(cameraId)) {
                        switch (num) {
                        case 1:
                            hourOne.setText(time);
                            if (state == 1) {
                                boxOne.setChecked(true);
                            } else {
                                boxOne.setChecked(false);
                            }
                            dataOne.setText(analysisData(date));
                            break;
                        case 2:
                            hourTwo.setText(time);
                            if (state == 1) {
                                boxTwo.setChecked(true);
                            } else {
                                boxTwo.setChecked(false);
                            }
                            dataTwo.setText(analysisData(date));
                            break;
                        case 3:
                            hourThree.setText(time);
                            if (state == 1) {
                                boxThree.setChecked(true);
                            } else {
                                boxThree.setChecked(false);
                            }
                            dataThree.setText(analysisData(date));
                            break;
                        case 4:
                            hourFour.setText(time);
                            if (state == 1) {
                                boxFour.setChecked(true);
                            } else {
                                boxFour.setChecked(false);
                            }
                            dataFour.setText(analysisData(date));
                            break;
                        case 5:
                            hourFive.setText(time);
                            if (state == 1) {
                                boxFive.setChecked(true);
                            } else {
                                boxFive.setChecked(false);
                            }
                            dataFive.setText(analysisData(date));
                            break;
                        default:
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Turns a week mask into display text. All ones gives the everyday label; otherwise each "1"
     * adds the day name at that index and a space, so "1010000" gives the Monday and Wednesday
     * names with a trailing space, and "0000000" gives an empty string.
     */
    private String analysisData(String datas) {
        String weekSend = "";
        if (datas.equals("1111111")) {
            weekSend = getResources().getString(R.string.everyday);
        } else {
            StringBuffer sbweek = new StringBuffer(100);
            for (int i = 0; i < datas.length(); i++) {
                if (datas.substring(i, i + 1).equals("1")) {
                    sbweek.append(weeks[i] + " ");
                }
            }
            weekSend = sbweek.toString();
        }
        return weekSend;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout so it cannot touch the dialog after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (infoDialogs != null && infoDialogs.isShowing()) {
            infoDialogs.dismiss();
        }
    }

    class AlarmClockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String message = extras.getString("newmsgs");
            if (message == null) {
                return;
            }
            // First eight characters, the length of "alarmClk", used to recognise an alarm-list
            // reply.
            String alarmClk = message.length() >= 8 ? message.substring(0, 8)
                    : message;
            // infoDialogs is created only in sendCommands, so replies arriving before the first
            // send are ignored.
            if (infoDialogs != null) {
                if (Main.deviceDb == null) {
                    return;
                }
                // A reply of exactly "alarmClk" is an acknowledgement: after a checkbox command
                // the slot's row is stored; otherwise this camera's rows are deleted and the rows
                // are redrawn.
                if (infoDialogs.isShowing() && message.equals("alarmClk")) {
                    infoDialogs.dismiss();
                    if (IsCheckBox) {
                        insertAlarmCheck();
                        Toast.makeText(getApplicationContext(),
                                R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Main.deviceDb.delete("AlarmClock", "cameraId=?",
                                new String[] {cameraId});
                        showAlarmClock();
                        Toast.makeText(getApplicationContext(),
                                R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // The two branches never both run: "alarmClk" has eight characters, not more than
                // 17, and the first branch has already dismissed the dialog. Over 17 characters
                // means at least ten follow the prefix, enough for one entry.
                if (infoDialogs.isShowing() && alarmClk.equals("alarmClk")
                        && message.length() > 17) {
                    // The reply is taken as this camera's full list, so its old rows are removed
                    // before the entries are inserted.
                    Main.deviceDb.delete("AlarmClock", "cameraId=?",
                            new String[] {cameraId});
                    // Entries after the prefix are comma-separated, one per slot.
                    String[] strm = message.substring(8, message.length())
                            .split(",");
                    // One ContentValues is reused; each entry overwrites all five keys before its
                    // insert.
                    ContentValues values = new ContentValues();
                    for (int i = 0; i < strm.length; i++) {
                        String str = strm[i];
                        // An entry needs nine or more characters and two leading digits. Example
                        // "11111111107:30": group 1, state 1, mask "1111111", time "07:30". A
                        // shorter or malformed entry is skipped.
                        if (str.length() >= 9
                                && str.substring(0, 2).matches("^[0-9]+$")) {
                            int groupNumbers = Integer.parseInt(str.substring(
                                    0, 1));
                            int states = Integer.parseInt(str.substring(1, 2));
                            String sbCommand = str.substring(2, 9);
                            String timeCommand = str.substring(9,
                                    str.length());
                            values.put("state", states);
                            values.put("cameraId", cameraId);
                            values.put("date", sbCommand);
                            values.put("time", timeCommand);
                            values.put("groupNumber", groupNumbers);
                            Main.deviceDb.insert("AlarmClock", null, values);
                        }
                    }
                    // The dialog is closed after the inserts, so the timeout will no longer report
                    // a failure, and the redraw reads the new rows.
                    infoDialogs.dismiss();
                    Toast.makeText(getApplicationContext(),
                            R.string.Wifi_send_suc, Toast.LENGTH_SHORT).show();
                    showAlarmClock();
                }
            }
        }
    }
}
