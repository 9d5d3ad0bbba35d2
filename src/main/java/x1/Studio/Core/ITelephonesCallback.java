package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from OnlineService to a bound screen, in the style of ILanServiceCallback; the service
 * calls it in the same process.
 */
public interface ITelephonesCallback extends IInterface
{
	public void GetWanTelephonesCallBack(String number) throws RemoteException;
	public void GetLanTelephonesCallBack(String number) throws RemoteException;

	public static abstract class Stub extends Binder implements ITelephonesCallback
	{
		private static final String DESCRIPTOR = "x1.Studio.Core.ITelephonesCallback";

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
