/*
 * Exit confirmation dialog built on the exit layout with two buttons. Both buttons write push=true
 * into the "pushFlag" shared preferences, clear Tool.IsLogin, dismiss the dialog and finish the
 * activity passed as context. The cancel button also ends the process with System.exit(0). The
 * context must be an Activity, since both handlers cast it.
 */
package x1.oem.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import x.bailing.alarm.R;

import x1.Studio.Core.Tool;

public class xExitDialog extends Dialog {
    private RelativeLayout loadingView;
    private Button sureBtn, cancalBtn;
    public ProgressBar downPb;
    public TextView downVer, downVerInfo, downTv;
    private boolean updateStop = false;
    /**
     * Assigned only in initView, which runs from onCreate, before any button can be clicked.
     */
    private SharedPreferences pushSwichFlag = null;
    Context context;
    
	public xExitDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exit);
		initView();
	}
	
	private void initView() {
		sureBtn = (Button)findViewById(R.id.exit_sure_btn);
		cancalBtn = (Button)findViewById(R.id.exit_cancal_btn);
		sureBtn.setOnClickListener(new sureClickListener());
		cancalBtn.setOnClickListener(new cancalClickListener());
		pushSwichFlag = context.getSharedPreferences("pushFlag", Context.MODE_PRIVATE);
	}
	
	

	
	
	private class ExitAsyncTask extends AsyncTask<Integer, Integer, Integer> {

	   	 @Override
	     protected void onCancelled() {
	         super.onCancelled();
	     }

	   	@Override
	   	protected Integer doInBackground(Integer... params) {
	   		
	   		return 1;
	   	}

	   	
	   	@Override
	   	protected void onPostExecute(Integer result) {
	   		System.exit(0);
	   		android.os.Process.killProcess(android.os.Process.myPid());
	   	}
     }
	
	
	
	 /**
	   * sure
	   */
		class sureClickListener implements View.OnClickListener {
			public void onClick(View v) {
				// commit() writes the preference synchronously, so the value is stored before the
				// activity finishes.
				pushSwichFlag.edit().putBoolean("push", true).commit();
				xExitDialog.this.dismiss();
				Tool.IsLogin = false;
				((Activity)context).finish();
			}
		}
		
		
		


		/**
		 * cancal
		 */
	class cancalClickListener implements View.OnClickListener {
			
			public void onClick(View v) {
				Tool.IsLogin = false;
				pushSwichFlag.edit().putBoolean("push", true).commit();
				xExitDialog.this.dismiss();
				((Activity)context).finish();
				// Ending the process right after finishing the activity is the only step that
				// differs from the sure handler.
				System.exit(0);
			}

	}
}
