package standin;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the phone's camera, a device this machine lacks: a Robolectric shadow of
 * android.hardware.Camera, registered for every run in robolectric.properties. Its scene is the
 * JPEG file named by the system property camera.scene: each takePicture stops the preview, as a
 * camera does, and hands the jpeg callback that file's bytes on the main looper. With no file
 * named, open fails as on a phone without a camera.
 */
@Implements(Camera.class)
public class SceneCamera extends ShadowCamera {
	@RealObject
	private Camera camera;

	@Implementation
	protected static Camera open() {
		if (scene() == null)
			throw new RuntimeException("Fail to connect to camera service");
		return ShadowCamera.open();
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			final Camera.PictureCallback jpeg) {
		stopPreview();
		final byte[] bytes;
		try {
			bytes = Files.readAllBytes(scene().toPath());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (jpeg != null)
					jpeg.onPictureTaken(bytes, camera);
			}
		});
	}

	private static File scene() {
		String path = System.getProperty("camera.scene", "");
		return path.length() > 0 && new File(path).isFile() ? new File(path) : null;
	}
}
