/*
 * Collects a real name, phone number, ID number and three photos (a recent photo and the front and
 * back of a paper), checks them, then starts a VerifySubmitThread. Tapping a photo slot sets
 * photoMode and opens a popup that launches either the camera (request code 1) or a gallery pick
 * (request code 0). onActivityResult turns the result into a file path for loadPhoto, which
 * shrinks the image, writes it to the cache and shows it in the slot that photoMode names.
 * photoMode is shared state, so the slot read when the result returns is whichever was tapped
 * last. The submission outcome arrives as a Message whose what value IdentityVerifyHandler
 * switches on.
 */
package com.veldafen.random.capture;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldafen.random.data.SiteClient;
import com.veldafen.random.data.UploadConfig;
import com.veldafen.random.util.IdCardUtils;
import com.veldafen.random.util.SessionManager;
import com.veldafen.random.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The activity is its own click listener, and onClick branches on the view id for the commit
 * button and the three photo slots.
 */
public class IdentityVerifyActivity extends Activity implements OnClickListener {
    /**
     * Wired only to the popup's cancel button; the null check covers uploadPopup before
     * showUploadPopup has first run.
     */
    class DismissClickListener implements OnClickListener {
        public void onClick(View v) {
            if (uploadPopup != null) {
                uploadPopup.dismiss();
            }
        }
    }

    class FinishClickListener implements OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * The request code 0 here must match the PICK_FILE case in onActivityResult, which turns the
     * returned URI into a file path.
     */
    class SelectFileListener implements OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");

            startActivityForResult(intent, 0);
        }
    }

    /**
     * Asks the camera to write to a fixed photo.jpg in Utility.pictureDir, which case 1 of
     * onActivityResult reads back; each capture overwrites the previous one.
     */
    class CaptureClickListener implements OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            File path = new File(Utility.pictureDir);
            // The camera is launched only if there is free storage and the directory exists or can
            // be created; otherwise the user just gets a toast.
            if (Utility.hasFreeStorage() && (path.exists() || path.mkdirs())) {
                File photoFile =
                        new File(new StringBuilder(String.valueOf(Utility.pictureDir)).append("photo.jpg")
                                .toString());
                intent.putExtra("output", Uri.fromFile(photoFile));
                startActivityForResult(intent, 1);
            } else {
                showToast(R.string.network_invalid);
            }
        }
    }

    /**
     * Created during field initialisation, so it is tied to the thread that builds the activity.
     * Results handed to sendMessage are therefore handled here rather than on the submitting
     * thread.
     */
    class IdentityVerifyHandler extends Handler {
        Context context;

        public IdentityVerifyHandler(Context context) {
            this.context = context;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Records the new auth status before finishing, so that refreshTipVisibility can
                // read it the next time this screen is created.
                case VerifyResultCodes.SUBMIT_VERIFY_SUCCESS:
                    verifyStatusManager.setAuthStatus(IdCardStatusEnum.IDCARD_IN_PROGRESS.getValue());
                    showToast(R.string.identity_verify_commit_success);
                    IdentityVerifyActivity.this.finish();
                    break;
                case VerifyResultCodes.SUBMIT_VERIFY_EXCEED_LIMIT:
                    showToast(R.string.identity_verify_times_exceed);
                    IdentityVerifyActivity.this.finish();
                    break;
                // Failure is the only listed outcome that keeps the activity open, so the filled
                // form stays available for another commit.
                case VerifyResultCodes.SUBMIT_VERIFY_FAILURE:
                    showToast(R.string.identity_verify_commit_fail);
                    break;
                case VerifyResultCodes.NOT_LOGGED_IN:
                    showToast(R.string.identity_verify_commit_no_regist);
                    IdentityVerifyActivity.this.finish();
                    break;
            }
            // Runs after every message, including what values matched by no case, so the spinner
            // shown by onClick never outlives a result.
            dismissProgressDialog();
        }
    }

    SiteClient userDataStore;
    SessionManager verifyStatusManager;
    /**
     * Created lazily in onClick and set back to null in dismissProgressDialog, so each commit
     * after a result builds a fresh dialog.
     */
    ProgressDialog progressDialog;

    private ScrollView scrollView;
    private LinearLayout tipLayout;
    private RelativeLayout titleBar;
    private TextView backView;
    private TextView titleView;

    private EditText nameInput;
    private EditText phoneInput;
    private EditText paperNumberInput;

    private Button commitButton;
    private LinearLayout recentPhotoLayout;
    private ImageView recentPhotoImage;
    private LinearLayout paperFrontLayout;
    private ImageView paperFrontImage;
    private LinearLayout paperBackLayout;
    private ImageView paperBackImage;

    PopupWindow uploadPopup;
    private Button takePictureButton;
    private Button selectFileButton;
    private Button cancelButton;
    private View popupView;
    private LayoutInflater layoutInflater;


    /**
     * photoMode holds one of these three values; loadPhoto uses it to pick both the cache file
     * name and the ImageView to fill.
     */
    private final int MODE_RECENT = 0;
    private final int MODE_FRONT = 1;
    private final int MODE_BACK = 2;
    private int photoMode = MODE_RECENT;

    /**
     * Set only by loadPhoto once a bitmap has been decoded and shown; onClick refuses to submit
     * until all three are true.
     */
    private boolean hasRecentPhoto = false;
    private boolean hasFrontPhoto = false;
    private boolean hasBackPhoto = false;

    Handler handler = new IdentityVerifyHandler(this);

    /**
     * Writes the bitmap as JPEG into Utility.cacheDir under fileName, creating the directory when
     * needed. Each slot uses a fixed name, so a new photo for a slot replaces the old file.
     */
    private static String saveBitmap(Bitmap bitmap, String fileName) {
        String fileFullPath = new StringBuilder(
                String.valueOf(Utility.cacheDir)).append(fileName).toString();

        FileOutputStream output = null;
        try {
            File file = new File(Utility.cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            File outputFile = new File(fileFullPath);
            output = new FileOutputStream(outputFile);
            // JPEG quality 80 trades some detail for a smaller file, which is the file loadPhoto
            // then reads back.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, output);
        } catch (Exception ex) {
            Utility.logException(ex);
        } finally {
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException ex) {
                    // pass
                }
            }
        }

        // The path is returned even when writing threw an exception; loadPhoto only finds the file
        // missing when it fails to open it.
        return fileFullPath;
    }

    /**
     * Statuses "1" and "3" hide the form and show the tip layout; any other value, including null,
     * shows the form.
     */
    final void refreshTipVisibility() {
        String verifyStatus = verifyStatusManager.getAuthStatus();
        if ("1".equals(verifyStatus) || "3".equals(verifyStatus)) {
            scrollView.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, IdentityVerifyActivity.class));
    }

    /**
     * Clearing the field after dismissing lets onClick tell that no dialog is showing and build a
     * new one.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Posts the pair to handler, so handleMessage runs on the handler's thread whatever thread
     * calls this.
     */
    void sendMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Works in two passes. The source is first decoded at a reduced size and saved to the cache
     * file for the current slot. That saved file is then decoded again and shown in the slot,
     * which sets the slot's flag.
     */
    private void loadPhoto(String imgFilePath) {
        String fileFullPath = null;
        String fileName = null;
        if (photoMode == MODE_RECENT)
            fileName = "recent.jpg";
        else if (MODE_FRONT == photoMode)
            fileName = "front.jpg";
        else if (MODE_BACK == photoMode)
            fileName = "back.jpg";

        if (imgFilePath != null) {
            File sourceImgFile = new File(imgFilePath);
            long fileSize = sourceImgFile.length();
            // scale large images down before decoding
            int chunkCount = (int) Math.ceil(Math
                    .sqrt((double) fileSize / UploadConfig.chunkSize));
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inSampleSize = chunkCount;
            bfo.inJustDecodeBounds = false;
            // decodeFile returns null for an unreadable or missing path; then no cache file is
            // written and fileFullPath stays null.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath, bfo);
            if (bitmap != null) {
                fileFullPath = saveBitmap(bitmap, fileName);
                bitmap.recycle();
            }
        }

        // Empty fileFullPath means the first pass failed, so the slot and its flag stay as they
        // were.
        if (!Utility.isEmpty(fileFullPath)) {
            Uri uri = Uri.fromFile(new File(fileFullPath));
            ContentResolver contentResolver = getContentResolver();
            // The cache file is reopened through the ContentResolver with a file URI, and
            // try-with-resources closes the stream.
            try (InputStream input = contentResolver.openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);

                if (photoMode == MODE_RECENT) {
                    recentPhotoImage.setImageBitmap(bitmap);
                    hasRecentPhoto = true;
                } else if (MODE_FRONT == photoMode) {
                    paperFrontImage.setImageBitmap(bitmap);
                    hasFrontPhoto = true;
                } else if (MODE_BACK == photoMode) {
                    paperBackImage.setImageBitmap(bitmap);
                    hasBackPhoto = true;
                }
            } catch (Exception ex) {
                Utility.logException(ex);
            } catch (OutOfMemoryError ex) {
                Utility.noOp();
            }
        }
    }

    /**
     * Inflates a new popup each time a slot is tapped. Its buttons start the camera or gallery
     * flows, whose results land in onActivityResult.
     */
    private void showUploadPopup() {
        popupView = layoutInflater.inflate(R.layout.upload_photo, null);

        takePictureButton = (Button) popupView
                .findViewById(R.id.take_picture);
        selectFileButton = (Button) popupView
                .findViewById(R.id.select_file);
        cancelButton = (Button) popupView
                .findViewById(R.id.cancel);

        uploadPopup = new PopupWindow(popupView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        uploadPopup.setBackgroundDrawable(new BitmapDrawable());
        uploadPopup.showAtLocation(commitButton, Gravity.BOTTOM, 0, 0);

        // These flags are set after showAtLocation, so update() is called to apply them to the
        // popup that is already showing.
        uploadPopup.setFocusable(true);
        uploadPopup.setOutsideTouchable(true);
        uploadPopup.update();

        takePictureButton.setOnClickListener(new CaptureClickListener());
        selectFileButton.setOnClickListener(new SelectFileListener());
        cancelButton.setOnClickListener(new DismissClickListener());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 (cancelled) skips loading, so an aborted pick or capture leaves the
        // slot unchanged.
        if (resultCode != 0) {
            switch (requestCode) {
                case 0: // PICK_FILE
                    // Pick results are resolved through the media provider's DATA column to a file
                    // path that loadPhoto can decode directly.
                    Uri uriOrigin = data.getData();
                    if (uriOrigin != null) {
                        ContentResolver contentResolver = getContentResolver();
                        Cursor cursor = contentResolver.query(uriOrigin, null,
                                null, null, null);
                        // With no cursor, the URI's own path is used, as for a file URI.
                        if (cursor == null) {
                            loadPhoto(uriOrigin.getPath());
                            break;
                        }
                        if (cursor.moveToNext()) {
                            int columnIndex = cursor
                                    .getColumnIndex(Images.Media.DATA);
                            loadPhoto(cursor.getString(columnIndex));
                        }
                        cursor.close();
                    }
                    break;
                case 1: // CAMERA
                    // Reads the fixed photo.jpg that CaptureClickListener gave the camera as its
                    // output location.
                    if (Utility.hasFreeStorage()) {
                        loadPhoto(new StringBuilder(String.valueOf(Utility.pictureDir))
                                .append("photo.jpg").toString());
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        String realName;
        String cellPhoneNumber;
        String paperNumber;

        switch (v.getId()) {
            case R.id.commit:
                realName = nameInput.getText()
                    .toString()
                    .trim();
                cellPhoneNumber = phoneInput.getText()
                    .toString()
                    .trim();
                paperNumber = paperNumberInput.getText()
                    .toString()
                    .trim();

                // Checks stop at the first failure and show one toast. For example, an empty name
                // with no photos reports only the missing name. Each text field is trimmed first,
                // so whitespace alone counts as empty.
                if (Utility.isEmpty(realName)) {
                    showToast(R.string.real_name_null);
                } else if (Utility.isEmpty(cellPhoneNumber)) {
                    showToast(R.string.cell_phone_number_null);
                } else if (Utility.isEmpty(paperNumber)) {
                    showToast(R.string.paper_number_null);
                } else if (!new IdCardUtils().isValidIdCard(paperNumber)) {
                    showToast(R.string.id_number_error);
                } else if (!hasRecentPhoto) {
                    showToast(R.string.recent_photo_null);
                } else if (!hasFrontPhoto) {
                    showToast(R.string.paper_front_null);
                } else if (!hasBackPhoto) {
                    showToast(R.string.paper_back_null);
                } else if (!Utility.isExternalStorageMounted()) {
                    showToast(R.string.no_sdcard);
                } else if (!Utility.isNetworkConnected(this)) {
                    showToast(R.string.network_invalid);
                } else {
                    // The dialog is shown before the submit thread starts, and
                    // dismissProgressDialog closes it once handleMessage has a result.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(this);
                    }
                    if (progressDialog != null) {
                        progressDialog
                                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setTitle(R.string.please_wait);
                        progressDialog
                                .setMessage(getString(R.string.identity_verify_commiting));
                        progressDialog.show();
                    }

                    // The trimmed name, ID number and phone number are passed in that order,
                    // together with this activity.
                    new VerifySubmitThread(this, realName, paperNumber, cellPhoneNumber).start();
                }
                break;
            // Each slot records which image the next camera or gallery result belongs to, then
            // opens the chooser popup.
            case R.id.llrecentphoto:
                photoMode = MODE_RECENT;
                showUploadPopup();
                break;
            case R.id.llpaperfront:
                photoMode = MODE_FRONT;
                showUploadPopup();
                break;
            case R.id.llpaperback:
                photoMode = MODE_BACK;
                showUploadPopup();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identity_verify);

        layoutInflater = LayoutInflater.from(this);
        userDataStore = SiteClient.getInstance(this);
        verifyStatusManager = SessionManager.getInstance(this);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        tipLayout = (LinearLayout) findViewById(R.id.tip);

        titleBar = (RelativeLayout) findViewById(R.id.title);
        backView = (TextView) titleBar.findViewById(R.id.ivBack);
        titleView = (TextView) titleBar.findViewById(R.id.tvHeaderTitle);
        titleView.setText(R.string.id_verify);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new FinishClickListener());

        nameInput = (EditText) findViewById(R.id.name_input);
        phoneInput = (EditText) findViewById(R.id.phone_number_input);
        paperNumberInput = (EditText) findViewById(R.id.paper_number_input);

        commitButton = (Button) findViewById(R.id.commit);
        recentPhotoLayout = (LinearLayout) findViewById(R.id.llrecentphoto);
        recentPhotoImage = (ImageView) findViewById(R.id.image_recent_photo);
        paperFrontLayout = (LinearLayout) findViewById(R.id.llpaperfront);
        paperFrontImage = (ImageView) findViewById(R.id.image_paper_front);
        paperBackLayout = (LinearLayout) findViewById(R.id.llpaperback);
        paperBackImage = (ImageView) findViewById(R.id.image_paper_back);

        commitButton.setOnClickListener(this);
        recentPhotoLayout.setOnClickListener(this);
        paperFrontLayout.setOnClickListener(this);
        paperBackLayout.setOnClickListener(this);

        // Decides between the form and the tip from the stored auth status once the views have
        // been bound.
        refreshTipVisibility();
    }
}
