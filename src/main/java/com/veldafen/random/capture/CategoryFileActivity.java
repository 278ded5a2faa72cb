/*
 * Lists files of one category from external storage in a grid and passes the user's final choice
 * back to the caller. onCreate reads the category from the "type" extra and sets up the views,
 * then posts a delayed runnable. collectFiles walks storage recursively and gathers paths in the
 * shared filePaths field, while reloadFiles restarts the background load task for the current
 * category. Files chosen in SubSelectFileActivity come back through onActivityResult and are
 * forwarded as this activity's result.
 */
package com.veldafen.random.capture;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldafen.random.data.CaptureDataStore;
import com.veldafen.random.util.BitmapCache;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryFileActivity extends BaseActivity {
	int fileType;
	TextView emptyView;
	GridView fileGrid;
	LinearLayout loadingView;
	CategoryFileLoadTask fileLoadTask;
	/**
	 * Accumulator filled by collectFiles across all recursion levels; paths from earlier scans
	 * stay in it.
	 */
	List<String> filePaths = new ArrayList<String>();
	CategoryFileAdapter categorySelector = null;
    private CaptureDataStore fileStore = null;
    Map<String, List<String>> categoryFiles = new HashMap<String, List<String>>();
    CategoryFileViewHolder itemHolder = null;
  	private final int defaultType = 1;
  	private LinearLayout bottomLayout;
  	private Button finishButton;
	BitmapCache appConfig;

	/**
	 * 扫描外部存储，收集指定类别的文件路径
	 */
	static List scanExternalFiles(CategoryFileActivity activity, int category) {
		return activity.collectFiles(new File(Environment.getExternalStorageDirectory().toString()).listFiles(), category);
	}
  		    
	/**
	 * 递归方式 收集指定类别的文件路径
	 */
	private List<String> collectFiles(File[] files, int category) {
		
		// A null array comes from an unreadable or non-directory path; the list gathered so far is
		// returned unchanged.
		if(files == null) {
			return filePaths;
		}
		for (File file : files) {
			if(Utility.isHiddenCacheDir(file)) {
				continue;
			}
			//处理子文件夹
			if (file.isDirectory()) {
				// The return value is ignored because the recursive call adds to the same
				// filePaths list.
				this.collectFiles(file.listFiles(), category);
			} else {
				String path = file.getPath();

				//只处理非空文件
				long fileSize = file.length();
				if (fileSize > 0) {

					// Categories 0 to 2 keep image, video and audio files, and 3 keeps everything
					// else. Any other value, such as 4, adds nothing. The MIME helper's result is
					// compared exactly against the wildcard forms, so it must return those forms.
					switch (category) {
					case 0:
						if("image/*".equals(Utility.getMimeType(file, null))) {
							filePaths.add(path);
						}
						break;
					case 1:
						if("video/*".equals(Utility.getMimeType(file, null))) {
							filePaths.add(path);
						}
						break;
					case 2:
						if("audio/*".equals(Utility.getMimeType(file, null))) {
							filePaths.add(path);
						}
						break;
					case 3: {
						String mimeType = Utility.getMimeType(file, null);
						if (!"image/*".equals(mimeType) && !"audio/*".equals(mimeType) && !"video/*".equals(mimeType)) {
							filePaths.add(path);
						}
						break;
					}
					}
				}
			}
		}
		
		return filePaths;
	}

	static void openSubSelect(CategoryFileActivity activity, String title, int category, List<String> paths) {
		Intent intent = new Intent(activity, SubSelectFileActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", category);
		intent.putStringArrayListExtra("paths", (ArrayList<String>) paths);
		// Request code 1 is what onActivityResult matches to forward the selection.
		activity.startActivityForResult(intent, 1);
	}

	static void reloadFiles(CategoryFileActivity activity) {
		// An AsyncTask instance runs only once, so an unfinished task is cancelled and a new one
		// is created with the current fileType.
		if (activity.fileLoadTask != null && activity.fileLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			activity.fileLoadTask.cancel(true);
		}
		activity.fileLoadTask = null;
		activity.fileLoadTask = new CategoryFileLoadTask(activity);
		activity.fileLoadTask.execute(new Integer[]{Integer.valueOf(activity.fileType)});
	}
	
	@Override
	protected final void initTitleBar() {
			
		super.initTitleBar();
		this.emptyView = (TextView)findViewById(R.id.empty);
		
		// fileType values 0 to 4 pick a specific title; anything else, including -1 when no "type"
		// extra was given, gets the generic add-local-file title.
		titleView.setText((fileType == 0) ? getString(R.string.select_picture) 
							: ((fileType == 1) ? getString(R.string.select_video) 
								: ((fileType == 2) ? getString(R.string.select_audio)
									: ((fileType == 3) ? getString(R.string.select_doc)
										: ((fileType == 4) ? getString(R.string.select_all) : getString(R.string.evidence_add_localfile))))));
		backButton.setOnClickListener(new CategoryFileCloseListener(this));

		fileGrid = (GridView)findViewById(R.id.gridview);
		loadingView = (LinearLayout)findViewById(R.id.loading);
	    bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
	    finishButton = (Button) bottomLayout.findViewById(R.id.finish);
	    finishButton.setOnClickListener(this);
	    fileGrid.setOnItemClickListener(new CategoryFileItemClickListener(this));
	}
	
	public final ArrayList<String> getFiles(int category) {
		return fileStore.getMediaPaths(category);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch(requestCode) {
			case 1:
				if (data != null) {
					// The selected list is passed on unchanged under the same "list" key, then the
					// activity closes so the caller receives it.
					ArrayList paths = data.getParcelableArrayListExtra("list");
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("list", paths);
					this.setResult(RESULT_OK, intent);
					
					finish();
				}
				
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.category_file_view);
	    
	    this.fileStore = CaptureDataStore.getInstance(this);
	    appConfig = BitmapCache.getInstance();
	    
	    // -1 marks a missing extra; collectFiles matches no category for it.
	    fileType = getIntent().getIntExtra("type", -1);
	    
	    initTitleBar();
	    
	    // The 300 ms delay lets the first layout finish before the runnable runs.
	    new Handler().postDelayed(new CategoryClearRunnable(this), 300);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a scan still running after the activity is gone from using its views.
		if (fileLoadTask != null && fileLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			fileLoadTask.cancel(true);
		}
	}
}
