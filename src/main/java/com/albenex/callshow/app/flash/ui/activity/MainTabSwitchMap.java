/*
 * Holds two identical lookup tables that map CallShowMainActivity.Tab ordinals to case numbers,
 * HOME to 1 and MINE to 2, so that switch statements over Tab can branch on plain ints.
 */
package com.albenex.callshow.app.flash.ui.activity;

import app.callshow.KotlinMetadata;


@KotlinMetadata
public final class MainTabSwitchMap {
    /**
     * Sized by the number of Tab values; any tab other than HOME and MINE keeps the default 0,
     * which matches no case.
     */
    public static final int[] $SwitchMap$com$albenex$callshow$app$flash$ui$activity$CallShowMainActivity$Tab = new int[CallShowMainActivity.Tab.values().length];
    public static final int[] $SwitchMap$com$albenex$callshow$app$flash$ui$activity$CallShowMainActivity$Tab$;

    static {
        $SwitchMap$com$albenex$callshow$app$flash$ui$activity$CallShowMainActivity$Tab[CallShowMainActivity.Tab.HOME.ordinal()] = 1;
        $SwitchMap$com$albenex$callshow$app$flash$ui$activity$CallShowMainActivity$Tab[CallShowMainActivity.Tab.MINE.ordinal()] = 2;
        // The second table is built and filled exactly like the first.
        $SwitchMap$com$albenex$callshow$app$flash$ui$activity$CallShowMainActivity$Tab$ = new int[CallShowMainActivity.Tab.values().length];
        $SwitchMap$com$albenex$callshow$app$flash$ui$activity$CallShowMainActivity$Tab$[CallShowMainActivity.Tab.HOME.ordinal()] = 1;
        $SwitchMap$com$albenex$callshow$app$flash$ui$activity$CallShowMainActivity$Tab$[CallShowMainActivity.Tab.MINE.ordinal()] = 2;
    }
}
