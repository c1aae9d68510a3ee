// Stand-in for the Android support library's android.support.v4.app.FragmentActivity, which Glide
// 3.8.0 was compiled against (Glide.with and its RequestManagerRetriever check for it). This project
// uses AndroidX, so no object of this class ever exists: Glide's check is always false and it takes
// its android.app.Activity path.
package android.support.v4.app;

/**
 * Adds nothing to Activity, unlike the support library class, which adds a support fragment
 * manager.
 */
public class FragmentActivity extends android.app.Activity {
}
