/*
 * Fixed storage locations under external storage, one of them the database path inside the
 * dictionary folder, plus a mutable dictionary limit and a provider authority.
 */
package com.sylalor.colordict.config;

import android.os.Environment;

public final class DictPaths {
    public static final String externalDictDir = Environment.getExternalStorageDirectory().toString() + "/dictdata/";
    public static final String dictDbDir = externalDictDir + "dict";
    public static final String downloadDictDir = Environment.getExternalStorageDirectory().toString() + "/download/dictdata/";
    public static int maxDictCount = 15;
    public static String providerAuthority = "com.sylalor.colordict.colordictprovider";
}
