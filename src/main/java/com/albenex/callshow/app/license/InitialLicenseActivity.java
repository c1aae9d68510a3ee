/*
 * Runs only the base activity setup when created, and keeps a lazily created map that caches views
 * found by id so repeated lookups skip findViewById.
 */
package com.albenex.callshow.app.license;

import app.callshow.KotlinMetadata;
import android.os.Bundle;
import android.view.View;

import app.callshow.BaseCompatActivity;

import java.util.HashMap;

@KotlinMetadata
public final class InitialLicenseActivity extends BaseCompatActivity {
    private HashMap viewCache;

    @Override
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The int key autoboxes to Integer and matches the keys stored below. A null lookup result
        // is stored too, so that id is searched again on the next call.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
