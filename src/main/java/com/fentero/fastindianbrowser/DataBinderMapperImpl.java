package com.fentero.fastindianbrowser;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Data binding mapper for this module; collectDependencies hands lookups on to the base adapters
 * mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    static {
        new SparseIntArray(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

}
