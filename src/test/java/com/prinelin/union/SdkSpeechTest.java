/*
 * Records two seconds of a synthetic 440 Hz tone through SdkSpeech into a PCM file. It then
 * converts that file with the platform's pcmToMp3 call and checks both the MP3 frame header and
 * that the file decodes to sound rather than silence. The audio comes from a ShadowAudioRecord
 * source, and the MP3 is decoded with jump3r's LameDecoder.
 */
package com.prinelin.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;

import de.sciss.jump3r.lowlevel.LameDecoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class SdkSpeechTest {
    /**
     * At 16-bit mono, 16000 samples make 32000 bytes, the exact PCM file size expected.
     */
    private static final int SAMPLES = 16000; // 2 s at 8 kHz

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void talkIsPcmThatEncodesToMp3() throws Exception {
        // A one-element array lets the anonymous source advance the sample counter across reads.
        // Once it reaches SAMPLES, every read returns 0, so the file stops growing at exactly
        // 32000 bytes.
        final int[] t = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                int n = 0;
                // The n + 1 < size test keeps each sample whole. Each sample is written low byte
                // first, with amplitude 8000 out of 32767.
                for (; n + 1 < size && t[0] < SAMPLES; n += 2, t[0]++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * t[0] / 8000.0));
                    data[offset + n] = (byte) s;
                    data[offset + n + 1] = (byte) (s >> 8);
                }
                return n;
            }
        });
        SdkSpeech speech = new SdkSpeech(RuntimeEnvironment.getApplication());
        assertTrue(speech.isInitSuccess());
        File pcm = new File(tmp.getRoot(), "talk.pcm");
        File mp3 = new File(tmp.getRoot(), "talk.mp3");
        speech.startTalk(pcm.getPath());
        // Polls every 10 ms, for at most 5 s, until the whole tone is on disk, then stops
        // recording.
        for (int i = 0; i < 500 && pcm.length() < SAMPLES * 2; i++) Thread.sleep(10);
        speech.stopTalk();
        assertEquals(SAMPLES * 2, pcm.length());

        // as SdkFengniao.pcmToMp3 asks the platform
        SsjjFNParams params = new SsjjFNParams();
        params.add("voicePath", pcm.getPath());
        params.add("channelCount", "1");
        params.add("sampleRate", "8000");
        params.add("outputPath", mp3.getPath());
        SsjjFNSDK.getInstance().invoke(null, "pcmToMp3", params, null);

        // MPEG-2.5 layer III frame sync, 8 kHz, mono
        byte[] b = Files.readAllBytes(mp3.toPath());
        assertEquals(0xFF, b[0] & 0xFF);
        // Masking off the lowest bit ignores the protection flag. 0xE2 leaves the version bits at
        // 00 (MPEG 2.5) and the layer bits at 01 (layer III).
        assertEquals(0xE2, b[1] & 0xFE);
        // Sample-rate index 2 under MPEG 2.5 means 8000 Hz.
        assertEquals(2, (b[2] >> 2) & 3);
        // Channel mode 3 in the top two bits of the fourth byte means a single channel.
        assertEquals(3, (b[3] >> 6) & 3);
        LameDecoder decoder = new LameDecoder(mp3.getPath());
        // One buffer is reused for up to ten decode calls, and any non-zero byte left in it counts
        // as sound.
        ByteBuffer out = ByteBuffer.allocate(1152 * 2);
        boolean sound = false;
        for (int f = 0; f < 10; f++) {
            decoder.decode(out, true);
            for (byte x : out.array()) sound |= x != 0;
        }
        assertTrue(sound);
    }
}
