/*
 * Base screen that sets up window chrome, SMS status callbacks and call monitoring for its
 * subclasses. onCreate removes the title, tints the status bar, and creates the PendingIntents
 * sendIntent and backIntent for subclasses to pass when sending SMS. It also registers a receiver
 * for each of those intents and starts a call-state listener that silences the alarm when the
 * phone rings. onDestroy unregisters both receivers and stops the listener, so the two methods
 * must stay paired.
 */
package x1.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import x.bailing.alarm.R;

import x1.Studio.Core.MyReceiver;

public class BaseActivity extends Activity {
	public PendingIntent sendIntent, backIntent;
	private BroadcastReceiver sendReceiver, backReceiver;
	private PhoneStateListener phoneListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any setContentView, so subclasses call
		// super.onCreate before setting their layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTitlebar();
		messageBack();
		createPhoneListener();
	}

	public void createPhoneListener() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is started here and stopped in onDestroy.
		phoneListener = new OnePhoneStateListener();
		telephony.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}
	class OnePhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// Only an incoming ring stops the alarm's vibration and sound; other call states
				// pass straight to the superclass.
				baseStopMp3();
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	private void baseStopMp3() {
		Vibrator vib = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		vib.cancel();
		// The player is shared through a static field in MyReceiver. Nulling it after release
		// makes the null check skip it on a later ring, so it is never released twice.
		if (MyReceiver.mediaPlayer != null) {
			MyReceiver.mediaPlayer.release();
			MyReceiver.mediaPlayer = null;
		}
	}

	public void onBackClick(View view) {
		finish();
	}

	private void messageBack() {
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// sendIntent fires the "sent" broadcast handled by backReceiver, and backIntent fires the
		// "delivered" broadcast handled by sendReceiver. Both use request code 0, but their
		// different actions keep them as separate PendingIntents.
		sendIntent = PendingIntent.getBroadcast(BaseActivity.this, 0,
				sentIntent, 0);
		backReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					break;
				}
			}
		};
		registerReceiver(backReceiver, new IntentFilter(SENT_SMS_ACTION));
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		backIntent = PendingIntent.getBroadcast(BaseActivity.this, 0,
				deliverIntent, 0);
		sendReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
		registerReceiver(sendReceiver, new IntentFilter(DELIVERED_SMS_ACTION));
	}

	private void setTitlebar() {
		// The translucent-status flag exists only from API 19, so it is set only there before the
		// tint manager colours the status bar area.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.blues);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and leaves other window flags unchanged.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered unconditionally in onCreate, so both are present to
		// unregister here.
		unregisterReceiver(sendReceiver);
		unregisterReceiver(backReceiver);
		if (phoneListener != null) {
			TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			phoneListener = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
