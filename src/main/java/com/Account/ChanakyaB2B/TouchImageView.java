/*
 * Displays one picture through an image matrix: SetFilePath collects the sorted image files beside
 * the given file, NextImage and PrevImage move curIndex through them, and each shown picture is
 * fitted by fitImage. Touches feed the pinch detector and, when zoomed in, translate the same
 * matrix; saveScale tracks zoom relative to the fitted size.
 */
package com.Account.ChanakyaB2B;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one picture file fitted to the view; a pinch zooms it (up to setMaxZoom times the fitted
 * size), a drag moves the zoomed picture, and NextImage/PrevImage step through the pictures of the
 * same folder in name order.
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private final PointF last = new PointF();
	private float maxScale = 3f;
	private float saveScale = 1f;
	private final List<File> files = new ArrayList<File>();
	private int curIndex;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
	}

	public void setMaxZoom(float x) {
		maxScale = x;
	}

	public void SetFilePath(String path) {
		File file = new File(path).getAbsoluteFile();
		files.clear();
		File[] all = file.getParentFile() == null ? null : file.getParentFile().listFiles();
		if (all != null) {
			for (File f : all) {
				// Matched by extension only, case-insensitively, so "A.JPG" counts but a picture
				// without such an extension does not.
				if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)"))
					files.add(f);
			}
		}
		Collections.sort(files);
		// If the given file is not among the matches, curIndex is -1: NextImage then shows the
		// first picture and PrevImage does nothing.
		curIndex = files.indexOf(file);
		showImage(file);
	}

	public void NextImage() {
		if (curIndex + 1 < files.size()) {
			curIndex++;
			showImage(files.get(curIndex));
		}
	}

	public void PrevImage() {
		if (curIndex > 0) {
			curIndex--;
			showImage(files.get(curIndex));
		}
	}

	private void showImage(File file) {
		setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		fitImage();
	}

	// Scales the picture to fit the view, centred, and resets the zoom.
	private void fitImage() {
		Drawable d = getDrawable();
		// Reset before the early return so a picture shown before the view has a size starts
		// unzoomed; onSizeChanged fits it later.
		saveScale = 1f;
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0)
			return;
		// Example: a 2000x1000 picture in a 1080x1920 view gets scale min(0.54, 1.92) = 0.54, so
		// it is 1080x540 and moved down (1920-540)/2 = 690.
		float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(),
				(float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2,
				(getHeight() - d.getIntrinsicHeight() * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			// Drags apply only when zoomed in and not pinching; last is still updated so the next
			// move does not jump.
			if (!mScaleDetector.isInProgress() && saveScale > 1f) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				setImageMatrix(matrix);
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen carries the drag on.
			int i = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(i), event.getY(i));
			break;
		}
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Clamped to 1..maxScale: at saveScale 2 with maxScale 3, a factor of 2 gives 3 and
			// the matrix scales by 1.5; reaching 1 refits and recentres instead.
			float newScale = Math.max(1f, Math.min(maxScale, saveScale * detector.getScaleFactor()));
			if (newScale == 1f) {
				fitImage();
				return true;
			}
			float factor = newScale / saveScale;
			saveScale = newScale;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			setImageMatrix(matrix);
			return true;
		}
	}
}
