/*
 * Stand-in for the Face++ face detection SDK (a licensed vision SDK), which can't be had here. Android's own
 * android.media.FaceDetector doesn't run under Robolectric (its native part is absent: it finds no face in
 * any frame), so this finds the faces that a test has set with setFaces, in every frame, until changed.
 */
package com.faceplusplus.api;

import android.content.Context;

public class FaceDetecter {

	/** A face's box, each side a fraction (0..1) of the frame's width or height. */
	public static class Face {
		public float left;
		public float top;
		public float right;
		public float bottom;
	}

	private static volatile Face[] faces = new Face[0];

	/** For tests: the faces that the camera sees from now on. */
	public static void setFaces(Face... seen) {
		faces = seen.clone();
	}

	public boolean init(Context context, String apiKey) {
		return true;
	}

	public void setTrackingMode(boolean tracking) {
	}

	public Face[] findFaces(byte[] gray, int width, int height) {
		return faces.clone();
	}
}
