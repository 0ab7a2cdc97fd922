/*
 * Result of DictManager.scanDictionaries. hasResults is true if any list is non-empty or obbPath
 * is set, but countDictionaries counts list entries only, so an OBB path alone gives true with a
 * count of 0.
 */
package com.sylalor.colordict;

import java.util.ArrayList;

public final class ScanResult {
    public String obbPath;

    public ArrayList archiveFiles = new ArrayList();
    public ArrayList unregisteredDicts = new ArrayList();
    public ArrayList pendingAddons = new ArrayList();

    public final boolean hasResults() {
    	return archiveFiles.size() != 0 || unregisteredDicts.size() != 0 || pendingAddons.size() != 0 || obbPath != null;
    }

    public final int countDictionaries() {
        return archiveFiles.size() + unregisteredDicts.size() + pendingAddons.size();
    }
}
