/*
 * Acts on a(n) for one pending child-load request. It sends parent id b and bundle c through a.c
 * only when the service's map d.c still holds this same a object for key a.c.a(), compared by
 * identity; otherwise it logs and stops.
 */
package android.support.v4.media;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

final class b extends f
{
    final MediaBrowserServiceCompat d;
    final e a;
    final String b;
    final Bundle c;

    b(final MediaBrowserServiceCompat service, final Object o, final e connection, final String parentId, final Bundle options) {
        super(o);
        this.d = service;
        this.a = connection;
        this.b = parentId;
        this.c = options;
    }

    @Override
    final void a(final int n) {
        if (this.d.c.get(this.a.c.a()) != this.a) {
            if (MediaBrowserServiceCompat.b) {
                Log.d("MBServiceCompat", "Not sending onLoadChildren result for connection that has been disconnected. pkg=" + this.a.a + " id=" + this.b);
            }
            return;
        }
        // Bit 0x1 of n makes it call MediaBrowserServiceCompat.access$700() before sending; other
        // bits change nothing here.
        if ((n & 0x1) != 0x0) {
            MediaBrowserServiceCompat.access$700();
        }
        try {
            this.a.c.a(this.b, this.c);
            return;
        }
        catch (RemoteException ex) {
            // A RemoteException from the send is logged and swallowed, so the caller never sees
            // it.
            Log.w("MBServiceCompat", "Calling onLoadChildren() failed for id=" + this.b + " package=" + this.a.a);
        }
    }
}
