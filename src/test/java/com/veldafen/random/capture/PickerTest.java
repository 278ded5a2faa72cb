/*
 * Robolectric tests for the two evidence-picker paths: picking one of the app's own captures from
 * the date list, and picking a picture from a folder. setUp mounts external storage and makes a
 * new folder each test, which picture() fills with small image files. The capture test records a
 * photo through RandomCaptureProvider. The folder test registers Media under MediaStore's
 * authority so the picker lists the files in pictures. Both end in picked, which checks the picker
 * finished with a result and reads its list after parceling.
 */
package com.veldafen.random.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldafen.random.data.EvidenceInfo;
import com.veldafen.random.data.RandomCaptureProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The evidence pickers' paths that the report test doesn't take: own captures, and a picture folder. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/** The pictures the MediaStore stand-in lists. */
	private static final ArrayList<String> pictures = new ArrayList<String>();

	/** Stand-in for the device's MediaStore: lists the pictures above under "_data". */
	public static class Media extends ContentProvider {
		/**
		 * The provider needs no setup; returning true lets it be registered.
		 */
		public boolean onCreate() { return true; }
		/**
		 * Ignores the uri, columns, selection and sort order and returns every listed path in one
		 * _data column, in list order.
		 */
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			for (String path : pictures) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}
		/**
		 * Type, insert, delete and update do nothing, since the pickers only query.
		 */
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private File folder;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The nanoTime suffix gives each test a folder that does not yet exist, which the mkdirs
		// assert needs.
		folder = new File(Environment.getExternalStorageDirectory(), "evidence" + System.nanoTime());
		assertTrue(folder.mkdirs());
	}

	@Test
	public void ownCaptureIsPickedFromItsDateWithItsPlaceAndTime() throws Exception {
		File photo = picture("crossing.jpg");
		ContentValues row = new ContentValues();
		row.put("file_path", photo.getPath());
		row.put("file_name", photo.getName());
		row.put("gps_address", "湖滨南路88号");
		// The saving time in milliseconds comes back unchanged as the picked item's start time.
		row.put("save_time", 1500000000000L);
		row.put("is_video", 0);
		// commit_type 1 comes back as upload state 1.
		row.put("commit_type", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(RandomCaptureProvider.captureRecordUri, row);
		SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
		ListView dates = select.getPageView(0).findViewById(android.R.id.list);
		// The date list's adapter is set once the records are read off the main thread.
		waitFor(() -> dates.getAdapter() != null);

		// Row 0 is the capture's date; its grid's cell 0 is the photo.
		GridView cells = dates.getAdapter().getView(0, null, dates).findViewById(R.id.gridview);
		cells.getAdapter().getView(0, null, cells).findViewById(R.id.img).performClick();
		Button finish = select.getPageView(0).findViewById(R.id.finish);
		// The finish button counts ticked items in brackets, (1) after one tap.
		assertEquals(select.getString(R.string.finish) + "(1)", finish.getText().toString());
		finish.performClick();

		ArrayList<EvidenceInfo> list = picked(select);
		assertEquals(1, list.size());
		assertEquals(photo.getPath(), list.get(0).getPath());
		assertEquals("湖滨南路88号", list.get(0).getLocation());
		assertEquals(1500000000000L, list.get(0).getStartTime());
		assertEquals(1, list.get(0).getUploadState());
	}

	@Test
	public void pictureFolderShowsItsThumbnailAndReturnsTheTickedPicture() throws Exception {
		// pictures is static and outlives a test, so it is emptied before filling.
		pictures.clear();
		pictures.add(picture("a.jpg").getPath());
		pictures.add(picture("b.jpg").getPath());
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class).setup().get();
		GridView categories = select.getPageView(1).findViewById(R.id.gridview);
		// Category 0 is pictures; no view is passed since only the position is read.
		categories.performItemClick(null, 0, 0); // pictures

		// The category screen is built from the intent the picker started for a result.
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		CategoryFileActivity category = Robolectric.buildActivity(CategoryFileActivity.class, pick).setup().get();
		// Runs delayed startup work before polling, as in the capture test's wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitFor(() -> category.fileGrid.getAdapter() != null);
		View cell = category.fileGrid.getAdapter().getView(0, null, category.fileGrid);
		// The folder shows as its name followed by its picture count, (2).
		assertEquals(folder.getName() + "(2)", ((TextView) cell.findViewById(R.id.txt_ItemName)).getText().toString());
		ImageView thumb = cell.findViewById(R.id.imageView_ItemImage);
		// The thumbnail is decoded off the main thread, so the cell only gets a BitmapDrawable
		// later.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);

		category.fileGrid.performItemClick(cell, 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(category).getNextStartedActivityForResult();
		SubSelectFileActivity sub = Robolectric.buildActivity(SubSelectFileActivity.class, open.intent).setup().get();
		GridView grid = sub.findViewById(R.id.gridview);
		// Position 1 is b.jpg, the second path in pictures.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		sub.findViewById(R.id.finish).performClick();
		// The sub-screen's result is parceled and passed to the category screen by hand, which
		// then finishes with it.
		shadowOf(category).receiveResult(open.intent, shadowOf(sub).getResultCode(), ReportTest.parceled(shadowOf(sub).getResultIntent()));

		ArrayList<EvidenceInfo> list = picked(category);
		assertEquals(1, list.size());
		assertEquals(pictures.get(1), list.get(0).getPath());
		// A folder picture's tag is its file name.
		assertEquals("b.jpg", list.get(0).getTag());
	}

	private File picture(String name) throws Exception {
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 8 by 8 image is compressed into the file so the thumbnail loader has something
			// real to decode.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The list a picker handed back, after its trip through a Parcel. */
	private static ArrayList<EvidenceInfo> picked(Activity picker) {
		// Checks the picker set RESULT_OK and is finishing, then reads its list after a trip
		// through a Parcel, as a real result would take.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		return ReportTest.parceled(shadowOf(picker).getResultIntent()).getParcelableArrayListExtra("list");
	}

	/** Runs the main looper until a worker thread's result has arrived. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 300 times, 10 ms apart (about 3 seconds), and fails the test if the
		// condition is still false.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
