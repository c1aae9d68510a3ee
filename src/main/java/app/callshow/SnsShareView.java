/*
 * A share bar that sends a fixed text, a localized message plus the share link, by SMS, email or
 * the "more" entry. getShareMode turns which of two messaging packages are installed into a mode
 * from 0 to 3, and updateButtonVisibility hides the whats_app and messeger buttons to match. Every
 * click goes to the SnsShareCallback first; the SMS, email and more buttons then set shareType,
 * log the share through CallShowStatLogger and hand the text to ShareManager or ShareHelper. Child
 * views are looked up once and kept in a cache by id.
 */
package app.callshow;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.albenex.callshow.R;

import java.util.HashMap;

@KotlinMetadata
public final class SnsShareView extends RelativeLayout implements View.OnClickListener {
   private String shareType = "text";
   private Fragment fragment;
   private final String shareUrl;

   private final String shareText;
   private HashMap viewCache;
   private SnsShareView.SnsShareCallback shareCallback;
   private AdDetailContract.PlayerListener presenter;
   public static final SnsShareView.Companion Companion = new SnsShareView.Companion(null);

   public final void setShareCallback(SnsShareView.SnsShareCallback shareCallback) {
      Intrinsics.checkNotNullParameter(shareCallback, "shareCallback");
      this.shareCallback = shareCallback;
   }

   public final void setFragment(CallShowDetailFragment fragment) {
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      this.fragment = fragment;
   }

   public final void setPresenter(AdDetailContract.PlayerListener presenter) {
      Intrinsics.checkNotNullParameter(presenter, "presenter");
      this.presenter = presenter;
   }

   private final void initView() {
      LayoutInflater.from(this.getContext()).inflate(R.layout.call_show_sns_share_view, this);
   }

   private final void bindClickListeners() {
      ((LinearLayout)this.findCachedView(R.id.whats_app)).setOnClickListener(this);
      ((LinearLayout)this.findCachedView(R.id.messeger)).setOnClickListener(this);
      ((LinearLayout)this.findCachedView(R.id.more)).setOnClickListener(this);
      ((LinearLayout)this.findCachedView(R.id.sms)).setOnClickListener(this);
      ((LinearLayout)this.findCachedView(R.id.email)).setOnClickListener(this);
   }

   /**
    * Mode 0 hides both buttons, 1 hides whats_app, 2 hides messeger, 3 shows both, and any other
    * value changes nothing. Modes 0 to 2 only hide, so a button hidden earlier comes back only
    * with mode 3.
    */
   public final void updateButtonVisibility(int mode) {
      switch(mode) {
      case 0:
         LinearLayout messengerLayout = (LinearLayout)this.findCachedView(R.id.messeger);
         Intrinsics.checkNotNullExpressionValue(messengerLayout, "messeger");
         messengerLayout.setVisibility(View.GONE);
         LinearLayout whatsAppLayout = (LinearLayout)this.findCachedView(R.id.whats_app);
         Intrinsics.checkNotNullExpressionValue(whatsAppLayout, "whats_app");
         whatsAppLayout.setVisibility(View.GONE);
         break;
      case 1:
         LinearLayout hiddenWhatsApp = (LinearLayout)this.findCachedView(R.id.whats_app);
         Intrinsics.checkNotNullExpressionValue(hiddenWhatsApp, "whats_app");
         hiddenWhatsApp.setVisibility(View.GONE);
         break;
      case 2:
         LinearLayout hiddenMessenger = (LinearLayout)this.findCachedView(R.id.messeger);
         Intrinsics.checkNotNullExpressionValue(hiddenMessenger, "messeger");
         hiddenMessenger.setVisibility(View.GONE);
         break;
      case 3:
         LinearLayout shownWhatsApp = (LinearLayout)this.findCachedView(R.id.whats_app);
         Intrinsics.checkNotNullExpressionValue(shownWhatsApp, "whats_app");
         shownWhatsApp.setVisibility(View.VISIBLE);
         LinearLayout shownMessenger = (LinearLayout)this.findCachedView(R.id.messeger);
         Intrinsics.checkNotNullExpressionValue(shownMessenger, "messeger");
         shownMessenger.setVisibility(View.VISIBLE);
      }

   }

   public static final int getShareMode(Context context) {
      return Companion.getShareMode(context);
   }

   /**
    * Sends the call show's id when a presenter is set, otherwise null.
    */
   private final void trackShare(String channel) {
      AdDetailContract.PlayerListener currentPresenter = this.presenter;
      // shareType is read here, which is why each click branch sets it before calling trackShare.
      CallShowStatLogger.logTransfer("call_show_detail", channel, currentPresenter != null?String.valueOf(currentPresenter.getItemId()):null, this.shareType, "");
   }

   @Override
   public void onClick(View v) {
      // The callback sees every click, the messaging buttons included, before any sharing starts.
      SnsShareView.SnsShareCallback callback = this.shareCallback;
      if(callback != null) {
         callback.onShareClick(v);
      }

      Integer viewId = v != null?Integer.valueOf(v.getId()):null;
      // WhatsApp and Messenger clicks only reach the callback
      if((viewId == null || viewId.intValue() != R.id.whats_app) && (viewId == null || viewId.intValue() != R.id.messeger)) {
         if(viewId == null || viewId.intValue() != R.id.more) {
            if(viewId == null || viewId.intValue() != R.id.sms) {
               if(viewId != null && viewId.intValue() == R.id.email) {
                  this.shareType = "text";
                  this.trackShare("email");
                  Context context = this.getContext();
                  ShareHelper.sendEmail(context, "", context != null?context.getString(R.string.call_show_share_email_title):null, this.shareText);
               }
            } else {
               this.shareType = "text";
               this.trackShare("sms");
               ShareManager shareManager = ShareManager.Companion.getInstance();
               Context context = this.getContext();
               Intrinsics.checkNotNullExpressionValue(context, "context");
               shareManager.shareBySms(context, this.shareText);
            }
         } else {
            this.shareType = "text";
            this.trackShare("others");
            ShareManager shareManager = ShareManager.Companion.getInstance();
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            shareManager.shareToOthers(context, (context != null?context.getString(R.string.call_show_share_view_text):null) + "", this.shareText);
         }
      }

   }

   /**
    * The map is created on first use; a found view is stored under its id so later calls skip
    * findViewById, while a null result gets looked up again next time.
    */
   public View findCachedView(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   public SnsShareView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.shareUrl = ApiPaths.getShareLink();
      // Built once per view as message, newline, then the link in brackets; e.g. message M and
      // link L give "M\n[L]".
      StringBuilder builder = (new StringBuilder()).append(context != null?context.getString(R.string.call_show_share_text):null).append("\n").append("[");
      this.shareText = builder.append(this.shareUrl).append("]").toString();
      // Inflation must come before bindClickListeners, because the buttons exist only once the
      // layout is added to this view.
      this.initView();
      this.bindClickListeners();
   }

   @KotlinMetadata
   public static final class Companion {
      public final int getShareMode(Context context) {
         boolean whatsAppInstalled = AppInstallChecker.isInstalled(context, "com.whatsapp");
         boolean messengerInstalled = AppInstallChecker.isInstalled(context, "com.facebook.orca");
         // Neither package installed gives 0, only the second one checked gives 1, only the first
         // gives 2, and both give 3.
         return !messengerInstalled && !whatsAppInstalled?0:(!messengerInstalled && whatsAppInstalled?2:(messengerInstalled && !whatsAppInstalled?1:3));
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   @KotlinMetadata
   public interface SnsShareCallback {
      void onShareClick(View view);
   }
}
