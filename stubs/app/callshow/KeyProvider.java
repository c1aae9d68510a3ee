// Stand-in for the weather SDK the app bundles (no registry serves it): the key its queries are
// encrypted with, the app's secret key (R.string.secret_key), which the server shares.
package app.callshow;

public final class KeyProvider {

    private KeyProvider() {
    }

    public static String getKey() {
        return AppContextHolder.getSecretKey();
    }
}
