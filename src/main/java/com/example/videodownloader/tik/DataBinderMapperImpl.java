/*
 * Tells the data binding runtime that this module binds no layouts of its own. Each lookup table
 * here is empty except the single binding-variable key, so tag and layout lookups find nothing and
 * both getDataBinder overloads end by returning null. collectDependencies hands the runtime the
 * base adapters mapper so that its lookups are also consulted.
 */
package com.example.videodownloader.tik;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * This map is empty, so get() returns its default of 0 for every layout id and the "view must
   * have a tag" checks below never fire.
   */
  private static final SparseIntArray INTERNAL_EMPTY_INT_MAP = new SparseIntArray(0);

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray(1);
    static {
      // Key 0 is the only binding-variable id this module knows; any other id makes
      // convertBrIdToString return null.
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * This map starts empty and nothing adds to it, so getLayoutId resolves every tag to 0.
     */
    static final HashMap<String, Integer> sKeys = new HashMap(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The runtime also asks this dependency mapper for bindings, so bindings from the base
    // adapters library are still found.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String localizedName = InnerBrLookup.sKeys.get(localId);
    return localizedName;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // The condition is always false with the empty map above, so the method always returns null.
    if (INTERNAL_EMPTY_INT_MAP.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check keeps an unknown tag from being unboxed to a NullPointerException; 0 means no
    // layout.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    // A null or empty array returns before views[0] is read, so an empty array cannot throw here.
    if (INTERNAL_EMPTY_INT_MAP.get(layoutId) > 0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }
}
