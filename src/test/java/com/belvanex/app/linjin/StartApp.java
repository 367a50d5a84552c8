package com.belvanex.app.linjin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the launcher SplashActivity as the launcher intent starts it, with the
 * stand-in server up, lets the splash timers run, prints which screen shows and saves a screenshot
 * as target/start.png. Not part of the test run; started by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity shown = AppDriver.launch();
        View decor = shown.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 480×800, the bitmap's size,
        // so draw() paints the whole screen at that size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // This path is relative to the working directory, so target/ must already exist or the
        // stream throws.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The start shows " + shown.getClass().getName() + "; screenshot: " + file.getAbsolutePath());
    }
}
