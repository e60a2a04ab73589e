/*
 * Checks that ImageCompressor.compress brings a large JPEG under a 200 KB limit and leaves a file
 * that still decodes. Robolectric's native graphics mode makes Bitmap encoding and decoding real.
 */
package com.lanvelor.fnsdk.chat.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void albumPhotoIsCompressedUnderTheLimit() throws Exception {
        Bitmap noise = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] pixels = new int[1200 * 900];
        // A random opaque colour per pixel, seeded so every run gets the same image, leaves JPEG
        // nothing to squeeze. The quality-100 source therefore surely exceeds 200 KB, and the
        // first assert confirms this so the test cannot pass trivially.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        noise.setPixels(pixels, 0, 1200, 0, 0, 1200, 900);
        File src = tmp.newFile("src.jpg");
        FileOutputStream out = new FileOutputStream(src);
        noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        File dst = new File(tmp.getRoot(), "dst.jpg");

        assertTrue(src.length() > 200 * 1024);
        // The limit passed as 200 is checked below as 200 * 1024 bytes, so it is read in
        // kilobytes.
        assertTrue(ImageCompressor.compress(src.getPath(), dst.getPath(), 200));
        assertTrue(dst.length() > 0 && dst.length() <= 200 * 1024);
        assertNotNull(BitmapFactory.decodeFile(dst.getPath()));
    }
}
