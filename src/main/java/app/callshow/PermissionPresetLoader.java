/*
 * Turns a JSON asset into the settings screens and node texts needed for permissions that are
 * still missing. A TaskScanner reads the whole asset and asks RomMatcher for the id of the ROM the
 * device matches. It keeps the tasks whose rom equals that id and whose permission the caller
 * asked for and does not yet have. parseTask builds each kept task into a PermissionTask, and fill
 * puts the package name and app label into its data, extras and step texts. Results and errors are
 * both posted to the main looper.
 */
package app.callshow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads a permission preset (an asset named by the preset): "roms" picks the device's ROM through
 * RomMatcher, and "tasks" holds per ROM and permission the settings screen to open and the node
 * texts to act on. In strings, {pkg} stands for the package name and {app} for the app's label.
 */
public final class PermissionPresetLoader {
    private final Context context;
    private final String presetName;

    public PermissionPresetLoader(Context context, String presetName) {
        this.context = context;
        this.presetName = presetName;
    }

    /**
     * Each call gives a new scanner; scanners share only this loader's context and preset name.
     */
    public TaskScanner taskScanner() {
        return new TaskScanner();
    }

    public final class TaskScanner {

        /**
         * Hands over on the main thread the tasks of the permissions not yet granted, in the order
         * of the keys; a preset that cannot be read, or no ROM of it matching, goes to onError.
         */
        public void scanTasks(Consumer<List<PermissionTask>> onScanned, Consumer<Throwable> onError, String... permissionKeys) {
            // The asset read, JSON parsing and permission checks run synchronously on the calling
            // thread, and only the delivery is posted. Called from the main thread, it holds that
            // thread for the whole read.
            Handler main = new Handler(Looper.getMainLooper());
            try {
                JSONObject preset = new JSONObject(readPreset());
                // A negative id means no ROM matched; throwing sends it through the catch below to
                // onError.
                int romId = RomMatcher.INSTANCE.findMatchingRomId(preset);
                if (romId < 0) {
                    throw new IllegalStateException("no rom of preset " + presetName + " matches");
                }
                JSONArray taskArray = preset.getJSONArray("tasks");
                List<PermissionTask> tasks = new ArrayList<>();
                // Keys drive the outer loop, so tasks come out grouped by key in the order given.
                // A key listed twice yields its tasks twice, and a key with no task in the preset
                // adds nothing.
                for (String key : permissionKeys) {
                    if (isGranted(key)) {
                        continue;
                    }
                    for (int i = 0; i < taskArray.length(); i++) {
                        JSONObject task = taskArray.getJSONObject(i);
                        // getInt and getString throw when a task lacks rom or permission, which
                        // aborts the whole scan into onError instead of skipping that task.
                        if (task.getInt("rom") == romId && key.equals(task.getString("permission"))) {
                            tasks.add(parseTask(task));
                        }
                    }
                }
                main.post(() -> onScanned.accept(tasks));
            } catch (Exception e) {
                // Any failure, such as a missing asset, bad JSON or a task without a required
                // field, discards the tasks already collected.
                main.post(() -> onError.accept(e));
            }
        }
    }

    /**
     * Maps a permission key to its PermissionManager check; any key not listed counts as not
     * granted.
     */
    private boolean isGranted(String key) {
        PermissionManager.PermissionCompanion pm = PermissionManager.companion;
        switch (key) {
            case "android.permission.SYSTEM_ALERT_WINDOW":
                return pm.hasOverlayAccess(context);
            case "NOTIFICATION_LISTENER":
                return pm.hasNotifyAccess(context);
            case "android.permission.WRITE_SETTINGS":
                return pm.hasWriteSettingsAccess(context);
            default:
                // DISPLAY_LOCKER cannot be read, so its task always runs.
                return false;
        }
    }

    private String readPreset() throws Exception {
        try (InputStream in = context.getAssets().open(presetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies until read reports no more bytes. The whole asset is collected before
            // decoding as UTF-8, so a multi-byte character split across two buffers still decodes
            // correctly.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private PermissionTask parseTask(JSONObject task) throws Exception {
        // A task without action opens ACTION_VIEW; component, data and extras are optional and
        // applied only when present and non-empty.
        Intent intent = new Intent(task.optString("action", Intent.ACTION_VIEW));
        String component = task.optString("component", "");
        if (!component.isEmpty()) {
            intent.setComponent(ComponentName.unflattenFromString(component));
        }
        String data = task.optString("data", "");
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(fill(data)));
        }
        JSONObject extras = task.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every extra is put as a String after placeholder substitution; getString gives a
                // JSON number as its text.
                intent.putExtra(key, fill(extras.getString(key)));
            }
        }
        List<List<String>> steps = new ArrayList<>();
        // steps is required. Each entry is an array of alternative texts, kept in order; for
        // example [["Allow","Permit"],["OK"]] gives two steps, and the first matches either text.
        JSONArray stepArray = task.getJSONArray("steps");
        for (int i = 0; i < stepArray.length(); i++) {
            JSONArray texts = stepArray.getJSONArray(i);
            List<String> step = new ArrayList<>();
            for (int j = 0; j < texts.length(); j++) {
                step.add(fill(texts.getString(j)));
            }
            steps.add(step);
        }
        return new PermissionTask(task.getInt("id"), task.getString("permission"), intent, steps);
    }

    /**
     * Example: with package name p.q, "package:{pkg}" becomes "package:p.q"; {app} is replaced by
     * the label the package manager loads for this app.
     */
    private String fill(String text) {
        return text.replace("{pkg}", context.getPackageName())
                .replace("{app}", context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
