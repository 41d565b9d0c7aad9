/*
 * Shows one experience from the launching Intent's "expMine" extra: its image, title, description
 * and validity, and for type "2" also the matched user's photo and name. The lower part is a
 * bottom sheet that holds a LocalContentActivity fragment, which gets the same experience.
 * reloadRuben rebuilds the whole screen by re-inflating the layout, replacing the sheet fragment
 * and refilling the views. It runs on every onResumeFragments, on back while the sheet is
 * expanded, and when the fragment reports its back action. setContentView discards the old view
 * tree, so every view field has to be looked up again after each rebuild.
 */
package com.melsafen.wantyapp.experiences;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;
import com.melsafen.wantyapp.ViewProfileActivity;

public class ExperienceDetailActivity extends AppCompatActivity {
    protected BottomSheetLayout mBottomSheetLayout;
    private LocalContentActivity myFragment;
    private View mFocusStealer;
    private ImageView imgExp;
    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvExpSchedule;
    private ImageView mBtnback;
    private Experience exp;
    private ImageView ivMatching;
    private TextView tvInfoMat;
    /**
     * Kept as a field so that the click listener created in setVariables can read the id parsed
     * for the current experience.
     */
    String userIdMat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setVariables dereferences exp, so this extra is required.
        exp = (Experience) getIntent().getSerializableExtra("expMine");
        setContentView(R.layout.activity_experience_detail);
        mFocusStealer = findViewById(R.id.viewFragment_experience_detail);
        mBottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet_experience_detail);
        mBtnback = (ImageView) findViewById(R.id.btn_back_experience_detail);
        showBottomSheet();
        setVariables();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs after onCreate as well as on each return to the foreground, so the layout and
        // fragment built in onCreate are replaced at once by a fresh copy.
        reloadRuben();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen when the sheet is hidden, preparing or peeked. When the sheet is
        // expanded, back rebuilds the screen in place and the user stays here.
        switch (mBottomSheetLayout.getState()) {
            case HIDDEN:
                super.onBackPressed();
                break;

            case PREPARING:
                super.onBackPressed();
                break;

            case PEEKED:
                super.onBackPressed();
                break;

            case EXPANDED:
                reloadRuben();
                break;
        }
    }

    public void showBottomSheet() {
        // The sheet cannot be dismissed by scrolling and does not dim the content behind it. It
        // returns to the peeked height when dismissed, peeks by the header_height_peeked
        // dimension, and leaves touches on the content to the content.
        mBottomSheetLayout.setEnableDismissByScroll(false);
        mBottomSheetLayout.setShouldDimContentView(false);
        mBottomSheetLayout.setPeekOnDismiss(true);
        mBottomSheetLayout.setPeekSheetTranslation(getResources().getDimensionPixelSize(R.dimen.header_height_peeked));
        mBottomSheetLayout.setInterceptContentTouch(false);

        mBtnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFocusStealer.requestFocus();
        Utils.hideSoftKeyboardFromFocusedView(this);
        myFragment = new LocalContentActivity();
        Bundle args = new Bundle();
        // The fragment gets the experience under its own key, "expMineLocal", not under the
        // Activity's "expMine".
        args.putSerializable("expMineLocal", exp);
        myFragment.setArguments(args);
        // The fragment's back action rebuilds this screen instead of closing it.
        myFragment.setCustomObjectListener(new LocalContentActivity.MyExperienceListener() {
            @Override
            public void onBackClickedMine(String account) {
                reloadRuben();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        myFragment.setBottomSheetLayout(mBottomSheetLayout);
        // The sheet's view id is passed to show, and reloadRuben later finds the fragment by a tag
        // made from that same id as a string.
        myFragment.show(ft, R.id.bottomsheet_experience_detail);
    }

    /**
     * Rebuilds the screen from scratch with the same setup as showBottomSheet, plus removal of the
     * old fragment and a refill of the detail views.
     */
    protected void reloadRuben() {
        // This replaces the whole view tree, which is why the lookups below are needed; the old
        // references would point at detached views.
        setContentView(R.layout.activity_experience_detail);
        mFocusStealer = findViewById(R.id.viewFragment_experience_detail);
        mBottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet_experience_detail);
        mBtnback = (ImageView) findViewById(R.id.btn_back_experience_detail);

        //Delete previous fragment
        Fragment fragmentMine = getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.bottomsheet_experience_detail));
        // The previous sheet fragment is removed before a new one is shown, so only one copy stays
        // attached.
        getSupportFragmentManager().beginTransaction().remove(fragmentMine).commit();

        mBottomSheetLayout.setEnableDismissByScroll(false);
        mBottomSheetLayout.setShouldDimContentView(false);
        mBottomSheetLayout.setPeekOnDismiss(true);
        mBottomSheetLayout.setPeekSheetTranslation(getResources().getDimensionPixelSize(R.dimen.header_height_peeked));
        mBottomSheetLayout.setInterceptContentTouch(false);

        mBtnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFocusStealer.requestFocus();
        Utils.hideSoftKeyboardFromFocusedView(this);
        myFragment = new LocalContentActivity();
        Bundle args = new Bundle();
        args.putSerializable("expMineLocal", exp);
        myFragment.setArguments(args);
        myFragment.setCustomObjectListener(new LocalContentActivity.MyExperienceListener() {
            @Override
            public void onBackClickedMine(String account) {
                reloadRuben();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        myFragment.setBottomSheetLayout(mBottomSheetLayout);
        myFragment.show(ft, R.id.bottomsheet_experience_detail);
        // The fresh layout starts empty, so the detail views have to be filled again.
        setVariables();
    }

    /**
     * Binds the experience to the detail views. The matching row is shown only for type "2" and is
     * hidden otherwise.
     */
    private void setVariables() {
        imgExp = (ImageView) findViewById(R.id.iv_experience_detail);
        tvTitle = (TextView) findViewById(R.id.tv_experience_title);
        tvDesc = (TextView) findViewById(R.id.tv_experience_description);
        tvExpSchedule = (TextView) findViewById(R.id.tv_experience_schedule);

        ivMatching = (ImageView) findViewById(R.id.movingIconImageView_experiences_detail);
        tvInfoMat = (TextView) findViewById(R.id.tv_info_mat);

        if (exp.getType().equals("2")) {
            ivMatching.setVisibility(View.VISIBLE);
            tvInfoMat.setVisibility(View.VISIBLE);
            // The parts are read by position: 0 is the user id, 1 the name, 2 the photo URL.
            String[] infoMat = getUserInfoMatching(exp.getUserMatchingInfo());
            String matPhoto = "";
            userIdMat = "";
            String nameMat = "";
            // Parts are assigned in order, and a missing one skips the rest and leaves them blank.
            // For example, "a;b" gives id a, name b and an empty photo, while a null info string
            // gives a null array and all three stay blank.
            try {
                userIdMat = infoMat[0];
                nameMat = infoMat[1];
                matPhoto = infoMat[2];
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvInfoMat.setText(getString(R.string.lifeExperience) + " " + nameMat);
            MainActivity.imgLoader.displayImage(matPhoto, ivMatching);
            ivMatching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the matched user's profile, passing the matched id as requestUserId
                    // and the experience owner's id as relatedUserId.
                    Intent i = new Intent(view.getContext(), ViewProfileActivity.class);
                    i.putExtra("requestUserId", userIdMat);
                    i.putExtra("relatedUserId", exp.getUserId());
                    view.getContext().startActivity(i);
                }
            });

            // Darkens the icon while it is pressed and clears it on release or cancel, or when the
            // finger leaves its bounds. Returning false lets the click listener still get the events.
            ivMatching.setOnTouchListener(new View.OnTouchListener() {
                private Rect rect;
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Alpha 100 of 255 lays a translucent black tint over the icon; the alpha
                        // 0 filters at the other events clear it.
                        ivMatching.setColorFilter(Color.argb(100, 0, 0, 0));
                        // The bounds are taken in the parent's coordinates when the finger goes
                        // down.
                        rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ivMatching.setColorFilter(Color.argb(0, 0, 0, 0));
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Event coordinates are relative to the view, so adding its left and top
                        // puts them in the same parent coordinates as rect.
                        if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())){
                            ivMatching.setColorFilter(Color.argb(0, 0, 0, 0));
                        }
                    }

                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        ivMatching.setColorFilter(Color.argb(0, 0, 0, 0));
                    }
                    return false;
                }
            });
        } else {
            ivMatching.setVisibility(View.GONE);
            tvInfoMat.setVisibility(View.GONE);
        }

        MainActivity.imgLoader.displayImage(exp.getImageUrl(), imgExp);
        tvTitle.setText(exp.getTitle());
        tvDesc.setText(exp.getDescription());
        // The char space is appended as text because the left operand is already a String.
        tvExpSchedule.setText(getString(R.string.validUntil) + ' ' + exp.getValidityTime());
    }

    /**
     * Splits on ";" and returns null if the split throws, as it does for a null string. split
     * drops trailing empty parts, so "a;b;" yields two parts.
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
