/*
 * Static helpers for a capture app that stores its files under a folder on external storage. They
 * cover building paths, formatting and parsing times, sorting files by type, building thumbnails,
 * checking network and storage, and hashing. Most time formatting is fixed to the Asia/Shanghai
 * zone. The clock-based checks use getCurrentTime, which adds the offset kept by SessionManager,
 * so isInAllowedTime and checkSyncInterval depend on that offset being kept current.
 * getMimeTypeByName and getFileIconRes share the same MIME strings, and both rely on isFileType to
 * match extensions.
 */
package com.veldafen.random.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.veldafen.random.capture.R;
import com.veldafen.random.data.CaptureDataManager;
import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.data.FileUploader;
import com.veldafen.random.data.LoadDataService;
import com.veldafen.random.data.UploadInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utility {
	
	/**
	 * Base folder for all app files; dataDir, uploadDir and the picture, cache and thumbnail paths
	 * are built from it when the class loads.
	 */
	public static final String rootDir = Environment.getExternalStorageDirectory()
			+ "/RandomCapture";
	public static final String dataDir = rootDir + "/data";
	public static final String uploadDir = rootDir + "/upload";


	/**
	 * Lowercase digits indexed by a 4-bit value, so toHexChars writes digests in lowercase.
	 */
	private static final char[] HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
		'e', 'f',
	};
	
		private static final String logFile = Environment.getExternalStorageDirectory() + "/capture_log.txt";
	
		public static final String pictureDir = dataDir + "/picture/";
		
		public static final String cacheDir = dataDir + "/cache/";
		
		/**
		 * These formatters carry the JVM default time zone unless a caller passes one to
		 * parseTime, which sets it to Asia/Shanghai.
		 */
		public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");



	public static String devHost = "172.16.3.80";
	
	public static String stagingHost = "172.16.20.191";

	public static String testHost = "test.server.example";
	
	public static String serverHost = "203.0.113.42";

	/**
	 * Filled in by initUserAgent; stays empty until that method has run.
	 */
	public static String userAgent = "";
	public static String userAgentSuffix = " RandomCapture/1.0.11351";

	/**
	 * Saved thumbnails go here; the leading dot in the folder name is one of the names
	 * isHiddenCacheDir reports.
	 */
	public static final String thumbnailDir = dataDir + "/.thumbnail/";
	
	public static final String photoDumpFile = dataDir + "/photo_dump.txt";


		/**
		 * Sets the formatter's zone to Asia/Shanghai before parsing, and that change stays on the
		 * caller's formatter. Returns epoch millis, or 0 when parsing fails, so callers cannot
		 * tell a failure from the epoch itself.
		 */
		public static long parseTime(SimpleDateFormat formatter, String date)
	{

		Date parsedDate = null;
		try {
			formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			parsedDate = formatter.parse(date) ;

		} catch (Exception e)
		{

			logException(e);
		}

		long time = 0L;
		if (parsedDate != null) {
			time = parsedDate.getTime();
		}
		return time;
	}
		
		/**
		 * An empty array returns null without calling the decoder; undecodable bytes also give
		 * null from BitmapFactory.
		 */
		public static Bitmap decodeBitmap(byte[] bitmapBuf) {
			Bitmap bitmap = null;
			if (bitmapBuf.length != 0)
			{
				bitmap = BitmapFactory.decodeByteArray(bitmapBuf, 0, bitmapBuf.length);
			}
			return bitmap;
		}
		
		/**
		 * Picks a storage root by API level: up to 7 it is /sdcard, from 8 to 14 it is /mnt, and
		 * above 14 it is /storage unless the external storage path lies outside /storage, in which
		 * case that path is used.
		 */
		public static String getStoragePath() {
			String path = null;
			if (Build.VERSION.SDK_INT <= 7)
			{
				path = "/sdcard";
			}
			else if (Build.VERSION.SDK_INT >  14)
			{
				path = "/storage";
				String envPath = Environment.getExternalStorageDirectory()
						.getPath();
				if (!envPath.startsWith(path))
				{
					path = envPath;
				}

			} else
			{
				path = "/mnt";
			}

			return path;
		}
		
		/**
		 * Maps file kinds to two-digit codes: 0 gives "02", 1 and 5 give "03", 2 gives "04", and 4
		 * or any other value gives "01".
		 */
		public static String getFileTypeCode(int fileType)
		{

			String code = "02";
			if (fileType == 0)
			{
				code = "02";
			} else if (fileType == 1)
			{
				code = "03";
			} else if (fileType == 2)
			{
				code = "04";
			} else if (fileType == 5)
			{
				code = "03";
			} else if (fileType == 4)
			{
				code = "01";
			} else
			{
				code = "01";
			}

			return code;
		}
		
		/**
		 * Thresholds are powers of 1024. For example, 1023 gives "1023 bytes" and 1536 gives "1.5
		 * KB" (1536 / 1024 = 1.5).
		 */
		public static String formatFileSize(long size) {
			if (size < 1024) {
				return String.format("%d bytes", size);
			} else if (size < 1024 * 1024) {
				return String.format("%.1f KB", (float) size / 1024);
			} else if (size < 1024 * 1024 * 1024) {
				return String.format("%.1f MB", (float) size / (1024 * 1024));
			} else {
				return String.format("%.1f GB", (float) size / (1024 * 1024 * 1024));
			}
		}
		
		/**
		 * A null or empty pattern falls back to formatMillis, so the output is "yyyy-MM-dd
		 * HH:mm:ss" in the same zone.
		 */
		public static String formatTime(long time, String formatString) {
			
			if (isEmpty(formatString))
				return formatMillis(time);
			
			SimpleDateFormat format = new SimpleDateFormat(formatString);
			format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			return format.format(new Date(time));
		}
		
		/**
		 * Compares calendar year and day of year in the device's zone. A different year shows the
		 * date with the year, another day in the same year shows only the date, and the same day
		 * shows only the time.
		 */
		public static String formatRelativeDate(Context context, long when) {
			   Time then = new Time();
			then.set(when);
			Time now = new Time();
			now.setToNow();

			int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_ABBREV_ALL;
			if (then.year != now.year) {
				formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
			} else if (then.yearDay != now.yearDay) {
				formatFlags |= DateUtils.FORMAT_SHOW_DATE;
			}else{
				formatFlags |= DateUtils.FORMAT_SHOW_TIME;
			}

			return DateUtils.formatDateTime(context, when, formatFlags);
			}

		
		/**
		 * Scales to a fixed 80 by 80 pixels whatever the aspect ratio. For example, 400x200 gets
		 * factors 0.2 and 0.4, and both give 80. The path is returned even when writing failed, so
		 * callers get a name that may not exist on disk.
		 */
		private static String saveThumbnail(Bitmap bitmap, String fileName) {
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			Bitmap thumbnail = null;
			String thumbnailPath = thumbnailDir + fileName;
			try
			{
				File thumbFolder = new File(thumbnailDir);
				if (!thumbFolder.exists())
				{
					// mkdirs creates any missing parents of the thumbnail folder as well.
					thumbFolder.mkdirs();
				}
				File thumbFile = new File(thumbnailPath);
				fos = new FileOutputStream(thumbFile);
				bos = new BufferedOutputStream(fos);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int maxSize = 80;
				Matrix matrix = new Matrix();
				matrix.postScale((float) maxSize / width, (float) maxSize / height);
				thumbnail = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
						false);

				thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			}
			catch (Exception e)
			{
				logException(e);

			} finally
			{
				try
				{
					// the buffered stream is flushed before the underlying file is closed
					if (bos != null)
					{
						bos.flush();
						bos.close();
					}
					if (fos != null)
					{
						fos.flush();
						fos.close();
					}
					if (thumbnail != null)
					{
						thumbnail.recycle();
					}
				} catch (IOException e)
				{}
			}
			
			return thumbnailPath;		
		}
		
	/**
	 * Takes the text after the last dot, in lowercase. "IMG.JPG" gives "jpg", and a name with no
	 * dot gives the whole name because lastIndexOf returns -1.
	 */
	public static String getFileExtension(File file)
	{
		return file.getName()
				.substring(file.getName().lastIndexOf(".") + 1,
						file.getName().length()).toLowerCase();
	}
		
	/**
	 * The File's name wins over fileName when both are given. Audio is checked before video, so
	 * "3gpp" maps to audio while "3gp" maps to video.
	 */
	public static String getMimeType(File file, String fileName) {
		
		String fileNameParam = "";
		if (file != null) {
			fileNameParam = file.getName().toLowerCase();
		} else if (fileName != null) {
			fileNameParam = fileName.toLowerCase();
		}
		
		if (isFileType(fileNameParam, 2))
			return "audio/*";
		else if (isFileType(fileNameParam, 1))
			return "video/*";
		else if (isFileType(fileNameParam, 0))
			return "image/*";
		else if (isFileType(fileNameParam, 3))
			return "text/*";
		else if (fileNameParam.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		else
			return "*/*";
	}
		
		
	/**
	 * Resolves against dataDir; for example, "a.jpg" gives rootDir + "/data/a.jpg".
	 */
	public static final String getFilePath(String fileName) {
		return getFilePath(fileName, true);
	}
	/**
	 * The boolean chooses the base: true uses dataDir and false uses uploadDir. It hides the field
	 * of the same name, which is why the field is read through the class name.
	 */
	public static final String getFilePath(String fileName, boolean dataDir) {
		String baseDir = Utility.dataDir;
		if (!dataDir) {
			baseDir = uploadDir;
		}
		if (!baseDir.endsWith(File.separator)) {
			baseDir += File.separator;
		}
		return baseDir + fileName;
	}
	
	public static void openFile(Context context, File file, String mimeType) {
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
				mimeType);
			// NEW_TASK lets the view be started from a non-Activity context such as a service.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
			
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context,
					context.getString(R.string.no_application_found),
					Toast.LENGTH_SHORT).show();
		}	
	}
	
	public static void showReloginDialog(Context context, String message, boolean finish) {
		try {
			// Nothing is shown when no user is logged in, and errors are swallowed.
			if (SessionManager.getInstance(context).isSuccess()) {
				MessageHelper.getInstance(context).showMessage(context, message, finish);
			}
		} catch (Exception e) {
			logException(e);
		}
	}
	
	
		/**
		 * Assumes three columns. Rows are len / 3 rounded up, with at least one row: 7 items give
		 * 2 rows plus 1 for the remainder, 3 rows in all. The height of each row is taken from the
		 * item at the row's index, and 20 pixels per row are added for spacing.
		 */
		public static void setGridViewHeight(GridView gridView) {
			ListAdapter adapter = gridView.getAdapter();
			if (adapter == null)
			{
				return;
			}
			int len = adapter.getCount();
			int numColumns = 3;
			int row = len / numColumns;
			if (row == 0)
			{
				row += 1;
			} else if (len % numColumns > 0)
			{
				row += 1;
			}
			View listItem;
			int totalHeight = 0;
			for (int i = 0; i < row; i++) {
				listItem = adapter.getView(i, null, gridView);
				// Unspecified measure specs let each item report its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeight + (row * 20);
			gridView.setLayoutParams(params);
		}
	public static void logException(Exception e)
	{
		StackTraceElement[] elements = e.getStackTrace();
		String msg = "Exception: " + e.getMessage();
		for (int i = 0; i < elements.length; i++)
		{
			String elementStr = elements[i].toString();
		}
	}
	
	/**
	 * Any exception, including a missing service, is reported as not connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	

	
	/**
	 * Only repacks arguments: width and height go into a two-element array, and the text lines are
	 * reordered for CaptureDataManager.
	 */
	public static boolean saveCaptureRecord(Context context, int photoW, int photoH, String photoPath, String addressLine, String timeLine, String gpsLine) {
		return CaptureDataManager.getInstance(context).saveWatermarkedImage(gpsLine, addressLine, timeLine, photoPath, new int[]{photoW, photoH});
	}
	
	/**
	 * An empty or null list means no restriction and returns true. Otherwise the server-corrected
	 * clock is reduced to minutes since local midnight, and each range includes its start but not
	 * its end. At 11:59, for example, 719 lies in "08:00-12:00", which is [480, 720). Entries
	 * without "-" are ignored.
	 */
	public static boolean isInAllowedTime(Context context, String timeList) {
		
		boolean result = false;
		
		if (isEmpty(timeList)) {
			return true;
		}
		
		
		long currentTime = getCurrentTime(context);
		
		Date date = new Date(currentTime);
		// Date.getHours and getMinutes use the device's default zone, not the Asia/Shanghai zone
		// used by the formatters.
		int hourOfDay = date.getHours();
		int minuteOfHour = date.getMinutes();
		int currentMinutes = hourOfDay * 60 + minuteOfHour;
		
		// ranges look like "HH:mm-HH:mm", separated by commas
		String[] ranges = timeList.split(",");
		for (int i = 0; i < ranges.length; i++) {
			String range = ranges[i];
			if (range.contains("-")) {
				String[] beginEnd = range.split("-");
				int beginMinutes = parseMinutes(beginEnd[0]);
				int endMinutes = parseMinutes(beginEnd[1]);
				if (currentMinutes >= beginMinutes
					&& currentMinutes < endMinutes) {
					result = true;
					break;
				}
				
			}
		}		

		return result;
	}
	
	/**
	 * "08:30" gives 8 * 60 + 30 = 510. An empty string or one without a colon gives 0, and "24:00"
	 * gives 1440, which covers the whole day. Non-numeric parts throw NumberFormatException to the
	 * caller.
	 */
	private static int parseMinutes(String timeStr) {
		
		int hours = 0;
		int minutes = 0;
		int totalMinutes = 0;
		if (!Utility.isEmpty(timeStr) && timeStr.contains(":")) {
			String[] timeParts = timeStr.split(":");
			hours = Integer.parseInt(timeParts[0]);
			
			minutes = Integer.parseInt(timeParts[1]);
			
			totalMinutes = hours * 60 + minutes;
		}	
		
		return totalMinutes;
	}	
	
	public static boolean isEmpty(String value) {
		return value == null || value.length() <= 0;
	}

	/**
	 * Kinds 0 to 3 are image, video, audio and document. The extension is the last dot-separated
	 * part, compared without regard to case. A name with no dot is compared whole, and any other
	 * kind makes the loop throw, which is caught and gives false.
	 */
	public static boolean isFileType(String fileName, int fileType) {

		List<String> extList = null;

		if (fileName == null)
			return false;

		if (fileType == 0)
			extList = Arrays.asList("jpg,jpeg,png,gif,bmp".split(","));
		else if (fileType == 1)
			extList = Arrays.asList("3gp,avi,rmvb,rm,flm,mp4,wmv,flv,prfm,mpeg,flm,mpg,ra,mov,qt,asf,navi,mkv,f4v,ram,webm,m4v".split(","));
		else if (fileType == 2)
			extList = Arrays.asList("mp3,wav,amr,wma,prfa,midi,aif,m4a,xmf,ogg,mid,3gpp".split(","));
		else if (fileType == 3)
			extList = Arrays.asList("doc,docx,xls,xlsx,ppt,pptx,pdf,txt,xml,eml".split(","));

		String fileExt = "";
		try {
			String[] parts = fileName.split("\\.");
			fileExt = parts[parts.length - 1];
			boolean used = false;
			for (int i = 0; i < extList.size(); i++) {
				used = fileExt.equalsIgnoreCase(extList.get(i));
				if (used) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}
	
	/**
	 * Input is in seconds and is multiplied by 1000 to get millis, and the output is formatted in
	 * Asia/Shanghai time.
	 */
	public static String formatUnixSeconds(long unixSeconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date(unixSeconds * 1000)) ;
	}
	
	
	/**
	 * Gives "name/code" for the stored user, or an empty string when there is none. Unlike
	 * getUserName, it does not check isSuccess.
	 */
	public static String getUserKey(Context context)
	{
		SessionManager sessionManager = SessionManager.getInstance(context);
		String userKey = "";
		if (sessionManager.getUser() != null)
		{
			userKey = sessionManager.getUser().name + "/" + sessionManager.getUser().code;
		}
		
		return userKey;
	}

	
	public static boolean isExternalStorageMounted()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Compares the version name from the package manager with the given string; any difference
	 * counts as changed.
	 */
	public static boolean isVersionChanged(Context context, String version) {
		String currentVer = getAppVersion(context);


		boolean result = false;
		if (!currentVer.equals(version))
			result = true;
		
		return result;
	}	
	
	/**
	 * Only directories qualify: those named "bin" or "cache", or whose names start with a dot.
	 * Plain files always give false.
	 */
	public static boolean isHiddenCacheDir(File file) {
		boolean result = false;
		
		if (file.isDirectory()) {
			String dirName = file.getName();
			if (TextUtils.equals("bin", dirName)
				|| TextUtils.equals("cache", dirName)
				|| dirName.startsWith(".")) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * The pattern allows zero digits, so an empty string returns true.
	 */
	public static boolean isDigits(String value) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isValid = pattern.matcher(value);
		
		return isValid.matches();
	}


	/**
	 * Each byte becomes two characters, high nibble first. The mask drops sign extension, so byte
	 * 0xAB (-85 as int) gives index 10 and then 11, which is "ab".
	 */
	private static char[] toHexChars(byte[] b) {
		int length = b.length;
		char[] buf = new char[length << 1];
		int bufIndex = 0;
		for (int i = 0; i < length; i++)
		{
			int val = b[i];
			buf[bufIndex++] = HEX_DIGITS[(val & 0xF0) >>> 4];
			buf[bufIndex++] = HEX_DIGITS[val & 0x0F];
		}

		return buf;
	}

	public static String formatDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date timeDate = new Date(time);
		return format.format(timeDate);
	}

	/**
	 * Empty unless the session reports success and a user is stored.
	 */
	public static String getUserName(Context context)
	{
		SessionManager sessionManager = SessionManager.getInstance(context);
		String username = "";
		if (sessionManager.isSuccess() && sessionManager.getUser() != null)
		{
			username = sessionManager.getUser().name ;
		}

		return username;
	}

	/**
	 * Children are deleted before their parent because File.delete fails on a directory that is
	 * not empty. An OutOfMemoryError stops the walk quietly, leaving part of the tree behind.
	 */
	private static void deleteRecursive(File fileOrDirectory)
	{

		try
		{
			if (fileOrDirectory != null)
			{
				if (fileOrDirectory.isDirectory())
				{
					File[] files = fileOrDirectory.listFiles();
					if (files != null && files.length > 0)
					{
						for (int i = 0; i < files.length; i++)
						{
							deleteRecursive(files[i]);
						}
					}
				}

				fileOrDirectory.delete();
			}
		} catch (OutOfMemoryError error)
		{
			return;
		}
	}

/**
 * Creates rootDir and then dataDir one level each with mkdir, so the external storage root must
 * already exist. It returns false if either mkdir fails, and dataDir is not tried when rootDir
 * could not be made. The upload, picture and cache folders are not created here.
 */
public final static boolean ensureDirs() {
	boolean result = false;
	String baseDir = rootDir;
	if (!baseDir.endsWith(File.separator)) {
		baseDir += File.separator;
	}
	File dataDirFile = new File(baseDir);
	result = true;
	if (!dataDirFile.exists()) {
		result = dataDirFile.mkdir();
	}
	
	if (result) {
		baseDir = dataDir;
		if (!baseDir.endsWith(File.separator)) {
			baseDir += File.separator;
		}
		dataDirFile = new File(baseDir);
		if (!dataDirFile.exists()) {
			result = dataDirFile.mkdir();
		}
	}	
	
	return result;
}

	/**
	 * True only when the path is both in FileUploader's request map and stored with upload state
	 * 3. A path found in just one of them is not reported as uploading.
	 */
	public static boolean isUploading(Context context, String path) {
		if (!Utility.isEmpty(path) && FileUploader.uploadRequests != null
				&& FileUploader.uploadRequests.containsKey(path)) {

			UploadInfo fileInfo = CaptureDataStore.getInstance(context).getFileByPath(path);
			if (fileInfo != null && fileInfo.getIsUpload() == 3) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Accepts an optional "+86" and/or "86" prefix, optional whitespace, then "1" and ten more
	 * digits. String.matches needs the whole string to fit, so trailing characters fail.
	 */
	public static boolean isPhoneNumber(String phoneNumber) {

		boolean result = false;
		if (phoneNumber == null)
			return result;

		String phoneRegex = "^((\\+86)?(86)?)\\s*1\\d{10}";

		result = phoneNumber.matches(phoneRegex);

		return result;
	}
	
	
		public static String formatMillis(long time) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
			Date timeDate = new Date(time);
			return format.format(timeDate);
		}

	/**
	 * Hashes the bytes of the platform default charset and gives 40 lowercase hex characters. It
	 * returns null only if SHA-1 is not available.
	 */
	public static String sha1Hex(String info) {
 
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			sha.update(info.getBytes());
			byte[] byteInfo = sha.digest();
		
			return new String(toHexChars(byteInfo));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static void noOp() {
	}

	public final static Comparator<Object> fileTimeComparator = new FileTimeComparator();
	
	/**
	 * Each call starts a new thread, so repeated calls can run syncs at the same time.
	 */
	public static void startTimeOffsetSync(Context context) {
		new Thread(new TimeOffsetSyncTask(context)).start();
	}	
	
	
	
	/**
	 * The action string tells LoadDataService which work to do; the service is started with an
	 * explicit Intent for that class.
	 */
	public static void startLoadDataService(Context context, String action) {
		Intent intent = new Intent(context, LoadDataService.class);
		intent.setAction(action);
		context.startService(intent);
	}	
	
	/**
	 * Bytes free is available blocks times block size, and it is 0 when external storage is not
	 * mounted.
	 */
	public static long getAvailableStorage() {
		long availableBlocks = 0;
		if (isExternalStorageMounted())
		{
			File dataDirFile = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(dataDirFile.getPath());
			long blockSize = stat.getBlockSize();
			availableBlocks = stat.getAvailableBlocks() * blockSize;
		}
		return availableBlocks;
	}

	public static long getCurrentTime(Context context)
	{
		long systemTime = System.currentTimeMillis();
		SessionManager sessionManager = SessionManager.getInstance(context);
		// local clock corrected by the stored time offset
		return systemTime + sessionManager.getServerTimeOffset();
	}

	/**
	 * Reads only the bounds first, then decodes with a sample size of width / 50. For example,
	 * 1000 pixels wide gives 20, which the decoder may round down to a power of two, here 16.
	 * Images narrower than 50 pixels give 0, which decodes at full size.
	 */
	public static Bitmap loadSampledBitmap(String filePath) {
		Bitmap bitmap = null;
		if (filePath != null && new File(filePath).exists()) {			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;			
			BitmapFactory.decodeFile(filePath, opt);
			opt.inSampleSize = opt.outWidth / 50;
			opt.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(filePath, opt);
		}
		return bitmap;
	}

	/**
	 * No mount check. It only asks for more than one available block on the external storage root.
	 */
	public static boolean hasFreeStorage() {
		boolean hasStorage = false;
		StatFs sf = new StatFs(
				Environment.getExternalStorageDirectory().getAbsolutePath());
		hasStorage = sf.getAvailableBlocks() > 1;

		return hasStorage;
	}
	
	/**
	 * Compares the server-corrected time with the stored GPS time in either direction. A gap above
	 * 30,000 ms, for example 45,000, clears the user and returns true. Clearing also sets the
	 * stored GPS time to 0, so later calls keep returning true until it is set again.
	 */
	public static boolean checkSyncInterval(Context context) {

		boolean result = false;
		
		
		SessionManager sessionManager = SessionManager.getInstance(context);
		long lastOfflineTime = sessionManager.getCurrentGpsTime();

		
		long currentTime = getCurrentTime(context);
		
		long offlineInterval = Math.abs(currentTime - lastOfflineTime);
		long interval = 30000;
		if (offlineInterval > interval) {
			clearUserInfo(context);
			result = true;
		}
		
		return result;
	}
	
	public static Bitmap createVideoThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path,
			MediaStore.Images.Thumbnails.MINI_KIND);
	}
	
	
	/**
	 * Clears the whole cache folder only when hasFreeStorage passes.
	 */
	public static void clearCache() {
		if (hasFreeStorage()) {
			File f = new File(cacheDir);
			if (f.exists()) {
				deleteRecursive(f);
			}
		}
	}
	
	/**
	 * Empties the name and code and resets the GPS time that checkSyncInterval compares against.
	 */
	public static void clearUserInfo(Context context) {
		SessionManager sessionManager = SessionManager.getInstance(context);
		sessionManager.setUserName("");
		sessionManager.setUserCode("");
		sessionManager.setCurrentGpsTime(0L);
	}

	/**
	 * Audio, video and image return bare prefixes such as "audio/" with no subtype, because
	 * getFileIconRes compares against those exact strings. Other types are matched by name suffix,
	 * in the order written.
	 */
	public static String getMimeTypeByName(String fileName) {
		if (fileName != null) {
			fileName = fileName.toLowerCase();
		} else {
			fileName = "";
		}
		
		if (isFileType(fileName, 2))
			return "audio/";
		else if (isFileType(fileName, 1))
			return "video/";
		else if (isFileType(fileName, 0))
			return "image/";
		else if (fileName.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		else if (fileName.endsWith(".txt")) {
			return "text/txt";
		} else if (fileName.endsWith(".xml")) {
			return "text/xml";
		} else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
			return "text/xls";
		} else if (fileName.endsWith(".eml")) {
			return "text/eml";
		} else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
			return "text/doc";
		} else if (fileName.endsWith(".pdf")) {
			return "text/pdf";
		} else if (fileName.endsWith(".vsd")) {
			return "text/vsd";
		} else if (fileName.endsWith(".prfs")) {
			return "text/sms";
		} else if (fileName.endsWith(".pro")) {
			return "text/pro";
		} else if (fileName.endsWith(".ppt")) {
			return "text/ppt";
		}
		else { return "*/*";	}
	}

	public static boolean photoDumpExists() {
		File dumpFile = new File(photoDumpFile);
		return dumpFile.exists();
	}
	
	/**
	 * Matches the substring anywhere in the stored list, so "06:00-08:00,00:00-24:00" counts as
	 * all day.
	 */
	public static boolean isAllDay(Context context) {
		String timeList = CaptureDataStore.getInstance(context).getTimeList(context);
		return !isEmpty(timeList) && timeList.contains("00:00-24:00");
	}
	
	
	public static int getFileIconRes(String fileName) {
		
		int resId = R.drawable.other;
		
		String mimeType = Utility.getMimeTypeByName(fileName);
		
		if ("audio/".equals(mimeType))
			resId = R.drawable.audio;
		else if ("video/".equals(mimeType))
			resId = R.drawable.video;
		else if ("image/".equals(mimeType))
			resId = R.drawable.pic;
		else if ("text/xml".equals(mimeType))
			resId = R.drawable.xml;
		else if ("text/txt".equals(mimeType)) {
			resId = R.drawable.txt;
		} else if ("text/xls".equals(mimeType) || "text/xlsx".equals(mimeType)) {
			resId = R.drawable.excel;
		} else if ("text/eml".equals(mimeType)) {
			resId = R.drawable.email;
		} else if ("text/vsd".equals(mimeType)) {
			resId = R.drawable.visio;
		} else if ("text/sms".equals(mimeType)) {
			resId = R.drawable.sms;
		} else if ("text/ppt".equals(mimeType)) {
			resId = R.drawable.ppt;
		} else if ("text/pro".equals(mimeType)) {
			resId = R.drawable.pro;
		} else if ("text/doc".equals(mimeType) || "text/docx".equals(mimeType)) {
			resId = R.drawable.word;
		} else if ("text/pdf".equals(mimeType))
			resId = R.drawable.pdf;
		else if ("application/vnd.android.package-archive".equals(mimeType))
			resId = R.drawable.apk;
		
		
		return resId;
	}
	

	public static void dismissReloginDialog(Context context) {
		MessageHelper.getInstance(context).dismissDialog();
	}
	
	
	/**
	 * Returns null if the package lookup fails or no PackageInfo comes back.
	 */
	public static String getAppVersion(Context context) {
		String versionName = null;
		try {
			String pkName = context.getPackageName();

			PackageInfo pi = context.getPackageManager().getPackageInfo(pkName,
				0);
			if (pi != null) {

				versionName = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
	/**
	 * Uses the non-short-circuit & so every character is checked. Character.isLetter also accepts
	 * letters outside ASCII, and an empty string returns true.
	 */
	public static boolean isAlphanumeric(String str) {
		boolean flag = true;
		
		for(int i=0; i<str.length(); i++) {
			flag = flag & (Character.isDigit(str.charAt(i)) || Character.isLetter(str.charAt(i)));		
		}
		
		return flag;
	}

	/**
	 * A null or empty input gives an empty list. Empty entries between commas are kept, so
	 * "jpg,,png" gives three items, while trailing empty entries are dropped by String.split.
	 */
	public static ArrayList<String> splitToList(String fileFormats) {
		ArrayList<String> fileFormatList = new ArrayList<String>();
		if (!isEmpty(fileFormats)) {
			fileFormatList = new ArrayList<String>();
			String[] files = fileFormats.split(",");
			for (int i = 0; i < files.length; i++) {
				fileFormatList.add(files[i]);
			}
			return fileFormatList;
		}	
		
		return fileFormatList;
	}
	
	/**
	 * Takes the default user agent from a WebView and appends the app suffix. If that fails,
	 * userAgent becomes just the suffix, leading space included.
	 */
	public static void initUserAgent(Context context) {
		try {
			WebView webView = new WebView(context);
			WebSettings webSettings = webView.getSettings();
			userAgent = webSettings.getUserAgentString() + userAgentSuffix;
		} catch (Exception e) {
			userAgent = userAgentSuffix;
		}
	}
	
	/**
	 * A stored machine ID is reused. Otherwise it tries the telephony device ID, then the Wi-Fi
	 * MAC address, then ANDROID_ID, and saves whatever it finds. An empty result is saved as well,
	 * so the next call tries the chain again.
	 */
	public static String getDeviceId(Context context) {
		SessionManager sessionManager = SessionManager.getInstance(context);
		String deviceId = sessionManager.getMachineId();
		if (isEmpty(deviceId)) {
			
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = manager.getDeviceId();

			if (isEmpty(deviceId)) {
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				deviceId = wifi.getConnectionInfo().getMacAddress();
			}

			if (isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			sessionManager.setMachineId(deviceId);
		}
		
		return deviceId;
	}
	
	
	public static boolean isValidFileName(String fileName) {
		boolean result = false;
		
		if (fileName == null)
			result = false;
		else {

			// There are two branches. One is a run of characters with no whitespace, dot, \ / : ?
			// " < > | or *. The other starts and ends with such a character and allows whitespace
			// and dots in between. "my file.txt" passes, while ".hidden" and "name." fail.
			String fileNameRegex = "^(([^\\s\\.\\\\\\/:\\?\"<>\\|\\*]+)|([^\\s\\.\\\\\\/:\\?\"<>\\|\\*][^\\\\\\/:\\?\"<>\\|\\*]*[^\\s\\.\\\\\\/:\\?\"<>\\|\\*]))$";
			Pattern pattern = Pattern.compile(fileNameRegex);
			Matcher matcher = pattern.matcher(fileName);
			Log.d("Utility", "is match = " + matcher.matches());
			result = matcher.matches();
		}

		return result;
	}
	
	
	/**
	 * Files of 10 MiB or more are skipped. The sample size is the larger of width / 100 and height
	 * / 100, so 4000x3000 asks for 40, which the decoder may round down to 32. A missing file has
	 * length 0, passes the size check, fails to decode and returns null.
	 */
	public static String createThumbnail(String path) {
		if (path != null && new File(path).length() < 1024*1024*10) {			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;			
			BitmapFactory.decodeFile(path, opt);
			
			int width = opt.outWidth / 100;
			int height = opt.outHeight / 100;
			opt.inSampleSize = (width > height ? width : height);
			opt.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
			if (bitmap != null) {
				// The source file name plus "_m" names the thumbnail in thumbnailDir, so two
				// sources with the same name in different folders share one thumbnail.
				String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
				path = saveThumbnail(bitmap, fileName + "_m");
				bitmap.recycle();
				return path;							
			}
		}
		
		return null;
	}
	
	
	/**
	 * Checks only the type of the active network, not whether it is connected yet.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();  
		
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;		
	}
	
	/**
	 * The bitmap is recycled in finally, after saveThumbnail has already compressed it to disk.
	 * Null is returned for a null path or when no frame could be taken.
	 */
	public static String createVideoThumbnailPath(String path) {
		String result = null;
		Bitmap bitmap = null;
		if (path != null) {
			try {
				bitmap = Utility.createVideoThumbnail(path);
				if (bitmap != null) {
					String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
					result = saveThumbnail(bitmap, fileName + "_m");			
				}
				
			} catch (Exception e) {
				Utility.logException(e);
			} finally {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		}
		return result;
	}
	
	/**
	 * The file's bytes go to ByteEncoder.encode; readFileBytes gives null when the file cannot be
	 * read.
	 */
	public static byte[] readFileEncoded(String filePath) {
		new ByteEncoder();
		return ByteEncoder.encode(readFileBytes(filePath));
	}
	
	/**
	 * Reads in 4096-byte chunks until end of stream; any exception gives null instead of a partial
	 * array.
	 */
	private static byte[] readFileBytes(String filePath) {
		byte[] fileData = null;
		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			File file = new File(filePath);
			in = new FileInputStream(file);
			out = new ByteArrayOutputStream(4096);
			
			byte[] buffer = new byte[4096];
			int n = 0;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			
			fileData = out.toByteArray();
			
		} catch (Exception e) {
			Utility.logException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
		
		return fileData;
	}	
	/**
	 * Unlike sha1Hex, it throws when the algorithm is missing. The 16 digest bytes become 32
	 * lowercase hex characters, high nibble first.
	 */
	public static String md5(String str) throws NoSuchAlgorithmException {

		char[] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(str.getBytes());
		byte[] md5Array = md5.digest();

		char[] hex = new char[32];
		byte b;
		for (int i = 0, j = 0; i < 16; i++) {
			b = md5Array[i];
			// The shift runs before the mask, so sign extension from the negative byte is removed
			// and t stays in 0 to 15.
			int t = b >>> 4 & 0xf;
			hex[j] = hexDigit[t];
			j++;
			t = b & 0xf;
			hex[j] = hexDigit[t];
			j++;
		}

		return new String(hex);
	}
	
	/**
	 * False when the file does not exist, when delete fails, or when an exception is logged.
	 */
	public static boolean deleteFile(String path) {
		boolean deleted = false;
		try {
			File f = new File(path);
			if (f.exists()) {
				deleted = f.delete();
			}
		} catch (Exception e) {
			Utility.logException(e);
		}
		
		return deleted;
	}

	/**
	 * Each character outside the matched range adds 1, so "ab" gives 2.
	 */
	public static int getDisplayLength(String s) {
		int strLen = 0;
		
		// full-width characters count as two
		for(int i=0; i<s.length(); i++) {
			if (s.substring(i,i+1).matches("[\u0391-\uffe5]"))
				strLen += 2;
			else
				strLen++;
		}
		
		return strLen;
	}
}
