/*
 * Backs the file-picker list of PickFileScreenActivity, with one row per path showing name, size,
 * modification time, a selection checkbox and an icon. getView writes every view reference into
 * the activity's shared itemHolder field before filling it, so the activity's holder is always the
 * row bound last. Icons come first from the activity's appConfig thumbnail loader for image and
 * video types. Next comes the package icon for .apk files, and otherwise a drawable picked by
 * type. Checkbox state is read from the activity's checkedStates, indexed by row position.
 */
package com.veldafen.random.capture;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.random.util.Utility;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public final class FileListAdapter extends BaseAdapter {
	/**
	 * Owning activity: getView reads its checkedStates, countChecked and appConfig, and overwrites
	 * its itemHolder on every call.
	 */
	final PickFileScreenActivity activity;
	/**
	 * Row data as path strings; row positions index straight into this list and into the
	 * activity's checkedStates.
	 */
	public List<String> paths;
	private LayoutInflater inflater;
	private Context context;
	private Resources resources;
	/**
	 * A field, not a local, so it keeps the drawable chosen by the previous getView call until a
	 * branch below assigns a new one.
	 */
	private Drawable cachedIcon;
	
	public FileListAdapter(PickFileScreenActivity activity, Context context, List paths) {
		super();
		this.activity = activity;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.paths = paths;
		this.resources = this.context.getResources();
	}

	@Override
	public final int getCount() {
		return this.paths.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.paths.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are just positions, so they change whenever paths is reordered.
		return position;
	}
	
	// Loads the icon of an uninstalled APK through the hidden PackageParser and AssetManager APIs
	private static Drawable loadApkIcon(Context context, String path) {
		// Returns null when the package declares no icon (id 0) or when any reflective step
		// throws; getView then shows the generic other drawable.
		try {
		    String apkPath = path;
		    String PATH_PackageParser = "android.content.pm.PackageParser";
		    String PATH_AssetManager = "android.content.res.AssetManager";
		    
		    Class<?> pkgParserCls = Class.forName(PATH_PackageParser);
		    Class<?>[] typeArgs = new Class<?>[1];
		    typeArgs[0] = String.class;
		    Constructor<?> pkgParserCt = pkgParserCls.getConstructor(typeArgs);
		    Object[] valueArgs = new Object[1];
		    valueArgs[0] = apkPath;
		    // The parser is built for the APK path, and parsePackage below is called with flags 0
		    // and default display metrics.
		    Object pkgParser = pkgParserCt.newInstance(valueArgs);
		    DisplayMetrics metrics = new DisplayMetrics();
		    metrics.setToDefaults();
		    typeArgs = new Class<?>[4];
		    typeArgs[0] = File.class;
		    typeArgs[1] = String.class;
		    typeArgs[2] = DisplayMetrics.class;
		    typeArgs[3] = Integer.TYPE;
		    Method pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod("parsePackage", typeArgs);
		    valueArgs = new Object[4];
		    valueArgs[0] = new File(apkPath);
		    valueArgs[1] = apkPath;
		    valueArgs[2] = metrics;
		    valueArgs[3] = Integer.valueOf(0);
		    Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(pkgParser, valueArgs);
		    // parsePackage returns the parser's package object, whose applicationInfo field
		    // carries the icon resource id used below.
		    Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");
		    ApplicationInfo info = (ApplicationInfo) appInfoFld.get(pkgParserPkg);
		    
		    Class<?> assetMagCls = Class.forName(PATH_AssetManager);
		    // A new AssetManager holding only this APK's path lets resource ids from that package
		    // resolve, separate from this app's own resources.
		    Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
		    Object assetMag = assetMagCt.newInstance((Object[]) null);
		    typeArgs = new Class<?>[1];
		    typeArgs[0] = String.class;
		    Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
		    valueArgs = new Object[1];
		    valueArgs[0] = apkPath;
		    assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
		    Resources res = context.getResources();
		    typeArgs = new Class<?>[3];
		    // getConstructor matches exact parameter types, so the runtime classes of the current
		    // metrics and configuration are used to find the Resources constructor.
		    typeArgs[0] = assetMag.getClass();
		    typeArgs[1] = res.getDisplayMetrics().getClass();
		    typeArgs[2] = res.getConfiguration().getClass();
		    Constructor<Resources> resCt = Resources.class.getConstructor(typeArgs);
		    valueArgs = new Object[3];
		    valueArgs[0] = assetMag;
		    valueArgs[1] = res.getDisplayMetrics();
		    valueArgs[2] = res.getConfiguration();
		    // res now reads the APK's resources while keeping this app's display metrics and
		    // configuration.
		    res = resCt.newInstance(valueArgs);
		    if (info.icon != 0) {
		    	return res.getDrawable(info.icon);
		    }
		    
		} catch(Exception e) {
		    // Any reflective failure, such as a missing class, method or field, ends up here and
		    // falls through to return null.
		    e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so file_row is inflated and its child
		// views are cached in a new holder stored as the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_row, null);
			
			activity.itemHolder = new PickFileViewHolder(activity);
			activity.itemHolder.nameView = (TextView) convertView.findViewById(R.id.text);
			activity.itemHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			activity.itemHolder.sizeView = (TextView) convertView.findViewById(R.id.size);
			activity.itemHolder.dateView = (TextView) convertView.findViewById(R.id.time);
			activity.itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb);
			activity.itemHolder.container = (LinearLayout) convertView.findViewById(R.id.cb_select);
			
			convertView.setTag(activity.itemHolder);
		} else {
			// Recycled row: its tagged holder is reused, so every view field below must be set
			// again for the new position.
			activity.itemHolder = (PickFileViewHolder) convertView.getTag();
		}
		
		// The position is stored in the container's tag under key "base". A new
		// CheckToggleListener is attached on each bind so that it sees this row's position.
		ContentValues values = new ContentValues();
		values.put("base", position);
		activity.itemHolder.container.setTag(values);
		activity.itemHolder.container.setOnClickListener(new CheckToggleListener(this));
		
		activity.itemHolder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String nodePath = this.paths.get(position).toString();
		File file = new File(nodePath);
		activity.itemHolder.nameView.setText(file.getName());
		activity.itemHolder.sizeView.setText(Utility.formatFileSize(file.length()));
		String pathName = file.getPath();
		// Any path segment starting with a dot, as in a/.b/c, turns the name gray; the else branch
		// resets recycled rows to black.
		if (pathName.contains("/.")) {
			activity.itemHolder.nameView.setTextColor(Color.GRAY);
		} else {
			activity.itemHolder.nameView.setTextColor(Color.BLACK);
		}
		// Directories get no checkbox. Files restore their checked state only while at least one
		// item is checked; otherwise they are forced unchecked so a recycled row cannot keep an
		// old tick.
		if (file.isDirectory()) {
			activity.itemHolder.container.setVisibility(View.GONE);
		} else {
			activity.itemHolder.container.setVisibility(View.VISIBLE);
			if (activity.checkedStates != null && activity.countChecked() > 0) {
				activity.itemHolder.checkBox.setChecked(activity.checkedStates.get(position));
			} else {
				activity.itemHolder.checkBox.setChecked(false);
			}
		}
		// lastModified is in milliseconds, and dividing by 1000 gives the seconds
		// formatUnixSeconds takes, so 5,000 ms becomes 5. The text is handed to the loader and
		// also shown in dateView.
		Bitmap thumb = null;
		String mime = Utility.getMimeType(file, null);
		String lastModified = Utility.formatUnixSeconds(file.lastModified() / 1000);
		// Image and video types go to appConfig.load as kinds 0 and 1. A non-null bitmap is shown
		// at once; on null the row falls back to a type icon below.
		if ("image/*".equals(mime)) {
			thumb = activity.appConfig.load(0, file.getPath(), lastModified, activity.itemHolder.iconView, new PictureThumbSetter(this));
		} else if ("video/*".equals(mime)) {
			thumb = activity.appConfig.load(1, file.getPath(), lastModified, activity.itemHolder.iconView, new VideoThumbSetter(this));
		}
		// Clears any background left on a recycled icon view before the new image is set.
		activity.itemHolder.iconView.setBackgroundDrawable(null);
		if (thumb == null) {
			PickFileViewHolder holder = activity.itemHolder;
			if (file.isDirectory()) {
				String sdcardPath = file.getPath();
				// The SD card root itself gets icon_sd; every other directory gets the folder
				// drawable.
				if (sdcardPath.equals(PickFileScreenActivity.getSdcardPath())) {
					cachedIcon = resources.getDrawable(R.drawable.icon_sd);
				} else {
					cachedIcon = resources.getDrawable(R.drawable.folders);
				}
				holder.iconView.setImageDrawable(cachedIcon);
			} else {
				String extension = Utility.getFileExtension(file);
				// APK files show the package's own icon, parsed from the file on each bind, or the
				// other drawable when parsing fails.
				if (extension.equals("apk")) {
					cachedIcon = loadApkIcon(context, file.getPath());
					Drawable drawable = cachedIcon == null ? resources.getDrawable(R.drawable.other) : cachedIcon;
					holder.iconView.setImageDrawable(drawable);
				} else {
					// Other files pick a drawable from the type derived from the file name;
					// spreadsheet and document types each share one drawable for both variants.
					String mimeType = Utility.getMimeTypeByName(file.getName());
					if ("audio/".equals(mimeType)) { // 音频
				    	cachedIcon = resources.getDrawable(R.drawable.audio);
				    } else if ("video/".equals(mimeType)) { // 视频
				    	cachedIcon = resources.getDrawable(R.drawable.video);
				    } else if ("image/".equals(mimeType)) { // 图片
				    	cachedIcon = resources.getDrawable(R.drawable.pic);
				    } else if ("text/xml".equals(mimeType)) {
				    	cachedIcon = resources.getDrawable(R.drawable.xml);
				    } else if ("text/txt".equals(mimeType)) {
				    	cachedIcon = resources.getDrawable(R.drawable.txt);
				    } else if ("text/xls".equals(mimeType) || "text/xlsx".equals(mimeType)) {
				    	cachedIcon = resources.getDrawable(R.drawable.excel);
				    } else if ("text/eml".equals(mimeType)) {
				    	cachedIcon = resources.getDrawable(R.drawable.email);
				    } else if ("text/doc".equals(mimeType) || "text/docx".equals(mimeType)) {
				    	cachedIcon = resources.getDrawable(R.drawable.word);
				    } else if ("*/*".equals(mimeType) || "text/pdf".equals(mimeType)) {
				    	cachedIcon = resources.getDrawable(R.drawable.other);
				    }
					Drawable drawable = cachedIcon == null ? resources.getDrawable(R.drawable.other) : cachedIcon;
					holder.iconView.setImageDrawable(drawable);
				}
			}
		} else {
			activity.itemHolder.iconView.setImageBitmap(thumb);
		}
		// Size is shown only for files. Directories use INVISIBLE rather than GONE, so the row
		// layout keeps its space.
		if (!file.isDirectory()) {
			activity.itemHolder.sizeView.setText(Utility.formatFileSize(file.length()));
			activity.itemHolder.sizeView.setVisibility(View.VISIBLE);
		} else {
			activity.itemHolder.sizeView.setVisibility(View.INVISIBLE);
		}
		activity.itemHolder.dateView.setText(lastModified);
		return convertView;
	}
}
