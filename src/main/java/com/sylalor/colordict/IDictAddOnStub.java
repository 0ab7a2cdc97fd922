/*
 * Receiving side of the IDictAddOn binder calls, with subclasses supplying the three lookups.
 * onTransact checks the interface token, reads arguments in the order DictAddOnProxy writes them,
 * calls the method for code 1, 2 or 3, then writes a no-exception marker and the map.
 * INTERFACE_TRANSACTION returns the descriptor, and other codes go to Binder.
 */
package com.sylalor.colordict;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public abstract class IDictAddOnStub extends Binder implements IDictAddOn {
	/**
	 * A null binder gives null, an object that queryLocalInterface yields as IDictAddOn is used
	 * directly, and anything else is wrapped in DictAddOnProxy.
	 */
	public static IDictAddOn asInterface(IBinder obj) {
		if (obj == null) return null;
		IInterface iin = obj.queryLocalInterface("com.sylalor.colordict.IDictAddOn");
		if (iin != null && iin instanceof IDictAddOn) {
			return (IDictAddOn)iin;
		}
		return new DictAddOnProxy(obj);
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case 1:
			data.enforceInterface("com.sylalor.colordict.IDictAddOn");
			Map result1 = getDictionaryByType(data.readString(), data.readInt());
			reply.writeNoException();
			reply.writeMap(result1);
			return true;
		case 2:
			data.enforceInterface("com.sylalor.colordict.IDictAddOn");
			Map result2 = getDictionary(data.readString());
			reply.writeNoException();
			reply.writeMap(result2);
			return true;
		case 3:
			data.enforceInterface("com.sylalor.colordict.IDictAddOn");
			Map result3 = getAllDictionaries();
			reply.writeNoException();
			reply.writeMap(result3);
			return true;
		case IBinder.INTERFACE_TRANSACTION:			
			reply.writeString("com.sylalor.colordict.IDictAddOn");
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}
}
