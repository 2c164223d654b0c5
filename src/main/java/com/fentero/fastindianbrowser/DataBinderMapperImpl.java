/*
 * Tells the data binding runtime that this package binds no layouts itself: each lookup answers
 * null or 0, and the only work is to return the base-adapters mapper as a dependency, so binding
 * requests are resolved there.
 */
package com.fentero.fastindianbrowser;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    static {
        new SparseIntArray(0);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // This module has no bound layouts.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Any tag maps to 0, so no tag matches a layout here.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        // The single dependency; the list is sized for exactly this one entry.
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

}
