package app.callshow;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

/**
 * AppCompat base of the app's activities. Keeps the views found by id, so a later lookup of the
 * same id does not search the view tree again.
 */
public class BaseCompatActivity extends AppCompatActivity {
    private HashMap<Integer, View> viewCache;

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
