/*
 * Lets the user take a picture from the gallery or the camera, then opens the age or the emotion
 * result screen according to the NAME_TYPE extra. A value of 0 means age and anything else means
 * emotion. For a camera shot it first creates an empty file in the app's external pictures
 * directory and exposes it through a FileProvider URI for the camera to write to. It keeps both
 * that URI and the file's absolute path. onActivityResult takes the URI returned in the data, or
 * falls back to photoUri. It passes the path as the "FilePath" extra and finishes. photoUri
 * survives recreation under "ImageUri", because the camera result depends on it.
 */
package kr.co.dortanix.neoface.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.control.SubAdControl;
import app.adsource.AdSource;
import app.util.Logger;
import app.ui.SubAdActivityC;
import app.ui.SubAdCallbackC;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;

import kr.co.dortanix.neoface.R;

public class SelectImageAzActivity extends SubAdActivityC
{
    public Intent intent;
    public String photoPath = "";
    public Uri photoUri;
    public int pickMode = 0; // 0: age, otherwise emotion

    private static final int CAMERA_REQUEST_CODE   = 0;
    private static final int GALLERY_REQUEST_CODE  = 1;

    public TextView titleView;
    public Button albumButton, cameraButton;

	public void onBtnSelectImageInAlbum(View v)
    {
        // Clearing the path makes a gallery pick send an empty FilePath. The result screen then
        // uses the returned URI rather than an earlier camera file.
        photoPath = "";
        // Bundle type for firebase
		Bundle bundle = new Bundle();

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		FirebaseAnalytics.getInstance(this).logEvent("Btn_selAlbum", bundle);
		startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    public void onBtnTakePhotoCamera(View v)
    {
		Bundle bundle = new Bundle();
		FirebaseAnalytics.getInstance(this).logEvent("Btn_takeCamera", bundle);

        // Create the URI of the location where the image is saved
        Intent intent = new Intent ( MediaStore.ACTION_IMAGE_CAPTURE );
       // When no app can handle image capture, the method does nothing: no file is created and no
       // message is shown.
       if ( intent.resolveActivity ( getPackageManager () ) != null )
        {
            File photoFile = null;
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            try {
                // The empty file is created in the app's external pictures directory before the
                // camera starts. If creating it fails, no camera is launched, a toast says so and
                // photoUri keeps its earlier value.
                photoFile = File.createTempFile ( "IMG_", ".jpg", storageDir );

				// The authority string must match the FileProvider declared for the app, or
				// getUriForFile throws and the second catch shows the toast.
				photoUri = FileProvider.getUriForFile(this, "kr.co.dortanix.neoface.fileprovider", photoFile);
                photoPath = photoFile.getAbsolutePath();
                Logger.debug("Kakao file.getAbsoluteFile()="+photoFile.getAbsoluteFile());

                // Add the temporary path to the Intent.
                // The camera app saves the picture at this location.
                intent.putExtra( MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult ( intent, CAMERA_REQUEST_CODE );

            } catch (IOException e) {
                Toast.makeText(this, "The photo file could not be created.", Toast.LENGTH_SHORT).show();
            } catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, "The photo file could not be created.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery returns its URI in the data; the camera writes to photoUri.
        switch (requestCode) {
            case CAMERA_REQUEST_CODE :
            case GALLERY_REQUEST_CODE :
                // A cancelled or failed result does nothing, and this screen stays open.
                if(resultCode == RESULT_OK) {
                    // Both request codes share this path. A gallery pick returns its URI in data;
                    // a camera capture given EXTRA_OUTPUT may return no data, so photoUri is used.
                    Uri uri = (data != null && data.getData() != null) ? data.getData() : photoUri;

					Intent it = null;
					if (pickMode == 0) {
						it = new Intent(this, ResultAgeAzActivity.class);
					} else { // Emotion
						it = new Intent(this, ResultEmotionAzActivity.class);
					}
					it.setData(uri);
					// Empty after an album pick and the camera file's path after a shot, which the
					// emotion screen prefers over the URI.
					it.putExtra("FilePath", photoPath);
					startActivity(it);
					// Finishing removes the selection screen, so going back from the result does
					// not return here.
					finish();
				}
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image_az);

        // Get the mode passed to this activity.
        intent = getIntent();
        // pickMode keeps its default of 0 (age) when the extra is absent.
        if(intent != null && intent.hasExtra("NAME_TYPE"))
        	pickMode = this.intent.getIntExtra("NAME_TYPE", 0);

		titleView = findViewById(R.id.tvTitle);
		albumButton = findViewById(R.id.button_select_a_photo_in_album);
		cameraButton = findViewById(R.id.button_take_a_photo);

		// The same mode also chooses the title and the button images.
		if (pickMode == 0) {
			titleView.setText(R.string.select_image);
			albumButton.setBackgroundResource(R.drawable.ic_album_b);
			cameraButton.setBackgroundResource(R.drawable.ic_camera_b);
		}else{
			titleView.setText(R.string.select_emotion);
			albumButton.setBackgroundResource(R.drawable.ic_album_pink);
			cameraButton.setBackgroundResource(R.drawable.ic_camera_pink);
		}

        this.subAdControl = new SubAdControl(new AdSource());
		this.subAdControl.callback = new SubAdCallbackC(this, null);
		this.subAdControl.attach(this);

		settingActivity = SettingFaceActivity.class;
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_face, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.action_settings)
		{
			startActivity(new Intent(this, SettingFaceActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    	// Only the URI is kept; photoPath goes back to its empty initial value after recreation,
    	// so the result screen then works from the URI alone.
    	photoUri = savedInstanceState.getParcelable("ImageUri");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	outState.putParcelable("ImageUri", photoUri);
    }


	@Override
	public void onBackPressed() {
		 // Back ends the activity with finishAfterTransition instead of the default handling.
		 finishAfterTransition();
	}
}
