/*
 * Holds one static hook; calling onMainPageCreated has no effect.
 */
package app.callshow;

/**
 * Called when the main page is created. Nothing in the app hooks into it yet.
 */
public final class MainPageHooks {

    private MainPageHooks() {
    }

    public static void onMainPageCreated() {
    }
}
