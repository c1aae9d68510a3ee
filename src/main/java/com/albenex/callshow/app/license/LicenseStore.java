/*
 * Keeps one license flag through PrefsUtils. isLicensed reads it with a default of false, so it
 * stays false until markLicensed writes true, and no method here resets it. Both methods reject a
 * null context before touching the flag.
 */
package com.albenex.callshow.app.license;

import kotlin.jvm.internal.Intrinsics;
import app.callshow.KotlinMetadata;
import android.content.Context;

import app.callshow.PrefsUtils;

@KotlinMetadata
public final class LicenseStore {
    public static final LicenseStore INSTANCE = new LicenseStore();

    private LicenseStore() {
    }

    public static final boolean isLicensed(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return PrefsUtils.getBoolean(context, "sp_k_u_license_a", false);
    }

    public static final void markLicensed(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        PrefsUtils.putBoolean(context, "sp_k_u_license_a", true);
    }
}
