package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from OnlineService to a bound screen, in the style of ILanServiceCallback; the service
 * calls it in the same process.
 */
public interface IOnlineServiceCallback extends IInterface
{
	public void LoginCallBack(int value) throws RemoteException;
	public void RegionMonServerCallBack(int value) throws RemoteException;
	public void GetDeviceListCallBack() throws RemoteException;
	public void GetPushInfo(String result) throws RemoteException;
	public void GetMenCiStatus(int value) throws RemoteException;
	public void GetMenCiValue(int value) throws RemoteException;

	public static abstract class Stub extends Binder implements IOnlineServiceCallback
	{
		private static final String DESCRIPTOR = "x1.Studio.Core.IOnlineServiceCallback";

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
