package com.ixnolin.faceet.eid.app.activities;

import com.ixnolin.faceet.eid.R;

/**
 * Hosts the authentication screens: card data, then the face.
 */
public class EIDAuthenticateActivity extends EIDBaseActivity {

    /**
     * EIDBaseActivity.onCreate reads this to set the graph once the content view exists.
     */
    @Override
    public int getNavigationGraphId() {
        return R.navigation.eid_authenticate_navigation_graph;
    }

    /**
     * The face screen has set the result already; nothing is left to do.
     */
    public void onProcessFinished() {
    }
}
