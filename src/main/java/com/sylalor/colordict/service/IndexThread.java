/*
 * Does the indexing work for IndexService on a background thread, reading and replacing the
 * service's shared scanResult. It first extracts an OBB file if one was found and rescans, then
 * runs three passes: extract and load each archive, load each unregistered dictionary, and add
 * each pending add-on. Before every item it calls setProgressRange with the total from
 * countDictionaries() and the item's 1-based position, so positions run on across all three
 * passes. It ends by calling stopSelf, which triggers the service's cleanup.
 */
package com.sylalor.colordict.service;

import android.content.Context;

import com.sylalor.colordict.DictFileUtils;
import com.sylalor.colordict.data.ObbExtractor;
import com.sylalor.colordict.data.WikipediaDictManager;

import java.util.ArrayList;

final class IndexThread extends Thread {
    
    int progress;
    Context context;
    
    final IndexService service;
    
    IndexThread(IndexService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void run() {
        // Starts at 1, so with three items in all the calls report positions 1, 2 and 3.
        progress = 1; 
        
        //extract OBB files
        if (service.scanResult.obbPath != null) {
            ObbExtractor.extractObb(service, service.scanResult.obbPath);
            // Rescanned so the lists below include the files the OBB extraction produced.
            service.scanResult = service.dictManager.scanDictionaries();
        }
        // extract archived dictionary files
        for (String archive: (ArrayList<String>) service.scanResult.archiveFiles) {
            // Set current index progress
            service.dictManager.setProgressRange(service.scanResult.countDictionaries(), progress);
            String dictFile = DictFileUtils.extractArchive(service, archive);
            // When extraction yields no file nothing is loaded, but the position still advances
            // below.
            if (dictFile != null) service.dictLoader.load(dictFile);
            progress++;
        }
        
        // register dictionaries
        for (String dict: (ArrayList<String>) service.scanResult.unregisteredDicts) {
            service.dictManager.setProgressRange(service.scanResult.countDictionaries(), progress);
            // This one path goes to the WordNet loader; every other entry goes to the StarDict
            // loader.
            if (dict.equals("dict/wordnet")) {
                service.wordNetLoader.load();
            } else {
                service.dictLoader.load(dict);
            }
            progress++;
        }
        
        // pending add-ons 
        for (String addon : (ArrayList<String>) service.scanResult.pendingAddons) {
            service.dictManager.setProgressRange(service.scanResult.countDictionaries(), progress);
            // Only add-ons listed among the default ids are added; any other entry just advances
            // the position.
            if (WikipediaDictManager.getDefaultDictIds().contains(addon)) {
                WikipediaDictManager.addDefaultDict(service, service.dataStore, addon);
            }
            progress++;
        }
        // Leads to IndexService.onDestroy, which clears the notification and releases the wake
        // lock.
        service.stopSelf();
    }
}
