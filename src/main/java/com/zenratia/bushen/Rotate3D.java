/*
 * An Animation whose applyTransformation builds each frame's matrix from a reused Camera: a depth
 * push, a Y rotation, then a shift that makes the centre the pivot.
 */
package com.zenratia.bushen;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the Y axis through (centerX, centerY), pushed back by depthZ.
 */
public class Rotate3D extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float depthZ;
	private final float centerX;
	private final float centerY;
	private final Camera camera = new Camera();

	public Rotate3D(float fromDegrees, float toDegrees, float depthZ,
			float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.depthZ = depthZ;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear between the ends, so going from 0 to 90 at interpolatedTime 0.5 gives 45.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore stop the shared camera from carrying one frame's moves into the next.
		camera.save();
		camera.translate(0, 0, depthZ);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the centre to the origin before the camera matrix and back after it makes the
		// turn happen about (centerX, centerY) instead of the view's corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
