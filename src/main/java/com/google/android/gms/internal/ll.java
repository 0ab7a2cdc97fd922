/*
 * a() forwards directly to onAdClicked() on the lk given to the constructor.
 */
package com.google.android.gms.internal;

@aeh
public final class ll extends mm {
    private final lk a;

    public ll(final lk a) {
        this.a = a;
    }

    @Override
    public final void a() {
        this.a.onAdClicked();
    }
}
