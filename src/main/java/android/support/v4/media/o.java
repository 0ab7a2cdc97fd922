/*
 * Declares calls on a binder-backed target: a() returns the IBinder, and the other three may throw
 * RemoteException.
 */
package android.support.v4.media;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat;

interface o
{
    IBinder a();

    void a(final String p0, final MediaSessionCompat.Token p1, final Bundle p2) throws RemoteException;

    void b() throws RemoteException;

    void a(final String p0, final Bundle p1) throws RemoteException;
}
