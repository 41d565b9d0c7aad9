/*
 * Lists events, one events_cell row per Event in the given list. getView reuses rows through a
 * Container view holder kept as the row's tag, so child views are looked up only when a row is
 * first inflated. The assists list holds event ids, and a row shows its tvAsistire marker only
 * when its event's id is in that list. Position and index are the same throughout, as getItem and
 * getItemId both map straight onto the list.
 */
package com.melsafen.wantyapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.objectclasses.Event;

import java.util.ArrayList;

public class EventsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Event> eventsItems;
    private LayoutInflater mInflater;
    /**
     * Event ids matched with contains, that is by equals, against each row's event id.
     */
    private ArrayList<String> assists;

    public EventsAdapter(Context context, ArrayList<Event> eventsItems, ArrayList<String> assists) {
        this.context = context;
        this.eventsItems = eventsItems;
        mInflater = LayoutInflater.from(context);
        this.assists = assists;
    }
    @Override
    public int getCount() {
        return eventsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return eventsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the event, if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Container con;

        // A null convertView means there is no row to recycle: inflate one and cache its child
        // views in a new Container.
        if(convertView==null){
            con = new Container();

            convertView = mInflater.inflate(R.layout.events_cell, parent, false);
            con.imgEvent = (ImageView) convertView.findViewById(R.id.imgEvent);
            con.tvAsistire = (TextView) convertView.findViewById(R.id.tvAsistire);
            con.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            con.tvSubtitle = (TextView) convertView.findViewById(R.id.tvSubtitle);
            con.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            assert convertView != null;
            convertView.setTag(con);
        }else{
            con = (Container) convertView.getTag();
        }

        Event e = eventsItems.get(position);
        MainActivity.imgLoader.displayImage(e.getPhoto_url(), con.imgEvent);
        con.tvTitle.setText(e.getTitleEvent());
        con.tvSubtitle.setText(e.getNameLocal());
        con.tvCity.setText(e.getZoneName());
        // Both branches set the visibility, since a recycled row may still carry the other state
        // from its previous event.
        if(assists.contains(e.getEventId())){
            con.tvAsistire.setVisibility(View.VISIBLE);
        }else{
            con.tvAsistire.setVisibility(View.GONE);
        }

        // The image view carries its Event as its tag, so a handler given only the view can get
        // the event back.
        con.imgEvent.setTag(e);
        return convertView;
    }
    private class Container{
        TextView tvTitle, tvSubtitle, tvCity, tvAsistire;
        ImageView imgAttend, imgEvent, imgBluetooth;

    }
}
