package com.melvomex.eid.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melvomex.eid.R

/**
 * Hosts the enrolment screens (nav graph gss_eid_nav_graph); they end it with setResult and finish.
 */
class EidActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the layout and the restored fragments are inflated with
        // this theme.
        setTheme(R.style.GssEidTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gss_eid_activity_host)
    }
}
