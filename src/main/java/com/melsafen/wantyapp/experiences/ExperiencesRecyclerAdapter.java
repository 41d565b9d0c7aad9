/*
 * Binds a list of Experience items to cards in a RecyclerView. onCreateViewHolder inflates each
 * card, and ViewHolder looks up its views once; onBindViewHolder then fills them from the item at
 * that position. It picks a one-person or two-person photo layout from the item's type and wires
 * taps that open the detail or profile screens. Photos load through the shared ImageLoader, and
 * the current user's photo comes from MainActivity.userPhotoUrl.
 */
package com.melsafen.wantyapp.experiences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.ViewProfileActivity;

import java.util.ArrayList;

public class ExperiencesRecyclerAdapter extends RecyclerView.Adapter<ExperiencesRecyclerAdapter.ViewHolder> {

    /**
     * Only the reference is stored, so later edits to this list show up only after the adapter is
     * notified.
     */
    private ArrayList<Experience> mExperiences;
    Context c;
    public static ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Each bind of a type "2" row overwrites this, so it holds the id from the last such row
     * bound, not one id per row.
     */
    String userIdMat = "";

    /**
     * Caches the card's views so a recycled cell is rebound without repeated findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView mExperienceName;
        private final ImageView mExperienceImage;
        private final CardView mExperienceOnTouch;
        private final TextView tvLocal;
        private final TextView tvHour;
        private final LinearLayout oneImgLl;
        private final LinearLayout twoImgLl;
        private final ImageView singleImg;
        private final ImageView thisImgDouble;
        private final ImageView matchingImgDouble;

        ViewHolder(View v) {
            super(v);
            mExperienceName = v.findViewById(R.id.tv_experience_name);
            mExperienceImage = v.findViewById(R.id.iv_experience_photo);

            mExperienceOnTouch = v.findViewById(R.id.cv_experience);
            tvLocal = v.findViewById(R.id.tv_experience_local_name);
            tvHour = v.findViewById(R.id.tv_experience_schedule);
            oneImgLl = v.findViewById(R.id.linear_single_person);
            twoImgLl = v.findViewById(R.id.linear_two_persons);
            singleImg = v.findViewById(R.id.iv_mine_single_person);
            thisImgDouble = v.findViewById(R.id.iv_mine_two_persons);
            matchingImgDouble = v.findViewById(R.id.iv_matching_two_persons);

        }
    }

    public ExperiencesRecyclerAdapter(ArrayList<Experience> experiences) {
        mExperiences = experiences;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; passing the parent
        // still applies the layout params from the XML.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.experience_cell, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A final copy is needed so the anonymous touch listener below can reach the holder.
        final ExperiencesRecyclerAdapter.ViewHolder viewHolderFinal = viewHolder;
        final Experience item = mExperiences.get(position);
        String imageUrl = item.getImageUrl();

        imgLoader.displayImage(imageUrl, viewHolder.mExperienceImage);

        if (item.getType().equals("2")) {

            // Both branches set every visibility because holders are recycled, and a card last
            // bound as type "2" would otherwise keep the two-person layout.
            viewHolder.oneImgLl.setVisibility(View.GONE);
            viewHolder.singleImg.setVisibility(View.GONE);
            viewHolder.twoImgLl.setVisibility(View.VISIBLE);
            viewHolder.thisImgDouble.setVisibility(View.VISIBLE);
            viewHolder.matchingImgDouble.setVisibility(View.VISIBLE);

            // For info "u42;Ana;photoUrl", index 0 is the id and index 2 the photo. For "u42"
            // alone, the id is set and then index 2 throws; the catch leaves matPhoto as "".
            String[] infoMat = getUserInfoMatching(item.getUserMatchingInfo());
            String matPhoto = "";
            try {
                userIdMat = infoMat[0];
                matPhoto = infoMat[2];
            } catch (Exception e) {
                e.printStackTrace();
            }

            imgLoader.displayImage(MainActivity.userPhotoUrl, viewHolder.thisImgDouble);
            imgLoader.displayImage(matPhoto, viewHolder.matchingImgDouble);

            // This is re-set on each bind and replaces the previous row's listener, so it captures
            // this row's item.
            viewHolder.matchingImgDouble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This re-splits the item this listener was bound to. The adapter field
                    // userIdMat is overwritten by every bound row, so this row's id is kept in a
                    // local that stays "" when the info has none.
                    String[] infoMat = getUserInfoMatching(item.getUserMatchingInfo());
                    String userIdMat = "";

                    try {
                        userIdMat = infoMat[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent i = new Intent(v.getContext(), ViewProfileActivity.class);
                    i.putExtra("requestUserId", userIdMat);
                    i.putExtra("relatedUserId", item.getUserId());
                    v.getContext().startActivity(i);
                }
            });

            // Darken the matching user's photo while it is pressed
            viewHolder.matchingImgDouble.setOnTouchListener(new View.OnTouchListener() {
                // Set on ACTION_DOWN in parent coordinates and read on ACTION_MOVE.
                private Rect rect;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Alpha 100 of 255 gives a partial black tint; the argb(0, ...) calls
                        // below clear it.
                        viewHolderFinal.matchingImgDouble.setColorFilter(Color.argb(100, 0, 0, 0));
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        viewHolderFinal.matchingImgDouble.setColorFilter(Color.argb(0, 0, 0, 0));
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Adding getLeft and getTop turns the view-local touch point into parent
                        // coordinates to match rect. For example, with rect spanning 100 to 180
                        // horizontally, a touch at local x 90 maps to 190, which is outside, so
                        // the tint is cleared.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY()))
                            viewHolderFinal.matchingImgDouble.setColorFilter(Color.argb(0, 0, 0, 0));
                    }

                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        viewHolderFinal.matchingImgDouble.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    // Returning false leaves the event unconsumed, so the view still handles it
                    // and the click listener opens the profile.
                    return false;
                }
            });

        } else {

            viewHolder.oneImgLl.setVisibility(View.VISIBLE);
            viewHolder.singleImg.setVisibility(View.VISIBLE);
            viewHolder.twoImgLl.setVisibility(View.GONE);
            viewHolder.thisImgDouble.setVisibility(View.GONE);
            viewHolder.matchingImgDouble.setVisibility(View.GONE);

            // Listeners from an earlier type "2" bind stay on matchingImgDouble, but the view is
            // GONE and cannot be tapped.
            imgLoader.displayImage(MainActivity.userPhotoUrl, viewHolder.singleImg);
        }

        // Only "active" rows get a title and a tap target. Other rows clear both so a recycled
        // card keeps neither from its previous row.
        if(item.getState().equals("active")){
            viewHolder.mExperienceName.setText(item.getTitle());

            viewHolder.mExperienceOnTouch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ExperienceDetailActivity.class);
                    // Passing the Experience as an extra requires it to be Serializable or
                    // Parcelable for this putExtra overload to compile.
                    intent.putExtra("expMine", item);
                    v.getContext().startActivity(intent);
                }
            });
        } else {
            viewHolder.mExperienceName.setText("");
            viewHolder.mExperienceOnTouch.setOnClickListener(null);
        }

        // Shown as "name, province".
        viewHolder.tvLocal.setText(item.getLocalExp().getName() + ", " + item.getLocalExp().getProvinceName());
        viewHolder.tvHour.setText(item.getValidityTime());
    }

    @Override
    public int getItemCount() {
        return mExperiences.size();
    }

    /**
     * Returns null if split throws, for example on null info; callers then fail when indexing, and
     * their own catch absorbs it. Input with no ';' gives a one-element array.
     */
    private String[] getUserInfoMatching(String info) {

        String[] arraySplit = null;
        try {
            arraySplit = info.split(";");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arraySplit;
    }
}
