/*
 * Builds fixed storage paths once, in the static initializer, under an app-named folder at the
 * external storage root: a video folder and a share folder. The Companion only forwards to the
 * static getters.
 */
package app.callshow;

import kotlin.jvm.internal.DefaultConstructorMarker;
import android.os.Environment;

import java.io.File;

@KotlinMetadata
public final class CallShowPaths {
   private static final String ROOT_DIR;
   private static final String VIDEO_DIR;
   private static final String SHARE_DIR;
   public static final CallShowPaths.Companion Companion = new CallShowPaths.Companion((DefaultConstructorMarker)null);

   /**
    * Ends with "/", so callers append a file name directly; e.g. with a storage root of
    * /storage/emulated/0 this is that root, the app folder, then "/video/".
    */
   public static final String getVideoDir() {
       return VIDEO_DIR;
   }

   /** Where a video is copied before it is shared; callers add the separator. */
   public static final String getShareDir() {
       return SHARE_DIR;
   }

   static {
       ROOT_DIR = Environment.getExternalStorageDirectory().toString() + File.separator + "com.albenex.callshow";
       VIDEO_DIR = ROOT_DIR + "/video/";
       SHARE_DIR = ROOT_DIR + "/share";
   }

   @KotlinMetadata
   public static final class Companion {
      public final String getVideoDir() {
         return CallShowPaths.getVideoDir();
      }

      public final String getShareDir() {
         return CallShowPaths.getShareDir();
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
