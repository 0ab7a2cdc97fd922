/*
 * Looks up words in dictionary add-on services that run in other packages. A dictionary's file
 * field holds "package/serviceClass", and bindAll and bindNewDictServices bind those services,
 * each with a new DictServiceConnection that is handed this searcher. search finds the bound
 * IDictAddOn by the package part of the file in servicesByPackage. unbindAll unbinds every
 * connection kept in connections and empties both maps, so search finds no service until services
 * are bound again. search runs on the caller's thread and may block for half a second while a
 * service is still connecting.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.RemoteException;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.IDictAddOn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AddOnSearcher {
    Context context;
    DictManager manager;
    DictDao dictDatabase;

    public AddOnSearcher(Context context) {
        this.context = context;
        this.manager = DictManager.getInstance(context);
        this.dictDatabase = new DictDao(context);
    }

    /**
     * Raw maps, so every read needs a cast: connections holds the ServiceConnection values that
     * unbindAll unbinds, and servicesByPackage maps a package name to the IDictAddOn that search
     * calls.
     */
    HashMap connections = new HashMap();
    HashMap servicesByPackage = new HashMap();
    /**
     * Package names bound by bindNewDictServices; unbindAll leaves this set as it is.
     */
    HashSet boundPackages = new HashSet();

    public final void unbindAll() {
        Collection<ServiceConnection> set = connections.values();
        Iterator iter = set.iterator();
        while (iter.hasNext()) {
            ServiceConnection conn = (ServiceConnection) iter.next();
            context.unbindService(conn);
        }
        connections.clear();
        servicesByPackage.clear();
    }

    public final void bindAll() {
        ArrayList<DictInfo> dictList = manager.getDictionaries();
        Iterator iter = dictList.iterator();
        while (iter.hasNext()) {
            DictInfo dictInfo = (DictInfo) iter.next();
            // Only dictionaries of type 2 or 3 are bound here; every other type is skipped.
            if (!((dictInfo.type == 3) || (dictInfo.type == 2)))
                continue;
            // The file is split into package and class, so "a.b/a.b.Svc" gives names[0] = "a.b"
            // and names[1] = "a.b.Svc"; a file with no slash has no names[1].
            String[] names = dictInfo.file.split("/");
            Intent intent = new Intent();
            intent.setClassName(names[0], names[1]);
            context.bindService(intent, new DictServiceConnection(this),
                    Context.BIND_AUTO_CREATE);
        }
    }

    public final void bindNewDictServices(){
        // Asks the package manager for every service that declares this action.
        Intent intent = new Intent("colordict.action.ADDON_FIND");
        
        List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
        
        // Collects the dict_file value of each stored dictionary, in the same "package/class" form
        // that is built for each found service below.
        Cursor c = dictDatabase.getDictFiles();
        ArrayList<String> installedFiles = new ArrayList<String>();
        while(c.moveToNext()){
            String f = c.getString(c.getColumnIndex("dict_file"));
            
            installedFiles.add(f);
        }
        c.close();
        
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
             ResolveInfo info = (ResolveInfo) iter.next();
             String name = info.serviceInfo.packageName+"/"+info.serviceInfo.name;
             boolean found = false;            
             
             // A service whose "package/class" is already stored is skipped, so only services not
             // yet recorded are bound here.
             if(installedFiles.contains(name)){
                 found = true;
             }
             
             if(!found){
                 Intent i = new Intent();
                 i.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
                 context.bindService(i, new DictServiceConnection(this),
                 Context.BIND_AUTO_CREATE);
                 boundPackages.add(info.serviceInfo.packageName);

                 DictManager.logDebug("Bind new Dict" + name);                 
             }
        }        
    }
    
    public final WordEntry[] search(DictInfo dictInfo, String word) {
        final String file = dictInfo.file;
        String name[] = file.split("/");
        ArrayList<WordEntry> outputList = new ArrayList<WordEntry>();

        // The lookup key is the package part only, so one bound service answers for every
        // dictionary file in that package.
        IDictAddOn addon = (IDictAddOn) servicesByPackage.get(name[0]);
        if (addon == null) {
            // The service may still be connecting; wait briefly once
            try {
                // One half-second wait gives a pending connection time to arrive; an interrupt
                // just ends the wait early and the lookup is retried anyway.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            addon = (IDictAddOn) servicesByPackage.get(name[0]);
            if (addon == null) {
                // With still no service an empty array is returned, never null.
                return outputList.toArray(new WordEntry[0]);
            }
        }
        try {
            Map dict = addon.getDictionary(word);
            if (dict == null) {
                DictManager.logError("Add On Error");
                return outputList.toArray(new WordEntry[0]);
            }

            // The reply must hold an array under KEY_MEANING_RESULTS whose elements are maps; each
            // map becomes one WordEntry from its KEY_WORD, KEY_MEANING, KEY_LINKED_URL and
            // KEY_CATEGORY values.
            Object[] results = (Object[]) dict.get("KEY_MEANING_RESULTS");
            int N = results.length;
            for (int i = 0; i < N; i++) {
                Map obResult = (Map) results[i];

                WordEntry entry = new WordEntry();

                entry.word = (String) obResult.get("KEY_WORD");
                entry.rawMeaning = (String) obResult.get("KEY_MEANING");
                entry.linkedUrl = (String) obResult.get("KEY_LINKED_URL");
                entry.category = (String) obResult.get("KEY_CATEGORY");

                outputList.add(entry);
            }

        } catch (RemoteException e) {
            // The remote call throws before any entry is built, so an empty array is returned
            // after logging.
            DictManager.logDebug("Search Meaning AddOn Error");
        }
        return outputList.toArray(new WordEntry[0]);
    }
}
