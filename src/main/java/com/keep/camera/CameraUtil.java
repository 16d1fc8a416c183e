/*
 * Scans the device's cameras in init and records the id of the first one that reports a flash
 * unit. cameraId stays null when no camera has a flash or when camera access fails.
 */
package com.keep.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Finds the camera that has a flash and keeps its id.
 */
public class CameraUtil {

	private static String cameraId;

	public static void init(Context context) {
		CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		try {
			for (String id : cameraManager.getCameraIdList()) {
				Boolean flash = cameraManager.getCameraCharacteristics(id)
						.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
				// FLASH_INFO_AVAILABLE can be absent, and an absent value counts as no flash.
				if (flash != null && flash) {
					cameraId = id;
					return;
				}
			}
		} catch (CameraAccessException e) {
		}
	}
}
