package com.lorvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableNativeMap;
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Start;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationStartTest {

    @Test
    public void startsMainActivityAndReachesTheModulesThroughTheHostsPackages() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(activity.getApplication() instanceof MainApplication);
        assertTrue(activity.findViewById(android.R.id.content).getFilterTouchesWhenObscured());
        assertEquals(View.LAYOUT_DIRECTION_LTR, activity.getResources().getConfiguration().getLayoutDirection());
        assertNotNull(ReactNativeExceptionHandlerModule.getNativeExceptionHandler());

        int secure = WindowManager.LayoutParams.FLAG_SECURE;
        controller.pause();
        assertEquals(secure, activity.getWindow().getAttributes().flags & secure);
        controller.resume();
        assertEquals(0, activity.getWindow().getAttributes().flags & secure);

        ReactInstanceManager manager = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        assertSame(activity, manager.getCurrentReactContext().getCurrentActivity());
        PromiseImpl info = Start.call(manager, "DeviceInfoModule.getInfo");
        assertEquals(Build.MODEL, ((WritableNativeMap) info.getValue()).toHashMap().get("deviceName"));
    }
}
