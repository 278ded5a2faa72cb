// Stand-in for the search SDK's geocoder (not the SDK): reverse geocoding is asked of android.location.Geocoder
// on a worker thread and answered on the main thread; a place it can't name gets no answer.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Geocoder geocoder;
	private OnGetGeoCoderResultListener listener;

	private GeoCoder(Context context) {
		geocoder = context == null ? null : new Geocoder(context);
	}

	/** Call after SDKInitializer.initialize; without it the geocoder never answers. */
	public static GeoCoder newInstance() {
		return new GeoCoder(SDKInitializer.getContext());
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		final OnGetGeoCoderResultListener target = listener;
		if (geocoder == null || target == null || option.location == null || !Geocoder.isPresent()) {
			return false;
		}
		// The SDK queries its own online search service; this stub joins the platform Geocoder's
		// address lines with spaces.
		new Thread(new Runnable() {
			public void run() {
				String address = null;
				try {
					List<Address> found = geocoder.getFromLocation(option.location.latitude,
							option.location.longitude, 1);
					if (found != null && !found.isEmpty()) {
						StringBuilder text = new StringBuilder();
						for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
							text.append(i > 0 ? " " : "").append(found.get(0).getAddressLine(i));
						}
						address = text.toString();
					}
				} catch (Exception e) {
					// no service or no network: no answer
				}
				if (address == null || address.length() == 0) {
					return;
				}
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address,
						option.location);
				mainHandler.post(new Runnable() {
					public void run() { target.onGetReverseGeoCodeResult(result); }
				});
			}
		}).start();
		return true;
	}
}
