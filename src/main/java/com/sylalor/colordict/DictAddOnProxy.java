/*
 * Client side of the IDictAddOn binder calls. Each method obtains request and reply parcels,
 * writes the interface token and its arguments, transacts with code 1, 2 or 3 to match
 * IDictAddOnStub.onTransact, and reads back a HashMap using this class's loader. readException
 * rethrows an exception the remote side reported, before the map is read. Both parcels are
 * recycled in finally, also when transact or readException throws.
 */
package com.sylalor.colordict;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

final class DictAddOnProxy implements IDictAddOn {	
	private IBinder remote;

	DictAddOnProxy(IBinder remote) {
		this.remote = remote;		
	}

	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final Map getDictionaryByType(String word, int type) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.sylalor.colordict.IDictAddOn");
			// Word first, then type: the stub reads them in this order, so swapping them breaks
			// decoding.
			data.writeString(word);
			data.writeInt(type);
			remote.transact(1, data, reply, 0);
			reply.readException();			
			return reply.readHashMap(getClass().getClassLoader());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final Map getDictionary(String word) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.sylalor.colordict.IDictAddOn");
			data.writeString(word);
			remote.transact(2, data, reply, 0);
			reply.readException();
			return reply.readHashMap(getClass().getClassLoader());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final Map getAllDictionaries() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.sylalor.colordict.IDictAddOn");
			remote.transact(3, data, reply, 0);
			reply.readException();
			return reply.readHashMap(getClass().getClassLoader());
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}
