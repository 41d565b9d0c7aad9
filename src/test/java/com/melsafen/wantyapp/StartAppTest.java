/*
 * Starts the app as a new user would, with the server reset and no stored sign-in, and follows
 * MainActivity to the guide it opens. It renders that screen to a PNG file and checks the first
 * guide page's text.
 */
package com.melsafen.wantyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.melsafen.wantyapp.guia.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does, for a new user, against the server stand-in, and writes
 * the first screen it shows (the guide) to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

	@Test
	public void newUserStartsInTheGuide() throws Exception {
		TestServer.reset();
		// signIn is not called, so MainActivity finds no stored user and starts GuideActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GuideActivity guide = TestApp.follow(main, GuideActivity.class);
		// Idling lets the guide's fragments attach and lay out before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = guide.getWindow().getDecorView();
		// NATIVE graphics mode makes drawing real. The qualifiers give 360dp at xhdpi's 2x scale,
		// so the bitmap is 720 px wide.
		Bitmap bm = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		// Filling white first keeps transparent window areas from showing as empty alpha in the
		// PNG.
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		// The target directory must already exist, or FileOutputStream throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream(new File("target", "first-screen.png"))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// "guide:0" is the tag of the first guide page's fragment.
		assertEquals(guide.getString(R.string.pas1_des), ((android.widget.TextView) guide.getFragmentManager().findFragmentByTag("guide:0").getView().findViewById(R.id.tv_section_label)).getText().toString());
	}
}
