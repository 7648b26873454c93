/*
 * Writes three PNGs of widths 10, 20 and 30 and a text file into a pics folder, opens
 * FullScreenIZmage on the middle picture, and checks that Right and Left step through the pictures
 * and stop at both ends. It then drives the TouchImageView with two-finger gestures made by touch
 * and pinch, and reads the zoom from the image matrix to check the bounds between the fitted size
 * and 4 times it.
 */
package com.Account.ChanakyaB2B;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;

/** FullScreenIZmage: Left/Right through the folder's pictures, pinch zoom up to its maximum. */
@RunWith(RobolectricTestRunner.class)
// Native graphics would need the JVM option --add-opens java.base/java.io=ALL-UNNAMED for decodeFile.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PictureViewerTest {
	/**
	 * The picture view found in the activity's container; every helper reads or touches it.
	 */
	TouchImageView image;

	/**
	 * Width of the bitmap now shown; each file pN was written 10 times N wide, so the width tells
	 * which picture is on screen.
	 */
	int shownWidth() {
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Horizontal scale of the image matrix, taken from the MSCALE_X slot of its nine values.
	 */
	float scale() {
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		return v[Matrix.MSCALE_X];
	}

	/** Two fingers on the middle of the picture, from gap `from` to gap `to` pixels. */
	void pinch(float from, float to) {
		// Both fingers stay on the view's centre line, spread evenly to the left and right.
		float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
		// Pointer index 1 shifted into the action's pointer-index bits, so the pointer down and up
		// events refer to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		image.onTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 1, cx, cy, from));
		image.onTouchEvent(touch(0, MotionEvent.ACTION_POINTER_DOWN | second, 2, cx, cy, from));
		// Ten moves, 20 ms apart, change the gap in equal steps; from 100 to 300 the gap grows by
		// 20 each step.
		for (int i = 1; i <= 10; i++) image.onTouchEvent(touch(i * 20, MotionEvent.ACTION_MOVE, 2, cx, cy, from + (to - from) * i / 10));
		image.onTouchEvent(touch(220, MotionEvent.ACTION_POINTER_UP | second, 2, cx, cy, to));
		image.onTouchEvent(touch(240, MotionEvent.ACTION_UP, 1, cx, cy, to));
	}

	static MotionEvent touch(long t, int action, int fingers, float cx, float cy, float gap) {
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits gap/2 left of the centre and finger 1 gap/2 right, so their distance
			// is exactly gap; gap 100 at centre x 200 puts them at 150 and 250.
			c[i].x = cx + (i == 0 ? -gap : gap) / 2;
			c[i].y = cy;
			c[i].pressure = 1;
		}
		// Down time 0 and event time t; meta state, button state, device, edge flags, source and
		// flags are all 0, and both precisions are 1.
		return MotionEvent.obtain(0, t, action, fingers, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void stepsThroughTheFolderAndZoomStopsAtTheMaximum() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "pics");
		dir.mkdirs();
		for (int i = 1; i <= 3; i++)
			try (FileOutputStream os = new FileOutputStream(new File(dir, "p" + i + ".png"))) {
				Bitmap.createBitmap(10 * i, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
			}
		new File(dir, "notes.txt").createNewFile();
		FullScreenIZmage a = Robolectric.buildActivity(FullScreenIZmage.class, new Intent()
				.putExtra("path", new File(dir, "p2.png").getPath()).putExtra("mType", "1")).setup().visible().get();
		image = (TouchImageView) ((FrameLayout) a.findViewById(R.id.container)).getChildAt(0);
		// The starting picture p2 is 20 wide.
		assertEquals(20, shownWidth());

		int[] afterEachClick = new int[5];
		int[] buttons = {R.id.butRight, R.id.butRight, R.id.butLeft, R.id.butLeft, R.id.butLeft};
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			afterEachClick[i] = shownWidth();
		}
		// Right moves to p3 and stays there, while Left goes back through p2 to p1 and stays on
		// the first.
		assertArrayEquals(new int[] {30, 30, 20, 10, 10}, afterEachClick);

		float fitted = scale();
		// Every picture is 20 high, so the fitted scale is the view height divided by 20.
		assertEquals(image.getHeight() / 20f, fitted, 0.01f);
		pinch(100, 300);
		// Tripling the finger gap zooms to more than 1.5 and less than 3 times the fitted scale.
		assertTrue(scale() > 1.5f * fitted && scale() < 3 * fitted);
		// An eightfold spread would pass the limit, so the scale is held at 4 times the fitted
		// one.
		pinch(100, 800);
		assertEquals("stops at 4x", 4 * fitted, scale(), 0.01f);
		pinch(1000, 180);
		assertEquals("not below the fitted size", fitted, scale(), 0.01f);
	}
}
