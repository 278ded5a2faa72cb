package com.veldafen.random.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldafen.random.capture.R;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

/**
 * A ListView with a header hidden above the first row. Dragging down from the top reveals it, and
 * releasing far enough calls the PullRefreshCallback. The caller must then call onRefreshComplete
 * to hide the header again.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	private LinearLayout headView;// head layout view
	private TextView tipsText;// head layout text view
	private TextView lastUpdatedText;// head last updated time on Text
	private ProgressBar progressBar;// process bar of head layout
	private ImageView arrowImage;// arrow image of head layout
	private LayoutInflater inflater;// layout inflater

	/**
	 * Set when a drag starts while item 0 is the first visible one, together with startY. Both
	 * pulling and flipPending are reset on ACTION_UP.
	 */
	private boolean pulling = false;// marker of the current state

	private RotateAnimation flipUpAnimation;// animation of flip up
	private RotateAnimation flipDownAnimation;// animation of flip down

	private int headWidth;
	private int headHeight;

	private int startY;// start position on screen of pull down

	private int firstVisibleItem;// marker showing the first item number of
									// current screen
	private int state;// current state
	/**
	 * Set on entering RELEASE_REFRESH, so that moving back into PULL_DOWN_REFRESH flips the arrow
	 * down once and only once.
	 */
	private boolean flipPending;// marker of flip state, used to avoid to change
								// direction of flip animation many times

	private PullRefreshCallback refreshListener;// callback will be called when pull

	private boolean hasRefreshListener;// marker of callback, false means no
										// callback

	private SessionManager updateTimeStore;// session manager

	/**
	 * States are plain ints compared with ==. The list starts in REFRESH_DONE, with the header
	 * hidden.
	 */
	private static final int PULL_DOWN_REFRESH = 1;// show "Pull down refresh"
													// tips
	private static final int REFRESHING = 2;// refreshing
	private static final int REFRESH_DONE = 3; // refresh done
	private static final int RELEASE_REFRESH = 0; // show "Release Refresh" tips
	private static final int LOADING = 4; // loading, touch events are ignored

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	/**
	 * init list view
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// A transparent cache colour hint stops the list from painting a solid colour behind the
		// rows while scrolling.
		setCacheColorHint(context.getResources()
				.getColor(R.color.transparent));

		// init layout inflater
		inflater = LayoutInflater.from(context);
		// init head layout
		headView = (LinearLayout) inflater
				.inflate(R.layout.pull_head, null);

		// init session manager
		updateTimeStore = SessionManager.getInstance(context);

		// init arrow image
		arrowImage = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		// These minimum sizes are raw pixels, not density-independent units.
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		// init process bar
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		// init tip text view
		tipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		// init last update time text view
		lastUpdatedText = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// measure head size
		measureView(headView);
		// The header is not attached yet, so its size comes from measureView. headHeight sets both
		// the hidden offset and the drag threshold.
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();

		// A top padding of minus the height pushes the header out of view. For example, a 60 px
		// header gets padding -60. Touch handling later raises the padding to show it.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();

		Log.d("size", "width:" + headWidth + " height:" + headHeight);
		// Added before any adapter is set, because older ListView versions reject headers added
		// after setAdapter. The header row is not selectable.
		addHeaderView(headView, null, false);
		// The list is its own scroll listener only to track firstVisibleItem. If another listener
		// replaces this one, the pull gesture no longer sees the top.
		setOnScrollListener(this);

		// init flip animation
		flipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(100);
		// Each flip lasts 100 ms. fillAfter keeps the arrow at its end angle until clearAnimation
		// resets it.
		flipUpAnimation.setFillAfter(true);
		// init flip down animation
		flipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(100);
		flipDownAnimation.setFillAfter(true);

		// init state
		state = REFRESH_DONE;
		// init refresh listener as false
		hasRefreshListener = false;

	}

	/**
	 * Applies the views for the current state, so call it after every change to state. Each case
	 * sets every view it relies on, because the previous state may have hidden them.
	 */
	private void updateHeader() {
		switch (state) {
		// state is RELEASE_REFRESH
		case RELEASE_REFRESH:
			headView.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			// Restarts the upward flip from the unrotated arrow each time RELEASE_REFRESH is
			// entered.
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			// set text release_refresh
			tipsText.setText(getContext().getResources().getString(
					R.string.release_refresh));
			Log.v("listview", "the current state == release refresh");
			break;
		// state is PULL_DOWN_REFRESH
		case PULL_DOWN_REFRESH:
			headView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// pull down from release refresh
			if (flipPending) {
				flipPending = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(flipDownAnimation);

			}
			tipsText.setText(getContext().getResources().getString(
					R.string.pull_down_refresh));
			Log.v("listview", "the current state == pull down refresh");
			break;
		// state is REFRESHING
		case REFRESHING:
			headView.setVisibility(View.VISIBLE);
			// Zero padding pins the header fully shown while refreshing, however far the user
			// pulled.
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(getContext().getResources().getString(
					R.string.refreshing));
			lastUpdatedText.setVisibility(View.VISIBLE);
			Log.v("listview", "current state == refreshing");
			break;
		// state is REFRESH_DONE
		case REFRESH_DONE:
			// Restores the hidden offset, so the next pull starts from -headHeight.
			headView.setPadding(0, -1 * headHeight, 0, 0);
			// hide head
			headView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			tipsText.setText(getContext().getResources().getString(
					R.string.pull_down_refresh));
			lastUpdatedText.setVisibility(View.VISIBLE);
			Log.v("listview", "current state == refresh done");
			break;

		}

	}

	/**
	 * Shows the stored time, then stores the current time, so the label shows the previous update.
	 * For example, with T1 stored and a call at T2, it shows T1 and stores T2. A stored 0 means no
	 * earlier update, so the current time is shown.
	 */
	private void updateLastUpdated() {

		if (updateTimeStore.getLastUpdate() != 0) {
			lastUpdatedText.setText(String.format(getContext().getResources()
					.getString(R.string.last_update), Utility
					.formatRelativeDate(getContext(),
							updateTimeStore.getLastUpdate())));
		    long currentTime = System.currentTimeMillis();
		    updateTimeStore.setLastUpdate(currentTime);
		} else {
		    long currentTime = System.currentTimeMillis();
			lastUpdatedText.setText(String.format(getContext().getResources()
					.getString(R.string.last_update), Utility
					.formatRelativeDate(getContext(), currentTime)));
		    updateTimeStore.setLastUpdate(currentTime);
		}
		
	}

	/**
	 * if data is complete, refresh listview
	 */
	public final void onRefreshComplete() {
		// The state must be set before updateHeader, which reads it.
		state = REFRESH_DONE;
		updateLastUpdated();
		updateHeader();
	}

	/**
	 * set adapter to update time
	 * 
	 * @param adapter
	 */
	public final void setAdapterWithUpdateTime(BaseAdapter adapter) {
		// Fills the label before the adapter is attached. This also records the current time as
		// the last update.
		updateLastUpdated();
		super.setAdapter(adapter);
	}

	/**
	 * set callback
	 * 
	 * @param listener
	 */
	public final void setOnRefreshListener(PullRefreshCallback listener) {
		// Passing null still turns the gesture on. The null check before onRefresh then skips the
		// callback.
		refreshListener = listener;
		hasRefreshListener = true;
	}

	/**
	 * The header counts as position 0, so 0 here means the list is scrolled to its top.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;

	}

	/**
	 * measure the real size of view
	 * 
	 * @param view
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 is UNSPECIFIED with size 0, so the width is measured without a limit.
		// headWidth is only logged.
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height;
		int tempHeight = params.height;
		// Only a positive fixed height is measured exactly. WRAP_CONTENT and MATCH_PARENT are
		// negative and fall back to UNSPECIFIED, which gives the content height.
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight,
					MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	/**
	 * on screen touch event
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// if there is callback
		if (hasRefreshListener) {
			// Without a listener the gesture is ignored. Every path reaches super, so normal
			// scrolling and clicks keep working.
			switch (event.getAction()) {

			// touch down event
			case MotionEvent.ACTION_DOWN:
				// the first visible not item and it is not pulling
				if (firstVisibleItem == 0 && !pulling) {
					pulling = true;
					startY = (int) event.getY();

				}
				// ACTION_DOWN only arms the drag when the list is at its top. ACTION_MOVE can arm
				// it later in the same gesture.
				break;

			// touch up event, or a cancel when a parent takes the gesture
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// the state is not refreshing or loading
				if (state != REFRESHING && state != LOADING) {
					// back from pulling down refresh state, changed to done
					if (state == PULL_DOWN_REFRESH) {
						state = REFRESH_DONE;
						updateHeader();
						Log.v("listview",
								"change state from pulling to done");
					}
					// release refresh state and turn to refreshing state
					if (state == RELEASE_REFRESH) {
						state = REFRESHING;
						updateHeader();
						if (refreshListener != null) {
							// callback to deal with refreshing
							refreshListener.onRefresh();
						}
							Log.v("listview","from release refresh state to refreshing state");
						
					}
				}
				// Cleared on every release, so the next gesture starts fresh.
				pulling = false;
				flipPending = false;
				break;

			// touch move event
			case MotionEvent.ACTION_MOVE:
				// get move event position y value
				int nowY = (int) event.getY();

				// if current is not pulling and the first item visible, update
				// status
				if (!pulling && firstVisibleItem == 0) {
					// Reached the top mid-drag, so startY becomes the current point and the pull
					// distance starts at 0.
					pulling = true;
					startY = nowY;
				}

				// only when pulling and the state is neither refreshing
				// nor loading, then do following part
				if (state != REFRESHING && pulling && state != LOADING) {
					// current is release refresh state
					if (state == RELEASE_REFRESH) {
						// Holds the list at its top, so finger movement grows the header instead
						// of scrolling rows.
						setSelection(0);
						// changed to pull down refresh state
						if (((nowY - startY)/3) < headHeight
								&& (nowY - startY) > 0) {
							state = PULL_DOWN_REFRESH;
							updateHeader();
							Log.v("listview","from release refresh state to pull down refresh state");
						
						} else if (nowY - startY <= 0) {// changed to back to
														// refresh down state
							state = REFRESH_DONE;
							updateHeader();
							Log.v("listview","from release refresh state to done state");
						}
					}
					// These are plain ifs rather than else-ifs, so a state set just above is
					// checked again in the same event.
					if (state == PULL_DOWN_REFRESH) {
						setSelection(0);
						// if it is enough to be regarded as release refresh
						// state, change to release refresh state
						if ((nowY - startY)/3 >= headHeight) {
							state = RELEASE_REFRESH;
							// Marks the arrow as flipped up, so the next PULL_DOWN_REFRESH flips
							// it back.
							flipPending = true;
							updateHeader();
							Log.v("listview","from done or pull down state to release state");

						} else if (nowY - startY <= 0) {
							state = REFRESH_DONE;
							updateHeader();
							Log.v("listview","from DOne or pull down refresh convert to done state");

						}
					}
					// Any downward movement from REFRESH_DONE starts a pull. The collapse branches
					// above only run at zero or negative distance, so they never lead straight
					// here.
					if((state == REFRESH_DONE)&& ((nowY - startY) > 0)){
						state = PULL_DOWN_REFRESH;
						updateHeader();
					}

					if (state == PULL_DOWN_REFRESH) {
						// The header follows the finger at one third of the distance. With
						// headHeight 60 and a 90 px drag, the padding is -60 + 30 = -30, so half
						// the header shows.
						headView.setPadding(0, -1 * headHeight+ (nowY - startY)/ 3, 0, 0);
						
					}
					if (state == RELEASE_REFRESH) {
						// Same formula as above. Past the threshold the padding turns positive: a
						// 240 px drag gives 80 - 60 = 20 px of space above the header.
						headView.setPadding(0, (nowY - startY)/3- headHeight, 0, 0);
					}
				}
				break;
			}
		}

		// Always forwarded, so the ListView still scrolls and handles clicks.
		return super.onTouchEvent(event);
	}

	/**
	 * Required by OnScrollListener; nothing to do here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
