package app.callshow;

import android.os.Build;

import androidx.collection.ArraySet;

/**
 * Answerer used for listed devices; answerCall always returns false.
 */
public class BlockedDeviceAnswerer implements CallAnswerer {

    private static volatile ArraySet<String> blacklist;

    public static boolean isBlockedDevice() {
        // Double-checked lazy init, with volatile publishing the set.
        if (blacklist == null) {
            synchronized (BlockedDeviceAnswerer.class) {
                if (blacklist == null) {
                    blacklist = new ArraySet<>(4);
                    blacklist.add("meizu 6t");
                    blacklist.add("hm note 1s");
                    blacklist.add("redmi note 5a");
                }
            }

        }
        // MODEL is matched lowercased, while DEVICE must match exactly.
        return Build.DEVICE.equals("Coolpad8675-A") || blacklist.contains(Build.MODEL.toLowerCase());
    }

    @Override
    public boolean answerCall() {
        return false;
    }

}
