/*
 * A start command rather than a suite test. It builds the launcher activity, then follows each
 * activity the app starts by building it from the started intent, saving a PNG of each screen. If
 * the first start ends on the guide, the guide's pager is moved to item 4, shot, and its button
 * tapped before following on. The shots counter numbers the files across both starts, so the later
 * start's files continue the sequence.
 */
package com.veldafen.random.capture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.veldafen.random.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README), not a test of the suite: opens the launcher activity Welcome
 * under Robolectric with the backend stand-in running, follows each screen the app opens (on a
 * first run, the guide's start button is tapped as a user would), writes a PNG of each screen
 * to target/screens and prints the activity it reached. Run it twice in one JVM to see a first
 * and a later start: the guide is shown once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private int shots;

	@Test
	public void start() throws Exception {
		StartupTest.allowLocalActivities();
		TestBackend.use(RuntimeEnvironment.getApplication());
		// true: the Welcome screen itself is shot once the wait is over.
		Activity reached = follow(Robolectric.buildActivity(Welcome.class).setup().get(), true);
		if (reached instanceof AppAnimationShow) {
			((ViewPager) reached.findViewById(R.id.viewpager)).setCurrentItem(4, false);
			shadowOf(Looper.getMainLooper()).idle();
			shoot(reached);
			reached.findViewById(R.id.button).performClick();
			reached = follow(reached, false);
		}
		System.out.println("First start reached " + reached.getClass().getSimpleName());
		System.out.println("Later start reached "
				+ follow(Robolectric.buildActivity(Welcome.class).setup().get(), true).getClass().getSimpleName());
	}

	/** Screenshots the screen (when asked), then opens the screens it starts, until none is started. */
	private Activity follow(Activity activity, boolean shootFirst) throws Exception {
		// shot starts true when the first screen must not be shot again, as with the guide the
		// caller has already shot. After the first round it is false, so every later screen is
		// shot.
		for (boolean shot = !shootFirst;; shot = false) {
			// Waits at most 100 rounds, each advancing the main looper 50 ms and sleeping 20 ms,
			// so up to 5 s of posted delays, for the screen to start another.
			for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(20);
			}
			if (!shot) {
				shoot(activity);
			}
			// No started intent after the wait ends the walk on this activity.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				return activity;
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(type, next).setup().get();
		}
	}

	private void shoot(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		// Math.max keeps the bitmap at least 1 by 1, since createBitmap refuses a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Names such as 01-Welcome.png; the counter grows with every shot on this test instance.
		File png = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + activity.getClass().getSimpleName() + " -> " + png);
	}
}
