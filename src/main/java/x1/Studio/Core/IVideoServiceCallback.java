/*
 * Lists what the online service reports to a bound video screen: invite results, live and SD-card
 * frames with their codec fields, audio invite and talk states, a device going offline, a lost
 * connection and a login elsewhere.
 */
package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback from OnlineService to a bound screen, in the style of ILanServiceCallback; the service
 * calls it in the same process.
 */
public interface IVideoServiceCallback extends IInterface
{
	public void GetDoInviteCallback(int iType, boolean iTag, String DevId, int result) throws RemoteException;
	public void GetDataCallback(String CallId, int Size, byte[] data, int Encode, int Resolution, int IFrame, int TurnType, int Time) throws RemoteException;
	public void GetSdDataCallback(int Size, byte[] data, int Encode, int Resolution, int IFrame, int TurnType) throws RemoteException;
	public void TerminalOfflineCallBack(String DevId) throws RemoteException;
	public void Disconnection() throws RemoteException;
	public void LoggedInElsewhere() throws RemoteException;
	public void GetDoAudioInviteCallback(boolean iTag, String DevId) throws RemoteException;
	public void AudioSayCallback(boolean iTag, String DevId) throws RemoteException;

	public static abstract class Stub extends Binder implements IVideoServiceCallback
	{
		private static final String DESCRIPTOR = "x1.Studio.Core.IVideoServiceCallback";

		public Stub()
		{
			// attachInterface registers this object under DESCRIPTOR, so queryLocalInterface with
			// that descriptor returns the object itself rather than a proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
