/*
 * A single mutable flag for the whole process; it starts true at each process start and is not
 * saved.
 */
package app.callshow;

/**
 * Whether the phone still rings with the default ringtone; RingtoneUtils clears it once a video's
 * sound is set as ringtone.
 */
public final class RingtoneState {

    public static boolean usingDefault = true;

    private RingtoneState() {
    }
}
