// Stand-in for the device's camera behind CameraX's ProcessCameraProvider (a Robolectric shadow): a camera is there
// and binds at once; the frames it would deliver are handed to the screen's listener by the test.
package standin.device;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleOwner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProcessCameraProvider.class)
public class CameraShadow {

    @Implementation
    protected boolean hasCamera(CameraSelector selector) {
        return true;
    }

    @Implementation
    protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // Always null in this stub; CameraX returns the bound Camera.
        return null;
    }

    @Implementation
    protected void unbindAll() {
    }
}
