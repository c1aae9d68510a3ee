/*
 * Resolves data-binding requests for three layouts by turning a layout resource id and a root-view
 * tag into the matching binding object. getDataBinder first maps the layout id through layoutIds
 * to a local index from 1 to 3. It then requires the view's tag to equal that layout's
 * "layout/..._0" string before it constructs the binding. getLayoutId does the reverse lookup from
 * tag to layout id, and convertBrIdToString names binding variable ids. collectDependencies hands
 * back the base adapters mapper so that its layouts are resolved alongside these.
 */
package com.albenex.callshow;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import app.callshow.CallShowDiyBindingImpl;
import app.callshow.CallShowMineBindingImpl;
import app.callshow.CallShowOwnBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallShowDataBinderMapper extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so local indices start at 1 and any layout id
   * not listed here falls through to the null result.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(3);

  static {
    layoutIds.put(R.layout.call_show_activity_diy, 1);
    layoutIds.put(R.layout.call_show_activity_own, 2);
    layoutIds.put(R.layout.call_show_fragment_mine, 3);
  }

  @SuppressWarnings("unchecked")
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag on a known layout is a hard error rather than a null return, because the tag is
      // the only way to check which layout variant was inflated.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The match must be exact; any other non-null tag throws instead of returning null, so a
          // caller never silently gets the wrong binding type.
          if ("layout/call_show_activity_diy_0".equals(tag)) {
            return new CallShowDiyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for call_show_activity_diy is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/call_show_activity_own_0".equals(tag)) {
            return new CallShowOwnBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for call_show_activity_own is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/call_show_fragment_mine_0".equals(tag)) {
            return new CallShowMineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for call_show_fragment_mine is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout this only checks that the first view carries a tag; no case builds a
    // binding from several root views, so the result is null in every case.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag skips the HashMap lookup, and an unknown tag also yields 0, the same "not found"
    // value that layoutIds uses.
    Integer tmpVal = tag == null ? null : LayoutIdHolder.tagToId.get(tag);
    if (tmpVal == null) {
      return 0;
    }
    return tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 3.
    return BrIdHolder.idToName.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder classes load their maps only on first access to getLayoutId or
   * convertBrIdToString.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> tagToId = new HashMap<String, Integer>(3);
    static {
      tagToId.put("layout/call_show_activity_diy_0", R.layout.call_show_activity_diy);
      tagToId.put("layout/call_show_activity_own_0", R.layout.call_show_activity_own);
      tagToId.put("layout/call_show_fragment_mine_0", R.layout.call_show_fragment_mine);
    }
  }

  private static class BrIdHolder {
    static final SparseArray<String> idToName = new SparseArray<String>(5);
    static {
      idToName.put(0, "_all");
      idToName.put(1, "viewmodel");
      idToName.put(2, "callback");
      idToName.put(3, "constants");
    }
  }
}
