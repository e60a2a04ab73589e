/*
 * Checks that SdkShare's two photo builders each write a PNG at exactly the card size. Share data
 * is set first, then both variants are built with the same match figures.
 */
package com.prinelin.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SdkShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void assertCard(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Comparing the first four bytes with the PNG signature proves the format itself, not just
        // the file name.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes, 4));
        // Decoding the bytes under native graphics gives the real pixel size, which must equal
        // CARD_W by CARD_H.
        Bitmap card = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(SdkShare.CARD_W, card.getWidth());
        assertEquals(SdkShare.CARD_H, card.getHeight());
    }

    @Test
    public void sharePhotoIsAPngOfTheCardSize() throws Exception {
        SdkShare share = new SdkShare(RuntimeEnvironment.getApplication());
        share.initShareData("1001", "2001", "玩家", "30", "1", "s1");
        File v1 = new File(tmp.getRoot(), "v1.png");
        File v3 = new File(tmp.getRoot(), "v3.png");
        share.makeSharePhoto(v1.getPath(), "12", "1", "单排", "英雄", "王者", "7", "3", "");
        // The V3 builder takes three more trailing arguments than the first one.
        share.makeSharePhotoV3(v3.getPath(), "12", "1", "单排", "英雄", "王者", "7", "3", "", "imei", "2", "15");
        assertCard(v1);
        assertCard(v3);
    }
}
