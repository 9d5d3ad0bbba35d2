package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from OnlineService to a bound screen, in the style of ILanServiceCallback; the service
 * calls it in the same process.
 */
public interface ISdFileCallback extends IInterface
{
	public void GetWanSdFileListCallBack(String fileInfo) throws RemoteException;
	public void GetLanSdFileListCallBack(String fileInfo) throws RemoteException;

	public static abstract class Stub extends Binder implements ISdFileCallback
	{
		private static final String DESCRIPTOR = "x1.Studio.Core.ISdFileCallback";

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
