package com.lorratia.facebookcolor.style;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorratia.facebookcolor.style.util.ThemePrefs;
import com.lorratia.facebookcolor.style.util.ThemeHelper;
import com.lorratia.facebookcolor.style.util.BasicWebViewClient;

import java.io.File;

public class UploadPhoto extends FragmentActivity {

    private WebView webView;
    /**
     * Shared by both chooser paths; onActivityResult tells them apart only by API level.
     */
    private final static int FILE_CHOOSER_REQUEST_CODE = 1;
    private static final String FACEBOOK_ENCODED_URL = "https%3A%2F%2Fm.facebook.com%2F";
    /**
     * Set by openFileChooser before the chooser starts, so a camera result that comes back with no
     * data URI can still be mapped to the file.
     */
    private Uri capturedImageUri = null;
    /**
     * At most one callback of each kind is pending. Each must be answered exactly once, with a
     * value or null, and then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private Toolbar toolbar;
    private String cameraImagePath;

    private static final String TAG = MainActivity.class.getSimpleName();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Below API 21, only the single-Uri callback from openFileChooser is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            if (requestCode == FILE_CHOOSER_REQUEST_CODE)
            {
                // With no pending callback there is nobody to answer, so the result is dropped.
                if (null == uploadMessage) return;
                Uri result = null;

                try
                {
                    // An OK result with no data URI is taken to be a camera capture written to
                    // capturedImageUri.
                    result = (resultCode != Activity.RESULT_OK) ? null : data == null || data.getData() == null ? capturedImageUri : data.getData();
                } catch (Exception e)
                {
                    // If building the result throws, a toast shows the exception and the callback
                    // still receives null, because result keeps its initial value.
                    Toast.makeText(getApplicationContext(), "activity :" + e,
                            Toast.LENGTH_LONG).show();
                }

                // The callback is always answered, even with null on cancel, and then cleared so
                // the next file input can open a chooser.
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // For API 21 and above devices
            if (requestCode==FILE_CHOOSER_REQUEST_CODE && uploadMessageAboveL!=null) { // For Lollipop
                // For example, RESULT_OK with a data string from a content provider gives a
                // one-element array holding that URI, while RESULT_CANCELED leaves results null
                // and the page sees no file.
                Uri[] results = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getData()==null) {
                        if (cameraImagePath != null) {
                            results = new Uri[]{Uri.parse(cameraImagePath)};
                        }
                    }
                    else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            } else {
                // Other request codes, or this one with no pending callback, go to the default
                // handling.
                super.onActivityResult(requestCode, resultCode, data);
            }

        }

    }

    @Override
    public void onBackPressed (){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The saved theme index is applied here before super.onCreate runs.
        ThemeHelper.applyTheme(this, ThemePrefs.getInstance().getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);

        webView = findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        toolbar = findViewById(R.id.toolbarUploadPhoto);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle("Upload Photo");

        // Lets the WebView read file URLs, which the picked or captured image URIs may be.
        webSettings.setAllowFileAccess(true);

        // Runs a javascript: URL whose script text is percent-encoded with FACEBOOK_ENCODED_URL
        // spliced in. It is issued before the WebViewClient is set.
        webView.loadUrl("javascript:(function()%7Btry%7Bdocument.querySelector('button%5Bname%3D%22view_photo%22%5D').click()%7Dcatch(_)%7Bwindow.location.href%3D%22" + FACEBOOK_ENCODED_URL + "%3Fpageload%3Dcomposer_photo%22%7D%7D)()");
        webView.setWebViewClient(new BasicWebViewClient(webView, this));
        webView.setWebChromeClient(new WebChromeClient() {

            private File createImageFile() {
                File imageStorageDir = new File(
                        Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES)
                        , "DirectoryNameHere");
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                return new File(imageStorageDir + File.separator + "IMG_"
                        + String.valueOf(System.currentTimeMillis()) + ".jpg");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);

                i.setType("image/*");

                Intent intent = Intent.createChooser(i, "File Chooser");
                startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);

                return true;
            }

            // Offers the camera capture next to the image picker
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                // These overloads are not overrides; older WebViews call them by name, and the
                // other two delegate here.
                uploadMessage = valueCallback;

                try {
                    File imageStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES)
                            , "DirectoryNameHere");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    File file = new File(imageStorageDir + File.separator + "IMG_"
                            + String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // The target is IMG_<current millis>.jpg under the public Pictures directory
                    // in a subfolder named DirectoryNameHere, created if missing.
                    capturedImageUri = Uri.fromFile(file); // save to the private variable

                    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");

                    Intent chooserIntent = Intent.createChooser(i, getString(R.string.image_chooser));
                    // EXTRA_INITIAL_INTENTS lists the camera capture next to the content picker.
                    // When the camera is chosen, its result may carry no data URI, and
                    // onActivityResult then falls back to capturedImageUri.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

                    startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
                } catch (Exception e) {
                    Toast.makeText(getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();
                }
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // The one-argument form passes an empty accept type.
                openFileChooser(valueCallback, "");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // The three-argument form ignores capture and delegates to the two-argument form.
                openFileChooser(valueCallback, acceptType);
            }
        });
    }
}
