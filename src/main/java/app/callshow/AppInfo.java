/*
 * Caches the running app's package name, version code and name, application flags and install and
 * update times in static fields, loaded from the PackageManager by init(Context). The getters
 * return an empty string or 0 until init has succeeded.
 */
package app.callshow;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

@KotlinMetadata
public final class AppInfo {
   public static final AppInfo INSTANCE = new AppInfo();
   private static int appFlags;
   private static long firstInstallTime;
   private static long lastUpdateTime;
   private static String packageName = "";
   private static int versionCode;
   private static String versionName = "";

   private AppInfo() {
   }

   public static final String getPackageName() {
      return packageName;
   }

   public static final int getVersionCode() {
      return versionCode;
   }

   public static final String getVersionName() {
      return versionName;
   }

   public static final void init(Context context) {
      Intrinsics.checkNotNullParameter(context, "c");
      // versionCode stays 0 until package info loads, so once a load succeeds later calls do
      // nothing. A failed lookup leaves it at 0, and the next call tries again.
      if(versionCode <= 0) {
         context = context.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(context, "context");
         // Flags and package name are stored before the lookup, so they are set even if the lookup
         // below throws.
         appFlags = context.getApplicationInfo().flags;
         String value = context.getPackageName();
         Intrinsics.checkNotNullExpressionValue(value, "context.packageName");
         packageName = value;

         try {
            // The package name read just above is used to look up this app's own PackageInfo.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            versionCode = info.versionCode;
            value = info.versionName;
            Intrinsics.checkNotNullExpressionValue(value, "pi.versionName");
            versionName = value;
            firstInstallTime = info.firstInstallTime;
            lastUpdateTime = info.lastUpdateTime;
         } catch (PackageManager.NameNotFoundException ignored) {
         }
      }

   }
}
