/*
 * ArrayAdapter that fills each row of the given layout with a FacebookFriend's name and photo, the
 * photo loaded through MainActivity's shared image loader.
 */
package com.melsafen.wantyapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.model.FacebookFriend;

import java.util.ArrayList;

/**
 * One row per mutual friend: the friend's photo and first name.
 */
public class CustomListAdapterFriends extends ArrayAdapter<FacebookFriend> {
    /**
     * The layout must contain the match_ivFriend and match_tvFriend views that getView fills.
     */
    private int layoutResourceId;

    public CustomListAdapterFriends(Context context, int layoutResourceId, ArrayList<FacebookFriend> friends) {
        super(context, layoutResourceId, friends);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with attachToRoot false, so the parent's layout params apply while the list
            // itself adds the row.
            view = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        FacebookFriend friend = getItem(position);
        // Uses MainActivity's shared loader, which initImageLoader sets up.
        MainActivity.imgLoader.displayImage(friend.getUrl(), (ImageView) view.findViewById(R.id.match_ivFriend));
        ((TextView) view.findViewById(R.id.match_tvFriend)).setText(friend.getName());
        return view;
    }
}
