/*
 * Immutable holder for one preset task as PermissionPresetLoader parses it: its numeric id, the
 * permission key it grants, the Intent that opens its settings screen and the ordered node texts
 * to act on.
 */
package app.callshow;

import android.content.Intent;

import java.util.List;

/**
 * One step of the auto-fix: the settings screen to open for a permission, and the nodes to act on
 * there, one step after another. Each step lists the texts a node may show (any one matches).
 */
public final class PermissionTask {
    /** 1 overlay, 2 write settings, 0 notification access, 3 the MIUI lock-screen display. */
    public final int id;
    /**
     * The key as written in the preset, for example android.permission.SYSTEM_ALERT_WINDOW.
     */
    public final String permission;
    public final Intent intent;
    public final List<List<String>> steps;

    public PermissionTask(int id, String permission, Intent intent, List<List<String>> steps) {
        this.id = id;
        this.permission = permission;
        this.intent = intent;
        this.steps = steps;
    }
}
