/*
 * Builds a two-tab swipe screen for subclasses to reuse. setupPager draws a coloured underline
 * cursor half the screen wide and shifts it to its start position. It then inflates one page per
 * layout in the given map and attaches the page listener and adapter to the ViewPager. selectPage
 * afterwards moves the pager, records the page and swaps the two tab backgrounds, so leftTab and
 * rightTab must be set before it runs.
 */
package com.veldafen.random.capture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseScrollActivity extends BaseActivity {
	
	private final String tag = "BaseScrollActivity";
    protected ViewPager viewPager;
    protected List<View> pageViews;
    ImageView cursorView;
    int cursorWidth;
    /**
     * Horizontal shift of the cursor image inside its ImageView, in pixels.
     */
    int cursorOffset = 0;// 动画图片偏移量
    int pendingPage = 0;
    protected final int leftIndex = 0;
    protected final int rightIndex = 1;
    protected TextView leftTab;
    protected TextView rightTab;
    private int currentPage = leftIndex;
    
	/**
	 * Static, so one callback is shared by every instance and survives across activities until
	 * replaced.
	 */
	static SimpleCallback scrollCallback;
	
	public BaseScrollActivity() {
	}
	
	public static void setScrollCallback(SimpleCallback callback) {
		scrollCallback = callback;
	}
	
	/**
	 * Replaces pageViews with a new list, so earlier pages are dropped. A null or empty map yields
	 * an empty list.
	 */
	private List<View> inflatePages(Map<Integer,Integer> views) {
		
		pageViews = new ArrayList<View>();
		if (views == null || views.isEmpty()) {
			return pageViews;
		}
		
        LayoutInflater inflater = getLayoutInflater();
        View pageView = null;
        int layout = 0;
        // Pages are added in the map's key iteration order, and that order becomes the pager
        // position order.
        for (Integer key : views.keySet()) {
        	layout = views.get(key);
        	// With a null parent, the layout's root attributes are not applied as layout params;
        	// the pager adapter places the view later.
        	pageView = inflater.inflate(layout, null);
            pageViews.add(pageView);
		}
        
		return pageViews;
	}
	
	protected final int getCurrentPage() {
		return this.currentPage;
	}
	
	public final View getPageView(int position) {
		return pageViews.get(position);
	}
	
	protected final void selectPage(int page) {
		viewPager.setCurrentItem(page);
		// The field is updated by hand because setCurrentItem does not write it back here.
		this.currentPage =  page;
	    updateTabs(page);
	}
	
	protected void setupPager(Map<Integer,Integer> views) {
		
		// initTitleBar comes first so the title views exist before the pager layout is wired up.
		initTitleBar();
		
		cursorView = (ImageView)findViewById(R.id.cursor);

		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int currentWidth = dm.widthPixels; // 获取分辨率宽度

		// 生成一个宽为屏幕一半、高为5的图片
    	Bitmap cursor = Bitmap.createBitmap(currentWidth/2, 5, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(cursor);
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(getResources().getColor(R.color.cursor_color));
        Rect rect = new Rect(0, 0, 1*currentWidth, 7);
        canvasTemp.drawRect(rect, p);// 画一个矩形
        canvasTemp.drawBitmap(cursor, rect, rect, p);

		// 将bitmap放置到ImageView中
		cursorView.setImageBitmap(cursor);
        cursorWidth = cursor.getWidth();
        
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        int screenW = dpMetrics.widthPixels;// 获取分辨率宽度
		// 计算偏移量
        cursorOffset = (screenW / views.size() - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        
        matrix.postTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);// 设置动画初始位置
        
        viewPager = (ViewPager) findViewById(R.id.vPager);
        
        pageViews = inflatePages(views);
        
        viewPager.setCurrentItem(0);
        // The listener is set before the adapter so that page changes from the adapter's first
        // layout are also reported.
        viewPager.setOnPageChangeListener(new BaseScrollPageListener(this));
        viewPager.setAdapter(new BaseScrollPagerAdapter(this, pageViews));
	}
	
	protected final void setCurrentPage(int page) {
		currentPage = page;
	}
	
	protected final void updateTabs(int page) {
		
        // Page 0 gets the normal background on the left tab; every other page value swaps the two
        // backgrounds.
        if (page == 0) {
        	this.leftTab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.load_data_normal));
        	this.rightTab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.load_data_selector));
		} else {
			this.leftTab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.load_data_selector));
			this.rightTab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.load_data_normal));
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
}
