/*
 * Opens the camera in onResume once the CAMERA permission is held, and asks for the permission
 * otherwise. The camera is released again in onPause. The preview starts only when both the camera
 * and a valid surface exist, whichever arrives last: openCamera starts it if the surface is
 * already valid, and surfaceCreated starts it otherwise. The previewing and taking flags stop a
 * second preview start and a second shutter press, and releaseCamera resets both. A finished JPEG
 * goes through savePicture, and only a saved path ends the screen with a result.
 */
package com.norlemex.patient.app.camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.norlemex.afinal.FinalActivity;
import com.norlemex.afinal.annotation.view.ViewInject;
import com.norlemex.patient.app.activity.R;
import com.norlemex.patient.app.utils.ToastUtils;

/**
 * Takes a photo: the camera preview fills the screen, the shutter button takes the picture, the
 * JPEG is saved to a file and its path is returned with RESULT_OK in the "path" extra. Extra
 * "type" = "user" marks an avatar photo (it only names the file). Backing out returns no data.
 */
public class CameraAty extends FinalActivity implements SurfaceHolder.Callback {

	/**
	 * Compared only in onRequestPermissionsResult, so any value works as long as it stays unique
	 * among this activity's requests.
	 */
	private static final int REQUEST_CAMERA_PERMISSION = 1;

	@ViewInject(id = R.id.cameraView)
	SurfaceView cameraView;
	@ViewInject(click = "onClick", id = R.id.btn_shutter_camera)
	Button btn_shutter_camera;

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * True between a successful startPreview and a stop. startPreview skips while it is set, and
	 * stopPreview is called only when it is set.
	 */
	private boolean previewing;
	/**
	 * Set when a capture starts, and cleared on a failed save or on release, so taps during a
	 * capture are ignored.
	 */
	private boolean taking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		surfaceHolder = cameraView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			// The answer arrives in onRequestPermissionsResult, and the camera is opened only
			// there.
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CAMERA_PERMISSION) {
			return;
		}
		// An empty result array is treated as a denial and closes the screen.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			ToastUtils.ToastShort(this, "没有相机权限");
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void openCamera() {
		// Both onResume and the permission answer can reach this point, so an already open camera
		// is kept.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			ToastUtils.ToastShort(this, "无法打开相机");
			finish();
			return;
		}
		// On the first resume the surface may not exist yet; in that case surfaceCreated starts
		// the preview.
		if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
			startPreview();
		}
	}

	private void startPreview() {
		if (camera == null || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			if (previewing) {
				camera.stopPreview();
			}
			camera.release();
			// Nulling the field lets the next openCamera open the camera again.
			camera = null;
		}
		previewing = false;
		taking = false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shutter_camera:
			takePicture();
			break;
		default:
			break;
		}
	}

	private void takePicture() {
		if (camera == null || taking) {
			return;
		}
		taking = true;
		// The shutter and raw callbacks do nothing; all the work happens in jpegCallback.
		camera.takePicture(shutterCallback, rawCallback, jpegCallback);
	}

	private final Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	private final Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			String path = savePicture(data);
			if (path == null) {
				// Clearing taking lets the user press the shutter again after a failed save.
				taking = false;
				ToastUtils.ToastShort(CameraAty.this, "保存照片失败");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("path", path);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	/** Writes the JPEG bytes to a new file and returns its path, or null when it fails. */
	private String savePicture(byte[] data) {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Falls back to the internal cache folder when external storage is absent or the folder
		// cannot be created.
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			dir = getCacheDir();
		}
		String prefix = "user".equals(getIntent().getStringExtra("type")) ? "user_" : "photo_";
		// Example: type "user" at time 123456 ms gives user_123456.jpg; any other type gives
		// photo_123456.jpg.
		File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Null data still produces an empty file and returns its path.
			if (data != null) {
				out.write(data);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself stays open here; onPause is what releases it.
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}
}
