package com.zm.app.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import x.bailing.alarm.R;

/**
 * Stand-in for the QR scanner activity (a camera preview that decodes a code). The camera is the
 * device it stands in for: the text the camera would have read is typed into its field (or comes
 * in the extra "result"), and "OK" returns it with RESULT_OK under the extra "result", the key all
 * its callers read.
 */
public class MipcaActivityCapture extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText text = new EditText(this);
		text.setId(R.id.preview_view);
		text.setHint(R.string.put_qrcode);
		text.setText(getIntent().getStringExtra("result"));
		Button ok = new Button(this);
		ok.setId(R.id.return_scan_result);
		ok.setText(R.string.str_Sure);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("result", text.getText().toString()));
				finish();
			}
		});
		layout.addView(text);
		layout.addView(ok);
		setContentView(layout);
	}
}
