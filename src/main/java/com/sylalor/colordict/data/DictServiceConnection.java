/*
 * Handles binder callbacks for an add-on dictionary service and records the service and this
 * connection in AddOnSearcher's maps, keyed by package name. If the package is still listed in
 * boundPackages, it reads the add-on's info map, stores a new dicts row through DictDao.addDict,
 * and has DictManager reload its list. Only after that does it remove the package from the pending
 * set.
 */
package com.sylalor.colordict.data;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.IDictAddOn;
import com.sylalor.colordict.IDictAddOnStub;

import java.util.Map;

final class DictServiceConnection implements ServiceConnection {
    final AddOnSearcher searcher;

    DictServiceConnection(AddOnSearcher searcher) {
        this.searcher = searcher;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        Map<String, Object> info;
        DictManager.logDebug("Dict Connected");
        IDictAddOn dict = IDictAddOnStub.asInterface(service);
        // Both maps are updated on every connect, even when the package is already registered.
        searcher.servicesByPackage.put(className.getPackageName(), dict);
        searcher.connections.put(className.getPackageName(), this);

        if (searcher.boundPackages.contains(className.getPackageName())) {
            try {
                info = dict.getAllDictionaries();
                // An add-on that omits KEY_DICT_TYPE or KEY_DICT_VERSION, or gives them another
                // type, is not registered.
                int dictType = (Integer) info.get("KEY_DICT_TYPE");
                String option = (String) info.get("KEY_OPTION");
                String dictName = (String) info.get("KEY_DICT_NAME");
                int version = (Integer) info.get("KEY_DICT_VERSION");

                // The row stores -1 as its word count and package/class as its file, for example
                // a.b/a.b.Dict.
                searcher.dictDatabase.addDict(
                        dictType,
                        dictName,
                        -1,
                        option,
                        className.getPackageName() + "/" + className.getClassName(),
                        version
                );
                searcher.manager.loadDictionaries();
                DictManager.logDebug("Dict Added " + dictName);
                // Removed only after a successful add, so a failure leaves the package pending for
                // the next connect.
                searcher.boundPackages.remove(className.getPackageName());
            } catch (RemoteException e) {
                DictManager.logError("Remote Exception" + e.getMessage());
            } catch (NullPointerException | ClassCastException e) {
                DictManager.logError("Add-on info Error " + className.getPackageName());
            }
        }
    }

    public final void onServiceDisconnected(ComponentName className) {
        DictManager.logDebug("Dict disconnected");
        // Only the service entry is dropped; this connection stays in connections under the
        // package name.
        searcher.servicesByPackage.remove(className.getPackageName());
    }
}
