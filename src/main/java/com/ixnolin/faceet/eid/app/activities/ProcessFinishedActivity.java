package com.ixnolin.faceet.eid.app.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnolin.faceet.eid.R;

/**
 * Last enrolment screen: success when the flow ended with an authentication reference token,
 * failure otherwise.
 */
public class ProcessFinishedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_finished);
        // Only whether the extra is present is checked, not its value.
        boolean success = getIntent().getStringExtra("ARG_AUTHENTICATION_REFERENCE_TOKEN") != null;
        // Exactly one image-and-title pair is visible.
        int successVisibility = success ? View.VISIBLE : View.GONE;
        int failureVisibility = success ? View.GONE : View.VISIBLE;
        findViewById(R.id.process_success_image).setVisibility(successVisibility);
        findViewById(R.id.process_success_title).setVisibility(successVisibility);
        findViewById(R.id.process_failure_image).setVisibility(failureVisibility);
        findViewById(R.id.process_failure_title).setVisibility(failureVisibility);
        // Finishing sets no result and returns to the screen beneath.
        findViewById(R.id.process_finished_button).setOnClickListener(view -> finish());
    }
}
