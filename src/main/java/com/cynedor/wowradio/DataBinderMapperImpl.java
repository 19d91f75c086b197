/*
 * Registers the app's data-binding mapper, which holds no layouts of its own: lookups by layout id
 * or tag find nothing and return null or 0, so binding requests fall through to the two library
 * mappers returned by collectDependencies. The requiresTag table is empty, so the tag checks never
 * throw.
 */
package com.cynedor.wowradio;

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
     * Layout ids whose root view must carry a tag; with no entries, get returns the default 0 for
     * every id and both getDataBinder checks pass.
     */
    private static final SparseIntArray requiresTag = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Listing these two mappers lets data binding resolve layouts that belong to those
        // libraries, since this mapper resolves none.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new gun0912.tedimagepicker.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (requiresTag.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Returns null for a null or empty array before views[0] is read, so the tag check only
        // ever looks at the first view.
        if (views == null || views.length == 0 || requiresTag.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The lookup table is empty, so any non-null tag yields 0, the same value returned for a
        // null tag.
        Integer tmpVal = IdLookup.idsByName.get(tag);
        return tmpVal != null ? tmpVal.intValue() : 0;
    }

    private static class IdLookup {
        static final HashMap<String, Integer> idsByName = new HashMap<>(0);

        private IdLookup() {
        }
    }
}
