/*
 * Three lookups a dictionary add-on answers over binder, each returning a Map and able to fail
 * with RemoteException.
 */
package com.sylalor.colordict;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IDictAddOn extends IInterface {
	Map getDictionaryByType(String word, int type) throws RemoteException;

	Map getDictionary(String word) throws RemoteException;

	Map getAllDictionaries() throws RemoteException;
}
