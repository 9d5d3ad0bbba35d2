package x1.activity;

import android.app.PendingIntent;
import android.os.Bundle;

/**
 * A screen that can command its alarm host by SMS: sendIntents and backIntents are the sent and
 * delivered reports handed to SmsManager, the ones BaseActivity listens for.
 */
public class SmsActivity extends BaseActivity {
	public PendingIntent sendIntents, backIntents;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendIntents = sendIntent;
		backIntents = backIntent;
	}
}
