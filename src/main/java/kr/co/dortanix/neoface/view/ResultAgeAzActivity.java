/*
 * Shows a chosen image, sends it to the Face API client held by MainApplication, and lists each
 * detected face with a share action. onCreate loads a downsampled bitmap from the intent URI or a
 * FilePath extra, encodes it to an in-memory JPEG and starts FaceDetectTask. The task runs
 * detection off the UI thread, and its onPostExecute draws face rectangles, crops each face into a
 * FaceItem and swaps in a populated adapter. Zero faces, a thrown exception or a missing URI show
 * the no-result layout and a fail dialog. The sub-ad controller is attached at the end of onCreate
 * whichever path ran.
 */
package kr.co.dortanix.neoface.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adsource.AdSource;
import app.control.SubAdControl;

import app.dialog.AlertDialogFragment;

import app.ui.SubAdActivityA;
import app.ui.SubAdCallbackA;

import app.face.FaceBitmaps;
import app.face.emotion.AdapterCallback;
import app.face.emotion.AdapterContract;
import app.face.model.FaceItem;

import app.util.Logger;

import app.common.AdUnitChecker;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.contract.Face;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import kr.co.dortanix.neoface.R;
import kr.co.dortanix.neoface.adv.MainApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Detects faces in the input image with the Face API asynchronously and lists the
 * detected faces below the image.
 */
public class ResultAgeAzActivity extends SubAdActivityA {

    /**
     * Index of the single input stream that onCreate passes to execute.
     */
    public static final int ZERO_INDEX = 0;

    public Bitmap bitmap;
    public Intent intent;
    public Uri imageUri;
    public RecyclerView recyclerView;
    /**
     * Replaced with a new list after each successful detection; holds FaceItem objects, typed as
     * Object for the adapter.
     */
    public ArrayList<Object> detectedFaces = new ArrayList<Object>();
    public ImageView imageView;

    public FrameLayout progressLayout;
    public RelativeLayout noResultLayout;

    /*Handle share action*/
    public AdapterContract.OnShareListener shareListener = new AdapterContract.OnShareListener() {
        @Override
        public void onShare(int position) {
            //Share the image on social sns
            if (imageUri != null) {

                // Shares the image by imageUri whichever list position was tapped, since position
                // is not read.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");

                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                // A failure to start the chooser is recorded to Crashlytics and otherwise ignored.
                try {
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.common_share)));

                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }
            }
        }
    };

	/**
	 * Called for a missing URI, a thrown detection error and zero detected faces; it shows the
	 * no-result layout behind the dialog and logs FailAgeDetect with an empty bundle.
	 */
	public final void showFailDialog(){
		noResultLayout.setVisibility(View.VISIBLE);

		Bundle analyticsBundle = new Bundle();
		FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("FailAgeDetect", analyticsBundle);

		AlertDialogFragment.newInstance(R.drawable.ic_error_outline_yellow_primary,
				getString(R.string.recog_fail_title),
				getString(R.string.recog_fail_content),
				getString(R.string.ok),
				"", "").show(getSupportFragmentManager(), "DetectFaceAgeFailDialog");
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_age_emo);

        // Get the views and set their initial states
        progressLayout = findViewById(R.id.flProgress);
        // Progress stays hidden until a bitmap is actually sent for detection.
        progressLayout.setVisibility(View.GONE);

        // Get the views and set their initial states
        imageView =  findViewById(R.id.ivResultImg);
        recyclerView =  findViewById(R.id.list_detected_faces);
        recyclerView.setHasFixedSize(true);
        noResultLayout = findViewById(R.id.rlNoResult);
        noResultLayout.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ResultAgeAzActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        intent = this.getIntent();

        // Without a data URI in the launching intent, nothing is loaded and the fail dialog shows
        // at once.
        if(null!=intent && null != intent.getData()) {
            imageUri = intent.getData();

            String sPath = intent.getStringExtra("FilePath");
            Logger.debug("MS mImageUri=", imageUri.getPath());

            // A valid FilePath extra overrides the intent data, so both the loaded bitmap and the
            // shared URI point at that file; otherwise the intent's URI is used as is.
            if (AdUnitChecker.isValid(sPath)) {
                imageUri = Uri.fromFile(new File(sPath));
            }

            // If decoding gives null, the image view stays empty and no detection starts, which
            // leaves the screen with neither results nor a fail dialog.
            bitmap = FaceBitmaps.loadSampledBitmap(imageUri, getContentResolver());
            if (null != bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            //RecyclerView 부분
            AdapterCallback adapter = new AdapterCallback(null,
                    new ArrayList<Object>(), null);

            // A placeholder adapter with an empty list is set so the list has an adapter before
            // results arrive.
            recyclerView.setAdapter(adapter);

            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("item_id", "onActResult");
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("DetectFace", analyticsBundle);

            // Count this detection attempt
            ((MainApplication) getApplicationContext()).updateFailCount(false);

            // Start detection.
            if (bitmap != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // Re-encodes the bitmap as JPEG at quality 100 into memory, because the client's
                // detect call takes an InputStream.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                ByteArrayInputStream inputStream =
                        new ByteArrayInputStream(os.toByteArray());

                progressLayout.setVisibility(View.VISIBLE);
                // Progress stays visible until onPostExecute hides it on the UI thread.
                new FaceDetectTask().execute(inputStream);
            }
        } else {
            showFailDialog();
        }

        // 서브광고 처리 ------------------------------------------------------------//
        // SubAdController
        subAdControl = new SubAdControl(new AdSource());
        // The sub-ad controller is set up on every path, including after the fail dialog.
        subAdControl.callback = new SubAdCallbackA(ResultAgeAzActivity.this, null);
        subAdControl.attach(ResultAgeAzActivity.this);
        settingActivity = SettingFaceActivity.class;
    }

    // Background task of face detection.
    public class FaceDetectTask extends AsyncTask<InputStream, String, Face[]> {
        /**
         * Starts true and becomes false only when detect throws; a null result returned without an
         * exception still counts as success and is handled as zero faces.
         */
        public boolean success = true;
        @Override
        public void onPreExecute() {

        }
        @Override
        public void onProgressUpdate(String... progress) {

        }
        @Override
        public Face[] doInBackground(InputStream... params) {

            // Reads the client built in MainApplication.onCreate, on the background thread.
            FaceServiceClient faceClient = ((MainApplication) getApplicationContext()).faceClient;

            Face[] result;
            try {
                FaceServiceClient.FaceAttributeType[] faceAttributeTypes = new FaceServiceClient.FaceAttributeType[]{
                        FaceServiceClient.FaceAttributeType.Age,
                        FaceServiceClient.FaceAttributeType.Gender,
                        FaceServiceClient.FaceAttributeType.Glasses,
                        FaceServiceClient.FaceAttributeType.Smile,
                        FaceServiceClient.FaceAttributeType.HeadPose
                };

                // Only the first stream is used; the booleans request face ids but no landmarks,
                // together with age, gender, glasses, smile and head pose attributes.
                result = faceClient.detect(params[ZERO_INDEX], true, false, faceAttributeTypes);

            } catch (Exception e) {
                result = null;
                success = false;
                e.printStackTrace();
            }

            return result;
        }

        @Override
        public void onPostExecute(Face[] result) {
            // Show the result on screen when detection is done.
            if (success) {
                Logger.info(ResultAgeAzActivity.class.getSimpleName(),
                        "Response: Success. Detected "
                        + (result == null ? 0 : result.length)
                        + " face(s) in " + imageUri);
            }

            // Progress is hidden for every outcome before any result or dialog is shown.
            progressLayout.setVisibility(View.GONE);

            final DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            if(success) {
                // Success with zero faces logs ResultZero and then shows the same fail dialog that
                // a thrown error produces.
                if (null == result || result.length <= 0) {

                    Bundle analyticsBundle = new Bundle();
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ResultAgeAzActivity.this);
                    mFirebaseAnalytics.logEvent("ResultZero", analyticsBundle);

                    showFailDialog();

                }else {
                    // Rectangles are drawn over the bitmap loaded in onCreate, which is non-null
                    // here because the task only starts when it is.
                    imageView.setImageBitmap(FaceBitmaps.drawFaceRects(bitmap, result));

                    if (result.length == 0) {
                        Snackbar.make(drawerLayout, getString(R.string.no_detect), Snackbar.LENGTH_LONG).show();
                    }

                    // Save the cropped faces displayed as list in RecyclerView
                    detectedFaces = new ArrayList<Object>();

                    // One FaceItem per detected face, in the order the service returned them.
                    for (Face face : result) {
                        FaceItem faceItem = new FaceItem();
                        faceItem.face = face;

                        try {
                            // A crop failure is only printed; the item is still added with its
                            // face data but without a bitmap.
                            faceItem.bitmap = FaceBitmaps.cropFace(bitmap, face.faceRectangle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        detectedFaces.add(faceItem);
                    }

                    // A new adapter holding the activity, the filled list and the share listener
                    // replaces the placeholder set in onCreate.
                    AdapterCallback adapter =
                            new AdapterCallback(ResultAgeAzActivity.this, detectedFaces, shareListener);

                    recyclerView.setAdapter(adapter);
                }
            } else {
                showFailDialog();
            }

            // Release the bitmap; imageUri stays for the share button.
            bitmap = null;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only the URI saved under ImageUri is restored; the detected face list is not.
        imageUri = savedInstanceState.getParcelable("ImageUri");

        // The bitmap is reloaded from the restored URI, but detection is not started again.
        if (imageUri != null) {
            bitmap = FaceBitmaps.loadSampledBitmap(imageUri, getContentResolver());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Stores the URI under the same key that onRestoreInstanceState reads.
        outState.putParcelable("ImageUri", imageUri);
    }
}
