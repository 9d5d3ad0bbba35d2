package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from OnlineService to a bound screen, in the style of ILanServiceCallback; the service
 * calls it in the same process.
 */
public interface IDeviceListServiceCallback extends IInterface
{
	public void GetDeviceListCallBack() throws RemoteException;
	public void Disconnection() throws RemoteException;
	public void LoggedInElsewhere() throws RemoteException;
	public void TerminalOnlineCallBack() throws RemoteException;
	public void TerminalOfflineCallBack() throws RemoteException;

	public static abstract class Stub extends Binder implements IDeviceListServiceCallback
	{
		private static final String DESCRIPTOR = "x1.Studio.Core.IDeviceListServiceCallback";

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
