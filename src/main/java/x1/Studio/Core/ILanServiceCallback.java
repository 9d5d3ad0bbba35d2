/*
 * Defines the one-way Binder callback that carries LAN results (device list, alarm mail, Wi-Fi,
 * telephone, MenCi and NAS data) across processes. A sender gets an instance from Stub.asInterface
 * and calls a method; the Proxy writes the interface token and the arguments into a Parcel and
 * sends it with that method's transaction code. On the receiving side Stub.onTransact checks the
 * token, reads the arguments back in the same order and calls the receiver's own implementation.
 * The two sides share only DESCRIPTOR, the TRANSACTION_ codes and the argument order, so all three
 * must match in both processes.
 */
package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Android 接口回调
 */
public interface ILanServiceCallback extends IInterface
{
	/**
	 * The parameter order here is the wire order: the Proxy writes two ints and then four strings
	 * in this order, and onTransact reads them back in the same order, so adding or reordering a
	 * parameter means changing both.
	 */
	public void GetDeviceListCallBack(int hkid, int ChannelCount,String Devid, String DevType, String AudioType, String result) throws RemoteException;
    public void GetAlarmMail(String result) throws RemoteException;
    public void GetWifiInfo(String result) throws RemoteException;
    public void GetTelephoneInfo(String result) throws RemoteException;
    public void GetMenCiValue(int result) throws RemoteException;
    public void GetMenCiStatus(int result1,int result2,String result3) throws RemoteException;
    public void GetNasParam(String result) throws RemoteException;
    /** Local abstract stub implementation*/  
    public static abstract class Stub extends Binder implements ILanServiceCallback{
            /**
             * Identifies the interface in both processes: attachInterface and queryLocalInterface
             * use it to find a local object, and writeInterfaceToken and enforceInterface use it
             * to match a caller's parcel to this stub.
             */
            private static final String DESCRIPTOR = "x1.Studio.Core.ILanServiceCallback";
            /** Construct the stub and attach it to the interface. */
            public Stub(){
               // Registering the stub under DESCRIPTOR lets queryLocalInterface on this binder
               // return the stub itself, which is how asInterface recognises a same-process
               // object.
               this.attachInterface(this, DESCRIPTOR);
            }

            /** Cast an IBinder object into an ILanServiceCallback interface, generating a proxy if needed. */
            public static ILanServiceCallback asInterface(IBinder obj)
            {
                // A null binder gives a null callback instead of a Proxy wrapping nothing.
                if((obj ==null)){
                    return null;
                }
                IInterface iin =(IInterface)obj.queryLocalInterface(DESCRIPTOR);
                // In the same process the local object is returned and called directly, so calls
                // skip parceling and run synchronously on the caller's thread rather than as
                // one-way transactions.
                if(((iin !=null)&&(iin instanceof ILanServiceCallback))){
                    return((ILanServiceCallback)iin);
                }
                // In any other case every call is marshalled through a new Proxy around the remote
                // binder.
                return new ILanServiceCallback.Stub.Proxy(obj);
            }

            public IBinder asBinder(){
               return this;
            }
            
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
            {
            	// Each case reads exactly what the matching Proxy method wrote, and none writes to
            	// reply, because the Proxy sends one-way calls with a null reply parcel.
            	switch (code)
            	{
	            	// Answers the framework's descriptor query by writing DESCRIPTOR into the
	            	// reply.
	            	case INTERFACE_TRANSACTION:
	            	{
	            		reply.writeString(DESCRIPTOR);
	            		return (true);
	            	}
	            	case TRANSACTION_GetDeviceListCallBack:
	            	{
	            		// Checks the token written by writeInterfaceToken; if it does not match
	            		// DESCRIPTOR, enforceInterface throws SecurityException and the method is
	            		// not called.
	            		data.enforceInterface(DESCRIPTOR);
	            		
	            		// Reads in write order: hkid, ChannelCount, then Devid, DevType, AudioType
	            		// and result. Reading a string before the two ints would misread the
	            		// parcel.
	            		int _arg0 = data.readInt() ;
						int _arg1 = data.readInt() ;
	            		String _arg2 = data.readString() ;
	            		String _arg3 = data.readString() ;
	            		String _arg4 = data.readString() ;
	            		String _arg5 = data.readString() ;
	            		this.GetDeviceListCallBack(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
	            		return (true);
	            	}
	            	case TRANSACTION_GetAlarmMail:
	            	{
	            		data.enforceInterface(DESCRIPTOR);
	            		String _arg0 = data.readString() ;
	            		this.GetAlarmMail(_arg0);
	            		return (true);
	            	}
	            	case TRANSACTION_GetWifiInfo:
	            	{
	            		data.enforceInterface(DESCRIPTOR);
	            		String _arg0 = data.readString() ;
	            		this.GetWifiInfo(_arg0);
	            		return (true);
	            	}
	            	case TRANSACTION_GetTelephoneInfo:
	            	{
	            		data.enforceInterface(DESCRIPTOR);
	            		String _arg0 = data.readString() ;
	            		this.GetTelephoneInfo(_arg0);
	            		return (true);
	            	}
	            	case TRANSACTION_GetMenCiValue:
	            	{
	            		data.enforceInterface(DESCRIPTOR);
	            		int _arg0 = data.readInt() ;
	            		this.GetMenCiValue(_arg0);
	            		return (true);
	            	}
	            	case TRANSACTION_GetMenCiStatus:
	            	{
	            		data.enforceInterface(DESCRIPTOR);
	            		// Two ints and then one string, matching the Proxy's writeInt, writeInt,
	            		// writeString order.
	            		int _arg0 = data.readInt() ;
	            		int _arg1 = data.readInt() ;
	            		String _arg2 = data.readString() ;
	            		this.GetMenCiStatus(_arg0, _arg1, _arg2);
	            		return (true);
	            	}
	            	case TRANSACTION_GetNasParam:
	               {
	                   data.enforceInterface(DESCRIPTOR);
	                   String _arg0 = data.readString() ;
	                   this.GetNasParam(_arg0);
	                   return(true);
	               }
            	}
            	// Codes not handled above fall back to Binder's default handling.
            	return super.onTransact(code, data, reply, flags);
            }

            /** Proxy stub*/
            private static class Proxy implements ILanServiceCallback{
                    /**
                     * Binder of the receiving process; asBinder hands it out so the proxy can be
                     * passed on or compared.
                     */
                    private IBinder mRemote;

                    Proxy(IBinder remote){
                       mRemote = remote;
                    }

                    public IBinder asBinder(){
                       return mRemote;
                    }

                    public String getInterfaceDescriptor(){
                       return DESCRIPTOR;
                    }
                    /**
                     * IBinder.FLAG_ONEWAY makes transact return without waiting for the receiver.
                     * That is why the reply is null and no result is read.
                     */
                    public void GetDeviceListCallBack(int hkid, int ChannelCount,String Devid, String DevType, String AudioType, String result)  throws RemoteException {
                       // The parcel comes from the platform pool; recycling it in finally returns
                       // it even when transact throws.
                       Parcel _data = Parcel.obtain();
                       try{
                          // The token must be written first because onTransact calls
                          // enforceInterface before reading any argument.
                          _data.writeInterfaceToken(DESCRIPTOR);
                          _data.writeInt(hkid);
                          _data.writeInt(ChannelCount);
                          _data.writeString(Devid);
                          _data.writeString(DevType);
                          _data.writeString(AudioType);
                          _data.writeString(result);
                          // Because of FLAG_ONEWAY, an exception thrown by the receiver never
                          // comes back here; only a transport failure surfaces as RemoteException.
                          mRemote.transact(Stub.TRANSACTION_GetDeviceListCallBack, _data, null, IBinder.FLAG_ONEWAY);
                       }finally{
                          _data.recycle();
                       }
                    }
                    public void GetAlarmMail(String result) throws RemoteException {
                        Parcel _data = Parcel.obtain();
                        try{
                           _data.writeInterfaceToken(DESCRIPTOR);
                           _data.writeString(result);
                           // Same pattern with a single string: token, value, one-way send,
                           // recycle.
                           mRemote.transact(Stub.TRANSACTION_GetAlarmMail, _data, null, IBinder.FLAG_ONEWAY);
                        }finally{
                           _data.recycle();
                        }
                    }
                    public void GetWifiInfo(String result) throws RemoteException {
                        Parcel _data = Parcel.obtain();
                        try{
                           _data.writeInterfaceToken(DESCRIPTOR);
                           _data.writeString(result);
                           mRemote.transact(Stub.TRANSACTION_GetWifiInfo, _data, null, IBinder.FLAG_ONEWAY);
                        }finally{
                           _data.recycle();
                        }
                    }
                    public void GetTelephoneInfo(String result) throws RemoteException {
                        Parcel _data = Parcel.obtain();
                        try{
                           _data.writeInterfaceToken(DESCRIPTOR);
                           _data.writeString(result);
                           // The code selects the case in onTransact, so passing the wrong
                           // TRANSACTION_ constant would deliver the string to another method.
                           mRemote.transact(Stub.TRANSACTION_GetTelephoneInfo, _data, null, IBinder.FLAG_ONEWAY);
                        }finally{
                           _data.recycle();
                        }
                    }
                    public void GetMenCiValue(int result) throws RemoteException {
                        Parcel _data = Parcel.obtain();
                        try{
                           _data.writeInterfaceToken(DESCRIPTOR);
                           // Written with writeInt and read with readInt in onTransact.
                           _data.writeInt(result);
                           mRemote.transact(Stub.TRANSACTION_GetMenCiValue, _data, null, IBinder.FLAG_ONEWAY);
                        }finally{
                           _data.recycle();
                        }
                    }
                    public void GetMenCiStatus(int result1,int result2,String result3) throws RemoteException {
                        Parcel _data = Parcel.obtain();
                        try{
                           _data.writeInterfaceToken(DESCRIPTOR);
                           // Order must stay int, int, string to match the reads in onTransact.
                           _data.writeInt(result1);
                           _data.writeInt(result2);
                           _data.writeString(result3);
                           mRemote.transact(Stub.TRANSACTION_GetMenCiStatus, _data, null, IBinder.FLAG_ONEWAY);
                        }finally{
                           _data.recycle();
                        }
                    }
                    public void GetNasParam(String result) throws RemoteException {
                       Parcel _data = Parcel.obtain();
                       try{
                          _data.writeInterfaceToken(DESCRIPTOR);
                          _data.writeString(result);
                          // One-way like the other methods; the caller cannot tell whether the
                          // receiver handled the value.
                          mRemote.transact(Stub.TRANSACTION_GetNasParam, _data, null, IBinder.FLAG_ONEWAY);
                       }finally{
                          _data.recycle();
                       }
                    }
            }
            /**
             * Codes start at FIRST_CALL_TRANSACTION and rise by one per method in declaration
             * order; sender and receiver both depend on these offsets, so changing one breaks
             * calls between processes built with different values.
             */
            static final int TRANSACTION_GetDeviceListCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
            static final int TRANSACTION_GetAlarmMail = (IBinder.FIRST_CALL_TRANSACTION + 1);
            static final int TRANSACTION_GetWifiInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
            static final int TRANSACTION_GetTelephoneInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);
            static final int TRANSACTION_GetMenCiValue = (IBinder.FIRST_CALL_TRANSACTION + 4);
            static final int TRANSACTION_GetMenCiStatus = (IBinder.FIRST_CALL_TRANSACTION + 5);
            static final int TRANSACTION_GetNasParam = (IBinder.FIRST_CALL_TRANSACTION + 6);
    }
}
