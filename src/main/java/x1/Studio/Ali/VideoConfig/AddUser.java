/*
 * Registers a user account from the name, password, repeated password and email fields. The screen
 * binds to OnlineService on create and unbinds on destroy. Either confirm control runs the checks
 * in order: matching passwords, email format, then no space in the name. Only then does it call
 * addUser with the Host string from resources. On success it returns to Start with the startup
 * view turned off.
 */
package x1.Studio.Ali.VideoConfig;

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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import x.bailing.alarm.R;

import x1.Studio.Ali.Start;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;
import x1.activity.BaseActivity;
import x1.oem.UI.xToast;

public class AddUser extends BaseActivity {
	private IServiceCall Service;
	/**输入邮箱地址*/
	private EditText emailEdit;
	/**输入用户名*/
	private EditText nameEdit;
	/**输入密码*/
	private EditText pwdEdit;
	/**重新输入密码*/
	private EditText verifyPwdEdit;
	private TextView btnAdduser;
	/**返回*/
	private TextView btnReturn;
	/**注册用户*/
	private TextView textAdduser;
	/**
	 * Read once from resources, trimmed, and passed to every addUser call.
	 */
	private String Host;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.video_user_add);
		Host = getResources().getString(R.string.Host).trim();
		// Service stays null until onServiceConnected; before that, AddUsers shows a network
		// error.
		getApplicationContext().bindService(new Intent(this, OnlineService.class),serviceConnection, Context.BIND_AUTO_CREATE);
		
		nameEdit = (EditText)this.findViewById(R.id.name_edit);
		pwdEdit = (EditText)this.findViewById(R.id.password_edit);
		emailEdit = (EditText)this.findViewById(R.id.email_edit);
		verifyPwdEdit = (EditText)this.findViewById(R.id.verifypwd_edit);

		textAdduser = (TextView)findViewById(R.id.add_user_sure);
		textAdduser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddUsers();
			}
		});
		
		btnAdduser= (TextView)findViewById(R.id.btn_addUser);
		btnAdduser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AddUsers();
			}
		});
		btnReturn= (TextView)findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Unbinds the connection made in onCreate.
		getApplicationContext().unbindService(serviceConnection);
		super.onDestroy();
	}
	/**
	 * 添加用户
	 */
	protected void AddUsers(){
		try {
			String pwd1 = verifyPwdEdit.getText().toString();
			String name = nameEdit.getText().toString();
			String pwd = pwdEdit.getText().toString();
			String emali = emailEdit.getText().toString();
			// For example, "abc" against "abd" shows the mismatch notice and runs no other check.
			if(!pwd.equals(pwd1)){
				Toast.makeText(this, R.string.str_str_cpassworderr, Toast.LENGTH_SHORT).show();
			}else{
				// The checks run in order: email, then user name, then the service call, so addUser
				// runs only when both checks pass; no service or a result of -1 keeps the user on
				// this screen.
				if(!validEmail() || !validUserName())
					return;
				if(Service == null) {
					xToast.makeText(getApplicationContext(), R.string.str_Net_Error).show();
					return;
				}
				if(Service.addUser(name, pwd, emali, Host)==-1)
					return;
				GoBackLogin();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 邮箱格式验证
	 */
	private boolean validEmail(){
		// The pattern is anchored to the whole text, and each "." in the domain is a literal dot.
		Pattern pattern = Pattern.compile("^[\\w.!#$%&'*+/=?^`{|}~-]+@([\\w-]+\\.)+([a-zA-Z]{2,}|xn--[a-zA-Z0-9-]+)$"); //正则表达式
		String email = emailEdit.getText().toString();
		Matcher matcher = pattern.matcher(email); //操作的字符串
		boolean valid = true;
		if (!matcher.find()) {
			xToast.makeText(getApplicationContext(), R.string.str_format_err).show();
			valid = false;
		}
		return valid;
	}
	/**
	 * 用户名验证:不允许有空格
	 */
	private boolean validUserName(){
		String name = nameEdit.getText().toString();
		boolean valid = true;
		if (name.indexOf(" ") != -1) {
			valid = false;
		}
		return valid;
	}
	
	/**
	 * Opens Start as a MAIN/LAUNCHER intent; CLEAR_TOP removes activities above an existing Start
	 * in the task. The IsNeedStartupView extra is false, and this screen then finishes.
	 */
	private void GoBackLogin() {
		Intent intent = new Intent();
		intent.setClass(this, Start.class);
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("IsNeedStartupView", false);
		intent.putExtras(mBundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Casts the binder to IServiceCall; a failed cast or a disconnect leaves Service null, which
	 * AddUsers checks.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				Service = (IServiceCall) service;
			} catch (Exception ex) {
				Service = null;
				if(ex instanceof RemoteException)
					Log.d("Data", "Service can't registerCallback");
				else
					Log.d("Data", "Service can't connected");
			}
		}
		
		public void onServiceDisconnected(ComponentName name) {	
			Service = null;
		}

	};
}
