/*
 * Shows a dialog explaining which runtime permissions are needed, with one row each for storage,
 * phone and contacts. The permissionFlags bitmask given to the constructor decides in onCreate
 * which rows stay visible. Either button dismisses the dialog first and then reports to the
 * ButtonClickListener: the close icon as onCloseClick, the fix button as onAllowClick.
 */
package app.callshow;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.albenex.callshow.R;

@KotlinMetadata
public final class PermissionExplainDialog extends Dialog implements View.OnClickListener {
   private final int permissionFlags;
   private final PermissionExplainDialog.ButtonClickListener buttonClickListener;
   public static final PermissionExplainDialog.Companion Companion = new PermissionExplainDialog.Companion((DefaultConstructorMarker)null);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.call_show_dynamic_permissions_explain_dialog);
      int flags = this.permissionFlags;
      // Bit 1 is storage, bit 2 phone, bit 4 contacts, and a clear bit hides its row. E.g. flags 5
      // (1 | 4) keeps storage and contacts and hides phone; flags 0 hides all three.
      if((flags & 1) == 0) {
         LinearLayout storageLayout = (LinearLayout)this.findViewById(R.id.ll_dynamic_permissions_storage);
         Intrinsics.checkNotNullExpressionValue(storageLayout, "ll_dynamic_permissions_storage");
         storageLayout.setVisibility(View.GONE);
      }

      if((flags & 2) == 0) {
         LinearLayout phoneLayout = (LinearLayout)this.findViewById(R.id.ll_dynamic_permissions_phone);
         Intrinsics.checkNotNullExpressionValue(phoneLayout, "ll_dynamic_permissions_phone");
         phoneLayout.setVisibility(View.GONE);
      }

      if((flags & 4) == 0) {
         LinearLayout contactLayout = (LinearLayout)this.findViewById(R.id.ll_dynamic_permissions_contact);
         Intrinsics.checkNotNullExpressionValue(contactLayout, "ll_dynamic_permissions_contact");
         contactLayout.setVisibility(View.GONE);
      }

      this.findViewById(R.id.tv_call_show_permissions_fix).setOnClickListener(this);
      this.findViewById(R.id.iv_close).setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
      Integer viewId = v != null?Integer.valueOf(v.getId()):null;
      // A null view or any other id falls through without dismissing or calling back.
      if(viewId == null || viewId.intValue() != R.id.iv_close) {
         if(viewId != null && viewId.intValue() == R.id.tv_call_show_permissions_fix) {
            this.dismiss();
            this.buttonClickListener.onAllowClick();
         }

      } else {
         this.dismiss();
         this.buttonClickListener.onCloseClick();
      }
   }

   public PermissionExplainDialog(Context context, int permissionFlags, PermissionExplainDialog.ButtonClickListener buttonClickListener) {
      super(context, R.style.dialog);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(buttonClickListener, "buttonClickListener");
      this.permissionFlags = permissionFlags;
      this.buttonClickListener = buttonClickListener;
      // Dialog creates its window in the constructor, so the enter and exit animation can be set
      // here, before show.
      Window window = this.getWindow();
      if(window != null) {
         window.setWindowAnimations(R.style.Common_Dialog_Rise_Animator);
      }

   }

   @KotlinMetadata
   public interface ButtonClickListener {
      void onCloseClick();

      void onAllowClick();
   }

   @KotlinMetadata
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
