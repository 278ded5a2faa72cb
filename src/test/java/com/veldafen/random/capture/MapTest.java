/*
 * Robolectric tests drive the map, parking-help and usual-road screens by feeding simulated GPS
 * fixes to the shadowed location manager and preset addresses to shadowed geocoders, then pumping
 * the main looper until worker-thread results show. setUp grants location permissions, enables the
 * GPS provider and clears the shared fix list before each test. Most tests call giveUserRoads
 * first, which stores an account, one time period and the road JSON. They then call openMap, which
 * returns only once the road picker popup is up. pick always taps the popup shown last, so each
 * pick must follow the click that opened its list.
 */
package com.veldafen.random.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.google.gson.Gson;
import com.veldafen.random.TestBackend;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.SiteClient;
import com.veldafen.random.entity.CaptureTimeList;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The location path, the map screen, the road library, usual roads and parking help. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	// The user's main roads with their sections, as the server sends them ("lon,lat").
	private static final String LINES = "[{\"id\":\"1\",\"main_line\":\"湖滨南路\",\"child\":["
			+ "{\"street\":\"湖滨南路东段\",\"gps\":\"118.1430,24.4806\"},{\"street\":\"湖滨南路西段\",\"gps\":\"118.1410,24.4802\"}]},"
			+ "{\"id\":\"2\",\"main_line\":\"厦禾路\",\"child\":[{\"street\":\"厦禾路中段\",\"gps\":\"118.1320,24.4694\"}]}]";

	private Application app;
	/**
	 * Shadow of the system location manager: simulateLocation on it hands a fix to the listeners
	 * the screens registered.
	 */
	private ShadowLocationManager locations;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Granted before any screen is built, because the screens ask for location updates as they
		// start.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// fix() tags its locations with the GPS provider, so that provider must be on for them to
		// be delivered.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// gpsResults is static, so fixes gathered in an earlier test would otherwise still be
		// there.
		RandomCapture.gpsResults.clear();
	}

	@Test
	public void gpsFixReachesTheParkingScreenWithItsAddress() throws Exception {
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "湖滨南路88号");
		// The Geocoder sits in a private field of RandomCapture.geoCoder, so it is read by
		// reflection to reach its shadow, which then returns this one address for every fix.
		Geocoder geocoder = ReflectionHelpers.getField(RandomCapture.geoCoder, "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		ParkingHelpActivity screen = Robolectric.buildActivity(ParkingHelpActivity.class).setup().get();

		locations.simulateLocation(fix(24.4804, 118.1420));
		// locationText fills in only after the fix has been reverse-geocoded off the main thread;
		// the click before that would copy nothing.
		waitFor(() -> !screen.locationText.isEmpty());
		screen.getPageView(0).findViewById(R.id.location_btn).performClick();

		assertEquals("湖滨南路88号", text(screen.getPageView(0), R.id.move_car_location));
	}

	@Test
	public void mapScreenOpensOnXiamenAndLoadsTheUsersRoads() throws Exception {
		giveUserRoads();
		MapActivity map = openMap(new Intent(app, MapActivity.class));

		// The camera opens at zoom 17, compared exactly.
		assertEquals(17f, map.baiduMap.getMapStatus().zoom, 0f);
		assertEquals(app.getString(R.string.select_mainload), text(map.relocationView, R.id.select_mainload));
		// LINES holds two main roads, and subLineMap gets one entry per main road.
		assertEquals(2, map.subLineMap.size());
	}

	@Test
	public void mainRoadWithoutSectionsDoesNotStopTheLaterRoads() throws Exception {
		// Dropping LINES' opening bracket and prepending a road with an empty child list gives
		// three roads, the empty one first; three entries in both maps show the loop went on past
		// it.
		giveUserRoads("[{\"id\":\"3\",\"main_line\":\"新路\",\"child\":[]}," + LINES.substring(1));
		MapActivity map = openMap(new Intent(app, MapActivity.class));

		assertEquals(3, map.subLineMap.size());
		assertEquals(3, map.markerGroups.size());
	}

	@Test
	public void offlinePackageWithAPendingUpdateIsNotReady() {
		// Only created, not set up, so no location request or road loading runs; only the
		// readiness check is exercised.
		MapActivity map = Robolectric.buildActivity(MapActivity.class).create().get();
		MKOLUpdateElement element = new MKOLUpdateElement();
		// With status 4 and ratio 100, and no update flag, the package counts as ready.
		element.status = 4;
		element.ratio = 100;
		// The anonymous subclass answers every city id with the same element, so the check sees
		// only the fields set here.
		map.offlineMap = new MKOfflineMap() {
			@Override
			public MKOLUpdateElement getUpdateInfo(int cityId) {
				return element;
			}
		};
		assertTrue(map.isOfflineMapReady());

		element.update = true; // removed for the update, so it has to be downloaded again
		assertFalse(map.isOfflineMapReady());
	}

	@Test
	public void fixNearARoadOfTheLibraryGivesThatRoad() throws Exception {
		// a user of the backend stand-in: the map fetches the seeded main roads
		TestBackend.use(app);
		// The nanoTime suffix keeps the name apart from users registered by earlier runs against
		// the same backend, which would make registration fail.
		String name = "map" + System.nanoTime() % 1000000;
		assertTrue((Boolean) SiteClient.getInstance(app).registerUser(name, "secret123", "13800000000").get("state"));
		// The session is marked logged in directly instead of going through the login screen.
		SessionManager.getInstance(app).setAccount(new Credentials(name, "secret123"));
		SessionManager.getInstance(app).setSuccess(true);
		MapActivity map = openMap(new Intent(app, MapActivity.class));

		locations.simulateLocation(fix(24.4805, 118.1425));
		// stationName filling shows the fix has been processed; the locate click before that would
		// have no position to match against the road library.
		waitFor(() -> !map.stationName.isEmpty());
		map.relocationView.findViewById(R.id.locate_layout).performClick();
		waitFor(() -> "湖滨南路".equals(map.mainLoadName));

		assertEquals(String.format(app.getString(R.string.main_load_format), "湖滨南路"), text(map, R.id.main_load_text));
		// with a token left, the next test's app start reloads the road library into this map's listener
		SessionManager.getInstance(app).setAccessToken("");
	}

	@Test
	public void locateWithoutANameThenWithOneShowsThatRoad() throws Exception {
		giveUserRoads();
		MapActivity map = openMap(new Intent(app, MapActivity.class));

		// Message 4 with a null name comes first: it must neither crash nor keep the named one
		// that follows from applying.
		map.postMessage(4, null);
		map.postMessage(4, "厦禾路");
		// Both messages were only posted, so the looper is idled to run them in order.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("厦禾路", map.mainLoadName);
		assertEquals("厦禾路", text(map.relocationView, R.id.select_mainload));
	}

	@Test
	public void pickedMainRoadSectionAndTimeGoBackToTheCaptureScreen() throws Exception {
		giveUserRoads();
		// re_open and page 1 make the map finish with a result instead of starting a screen, and
		// page comes back unchanged.
		MapActivity map = openMap(new Intent(app, MapActivity.class).putExtra("re_open", true).putExtra("page", 1));
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "湖滨南路88号");
		// MapActivity has its own geocoder wrapper, separate from RandomCapture's, so its shadow
		// is given the address too.
		shadowOf((Geocoder) ReflectionHelpers.getField(MapActivity.geoCoder, "geocoder"))
				.setFromLocation(Collections.singletonList(address));
		locations.simulateLocation(fix(24.4805, 118.1425));
		// districtName filling shows the fix has been geocoded, so the address and coordinates are
		// there when finishing.
		waitFor(() -> !map.districtName.isEmpty());

		map.relocationView.findViewById(R.id.main_layout).performClick();
		// Row 0 is the first main road in LINES, 湖滨南路.
		pick(0);
		map.relocationView.findViewById(R.id.sub_layout).performClick();
		pick(1); // below the main road's header
		map.findViewById(R.id.finish_layout).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		assertEquals(1, result.getIntExtra("page", 0));
		// Results come in this order: the main road, the section with the main road's name cut off
		// (湖滨南路东段 gives 东段), the stored period joined as 07:00-09:00, the geocoded address, and
		// the fix as longitude,latitude (24.4805, 118.1425 gives 118.1425,24.4805).
		assertEquals(Arrays.asList("湖滨南路", "东段", "07:00-09:00", "湖滨南路88号", "118.1425,24.4805"),
				result.getStringArrayListExtra("results"));
	}

	@Test
	public void pickedSectionWithoutGpsKeepsTheMapWhereItIs() throws Exception {
		// Blanking the first section's gps string leaves 东段 with an empty position.
		giveUserRoads(LINES.replace("118.1430,24.4806", ""));
		MapActivity map = openMap(new Intent(app, MapActivity.class));

		map.relocationView.findViewById(R.id.main_layout).performClick();
		pick(0);
		map.relocationView.findViewById(R.id.sub_layout).performClick();
		pick(1); // 东段, no GPS

		// The section is still taken as picked, and its name is shown, even though there is
		// nowhere to move the map.
		assertEquals("东段", map.subLoadName);
		assertEquals("东段", text(map.relocationView, R.id.relocation));
	}

	@Test
	public void usualRoadIsAddedPickedAndDeleted() throws Exception {
		giveUserRoads();
		UsualLoadSelect screen = Robolectric.buildActivity(UsualLoadSelect.class).setup().get();
		screen.findViewById(R.id.choose_mainload).performClick();
		pick(0);
		screen.findViewById(R.id.choose_subload).performClick();
		// Row 0 is the main road's header and row 1 is 东段, so row 2 is the second section.
		pick(2); // 西段
		screen.findViewById(R.id.add_usual_load_btn).performClick();
		ListView list = screen.findViewById(android.R.id.list);
		// Adding puts one saved road in the list, read back from the data store.
		assertEquals(1, list.getAdapter().getCount());

		// Tapping a saved road's tag finishes the screen with its main road and section as the
		// result.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tagid).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(Arrays.asList("湖滨南路", "西段"), shadowOf(screen).getResultIntent().getStringArrayListExtra("results"));

		// A fresh screen reads the saved road from the store, so deletion is checked against what
		// was persisted.
		UsualLoadSelect again = Robolectric.buildActivity(UsualLoadSelect.class).setup().get();
		again.findViewById(R.id.ivRightIcon).performClick();
		pick(0); // "Select"
		list = again.findViewById(android.R.id.list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tagid).performClick();
		// The bottom bar deletes the ticked rows after the confirm dialog's positive button.
		again.findViewById(R.id.bottom_function_bar).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The deletion finishes on the main looper, so it is idled before reading the store.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(CaptureDataStore.getInstance(app).getLoads(app).isEmpty());
		assertEquals(View.VISIBLE, again.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void parkingSmsIsBuiltFromThePlateAndRefusedWithoutOne() {
		ParkingHelpActivity screen = Robolectric.buildActivity(ParkingHelpActivity.class).setup().get();
		View page = screen.getPageView(0);
		((EditText) page.findViewById(R.id.move_car_location)).setText("湖滨南路88号");
		// The blue colour button's English label becomes the colour field of the message body.
		page.findViewById(R.id.btn_blue).performClick();

		page.findViewById(R.id.commit).performClick();
		assertEquals(app.getString(R.string.plate_number_null), ShadowToast.getTextOfLatestToast());
		// With no plate, nothing is started, so the refusal happens before the SMS intent is
		// built.
		assertNull(shadowOf(screen).getNextStartedActivity());

		((EditText) page.findViewById(R.id.plate_number)).setText("闽D12345");
		page.findViewById(R.id.commit).performClick();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:00000000000", sms.getDataString());
		// The body joins plate, colour and location with # after the Move car: prefix.
		assertEquals("Move car:闽D12345#Blue#湖滨南路88号", sms.getStringExtra("sms_body"));
	}

	@Test
	public void unlockSmsNeedsAValidIdNumber() {
		ParkingHelpActivity screen = Robolectric.buildActivity(ParkingHelpActivity.class).setup().get();
		View page = screen.getPageView(1);
		((EditText) page.findViewById(R.id.name)).setText("Chen");
		((EditText) page.findViewById(R.id.unlock_location)).setText("湖滨南路88号");
		EditText id = page.findViewById(R.id.id_number);
		// The all-digit number is refused with id_number_error and nothing is sent; the same
		// digits ending in x are accepted.
		id.setText("110105194912310021");
		page.findViewById(R.id.unlock_commit).performClick();
		assertEquals(app.getString(R.string.id_number_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		id.setText("11010519491231002x");
		page.findViewById(R.id.unlock_commit).performClick();
		// The body joins name, location and ID number with # after the Unlock: prefix.
		assertEquals("Unlock:Chen#湖滨南路88号#11010519491231002x",
				shadowOf(screen).getNextStartedActivity().getStringExtra("sms_body"));
	}

	/** The account's main roads and time period, and the cached road JSON, as login leaves them. */
	private void giveUserRoads() {
		giveUserRoads(LINES);
	}

	private void giveUserRoads(String lines) {
		CaptureDataStore store = CaptureDataStore.getInstance(app);
		store.insertAccount(Utility.getUserName(app), "pw", "湖滨南路,厦禾路", false);
		store.saveTimeList(app, new Gson().fromJson(
				"{\"results\":[{\"start_time\":\"07:00\",\"end_time\":\"09:00\"}]}", CaptureTimeList.class));
		// The road JSON goes into the session, where the map and the usual-road screen read their
		// main roads and sections.
		SessionManager.getInstance(app).setMainSubString(lines);
	}

	/** Opens the map and waits until its roads are loaded and the road picker is up. */
	private MapActivity openMap(Intent intent) throws InterruptedException {
		// setup() runs the whole create, start and resume sequence, so location requests and road
		// loading have begun.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		// Runs main-thread work posted with up to half a second's delay during startup, before
		// polling begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The picker popup appears only after the roads are loaded, so its showing marks the
		// screen ready.
		waitFor(() -> map.relocationPopup != null && map.relocationPopup.isShowing());
		return map;
	}

	/** Taps a row of the list popup shown last. */
	private void pick(int position) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.listView);
		// The row view is built from the adapter and passed with the position as both position and
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Takes latitude first, the reverse of the longitude,latitude strings in the road JSON and the
	 * map's results.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5f);
		// Accuracy of 5 metres and the current time make each fix precise and recent.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static String text(Object parent, int id) {
		// Works on an activity or on a view such as a pager page or a popup's content.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** Runs the main looper until a worker thread's result has arrived. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times, 10 ms apart (about 3 seconds); each idle delivers whatever worker
		// threads posted, and the final assert fails the test on timeout.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
