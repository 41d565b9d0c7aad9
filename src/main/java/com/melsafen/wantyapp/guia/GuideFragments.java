/*
 * One onboarding page. The factory packs the text, image resource and three visibility values into
 * the fragment arguments, onCreate unpacks them into fields, and onCreateView applies them to the
 * inflated layout. Keeping them in arguments lets the framework rebuild the page through the
 * no-argument constructor. The login button passes clicks to a listener set by the hosting
 * activity.
 */
package com.melsafen.wantyapp.guia;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsafen.wantyapp.R;

public class GuideFragments extends Fragment {
	private static final String DESCRIPTION = "description";
	private static final String IMAGEVIEW = "image";
	private static final String STARTBUTTON = "start_button";
	private static final String STARTTEXT = "start_text";
	private static final String IMAGEVIEWLINE = "line";

	private String des;
	private int image;
	/**
	 * button, text and line hold View visibility constants such as View.VISIBLE or View.GONE.
	 */
	private int button;
	private int text;
    private int line;
	private OnLastScreenBtnFBClicked onLastScreenBtnFBClicked;

	public void setOnLastScreenBtnFBClicked(
			OnLastScreenBtnFBClicked onLastScreenBtnFBClicked) {
		if (onLastScreenBtnFBClicked != null) {
			this.onLastScreenBtnFBClicked = onLastScreenBtnFBClicked;
		}

	}

	public static GuideFragments newInstance(String des, int image, int button,
			int text,int line) {
		GuideFragments fragment = new GuideFragments();
		Bundle args = new Bundle();
		args.putString(DESCRIPTION, des);
		args.putInt(IMAGEVIEW, image);
		args.putInt(STARTBUTTON, button);
		args.putInt(STARTTEXT, text);
		args.putInt(IMAGEVIEWLINE, line);

		fragment.setArguments(args);
		// Retaining the instance keeps the same object across configuration changes, so the
		// listener field, which the arguments do not hold, survives them.
		fragment.setRetainInstance(true);
		return fragment;
	}

	public GuideFragments() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			des = getArguments().getString(DESCRIPTION);
			image = getArguments().getInt(IMAGEVIEW);
			button = getArguments().getInt(STARTBUTTON);
			text = getArguments().getInt(STARTTEXT);
			line = getArguments().getInt(IMAGEVIEWLINE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.guide_fragment, container,
				false);
		TextView tv_section = (TextView) rootView
				.findViewById(R.id.tv_section_label);
		// Concatenating with "" shows "null" rather than throwing when no description was given.
		tv_section.setText("" + des);

		ImageView frg_image = (ImageView) rootView
				.findViewById(R.id.frg_imageView);

		frg_image.setImageResource(image);

		Button frg_button = (Button) rootView.findViewById(R.id.btnFBLogin);

		frg_button.setVisibility(button);

		// The click handler is attached only when the button is visible, and such a page needs a
		// listener set through setOnLastScreenBtnFBClicked before the button is clicked.
		if (frg_button.getVisibility() == View.VISIBLE) {
			frg_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onLastScreenBtnFBClicked.onLastScreenBtnFBClicked();

				}
			});
		}

		TextView frg_text = (TextView) rootView.findViewById(R.id.tv_fb_login);

		frg_text.setVisibility(text);
        LinearLayout img_line=(LinearLayout)rootView.findViewById(R.id.frg_imageView_line);
		
        img_line.setVisibility(line);

		return rootView;
	}

	public interface OnLastScreenBtnFBClicked {
		public abstract void onLastScreenBtnFBClicked();
	}

}
