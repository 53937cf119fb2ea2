package com.ixnolin.faceet.eid.app.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.custom_views.CameraPreview;
import com.telvotec.auth.CameraException;
import com.telvotec.auth.EnrollmentStore;

/**
 * Photographs one side of the national card (ARG_TYPE FRONT or REAR) for the scan result screen.
 */
public class ScannerActivity extends AppCompatActivity {
    public String type;
    public CameraPreview cameraPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        type = getIntent().getStringExtra("ARG_TYPE");
        cameraPreview = findViewById(R.id.camera_preview);
        // Camera errors from the preview come back through onCameraError.
        cameraPreview.listener = this;
        findViewById(R.id.scan_image).setOnClickListener(view -> cameraPreview.capture());
        // The camera is bound to this activity's lifecycle and stops with it.
        cameraPreview.start(this);
    }

    /**
     * The front photo goes to the store's frontImage, the rear one to rearImage, where
     * the scan result screen reads them.
     */
    public void processCapturedImage(Bitmap bitmap) {
        // Any type other than REAR, including null, is treated as the front.
        if ("REAR".equals(type)) {
            // postValue lets the store be set from any thread; observers receive the value later,
            // on the main thread.
            EnrollmentStore.getInstance().rearImage.postValue(bitmap);
        } else {
            EnrollmentStore.getInstance().frontImage.postValue(bitmap);
        }
        finish();
    }

    public void onCameraError(CameraException exception) {
        // Every camera error shows the permission message, whatever its cause.
        Toast.makeText(this, R.string.camera_permission_needed, Toast.LENGTH_SHORT).show();
        finish();
    }
}
