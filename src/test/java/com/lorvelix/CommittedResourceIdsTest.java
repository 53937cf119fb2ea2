package com.lorvelix;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommittedResourceIdsTest {

    @Test
    public void committedIdsReachTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Lorvelix", context.getString(R.string.app_name));
        assertEquals(Color.WHITE, context.getColor(R.color.white));
        assertEquals("AppTheme", context.getResources().getResourceEntryName(R.style.AppTheme));
    }
}
