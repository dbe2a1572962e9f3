/*
 * Maps three of this module's data-binding layouts to their generated binding classes, and maps
 * view tags back to layout ids. A layout resource id is first turned into a small local code
 * through LAYOUT_IDS. The view's tag must then equal the expected "layout/<name>_0" string before
 * the matching binding is built. The reverse tag table and the binding-resource name table sit in
 * nested holder classes, which are initialised on first use. The base adapters mapper is reported
 * as a dependency.
 */
package com.norvevia;

import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import unnamed.ExtraIreaderBottomBarBinding;
import unnamed.ItemIReaderAddBinding;
import unnamed.ItemIReaderFolderBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_BOTTOM_BAR = 1;

  private static final int LAYOUT_ITEM_ADD = 2;

  private static final int LAYOUT_ITEM_FOLDER = 3;

  /**
   * Keyed by R.layout id with values 1 to 3; SparseIntArray.get yields 0 for an unknown key, which
   * is why the local codes start at 1 and the callers test for a value above 0.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(3);

  static {
    LAYOUT_IDS.put(com.norvevia.R.layout.extra_ireader_bottom_bar, LAYOUT_BOTTOM_BAR);
    LAYOUT_IDS.put(com.norvevia.R.layout.item_i_reader_add, LAYOUT_ITEM_ADD);
    LAYOUT_IDS.put(com.norvevia.R.layout.item_i_reader_folder, LAYOUT_ITEM_FOLDER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout this mapper does not own, the lookup gives 0 and the method falls through to
    // return null.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout's view with no tag cannot be matched, so it raises an error rather than
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case LAYOUT_BOTTOM_BAR: {
          if("layout/extra_ireader_bottom_bar_0".equals(tag)) {
            return new ExtraIreaderBottomBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for extra_ireader_bottom_bar is invalid. Received: " + tag);
        }
        case LAYOUT_ITEM_ADD: {
          if("layout/item_i_reader_add_0".equals(tag)) {
            return new ItemIReaderAddBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_i_reader_add is invalid. Received: " + tag);
        }
        case LAYOUT_ITEM_FOLDER: {
          if("layout/item_i_reader_folder_0".equals(tag)) {
            return new ItemIReaderFolderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_i_reader_folder is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; for any layout here the method then returns null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The inverse of the tag checks in getDataBinder: "layout/item_i_reader_add_0" gives
    // R.layout.item_i_reader_add, while an unknown tag, like a null one, gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for any id but 0, so only 0 resolves, to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Read only by convertBrIdToString; as a nested class it is set up the first time that method
     * touches it.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/extra_ireader_bottom_bar_0", com.norvevia.R.layout.extra_ireader_bottom_bar);
      sKeys.put("layout/item_i_reader_add_0", com.norvevia.R.layout.item_i_reader_add);
      sKeys.put("layout/item_i_reader_folder_0", com.norvevia.R.layout.item_i_reader_folder);
    }
  }
}
