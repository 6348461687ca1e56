/*
 * Writes a four-sample take to record.pcm in big-endian order and captures every AudioTrack write
 * through Robolectric's audio listener. It then checks that the list mirrors lstVoice and that
 * tapping two voices plays exactly those samples at each voice's rate. The listener runs on the
 * playback thread, while the test thread polls played and sampleRate.
 */
package com.gallanex.thevoicerecorder.soundeffectschanger;

import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Environment;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class ConvertSoundActivityTest {

    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    /**
     * This is volatile because it is set on the playback thread and read on the test thread.
     */
    private volatile int sampleRate;

    @Test
    public void choosingAVoicePlaysTheTakeAtItsRate() throws Exception {
        // The negative values and Short.MIN_VALUE check that sign bits survive the conversion from
        // big-endian to native order.
        short[] take = {1, -1, 300, Short.MIN_VALUE};
        DataOutputStream out = new DataOutputStream(new FileOutputStream(
                new File(Environment.getExternalStorageDirectory(), "record.pcm")));
        for (short sample : take) {
            out.writeShort(sample);
        }
        out.close();
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack audioTrack, byte[] audioData, AudioFormat format) {
                sampleRate = format.getSampleRate();
                played.write(audioData, 0, audioData.length);
            }
        });

        // The test relies on this to fill lstVoice, because ConvertSoundActivity only reads it.
        Robolectric.setupActivity(MainActivity.class);
        ListView lvVoice = Robolectric.setupActivity(ConvertSoundActivity.class).findViewById(R.id.lvVoice);
        assertEquals(MainActivity.lstVoice.size(), lvVoice.getAdapter().getCount());
        for (int i = 0; i < MainActivity.lstVoice.size(); i++) {
            assertEquals(MainActivity.lstVoice.get(i).getName(), lvVoice.getAdapter().getItem(i));
        }

        // Two different voices are tried, so a rate that ignored the tapped position would fail on
        // one of them.
        for (int position : new int[] {2, 4}) {
            lvVoice.performItemClick(null, position, position);
            // Playback runs on its own thread, so this polls every 10 ms, for up to 10 s, until
            // all 8 bytes (4 samples × 2) have arrived.
            for (int i = 0; played.size() < take.length * 2 && i < 1000; i++) {
                Thread.sleep(10);
            }
            assertEquals(MainActivity.lstVoice.get(position).getBit(), sampleRate);
            // The bytes are decoded in native order, the order in which playRecord stored them.
            ByteBuffer buffer = ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.nativeOrder());
            assertEquals(take.length * 2, buffer.remaining());
            for (short sample : take) {
                assertEquals(sample, buffer.getShort());
            }
            // Clearing the capture means the next tap's bytes are counted on their own.
            played.reset();
        }
    }
}
