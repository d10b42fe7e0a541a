/*
 * Loads the image handed in by the intent, shows it, re-encodes it as JPEG and sends it to the
 * application's face client in a background task that asks for emotion attributes. The FilePath
 * extra is preferred over the intent's data URI when it passes the validity check. When the task
 * ends it hides the progress view and draws face rectangles on the image. It also fills the list
 * with one item per face, each with a cropped bitmap. A thrown error or an empty result instead
 * shows the no-result view and a failure dialog. imageUri and imageBitmap are shared by onCreate
 * and the task, and the task clears both once it has shown the outcome.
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

import app.control.SubAdControl;
import app.adsource.AdSource;
import app.dialog.AlertDialogFragment;
import app.face.FaceBitmaps;
import app.face.emotion.AdapterCallback;
import app.face.emotion.EmotionAdapter;
import app.util.Logger;
import app.face.model.FaceItem;
import app.ui.SubAdActivityB;
import app.ui.SubAdCallbackB;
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

public class ResultEmotionAzActivity extends SubAdActivityB
{
    // Background task of face detection.
    public class EmotionDetectTask extends AsyncTask<InputStream, String, Face[]> {
        /**
         * Stays true unless detect throws; onPostExecute uses it to tell a service error apart
         * from a call that found no faces.
         */
        public boolean succeeded = true;

        public EmotionDetectTask()
        {

        }
        @Override
        public Face[] doInBackground(InputStream... params) {
            // Get an instance of face service client to detect faces in image.
            FaceServiceClient faceServiceClient = ((MainApplication)getApplicationContext()).faceClient;

            try{
                // We specify to detect emotion and do not detect face landmarks.
                return faceServiceClient.detect(
                        params[0],
                        true,         // returnFaceId
                        false,        // returnFaceLandmarks
                        new FaceServiceClient.FaceAttributeType[] {
                                FaceServiceClient.FaceAttributeType.Emotion }
                );
            }  catch (Exception e) {
                succeeded = false;
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(String... progress) {

        }

        @Override
        public void onPostExecute(Face[] result) {
            if (succeeded) {
                Logger.log("ResultEmotionAzActivity", "Response: Success. Detected " + (result == null ? 0 : result.length)
                        + " face(s) in "+imageUri);
            }

            ResultEmotionAzActivity act = ResultEmotionAzActivity.this;

            // Show the result on screen when detection is done.
            act.progressLayout.setVisibility(View.GONE);
            DrawerLayout drawerLayout = act.findViewById(R.id.drawer_layout);
            if (succeeded) {
                if (result != null && result.length > 0) {
                    // Reads act.imageBitmap, so this must run before the bitmap is nulled at the
                    // end of this method.
                    act.resultImage.setImageBitmap(FaceBitmaps.drawFaceRects(act.imageBitmap, result));
                    if (result.length == 0) {
                        Snackbar.make(drawerLayout, act.getString(R.string.no_detect), Snackbar.LENGTH_LONG).show();
                    }
                    act.faceItems = new ArrayList<>();
                    for (Face face : result) {
                        FaceItem item = new FaceItem();
                        item.face = face;
                        // A failed crop is only logged; the item is still added without a bitmap,
                        // so the list keeps one row per detected face, in result order.
                        try {
                            item.bitmap = FaceBitmaps.cropFace(act.imageBitmap, face.faceRectangle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        act.faceItems.add(item);
                    }
                    EmotionAdapter adapter = new EmotionAdapter(act, act.faceItems, act.itemListener);
                    act.facesList.setAdapter(adapter);
                } else {
                    FirebaseAnalytics.getInstance(act).logEvent("ResultZero", new Bundle());
                    act.showDetectFailure();
                }
            } else {
                act.showDetectFailure();
            }
            // From here on the activity holds no image, so the save hook below stores a null URI
            // and a later restore loads no bitmap.
            act.imageUri = null;
            act.imageBitmap = null;
        }
    }

    // View shown when face detection fails.
    public RelativeLayout noResultLayout;
    /**
     * Reached from both failure branches of the task and directly from onCreate when no image was
     * passed. It shows the no-result view, logs "FailEmoDetect" and opens a one-button dialog
     * tagged "DetectFaceEmotionFailDialog".
     */
    public final void showDetectFailure() {
        this.noResultLayout.setVisibility(View.VISIBLE);
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("FailEmoDetect", new Bundle());
        // Show the failure dialog.
        AlertDialogFragment.newInstance(
                R.drawable.ic_error_outline_yellow_primary, //
                getString(R.string.recog_fail_title), //
                getString(R.string.recog_fail_content), //
                getString(R.string.ok), //
                "", "") //
                .show(getSupportFragmentManager(), "DetectFaceEmotionFailDialog");
    }

    /**
     * Replaced by a fresh list on each successful detection with faces, and that same list is what
     * the adapter displays.
     */
    public ArrayList<Object> faceItems = new ArrayList<>();

    public Intent intent;
	// The URI you pass in to the sample.
	public Uri imageUri;
	// The bitmap of the image chosen by the user.
	public Bitmap imageBitmap;
	public ImageView resultImage;

	public RecyclerView facesList;

	public FrameLayout progressLayout;

	// Listener handed to the emotion adapter.
	public EmotionAdapter.AdapterCallback itemListener = new EmotionAdapter.AdapterCallback() {
	};

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Create the GUI
		setContentView(R.layout.activity_result_age_emo);

		// Hidden at start and made visible only just before the task starts; onPostExecute hides
		// it again.
		progressLayout = findViewById(R.id.flProgress);
		progressLayout.setVisibility(View.GONE);

		// Initialize views.
		resultImage = findViewById(R.id.ivResultImg);
		facesList = findViewById(R.id.list_detected_faces);
		facesList.setHasFixedSize(true);

		noResultLayout = findViewById(R.id.rlNoResult);
		noResultLayout.setVisibility(View.GONE);

		LinearLayoutManager LayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		facesList.setLayoutManager(LayoutManager);

		// Get the image passed to this activity.
        this.intent = getIntent();
        // Without intent data no detection runs and the failure is shown at once; the ad control
        // below is still attached.
        if(intent != null && intent.getData() != null)
        {
            imageUri = intent.getData();
            String mImagePath = intent.getStringExtra("FilePath");

            Logger.debug("MS mImageUri=",imageUri.getPath());
            // When the camera flow passes a file path, the URI is rebuilt from that file. The
            // album flow passes an empty path, so the data URI is used.
            if(AdUnitChecker.isValid(mImagePath))
            {
                // Prefer the file path over the URI when one is given.
                imageUri = Uri.fromFile(new File(mImagePath));
            }

            // If this returns null, the image view is left alone and no task is started below, so
            // the screen stays with the empty list.
            imageBitmap = FaceBitmaps.loadSampledBitmap(imageUri, this.getContentResolver());

            if(imageBitmap != null)
            {
                resultImage.setImageBitmap(imageBitmap);
            }

            // show loading view
            AdapterCallback adapter = new AdapterCallback(null, new ArrayList<>(), null);
            facesList.setAdapter(adapter);

            Bundle bundle = new Bundle();
            bundle.putString("item_id", "onActResult");
            FirebaseAnalytics.getInstance(this).logEvent("DetectEmo", bundle);

            ((MainApplication)getApplicationContext()).updateFailCount(false);

            if (imageBitmap != null)
            {
                // Compress the image into a stream
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // The whole bitmap is encoded at quality 100 into memory, and the resulting byte
                // stream is handed to the task to read on its worker thread.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                InputStream imageInputStream = new ByteArrayInputStream(outputStream.toByteArray());

                // Start detection task only if the image to detect is selected.
                progressLayout.setVisibility(View.VISIBLE);
				// The task is an inner class, so it keeps this activity reachable until
				// onPostExecute has run.
				new EmotionDetectTask().execute(imageInputStream);
            }
        }
        else
        {
            showDetectFailure();
        }

        this.subAdControl = new SubAdControl(new AdSource());
        this.subAdControl.callback = new SubAdCallbackB(this, null);
        this.subAdControl.attach(this);

        settingActivity = SettingFaceActivity.class;
    }
    
    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only the URI is restored and the bitmap is reloaded from it; the detected faces and the
		// list are not rebuilt here.
		imageUri = savedInstanceState.getParcelable("ImageUri");
		if (imageUri != null) {
			imageBitmap = //
					FaceBitmaps.loadSampledBitmap(imageUri, this.getContentResolver());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
	{
		super.onSaveInstanceState(outState, outPersistentState);
		// Uses the same "ImageUri" key that onRestoreInstanceState reads back.
		outState.putParcelable("ImageUri", imageUri);
	}
}
