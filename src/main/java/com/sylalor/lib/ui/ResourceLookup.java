/*
 * Resolves library resources by name at run time, adding the snmlib_ prefix to each name and
 * looking it up as a layout, view id, style or string in the calling context's package.
 * getIdentifier returns 0 when no resource matches.
 */
package com.sylalor.lib.ui;

import android.content.Context;

public final class ResourceLookup {
    static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier("snmlib_" + name, "layout",
                context.getPackageName());
    }

    static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier("snmlib_" + name, "id",
                context.getPackageName());
    }

    static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier("snmlib_" + name, "style",
                context.getPackageName());
    }

    static String getStringResource(Context context, String name) {
        return context.getString(context.getResources().getIdentifier("snmlib_" + name, "string",
                context.getPackageName()));
    }
}
