/*
 * Runs a two-tab query screen. Page 0 shows spinners for plate prefix and vehicle type, and page 1
 * takes a phone number. onCreate loads both string arrays from resources before calling
 * setupPager, because setupPager builds the spinner adapters from them. The commit button only
 * checks that the phone number is not empty and then shows a waiting message. onStart chooses the
 * first tab from the "tab" extra that start() puts in the launch intent.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldafen.random.util.Utility;

import java.util.Map;
import java.util.TreeMap;

public class QueryInfoActivity extends BaseScrollActivity {
	private View plateView;
	private View phoneView;

	private EditText phoneEdit;
	private Button commitButton;
	private Spinner plateSpinner;
	private Spinner carTypeSpinner;
	/**
	 * Null until onCreate fills them from resources, and they must be filled before setupPager
	 * builds the adapters.
	 */
	private String[] plateItems = null;
	private String[] carTypes = null;

	private ArrayAdapter<String> plateAdapter;
	private ArrayAdapter<String> carTypeAdapter;

	public static void start(Context context, int index) {
		Intent intent = new Intent(context, QueryInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		b.putInt("tab", index);
		intent.putExtras(b);
		context.startActivity(intent);
	}

	@Override
	protected final void onHandleMessage(int what) {
		super.onHandleMessage(what);
	}

	@Override
	protected final void onDataLoaded(Map<String, Object> data) {
		super.onDataLoaded(data);
	}

	@Override
	protected final void setupPager(Map<Integer, Integer> pagers) {
		super.setupPager(pagers);
		titleBar = (RelativeLayout) findViewById(R.id.title);
		backButton = (TextView) titleBar.findViewById(R.id.ivBack);
		titleView = (TextView) titleBar.findViewById(R.id.tvHeaderTitle);
		backButton.setOnClickListener(this);
		titleView.setText(getString(R.string.query));
		leftTab = (TextView) findViewById(R.id.illegal_traffic);
		rightTab = (TextView) findViewById(R.id.suspicious_number);

		leftTab.setOnClickListener(new TabClickListener(this, 0));
		rightTab.setOnClickListener(new TabClickListener(this, 1));

		plateView = getPageView(0);
		phoneView = getPageView(1);

		plateSpinner = (Spinner) plateView.findViewById(R.id.spinner);
		// The adapter shows the plate_item array loaded in onCreate.
		plateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, plateItems);

		plateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		plateSpinner.setAdapter(plateAdapter);
		// Preselects the fourth entry of plate_item, so the array needs at least four items.
		plateSpinner.setSelection(3, true);
		plateSpinner.setOnItemSelectedListener(new EmptySelectListener(this));
		carTypeSpinner = (Spinner) plateView.findViewById(R.id.car_type);
		carTypeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, carTypes);
		carTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		carTypeSpinner.setAdapter(carTypeAdapter);
		carTypeSpinner
				.setOnItemSelectedListener(new FontSizeSelectListener(this));
		phoneEdit = (EditText) phoneView.findViewById(R.id.phone_number);
		commitButton = (Button) phoneView.findViewById(R.id.commit);
		commitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// An empty or whitespace-only number shows the phone_number_null message. Any other value
		// shows only the waiting message.
		case R.id.commit: {
			String number = phoneEdit.getText().toString().trim();
			if (Utility.isEmpty(number)) {
				showMessage(getString(R.string.phone_number_null));
				break;
			}
			showMessage(getString(R.string.waiting));
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_info_screen);

		Map<Integer, Integer> pages = new TreeMap<Integer, Integer>();
		// The arrays are loaded here, before setupPager, because the adapters built there read
		// these fields.
		plateItems = this.getResources().getStringArray(R.array.plate_item);
		carTypes = this.getResources().getStringArray(R.array.car_type);
		pages.put(0, R.layout.illegal_traffic);
		pages.put(1, R.layout.suspicious_number);
		setupPager(pages);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The "tab" extra picks the page, and a bundle without it gives 0. With no extras, the
		// page already showing is kept.
		Bundle bundle = getIntent().getExtras();
		int index;
		if (bundle != null) {
			index = bundle.getInt("tab");
		} else {
			index = getCurrentPage();
		}
		selectPage(index);
	}

}
