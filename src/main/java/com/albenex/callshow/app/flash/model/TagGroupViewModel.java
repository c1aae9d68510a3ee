/*
 * Loads tag groups through TagGroupDataRepo and publishes each load result on a LiveData.
 * fetchTagGroups starts a request only when none is running; the shared callback clears the
 * running flag on both success and failure, and success also caches the list and records the
 * current time. Local reads go to the repo's stored response and take its timestamp, which starts
 * at -1 to mean not yet known.
 */
package com.albenex.callshow.app.flash.model;

import kotlin.jvm.internal.Intrinsics;
import app.callshow.KotlinMetadata;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.callshow.LoadCallback;
import app.callshow.LoadResult;
import app.callshow.TagGroup;
import app.callshow.TagGroupDataRepo;
import app.callshow.ApiResponse;

import java.util.List;

@KotlinMetadata
public final class TagGroupViewModel extends ViewModel {
  private final MutableLiveData<LoadResult<List<TagGroup>>> resultLiveData =
      new MutableLiveData<>();
  /**
   * True from the start of a request until either callback runs; calls to fetchTagGroups in
   * between are ignored.
   */
  private boolean fetching;
  private List<TagGroup> tags;
  /**
   * A negative value tells getLocalTimestamp it still has to read stored data.
   */
  private long timestamp = -1L;
  private final LoadCallback callback =
      new LoadCallback() {
        @Override
        public void onSuccess(LoadResult result) {
          // A null result stores null tags but still records the time and posts the null.
          setTags(result != null ? (List<TagGroup>) result.data : null);
          setTimestamp(System.currentTimeMillis());
          // postValue may be called from any thread; LiveData hands the latest value to observers
          // on the main thread, so quick successive posts can arrive as one.
          getResultLiveData().postValue(result);
          fetching = false;
        }

        @Override
        public void onFailure(LoadResult loadResult) {
          // On failure the timestamp keeps its last value.
          setTags(null);
          getResultLiveData().postValue(loadResult);
          fetching = false;
        }
      };

  public final MutableLiveData<LoadResult<List<TagGroup>>> getResultLiveData() {
    return resultLiveData;
  }

  public final void setTags(List<TagGroup> tags) {
    this.tags = tags;
  }

  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public final void fetchTagGroups(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    if (!this.fetching) {
      TagGroupDataRepo.getInstance(context).fetchTagGroups(this.callback);
      this.fetching = true;
    }
  }

  public final List<TagGroup> getLocalTags(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    TagGroupDataRepo instance = TagGroupDataRepo.getInstance(context);
    Intrinsics.checkExpressionValueIsNotNull(instance, "TagGroupDataRepo.getInstance(context)");
    ApiResponse localData = instance.getLocalData();
    if (localData != null) {
      List data = (List) localData.getData();
      // The stored response's time replaces any value set by an earlier successful fetch.
      this.timestamp = localData.getTimeStamp();
      return data;
    } else {
      return null;
    }
  }

  public final long getLocalTimestamp(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    // Stored data is read only while the time is unknown; if there is none it stays -1 and the
    // next call tries again.
    if (this.timestamp < 0L) {
      TagGroupDataRepo instance = TagGroupDataRepo.getInstance(context);
      Intrinsics.checkExpressionValueIsNotNull(instance, "TagGroupDataRepo.getInstance(context)");
      ApiResponse localData = instance.getLocalData();
      this.timestamp = localData != null ? localData.getTimeStamp() : this.timestamp;
    }

    return this.timestamp;
  }

  public final void clear() {
  }
}
