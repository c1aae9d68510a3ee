/*
 * Keeps one apply presenter per page position, building each from the item source's list and
 * stamping a sample user name and portrait chosen by position. Pages call setItemSource once, then
 * createPresenter for each position, and the presenters are stored in a SparseArray keyed by that
 * position. The single inner dispatcher, handed to every presenter, fans applied-show changes out
 * to all stored presenters and exposes the shared ad manager. When the observed owner is
 * destroyed, ads are cleared first and then the presenters are torn down.
 */
package com.albenex.callshow.app.flash.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.callshow.KotlinMetadata;
import android.content.Context;
import android.util.SparseArray;

import androidx.core.util.SparseArrayKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import app.callshow.AdDetailContract;
import app.callshow.CallShowApplyPresenter;
import app.callshow.UnlockCsApplyAdManager;
import app.callshow.VideoItem;

import com.albenex.callshow.R;

import java.util.Iterator;
import java.util.List;

@KotlinMetadata
public final class DetailPresentModel extends ViewModel implements LifecycleObserver {
  public static final Companion Companion = new Companion(null);
  /**
   * Names and portraits are paired by index, so entry 3 of each always go together; bindUser wraps
   * the position with modulo over each array's own length.
   */
  private static final String[] userNames =
      new String[] {
        "Allen",
        "Ashley",
        "Daniel",
        "James",
        "Kelly",
        "Kevin",
        "Mark",
        "Mary",
        "Natasha",
        "Sophia"
      };
  private static final int[] portraitResIds = new int[] {
      R.drawable.call_show_user_portrait01,
      R.drawable.call_show_user_portrait02,
      R.drawable.call_show_user_portrait03,
      R.drawable.call_show_user_portrait04,
      R.drawable.call_show_user_portrait05,
      R.drawable.call_show_user_portrait06,
      R.drawable.call_show_user_portrait07,
      R.drawable.call_show_user_portrait08,
      R.drawable.call_show_user_portrait09,
      R.drawable.call_show_user_portrait10
  };

  private boolean initialized;
  private PresentItemSource itemSource;
  /**
   * One ad manager for the whole model, reached by presenters through
   * PresentDispatcher.getDisposables and cleared in onDestroy.
   */
  private final UnlockCsApplyAdManager disposables = new UnlockCsApplyAdManager();
  /**
   * Keyed by page position; filled by createPresenter and walked by both the dispatcher and
   * onDestroy.
   */
  private SparseArray<CallShowApplyPresenter> presenters = new SparseArray<>();
  /**
   * An inner, non-static class, so it reads this model's presenters and ad manager; the same
   * instance goes to every presenter.
   */
  private PresentDispatcher dispatcher = new PresentDispatcher();

  public final CallShowApplyPresenter createPresenter(Context context, AdDetailContract.AdFeedListener page) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(page, "page");
    // setItemSource must be called first; until then createPresenter throws IllegalStateException.
    if (!this.initialized) {
      throw new IllegalStateException("no init".toString());
    } else {
      // The position indexes the source list directly, so a position at or past the list size
      // makes get throw IndexOutOfBoundsException.
      int position = page.getPosition();
      PresentItemSource source = this.itemSource;
      // setItemSource rejects null and sets the flag together with the source, so once initialized
      // this branch is not taken.
      if (source == null) {
        Intrinsics.throwNpe();
      }

      // bindUser changes the list's own item in place, so the source list sees the new name and
      // portrait too.
      VideoItem item = bindUser(position, source.getItems().get(position));
      // The presenter gets the application context rather than the given one, plus the shared
      // dispatcher.
      CallShowApplyPresenter presenter =
          new CallShowApplyPresenter(context.getApplicationContext(), page, item,
              this.dispatcher);
      // A second call for the same position replaces the stored presenter, so getPresenter returns only
      // the newest one.
      this.presenters.put(position, presenter);
      return presenter;
    }
  }

  public final void setItemSource(PresentItemSource observer) {
    Intrinsics.checkParameterIsNotNull(observer, "observer");
    // Calling again swaps the source; presenters already built keep the items they were given.
    this.initialized = true;
    this.itemSource = observer;
  }

  /**
   * Runs when the observed owner is destroyed. Every held presenter gets destroy(), then all are
   * dropped, so getPresenter returns null afterwards.
   */
  @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
  public final void onDestroy$app_release(LifecycleOwner owner) {
    Intrinsics.checkParameterIsNotNull(owner, "owner");
    // Ads are cleared before any presenter is destroyed.
    this.disposables.clearAds();
    Iterator iterator = SparseArrayKt.valueIterator(this.presenters);

    while (iterator.hasNext()) {
      CallShowApplyPresenter presenter = (CallShowApplyPresenter) iterator.next();
      presenter.destroy();
    }

    this.presenters.clear();
  }

  public final CallShowApplyPresenter getPresenter(int position) {
    // Null for a position that never had a presenter, and for every position after onDestroy.
    return this.presenters.get(position);
  }

  private final VideoItem bindUser(int position, VideoItem item) {
    // Example: position 13 gives 13 % 10 = 3, so "James" and portrait04; a negative position gives
    // a negative remainder and an array index exception.
    item.mUserName = userNames[position % userNames.length];
    item.mPortraitRes = portraitResIds[position % portraitResIds.length];
    return item;
  }

  @KotlinMetadata
  public interface PresentItemSource {
    List<VideoItem> getItems();
  }

  @KotlinMetadata
  public final class PresentDispatcher {
    public final UnlockCsApplyAdManager getDisposables() {
      // Returns the outer model's manager, so all presenters share one instance.
      return disposables;
    }

    /**
     * Tells every held presenter which show was applied before and which is applied now.
     */
    public final void dispatchUpdate(int previousId, int appliedId) {
      updatePresenters(previousId, appliedId);
    }

    private final void updatePresenters(int previousId, int appliedId) {
      // Walks whatever presenters are stored at call time; after onDestroy the array is empty and
      // nothing is notified.
      Iterator iterator = SparseArrayKt.valueIterator(DetailPresentModel.this.presenters);

      while (iterator.hasNext()) {
        CallShowApplyPresenter presenter = (CallShowApplyPresenter) iterator.next();
        presenter.onAppliedChanged(previousId, appliedId);
      }
    }
  }

  @KotlinMetadata
  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }
}
