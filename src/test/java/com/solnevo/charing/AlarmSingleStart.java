/*
 * Opens AlarmSingle under Robolectric with native graphics, lays its window out at a fixed 480 by
 * 800 pixels and saves it as a PNG. This lets the screen be looked at without a device.
 */
package com.solnevo.charing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here: opens AlarmSingle in Robolectric and draws its window to
 * target/AlarmSingle.png. Run with: mvn -q test -Dtest=AlarmSingleStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmSingleStart {

	@Test
	public void start() throws Exception {
		View decor = Robolectric.setupActivity(AlarmSingle.class).getWindow().getDecorView();
		// Measure and layout use the same size as the bitmap. Without them the decor view has no
		// size and nothing is drawn.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must already exist, or the stream throws. The try closes the file
		// even if compress fails.
		try(FileOutputStream out = new FileOutputStream("target/AlarmSingle.png")){
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("AlarmSingle drawn to target/AlarmSingle.png");
	}
}
