/*
 * Backs a grid of drawable resource ids with one extra cell at the end showing the plus image.
 * getCount reports listImages.size() + 1, and getView inflates a fresh edit_profile_grid_row for
 * every cell, taking the image from the list for positions below the size and the plus drawable
 * for the last one; with three images, positions 0 to 2 show them and position 3 shows plus. The
 * context must be an Activity, as getView casts it to get a layout inflater.
 */
package com.melsafen.wantyapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melsafen.wantyapp.R;

import java.util.ArrayList;

public class GridViewCustomAdapter extends ArrayAdapter {
    Context context;
    ArrayList<Integer> listImages;

    public GridViewCustomAdapter(Context context, ArrayList<Integer> listData) {
        super(context, 0);
        this.context = context;
        this.listImages = listData;
    }

    @Override
    public int getCount() {
        // The extra one is the trailing plus cell, so an empty list still yields one cell.
        return listImages.size()+ 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = ((Activity) context).getLayoutInflater().inflate(R.layout.edit_profile_grid_row, parent, false);
        ImageView imageViewItem = (ImageView) row.findViewById(R.id.ivTestaty);
        if(listImages.size()>0 && position<listImages.size()){
            imageViewItem.setImageResource(listImages.get(position));

        }else if(position==listImages.size()){
            imageViewItem.setImageResource(R.drawable.plus);
        }


        return row;
    }
}
