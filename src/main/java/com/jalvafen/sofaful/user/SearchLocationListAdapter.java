package com.jalvafen.sofaful.user;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One row per place name. The row's TextView (search_location_list_textview) is the one
 * SearchLocationActivity colours to mark the chosen row.
 */
public class SearchLocationListAdapter extends ArrayAdapter<String> {
    public SearchLocationListAdapter(Context context, List<String> list) {
        super(context, R.layout.search_location_list_item, R.id.search_location_list_textview, list);
    }
}
