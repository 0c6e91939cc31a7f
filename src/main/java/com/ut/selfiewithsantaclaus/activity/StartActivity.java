/*
 * Runs the start screen: four image buttons start the camera flow, the gallery pick-and-crop flow,
 * a privacy web page and the developer's store search, and a back press shows an exit dialog.
 * Camera and gallery taps check runtime permissions first; when a check fails it requests them,
 * and onRequestPermissionsResult clicks the same button again once they are granted. The gallery
 * path goes through the cropper library's chooser and crop screens, with pickedImageUri holding
 * the chosen image during an extra read-permission request. It ends by decoding the crop into
 * BitmapHolder.image2 for MainActivity. onCreate also posts the package name to the app-list
 * service in the background.
 */
package com.ut.selfiewithsantaclaus.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ut.selfiewithsantaclaus.R;
import com.ut.selfiewithsantaclaus.api.ApiService;
import com.ut.selfiewithsantaclaus.api.RetrofitClient;
import com.ut.selfiewithsantaclaus.api.model.AppListResponse;
import com.ut.selfiewithsantaclaus.ustils.BitmapHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StartActivity extends AppCompatActivity {

    /**
     * Assigned in bindViews, which onCreate calls before it attaches the listeners; until then
     * they are null.
     */
    ImageView cameraButton, galleryButton, privacyButton, moreButton;
    /** The picked image that waits for the read permission, requested under code 0. */
    Uri pickedImageUri;

    /**
     * Called only from the rate option of the exit dialog.
     */
    private void rateApp() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens this app's own store listing through the market scheme, or on the web when no
        // app handles that scheme, as the more-apps button does.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Opens the library's crop screen for imageUri, and its result comes back to onActivityResult
     * under code 203. It is called from the chooser result when no read permission is needed, and
     * from the code-0 grant.
     */
    private void startCrop(Uri imageUri) {
        CropImage.ActivityBuilder builder = CropImage.activity(imageUri);
        builder.setGuidelines(CropImageView.Guidelines.ON);
        // Locks the frame's proportions, so resizing the crop frame scales it instead of
        // stretching it freely.
        builder.setFixAspectRatio(true);
        builder.start(this);
    }

    private void bindViews() {
        cameraButton = findViewById(R.id.img_camera);
        galleryButton = findViewById(R.id.img_gallery);
        privacyButton = findViewById(R.id.img_privacy);
        moreButton = findViewById(R.id.img_more);
    }

    /**
     * enqueue returns at once; Retrofit runs the callback later, on the main thread on Android.
     */
    private void fetchAppList() {

        Retrofit retrofit = RetrofitClient.getRetrofit();

        ApiService apiService = retrofit.create(ApiService.class);

        // Sends this app's package name as the package_id form field.
        Call<AppListResponse> call = apiService.getAppList(getPackageName());

        call.enqueue(new Callback<AppListResponse>() {

            @Override
            public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
                try {
                    // A null body (as with a non-2xx reply) or a missing status throws when it is
                    // dereferenced or unboxed, and the catch absorbs that, so only a status of
                    // exactly 1 reaches getData.
                    if (response.body().getStatus() == 1) {
                        response.body().getData();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<AppListResponse> call, Throwable t) {
                // Reached for transport errors such as a refused connection or the 60-second
                // timeout, not for HTTP error statuses, which go to onResponse.
                Log.e("", t.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // image picked from the chooser
        if (requestCode == 200 && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            // If the chosen URI needs READ_EXTERNAL_STORAGE, the crop is deferred: the URI is kept
            // in pickedImageUri and code 0 asks for the permission, and the crop starts in
            // onRequestPermissionsResult on a grant.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {

                // requestPermissions exists only from API 23, hence this guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pickedImageUri = imageUri;
                    String permissions[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    requestPermissions(permissions, 0);
                }
            } else {
                startCrop(imageUri);
            }

        }
        // result of the crop screen
        if (requestCode == 203) {
            // Reads the crop outcome that the crop screen put into the returned intent.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // BitmapFactory.decodeFile returns null when the path cannot be decoded, so
                // MainActivity may find image2 null.
                BitmapHolder.image2 = BitmapFactory.decodeFile(resultUri.getPath());
                // The "check" extra set to "gallery" separates this launch from the camera
                // button's launch, which passes no extra.
                startActivity(new Intent(getApplicationContext(), MainActivity.class)
                        .putExtra("check", "gallery"));

                Log.e("ResultCrop", String.valueOf(resultUri));
            }
        }
    }

    /**
     * Back no longer closes the screen directly; the activity finishes only through the dialog's
     * yes option.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_activity);

        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        bindViews();

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result means a camera request under code 1 is already pending, and a
                // grant clicks this button again.
                if (checkCameraPermission()) {
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.slide_in, R.anim.side_out);

                }
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result leaves a storage request under code 2 pending, and a grant clicks
                // this button again.
                if (checkStoragePermission()) {
                    // Opens the library's image chooser, whose result arrives under code 200.
                    CropImage.startPickImageActivity(StartActivity.this);

                }

            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, WebViewActivity.class));
                overridePendingTransition(R.anim.slide_in, R.anim.side_out);

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Searches the store for the publisher named by R.string.utdeveloper, and
                    // falls back to the web developer page when no app handles the market scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:" + StartActivity.this.getResources().getString(R.string.utdeveloper))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id="
                                    + StartActivity.this.getResources().getString(R.string.utdeveloper))));
                }
            }
        });

        // Runs on every onCreate, including each time the activity is recreated.
        fetchAppList();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1 and 2 must match those used in checkCameraPermission and checkStoragePermission;
        // code 0 is the read request for a picked image, which is cropped once it is granted.
        // An empty grantResults, as when the request is interrupted, counts as denied.
        switch (requestCode) {
            case 0:
                // Example: a refusal yields grantResults {PERMISSION_DENIED} (-1), so the toast
                // shows and pickedImageUri stays uncropped.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCrop(pickedImageUri);
                } else {
                    Toast.makeText(StartActivity.this,"Permission not granted",Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The repeated click runs checkCameraPermission again, which now returns true
                    // and opens MainActivity.
                    cameraButton.performClick();

                } else {
                   Toast.makeText(StartActivity.this,"Permission not granted",Toast.LENGTH_SHORT).show();

                }
                return;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only grantResults[0], the read-storage entry, decides; the results for write
                    // and audio are ignored.
                    galleryButton.performClick();

                } else {
                    Toast.makeText(StartActivity.this,"Permission not granted",Toast.LENGTH_SHORT).show();

                }
                return;
        }
    }



    /**
     * Builds a fresh untitled dialog on each call; setCancelable(true) lets the back key dismiss
     * it, and any failure while building it is printed and swallowed.
     */
    public void showExitDialog() {
        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.exit_dialog);

            TextView txtNo = dialog.findViewById(R.id.txt_no);
            TextView txtRate = dialog.findViewById(R.id.txt_rateus);
            TextView txtYes = dialog.findViewById(R.id.txt_yes);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            txtRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateApp();
                }
            });

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish closes only this activity, not other activities in the task.
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true below API 23, where permissions are granted at install time; otherwise it
     * returns false after it starts the request.
     */
    public boolean checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String permission = Manifest.permission.CAMERA;

            int grant = checkSelfPermission(permission);
            if (grant != PackageManager.PERMISSION_GRANTED) {
                String permission_list[] = {Manifest.permission.CAMERA};

                ActivityCompat.requestPermissions(this, permission_list, 1);
                return false;

            } else
                return true;
        } else return true;
    }

    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String permission = Manifest.permission.READ_EXTERNAL_STORAGE;

            int grant = checkSelfPermission(permission);
            if (grant != PackageManager.PERMISSION_GRANTED) {
                // Asks for all three permissions under code 2, though only the read grant was
                // checked above and only the first result is read later.
                String permission_list[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
                ActivityCompat.requestPermissions(this, permission_list, 2);
                return false;

            } else return true;
        } else return true;
    }
}
