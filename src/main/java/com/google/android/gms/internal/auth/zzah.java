/*
 * Base AuthCallback whose two callbacks throw UnsupportedOperationException, so each subclass
 * overrides only the one it expects: zzad the account callback, zzaf the boolean one.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;

import authservice.AuthCallback;

class zzah extends AuthCallback {
    public zzah() {}

    @Override
    public void zzb(Account account) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void zzc(boolean success) {
        throw new UnsupportedOperationException();
    }
}
