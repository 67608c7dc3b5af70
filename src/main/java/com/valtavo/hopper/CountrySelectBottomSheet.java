/*
 * Region picker sheet that builds a plain list view from an adapter and click listener given to it
 * beforehand; it keeps its parent's notice on cancel and dismiss.
 */
package com.valtavo.hopper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The region sheet: a list of the given adapter's rows.
 */
public class CountrySelectBottomSheet extends CancelListenerBottomSheetFragment {
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter and click listener are read only here, so they must be set before the view
        // is created; setting them later does not reach the list.
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(onItemClickListener);
        return list;
    }
}
