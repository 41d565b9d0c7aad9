/*
 * Fragment that fills a bottom sheet with one venue's details. Before the view is created, the
 * host must set a BottomSheetLayout and put a Serializable Experience under "expMineLocal" in the
 * arguments; it may also set a listener. onCreateView reads the venue from that Experience, binds
 * its text and image, and wires the header and the back button. onViewCreated then hands the
 * finished view to the sheet.
 */
package com.melsafen.wantyapp.experiences;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.R;

/**
 * The bottom-sheet fragment of ExperienceDetailActivity: the venue of the Experience in the
 * "expMineLocal" argument. It is added without a container; its view goes into the sheet.
 */
public class LocalContentActivity extends Fragment {

    /**
     * Callback for the back button. The string it receives is the venue's id (local.getId()), not
     * an account.
     */
    public interface MyExperienceListener {
        void onBackClickedMine(String account);
    }

    private MyExperienceListener listener;
    private BottomSheetLayout bottomSheetLayout;

    public void setCustomObjectListener(MyExperienceListener listener) {
        this.listener = listener;
    }

    public void setBottomSheetLayout(BottomSheetLayout bottomSheetLayout) {
        this.bottomSheetLayout = bottomSheetLayout;
    }

    /**
     * Adds this fragment under the tag String.valueOf(containerId) and commits.
     */
    public void show(FragmentTransaction ft, int containerId) {
        // The tag is the container id written as text, so 42 gives "42". No container is used for
        // layout, because the view is placed into the sheet instead.
        ft.add(this, String.valueOf(containerId));
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is null here, since the fragment is added without one; passing false keeps
        // the view unattached so the sheet can take it.
        View v = inflater.inflate(R.layout.exp_local_content, container, false);
        final ExperiencesLocal local = ((Experience) getArguments().getSerializable("expMineLocal")).getLocalExp();

        ((TextView) v.findViewById(R.id.exp_tv_local_name)).setText(local.getName());
        ((TextView) v.findViewById(R.id.exp_tv_local_province)).setText(local.getProvinceName());
        ((TextView) v.findViewById(R.id.exp_tv_local_address)).setText(local.getAddress());
        ((TextView) v.findViewById(R.id.exp_tv_local_description)).setText(local.getDescription());
        MainActivity.imgLoader.displayImage(local.getImageUrl(), (ImageView) v.findViewById(R.id.exp_iv_local));

        v.findViewById(R.id.exp_local_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the header expands the sheet from its peeked state to full height.
                bottomSheetLayout.expandSheet();
            }
        });
        v.findViewById(R.id.exp_btn_local_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBackClickedMine(local.getId());
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bottomSheetLayout must have been set before this runs, or this line throws a
        // NullPointerException.
        bottomSheetLayout.showWithSheetView(view);
    }
}
