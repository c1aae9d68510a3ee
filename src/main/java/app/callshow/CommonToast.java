package app.callshow;

import android.app.Activity;
import android.content.Context;

import com.albenex.commonui.widget.ToastHelper;

@KotlinClass
public final class CommonToast {
   public static final CommonToast INSTANCE = new CommonToast();
   private static ToastHelper toast;

   private CommonToast() {
   }

   /**
    * This overload passes the message id through. The Context overload resolves the string first.
    */
   public static final void showToast(Activity activity, int msgId) {
      NullChecks.checkParameter(activity, "activity");
      toast = new ToastHelper();
      ToastHelper helper = toast;
      if(helper == null) {
         NullChecks.throwNpe();
      }

      helper.showToast(activity, msgId);
   }

   public static final void showToast(Context context, int msgId) {
      NullChecks.checkParameter(context, "context");
      toast = new ToastHelper();
      ToastHelper helper = toast;
      if(helper == null) {
         NullChecks.throwNpe();
      }

      helper.showToast(context, context.getResources().getString(msgId));
   }

   /**
    * text must be non-null, or checkParameter rejects it.
    */
   public static final void showToast(Context context, String text) {
      NullChecks.checkParameter(context, "context");
      NullChecks.checkParameter(text, "text");
      toast = new ToastHelper();
      ToastHelper helper = toast;
      if(helper == null) {
         NullChecks.throwNpe();
      }

      helper.showToast(context, text);
   }
}
