/*
 * Manages captured photo and video records. It stores a record for each captured file and hashes
 * that file on a background thread. It answers timing questions (a 10-second repeat guard and
 * two-hour windows) from stored save and report times, adjusted by the session's server time
 * offset. It also downscales and watermarks photos in place, and opens the camera, Wi-Fi and
 * location screens. It drives the location client and road-point list held in static fields of
 * RandomCapture: it loads the points from a raw resource and matches a position to the nearest
 * road.
 */
package com.veldafen.random.data;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import com.veldafen.random.capture.R;
import com.veldafen.random.capture.RandomCapture;
import com.veldafen.random.entity.GpsLibResult;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CaptureDataManager {
	private static CaptureDataManager instance = null;
	Context context;
	SessionManager session;
	CaptureDataStore store;
	SiteClient siteClient;
	/**
	 * Set true while loadGpsBackup runs under reloadLib or GpsLoadThread and cleared when it
	 * returns; being static, it is shared by every caller.
	 */
	public static boolean loading = false;

	private CaptureDataManager(Context context) {
		this.context = context;
		this.session = SessionManager.getInstance(this.context);
		this.store = CaptureDataStore.getInstance(this.context);
		this.siteClient = SiteClient.getInstance(this.context);
	}

	/**
	 * Created on the first call; the context from that call is kept, and context arguments on
	 * later calls are ignored.
	 */
	public static CaptureDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new CaptureDataManager(context);
		}
		return instance;
	}

	/**
	 * Stores a record only when the path is non-empty and the file exists; otherwise nothing
	 * happens. The angle goes into both uploadState and angleType, and the file's byte length goes
	 * into duration.
	 */
	public final void addRecord(String filePath, String gps, String gpsAddress,
			String mainLoad, String subLoad, int type, int isVideo,
			int angle, long time, long groupIndex) {
		if (Utility.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		if (file.exists()) {
			CaptureRecord data = new CaptureRecord();
			data.filePath = filePath;
			// A path with no slash gives lastIndexOf -1, so the whole path becomes the name.
			data.fileName = filePath.substring(filePath.lastIndexOf("/") + 1,
					filePath.length());
			data.commitType = type;
			data.currentSize = 0L;
			data.duration = file.length();
			data.totalSize = 0L;
			data.gps = gps;
			data.mainLoad = mainLoad;
			data.subLoad = subLoad;
			data.uploadState = angle;
			data.gpsAddress = gpsAddress;
			data.hasReport = 0;
			data.isVideo = isVideo;
			data.saveTime = time;
			data.angleType = angle;
			// 添加组编号
			data.groupIndex = groupIndex;
			data.user = Utility.getUserName(context);
			// The row is inserted first, then the file is hashed on its own thread so the caller
			// is not blocked; that thread writes its hashes against this same path.
			this.store.insertCapture(data);
			new FileHashThread(this, this.context, filePath).start();
		}
	}

	public static void reset() {
	}

	/**
	 * Returns true when no earlier save exists for this angle, group, media type and commit type
	 * (saveTime 0 or less), or when more than 10 whole seconds have passed. Division truncates:
	 * 10,999 ms gives 10 and returns false, while 11,000 ms gives 11 and returns true.
	 */
	public final boolean isIntervalElapsed(int angleType, long groupIndex, int isVideo,
			int commitType) {
		long saveTime = this.store.getLatestSaveTime(angleType, groupIndex, isVideo,
				commitType);
		if (saveTime > 0) {
			long sys_time = System.currentTimeMillis();
			long internalTime = sys_time - saveTime
					+ this.session.getServerTimeOffset();
			StringBuilder sb = new StringBuilder();
			sb.append("teh interval == ").append(internalTime / 1000);
			Utility.noOp();
			return internalTime / 1000 <= 10 ? false : true;
		}
		return true;
	}

	/**
	 * Returns true as soon as any save time in the group is more than 7,200 whole seconds older
	 * than the server-adjusted now; an empty list gives false. 7,200,999 ms truncates to 7,200 and
	 * does not count.
	 */
	public final boolean hasTwoHourIntervalPassed(long groupIndex) {
		List<Long> timeList = this.store.getSaveTimes(groupIndex);
		StringBuilder sb = new StringBuilder();
		sb.append("the =============== time list zie == ").append(
				timeList.size());
		Utility.noOp();
		long currentTime = System.currentTimeMillis()
				+ this.session.getServerTimeOffset();
		for (Long time : timeList) {
			long sys_time = currentTime - time.longValue();
			sb = new StringBuilder();
			sb.append("the 120 minute interval == ").append(sys_time / 1000);
			Utility.noOp();
			if (sys_time / 1000 > 7200) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when a record exists for the path, its reportTime is positive and more than 7,200
	 * whole seconds have passed on the server-adjusted clock.
	 */
	public final boolean isReportDue(String path) {
		boolean flag;
		flag = false;
		ReportRecord record = store.getReportByPath(path);
		if (record != null) {
			long reportTime = record.reportTime;
			if (reportTime > 0) {
				long serverTimeOffset = session.getServerTimeOffset();
				StringBuilder sb = new StringBuilder();
				sb.append("the report record offset ============ ").append(
						serverTimeOffset);
				Utility.noOp();
				long sys_time = (System.currentTimeMillis() + serverTimeOffset)
						- reportTime;
				sb = new StringBuilder();
				sb.append("the report 120 minute interval == ").append(
						sys_time / 1000);
				Utility.noOp();
				if (sys_time / 1000 > 7200) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Decodes the image downscaled toward outDimens (width at index 0, height at index 1) and may
	 * rewrite the file. Quality follows file size: up to 204,800 bytes gives 100, over 1 MiB gives
	 * 80, between gives 85, so a 500,000-byte file is re-encoded at 85. Returns null if the file
	 * cannot be opened, decoding runs out of memory, or rewriting fails.
	 */
	private static Bitmap compressImage(String path, int[] outDimens) {
		File imageFile;
		int quality;
		imageFile = new File(path);
		long fileSize = imageFile.length();
		if (204800L >= fileSize || fileSize > 1024L * 1024L) {
			if (1024L * 1024L < fileSize) {
				quality = 80;
			} else {
				quality = 100;
			}
		} else {
			quality = 85;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = false;
		BitmapFactory.decodeFile(path, options);

		int calcHeight = options.outHeight;
		int calcWidth = options.outWidth;
		int sampleSize;
		// Takes the larger integer ratio: a 3264x2448 image with outDimens {800, 480} gives width
		// ratio 4 and height ratio 5, so sampleSize is 5.
		if (calcHeight / outDimens[1] > calcWidth / outDimens[0]) {
			sampleSize = calcHeight / outDimens[1];
		} else {
			sampleSize = calcWidth / outDimens[0];
		}
		Utility.noOp();

		// some device models need a doubled sample size
		if (Build.MODEL.equalsIgnoreCase("SM-N9006")) {
			sampleSize *= 2;
		} else if ((Build.MODEL.equalsIgnoreCase("V360"))
				|| (Build.MODEL.equalsIgnoreCase("YuLong-Coolpad8750"))
				|| (Build.MODEL.equalsIgnoreCase("Coolpad8750"))
				|| (Build.MODEL.equalsIgnoreCase("Coolpad 9970"))
				|| (Build.MODEL.equalsIgnoreCase("ME863"))) {
			sampleSize *= 2;
		} else if (Build.MODEL.equalsIgnoreCase("Coolpad 5951")) {
		}

		// A value of 1 or less keeps full size; BitmapFactory rounds the sample size down to a
		// power of two, so 5 decodes at a quarter of each dimension.
		if (sampleSize > 1) {
			options.inSampleSize = sampleSize;
		}
		options.inJustDecodeBounds = false;
		StringBuilder sb = new StringBuilder();
		sb.append("the simalel ==== ").append(sampleSize);
		Utility.noOp();
		Bitmap bitmap = null;
		FileInputStream inputStream;
		try {
			inputStream = new FileInputStream(imageFile);
		} catch (FileNotFoundException e) {
			return bitmap;
		}
		try {
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (OutOfMemoryError e) {
			System.gc();
			bitmap = null;
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		// Below quality 100, the scaled bitmap overwrites the source file, so the file on disk
		// becomes the downscaled version. Without a bitmap the source file is left as it is.
		if (quality != 100 && bitmap != null) {
			File outFile = new File(path);
			try {
				FileOutputStream outputStream = new FileOutputStream(outFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
						outputStream);
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Downscales the photo with compressImage and redraws it on a new bitmap. It writes three
	 * caller lines and a device-number line in green along the bottom, then overwrites filePath as
	 * a JPEG at quality 80. Returns true only when that final write succeeds; a failed decode or
	 * any exception gives false.
	 */
	public final boolean saveWatermarkedImage(String line1, String line2,
			String line3, String filePath, int[] outDimens) {
		try {
			Bitmap bitmap = compressImage(filePath, outDimens);
			if (bitmap != null) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				StringBuilder sb = new StringBuilder();
				sb.append("THE W AND H = ").append(width).append(" ")
						.append(height);
				Utility.noOp();
				Bitmap newbitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(newbitmap);
				// 开始画
				Paint paint = new Paint();
				paint.setFilterBitmap(true);
				paint.setColor(Color.GREEN);

				// Font size is width/50 when outDimens[0] exceeds 800, else width/30, capped at
				// 30: width 1280 with outDimens[0] 1280 gives 25, width 1920 gives 38, capped to
				// 30.
				int fontSize = 0;
				if (outDimens[0] > 800) {
					fontSize = width / 50 ;
				} else {
					fontSize = width / 30 ;
				}
				if (fontSize > 30) {
					fontSize = 30;
				}
				paint.setTextSize(fontSize);
				paint.setAntiAlias(true);
				
				canvas.drawBitmap(bitmap, 0, 0, paint);
				// Text starts half a font size from the left; the four baselines sit 3.5, 2.5, 1.5
				// and 0.5 font sizes above the bottom, one font height apart, with the device
				// number lowest.
				float x = 0.5f * fontSize;
				canvas.drawText(line1, x, height - (fontSize * 3.5f), paint);
				canvas.drawText(line2, x, height - (fontSize * 2.5f), paint);
				canvas.drawText(line3, x, height - (fontSize * 1.5f), paint);
				canvas.drawText(String.format(
						context.getString(R.string.device_num),
						Utility.getDeviceId(context)), x, height
						- (fontSize * 0.5f), paint);

				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();

				File file = new File(filePath);

				FileOutputStream os;
				try {
					os = new FileOutputStream(file);
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
					os.close();
					if (newbitmap != null) {
						newbitmap.recycle();
					}
					return true;
				} catch (IOException e) {
					Utility.logException(e);
					e.printStackTrace();
				}
			}
			if(bitmap != null){
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Clearing the client makes the next startCapture build a new one through
	 * RandomCapture.startLocation.
	 */
	public static void stopCapture() {
		if (RandomCapture.locationClient != null) {
			if (RandomCapture.locationClient.isStarted()) {
				RandomCapture.locationClient.stop();
			}
			RandomCapture.locationClient = null;
		}
	}

	/**
	 * Sums getCurrentSize over stored uploads for each non-empty path in the split list and writes
	 * the total to the report keyed by the full paths string. A null or empty list, unknown paths
	 * only, or a total of 0 leaves the report unchanged.
	 */
	public final void accumulateFileSize(String paths) {
		List<String> filePaths = Utility.splitToList(paths);

		long size = 0;
		if (filePaths != null && !filePaths.isEmpty()) {
			for (String filePath : filePaths) {
				if (!Utility.isEmpty(filePath)) {
					UploadInfo upload = store.getFileByPath(filePath);
					if (upload != null) {
						size += upload.getCurrentSize();
					}
				}
			}
		}
		if (size > 0) {
			store.updateReportCurrentSize(size, paths);
		}
	}

	/**
	 * Needs mounted storage and at least 3,145,728 bytes (3 MiB) free, else a toast is shown. It
	 * tries the stock camera's video activity by class name, and if that throws, retries the plain
	 * capture intent; request code 2 marks the result. A second failure is only logged.
	 */
	public static void startVideoCapture(Activity activity) {
		if (!Utility.isExternalStorageMounted()) {
			Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT)
					.show();
		} else if (Utility.getAvailableStorage() < 3145728L) {
			Toast.makeText(activity, R.string.freespace_not_enough,
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				intent.setClassName("com.android.camera",
						"com.android.camera.VideoCamera");
				activity.startActivityForResult(intent, 2);
			} catch (Exception e) {
				try {
					activity.startActivityForResult(new Intent(
							MediaStore.ACTION_VIDEO_CAPTURE), 2);
				} catch (Exception e2) {
					Utility.logException(e2);
				}
			}
		}
	}

	/**
	 * Like startVideoCapture but with no free-space check; the camera writes the photo to pathName
	 * through EXTRA_OUTPUT, and results return under request code 1.
	 */
	public static void startImageCapture(Activity activity, String pathName) {
		if (!Utility.isExternalStorageMounted()) {
			Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT)
					.show();
		} else {
			Uri uri = Uri.fromFile(new File(pathName));
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.setClassName("com.android.camera",
						"com.android.camera.Camera");
				activity.startActivityForResult(intent, 1);
			} catch (Exception e) {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					activity.startActivityForResult(intent, 1);
				} catch (Exception e2) {
					Utility.logException(e2);
				}
			}
		}
	}

	/**
	 * Creates the client only when none exists, so delay matters only then; starts it if stopped
	 * and requests a fresh location on every call.
	 */
	public static void startCapture(Context context, int delay) {
		if (RandomCapture.locationClient == null) {
			RandomCapture.startLocation(context, delay);
		}
		if (!RandomCapture.locationClient.isStarted()) {
			RandomCapture.locationClient.start();
		}
		RandomCapture.locationClient.requestLocation();
	}

	/**
	 * Runs the load on the calling thread; reloadLibAsync runs the same steps on a GpsLoadThread.
	 */
	public final void reloadLib() {
		loading = true;
		loadGpsBackup(context);
		StringBuilder sb = new StringBuilder();
		sb.append("the lib size = ").append(RandomCapture.gpsResults.size());
		Utility.noOp();
		loading = false;
		LoadDataService.updateProgress(0);
	}

	/**
	 * Acts only on an existing, stopped client; after stopCapture has cleared it, startCapture is
	 * needed instead.
	 */
	public static void resumeCapture() {
		if (RandomCapture.locationClient != null) {
			if (!RandomCapture.locationClient.isStarted()) {
				RandomCapture.locationClient.start();
				RandomCapture.locationClient.requestLocation();
			}
		}
	}

	public static void openWifiSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(intent);
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		}
		return false;
	}

	public static void openLocationSettings(Context context) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {

			// With no location-settings screen, the same intent falls back to general settings; a
			// failure there is ignored.
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				context.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Appends points from the raw gps_backup resource to RandomCapture.gpsResults, and loads
	 * nothing when the stored main-line string is empty. Each line splits into longitude, latitude
	 * and road name. A point is added when contains finds no equal entry and its road name occurs
	 * in the main-line string. Any exception, such as a line with fewer than three fields, ends
	 * the load but keeps points already added.
	 */
	public static void loadGpsBackup(Context context) {
		try {
			InputStreamReader reader = new InputStreamReader(context
					.getResources().openRawResource(R.raw.gps_backup));
			BufferedReader bufferedReader = new BufferedReader(reader);
			String mainLine = CaptureDataStore.getInstance(context)
					.getMainLines(context);
			StringBuilder sb = new StringBuilder();
			sb.append("the mainline when calc ======= ").append(mainLine);
			Utility.noOp();
			if (!Utility.isEmpty(mainLine)) {
				for (String line = bufferedReader.readLine(); line != null; line = bufferedReader
						.readLine()) {
					GpsLibResult gpsLibResult = new GpsLibResult();
					ArrayList<String> fields = Utility.splitToList(line);
					gpsLibResult.setLongitude(fields.get(0));
					gpsLibResult.setLatitude(fields.get(1));
					gpsLibResult.setLoadName(fields.get(2));
					if (!RandomCapture.gpsResults.contains(gpsLibResult)) {
						if (!Utility.isEmpty(mainLine)) {
							// keep only the points that lie on the main line
							if (mainLine.contains(gpsLibResult.getLoadName())) {
								RandomCapture.gpsResults.add(gpsLibResult);
							}
						} else {
							RandomCapture.gpsResults.add(gpsLibResult);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void reloadLibAsync() {
		new GpsLoadThread(this).start();
	}

	/**
	 * Returns the road name of the nearest library point when the target lies close to the segment
	 * between the two nearest points (or to the only point of a one-point library); otherwise
	 * returns "". The distance is divided by 8.9e-06 before the check against 100, so the raw
	 * limit is 8.9e-04.
	 */
	public static String findNearestRoad(String longitude, String latitude,
			List<GpsLibResult> gpsLoadLibs) {
		// A null or empty library returns "" at once; an unparsable coordinate throws
		// NumberFormatException to the caller.
		if (gpsLoadLibs != null && !gpsLoadLibs.isEmpty()) {

			List<String> distanceList = new ArrayList<String>();
			double latitudeVar = Double.parseDouble(latitude);
			double longitudeVar = Double.parseDouble(longitude);
			Map<String, String> map = new HashMap<String, String>();
			Map<String, String> mapName = new HashMap<String, String>();
			for (int i = 0; i < gpsLoadLibs.size(); i++) {
				GpsLibResult gpsLibResult = gpsLoadLibs.get(i);
				double loadLatitude = Double.parseDouble(gpsLibResult
						.getLatitude());
				double loadLongitude = Double.parseDouble(gpsLibResult
						.getLongitude());
				double deltaAbsLnt = Math.abs(loadLongitude - longitudeVar);
				double deltaAbsLat = Math.abs(loadLatitude - latitudeVar);
				// Points are keyed by their distance in degrees as a string; two points at exactly
				// equal distance share a key, so the later one replaces the earlier in both maps.
				map.put(String.valueOf(Math.sqrt(deltaAbsLnt * deltaAbsLnt
						+ deltaAbsLat * deltaAbsLat)),
						new StringBuilder(String.valueOf(loadLongitude))
								.append(",").append(loadLatitude).toString());
				mapName.put(String.valueOf(Math.sqrt(deltaAbsLnt * deltaAbsLnt
						+ deltaAbsLat * deltaAbsLat)), gpsLoadLibs.get(i)
						.getLoadName());
				distanceList.add(String.valueOf(Math.sqrt(deltaAbsLnt
						* deltaAbsLnt + deltaAbsLat * deltaAbsLat)));
			}

			if (!distanceList.isEmpty()) {
				// sort by numeric value, the strings may use exponent notation
				Collections.sort(distanceList, new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						return Double.compare(Double.parseDouble(lhs),
								Double.parseDouble(rhs));
					}
				});
				// The two smallest distances give nearest point a and second-nearest b; with one
				// point both keys are the same.
				String smallerKey = distanceList.get(0);
				String largerKey = distanceList.get(distanceList.size() > 1 ? 1 : 0);
				if (map.containsKey(smallerKey) && map.containsKey(largerKey)) {
					String smallerData = map.get(smallerKey);
					String largerData = map.get(largerKey);

					String smallerDatas[] = smallerData.split(",");
					String largerDatas[] = largerData.split(",");
					double smallerLng = Double.parseDouble(smallerDatas[0]);
					double smallerLat = Double.parseDouble(smallerDatas[1]);

					double largerLng = Double.parseDouble(largerDatas[0]);
					double largerLat = Double.parseDouble(largerDatas[1]);
					double longitudeTemp = Double.parseDouble(longitude);
					double distance = 8.9e-06;
					double sideLength = Math.sqrt((largerLat - smallerLat)
							* (largerLat - smallerLat) + (largerLng - smallerLng)
							* (largerLng - smallerLng));
					double smallerDistance = Double.parseDouble(smallerKey);// 目标点到a 点的距离
					double largerDistance = Double.parseDouble(largerKey);// 目标点到b 点的距离

					// Heron's formula gives the triangle area from its sides, and
					// 2*area/sideLength is the perpendicular distance to line ab. For a (0,0), b
					// (4,0), target (1,1): sides 4, 1.414, 3.162, p 4.288, area 2, distance 1.
					double p = (sideLength + smallerDistance + largerDistance) / 2;

					double area = Math.sqrt((p - largerDistance) * ((p - smallerDistance)
							* ((p - sideLength) * p)));

					double realDistance=0;
					
					// The perpendicular distance is used only when the target's longitude lies
					// strictly between the two points; otherwise the distance to the point on the
					// target's side applies. Equal longitudes, including the one-point case where
					// sideLength is 0, never pass the strict test, so no division by zero happens
					// there.
					if(largerLng >= smallerLng){
						if(longitudeTemp < largerLng && longitudeTemp > smallerLng){
							realDistance=(area*2) / sideLength ;	
						}else if(longitudeTemp >= largerLng){
							realDistance=largerDistance;
						}else if(longitudeTemp <= smallerLng){
							realDistance=smallerDistance;
						}
					}else if(largerLng < smallerLng){
						if(longitudeTemp > largerLng && longitudeTemp < smallerLng){
							realDistance=(area*2) / sideLength ;	
						}else if(longitudeTemp >= smallerLng){
							realDistance=smallerDistance;
						}else if(longitudeTemp <= largerLng){
							realDistance=largerDistance;
						}
					}
					
					// A raw distance of 5e-4 becomes about 56.2 and passes the limit.
					realDistance = realDistance / distance;

					StringBuilder sb = new StringBuilder();
					sb.append("the real distance ============================ ").append(realDistance);
					Utility.noOp();
					if (realDistance <= 100.0) {
						String smallerRoad = mapName.get(smallerKey);
						String largerRoad = mapName.get(largerKey);
						// Either branch yields the nearest point's road name, since largerRoad is
						// returned only when it equals smallerRoad.
						if(smallerRoad.equals(largerRoad)){
							StringBuilder roadLog = new StringBuilder();
							roadLog.append("全局搜索时干道名称是两点间").append(" ============================ ").append(largerRoad);
							Utility.noOp();
							return largerRoad;
						}else{
							StringBuilder roadLog = new StringBuilder();
							roadLog.append("全局搜索时干道名称是最短点").append(" ============================ ").append(smallerRoad);
							Utility.noOp();
							return smallerRoad;
						}
					}
				}
			}
		}
		return "";
	}

}
