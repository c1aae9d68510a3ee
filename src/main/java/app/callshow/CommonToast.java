/*
 * Shows toast messages through one lazily created ToastHelper that all three overloads share. Each
 * overload creates the helper on first use and then forwards either a resource id or a string to
 * it.
 */
package app.callshow;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;

import com.albenex.commonui.widget.ToastHelper;

@KotlinMetadata
public final class CommonToast {
   public static final CommonToast INSTANCE = new CommonToast();
   private static ToastHelper toast;

   private CommonToast() {
   }

   /**
    * The id goes to the helper unresolved, unlike the Context overload that takes an id.
    */
   public static final void showToast(Activity activity, int msgId) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      // The first call from any overload creates the helper, and every later call reuses it.
      if (toast == null) toast = new ToastHelper();
      ToastHelper helper = toast;
      if(helper == null) {
         Intrinsics.throwNpe();
      }

      helper.showToast(activity, msgId);
   }

   public static final void showToast(Context context, int msgId) {
      Intrinsics.checkNotNullParameter(context, "context");
      if (toast == null) toast = new ToastHelper();
      ToastHelper helper = toast;
      if(helper == null) {
         Intrinsics.throwNpe();
      }

      // The id is resolved with the context's resources, so an unknown id throws from getString
      // before the helper is reached.
      helper.showToast(context, context.getResources().getString(msgId));
   }

   public static final void showToast(Context context, String text) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(text, "text");
      if (toast == null) toast = new ToastHelper();
      ToastHelper helper = toast;
      if(helper == null) {
         Intrinsics.throwNpe();
      }

      helper.showToast(context, text);
   }
}
