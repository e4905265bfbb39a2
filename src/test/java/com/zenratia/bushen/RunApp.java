/*
 * Drives a full app start under Robolectric and renders the result. It builds MainFrameActivity
 * from a launcher intent, then builds HomeActivity from the intent the frame started, and fires a
 * connectivity broadcast. Once line2 becomes visible, it lays the window out 720 pixels wide,
 * draws it into a PNG and prints the text of every shown TextView. The server address comes from
 * ShopTestBase, whose @Before runs before this test.
 */
package com.zenratia.bushen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenratia.bushen.activity.HomeActivity;
import com.zenratia.bushen.activity.MainFrameActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host would, against the stand-in server: the launcher intent, the
 * connectivity broadcast, the home screen's load; then saves target/home.png and prints the
 * texts the home screen shows. Run: see README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends ShopTestBase {
	@Test
	public void run() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, launch).setup().get();
		// Robolectric only records the activity the frame starts and does not launch it, so the
		// recorded intent is taken from the shadow and built by hand.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
				shadowOf(frame).getNextStartedActivity()).setup().get();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> home.findViewById(R.id.line2).getVisibility() == View.VISIBLE);
		// Background work that finishes after line2 appears gets a second to post its results. The
		// always-true waitFor then idles the main looper once so those results are applied before
		// drawing.
		Thread.sleep(1000);
		waitFor(() -> true);
		View root = home.getWindow().getDecorView();
		// The height is left unspecified so the whole screen's content is measured, not clipped to
		// a device height. The bitmap below takes that measured height.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		root.layout(0, 0, 720, root.getMeasuredHeight());
		Bitmap shot = Bitmap.createBitmap(720, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen saved to target/home.png; it shows:");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// isShown also checks every ancestor, so texts inside hidden groups are skipped along with
		// hidden views themselves.
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
