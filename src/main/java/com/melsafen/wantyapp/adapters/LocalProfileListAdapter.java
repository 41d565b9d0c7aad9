/*
 * Builds a list whose rows each take a layout chosen by the model's type string: an image, a
 * multiline text, a text row with a count button and a close button, or a static map preview.
 * getView inflates a new view on every call and does not reuse convertView, so no row state is
 * carried from one item to another. The map row loads a static map picture for the model's
 * coordinates and, when tapped, opens them through a geo: intent. A type matching none of the four
 * strings returns convertView as it was passed in.
 */
package com.melsafen.wantyapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melsafen.wantyapp.DiscountsActivity;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.model.LocalProfileModel;

import java.util.ArrayList;
import java.util.Locale;

public class LocalProfileListAdapter extends ArrayAdapter<LocalProfileModel> {
    private Context context;
    private ArrayList<LocalProfileModel> localProfileModels;
    private LayoutInflater inflater;

    public LocalProfileListAdapter(Context context, ArrayList<LocalProfileModel> localProfileModels) {
        // Resource id 0 and no list go to the superclass; the rows live in localProfileModels,
        // which the overridden getCount and getItem read.
        super(context, 0);
        this.context = context;
        this.localProfileModels = localProfileModels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        System.out.println("inside list Adapter" + localProfileModels.size());
    }

    @Override
    public int getCount() {
        return localProfileModels.size();
    }

    @Override
    public LocalProfileModel getItem(int position) {
        return localProfileModels.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TextView subtitle;
        TextView subtitle1;
        TextView Multitext;
        LocalProfileModel LocalProfileModel1 = localProfileModels.get(position);
        String LayoutType = LocalProfileModel1.getType();

        // Type strings are compared exactly and case-sensitively, and a null type throws here.
        if (LayoutType.equals("Image_view")) {
            view = inflater.inflate(R.layout.activity_ten_listitem_image, null);
            ImageView imgIcon = (ImageView) view.findViewById(R.id.image);
            MainActivity.imgLoader.displayImage(LocalProfileModel1.getUrl(), imgIcon);

        } else if (LayoutType.equals("Multiline_text_view")) {
            view = inflater.inflate(R.layout.activity_ten_listitem_multi_txt, null);
            Multitext = (TextView) view.findViewById(R.id.multi_text);
            Multitext.setText(LocalProfileModel1.getMultilinetext());


        } else if (LayoutType.equals("Text_view")) {
            view = inflater.inflate(R.layout.activity_ten_listitem_text, null);

            subtitle = (TextView) view.findViewById(R.id.text_one);
            subtitle1 = (TextView) view.findViewById(R.id.text_two);

            Button Count = (Button) view.findViewById(R.id.count_btn);
            ImageButton down = (ImageButton) view.findViewById(R.id.down_btn);

            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The down button closes the static slidingDrawer of DiscountsActivity, so
                    // that drawer must exist when this row is tapped.
                    DiscountsActivity.slidingDrawer.animateClose();
                }
            });

            subtitle.setText(LocalProfileModel1.getSubtitle());
            subtitle1.setText(LocalProfileModel1.getSubtitle2());
            // For example, a count of 4 shows as "+ 4".
            Count.setText("+ " + LocalProfileModel1.getCount());

        }else if(LayoutType.equals("Map_view")){
            // Latitude and longitude arrive as strings; a value that is not a number makes
            // parseFloat throw before the row is inflated.
            final float lat = Float.parseFloat(LocalProfileModel1.getLat());
            final float lon = Float.parseFloat(LocalProfileModel1.getLon());
            view = inflater.inflate(R.layout.activity_ten_listitem_map, null);
            ImageView iv = (ImageView) view.findViewById(R.id.ivTestaty);
            // Static map picture centred on and marking the point, at zoom 14 and 600 by 150
            // pixels.
            MainActivity.imgLoader.displayImage("http://maps.google.com/maps/api/staticmap?center=" + lat+ "," + lon + "&zoom=14&markers=" + lat+ "," + lon +"&size=600x150&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY", iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Locale.ENGLISH forces a dot as the decimal separator so the geo URI
                        // parses in any device locale; %f prints six decimals, so 40.5 becomes
                        // 40.500000.
                        String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=14&q=%f,%f", lat, lon, lat, lon);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        context.startActivity(intent);
                    }catch(Exception e){
                        e.printStackTrace();
                        Toast.makeText(context, "No tienes ninguna aplicación para abrir el mapa.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return view;
    }
}
