package app.callshow;

import kotlin.jvm.internal.DefaultConstructorMarker;
import android.os.Environment;

import java.io.File;

@KotlinMetadata
public final class CallShowPaths {
   private static final String ROOT_DIR;
   private static final String VIDEO_DIR;
   public static final CallShowPaths.Companion Companion = new CallShowPaths.Companion((DefaultConstructorMarker)null);

   public static final String getVideoDir() {
       return VIDEO_DIR;
   }

   static {
       // Resolved once at class load from the external storage root, so later storage changes are
       // not picked up.
       ROOT_DIR = Environment.getExternalStorageDirectory().toString() + File.separator + "com.albenex.callshow";
       // The trailing slash lets callers append a file name directly.
       VIDEO_DIR = ROOT_DIR + "/video/";
   }

   @KotlinMetadata
   public static final class Companion {
      public final String getVideoDir() {
         return CallShowPaths.getVideoDir();
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
