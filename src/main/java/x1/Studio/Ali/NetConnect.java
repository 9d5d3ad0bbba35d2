/*
 * Activity with no layout that logs in again. onCreate reads the Name and Word extras and binds
 * OnlineService. On connect it calls Quit, registers OnlineServiceCallback, calls Login with the
 * Host resource and then finishes itself. The callback's LoginCallBack answers by calling
 * RegionOnlineServer on the same service; its other methods do nothing.
 */
package x1.Studio.Ali;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import x.bailing.alarm.R;

import x1.Studio.Core.IOnlineServiceCallback;
import x1.Studio.Core.IServiceCall;
import x1.Studio.Core.OnlineService;

public class NetConnect extends Activity
{
	private String userName;
	private String passWord;
	private IServiceCall Service;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		userName = intent.getStringExtra("Name");
		passWord = intent.getStringExtra("Word");
		// Bound on the application context, so the binding outlives this activity, which finishes
		// right after Login.
		getApplicationContext().bindService(new Intent(this, OnlineService.class), SerConnection, Context.BIND_AUTO_CREATE);
	}
	
	private ServiceConnection SerConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			try 
			{
				// Order matters: Quit runs first, and the callback is registered before Login so
				// that LoginCallBack can reach it.
				Service = (IServiceCall) service;
				Service.Quit();
				Service.registerCallback(OnlineServiceCallback);
				Service.Login(userName, passWord, getResources().getString(R.string.Host).toString());
				NetConnect.this.finish();
			}
			catch (Exception ex)
			{
				Service = null;
				if (ex instanceof RemoteException)
				{
					Log.d("Data", "Service can't registerCallback");
				}
				else
				{
					Log.d("Data", "Service can't connected");
				}
			}
		}
		
		public void onServiceDisconnected(ComponentName name)
		{
			Service = null;
		}
	};
	
	private IOnlineServiceCallback OnlineServiceCallback = new IOnlineServiceCallback.Stub()
	{
		@Override
		public void RegionMonServerCallBack(int value) throws RemoteException
		{
		}
		
		@Override
		public void LoginCallBack(int value) throws RemoteException 
		{
			System.out.println("RegionOnlineServer...........");
			// Uses the Service field, which stays set after the activity finishes unless the
			// service disconnects.
			NetConnect.this.Service.RegionOnlineServer();
		}
		
		@Override
		public void GetPushInfo(String result) throws RemoteException 
		{
		}
		
		@Override
		public void GetMenCiValue(int value) throws RemoteException 
		{
		}
		
		@Override
		public void GetMenCiStatus(int value) throws RemoteException 
		{
		}
		
		@Override
		public void GetDeviceListCallBack() throws RemoteException
		{
		}
	};
}
