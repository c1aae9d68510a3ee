// Stand-in for the Android support library's android.support.v4.app.Fragment, which Glide 3.8.0 was
// compiled against (its Glide.with overloads name it). This project uses AndroidX, so no object of
// this class ever exists: it only lets calls to Glide compile and Glide's type checks run.
package android.support.v4.app;

/**
 * Empty, unlike the support library's Fragment with its lifecycle methods.
 */
public class Fragment {
}
