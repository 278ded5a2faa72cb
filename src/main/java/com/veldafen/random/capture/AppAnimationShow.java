/*
 * Runs a five-page image guide in a ViewPager with a row of indicator dots and a start button.
 * Page swipes and dot taps both go through selectIndicator, which keeps one dot disabled to mark
 * the current page; a dot tap also moves the pager. The start button is visible only on the last
 * page. enterMain opens the main screen, calls setShowPageState on the session and finishes this
 * screen.
 */
package com.veldafen.random.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppAnimationShow extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Page order; its length also fixes the number of pages, the number of indicators and the
	 * last-page index (4).
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.first,
			R.drawable.second, R.drawable.third, R.drawable.four,
			R.drawable.five };
	com.veldafen.random.util.SessionManager userSession;
	private ViewPager viewPager;
	private com.veldafen.random.ui.PageAdapter pagerAdapter;
	private List<View> pageViews;
	private Button startButton;
	private ImageView[] indicators;
	private int currentIndex;

	private void initIndicators() {
		LinearLayout indicatorGroup = (LinearLayout) findViewById(R.id.ll);

		indicators = new ImageView[GUIDE_IMAGES.length];
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			// Takes the first five children of the indicator row, so that layout needs at least
			// that many ImageView children.
			indicators[i] = (ImageView) indicatorGroup.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setOnClickListener(this);
			// The tag holds the page index that onClick reads back.
			indicators[i].setTag(Integer.valueOf(i));
		}

		currentIndex = 0;
		// A disabled dot marks the current page, and page 0 starts selected.
		indicators[currentIndex].setEnabled(false);
	}

	private void selectIndicator(int index) {
		// Ignores out-of-range indexes and reselection of the current page. Example: with current
		// 0, selecting 2 disables dot 2, re-enables dot 0 and sets currentIndex to 2.
		if (index < 0 || index > GUIDE_IMAGES.length - 1 || currentIndex == index) {
			return;
		}
		indicators[index].setEnabled(false);
		indicators[currentIndex].setEnabled(true);

		currentIndex = index;
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AppAnimationShow.class);
		context.startActivity(intent);
	}

	// Leaves the guide pages and opens the main screen
	static void enterMain(AppAnimationShow show) {
		show.startActivity(new Intent(show, MainActivityGroup.class));
		show.userSession.setShowPageState();
		// Finishing keeps the guide off the back stack once the main screen is open.
		show.finish();
	}

	@Override
	public void onClick(View v) {
		// Only the indicator dots use this listener, and each carries an Integer tag from
		// initIndicators.
		int item = ((Integer) v.getTag()).intValue();
		if (item >= 0 && item < GUIDE_IMAGES.length) {
			viewPager.setCurrentItem(item);
		}
		selectIndicator(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scroll_show);
		userSession = com.veldafen.random.util.SessionManager
				.getInstance(this);
		pageViews = new ArrayList<View>();

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			ImageView mImageView = new ImageView(this);
			mImageView.setLayoutParams(mParams);
			mImageView.setBackgroundResource(GUIDE_IMAGES[i]);
			pageViews.add(mImageView);
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		pagerAdapter = new com.veldafen.random.ui.PageAdapter(
				pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		startButton = (Button) findViewById(R.id.button);

		initIndicators();

		startButton.setOnClickListener(new AnimationClickListener(this));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectIndicator(position);

		// Index 4 is the last page, so the start button appears only there.
		if (position == GUIDE_IMAGES.length - 1) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.GONE);
		}
	}
}
