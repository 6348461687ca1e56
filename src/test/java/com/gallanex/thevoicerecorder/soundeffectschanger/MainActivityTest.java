/*
 * Drives MainActivity with a fake microphone installed through ShadowAudioRecord, whose reads
 * return a rising counter. The tests check that sound.json is loaded, and they check the record
 * button's image and timer. They also check that record.pcm holds the counter values in order,
 * that the recorder ends uninitialised and that ConvertSoundActivity or MoreAppActivity is
 * started. The recording thread writes next and audioRecord while the test thread polls them, so
 * every wait sleeps 10 ms, up to 1000 times.
 */
package com.gallanex.thevoicerecorder.soundeffectschanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.MoreAppActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The counter wraps from 32767 to -32768, which the (short) cast in the file check matches.
     */
    private volatile short next;
    private volatile AudioRecord audioRecord;
    private MainActivity activity;
    private ImageView ivRecord;

    @Before
    public void setUp() {
        // The microphone hands out 0, 1, 2, ... and takes a little time per read.
        final ShadowAudioRecord.AudioRecordSource source = new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++) {
                    // Each read continues from the last one, so the file shows 0, 1, 2, … only if
                    // every read is written whole and in order.
                    audioData[offset + i] = next++;
                }
                // The delay keeps recording slow enough for the test to act while it runs.
                sleep();
                return size;
            }
        };
        // The provider keeps the AudioRecord the activity builds, so its state can be checked
        // after the take.
        ShadowAudioRecord.setSourceProvider(record -> {
            audioRecord = record;
            return source;
        });
        activity = Robolectric.setupActivity(MainActivity.class);
        ivRecord = activity.findViewById(R.id.ivRecord);
    }

    @Test
    public void startReadsEveryVoiceOfSoundJson() {
        assertEquals(5, MainActivity.lstVoice.size());
        assertEquals("Normal", MainActivity.lstVoice.get(0).getName());
        assertEquals(16000, MainActivity.lstVoice.get(0).getBit());
    }

    @Test
    public void recordCountsDownWritesTheTakeAndOpensConvertSound() throws Exception {
        ivRecord.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While recording, the button shows btn_recording, and it shows btn_record again once the
        // take ends.
        assertEquals(R.drawable.btn_recording, shadowOf(ivRecord.getDrawable()).getCreatedFromResId());
        TextView tvTime = activity.findViewById(R.id.tvTime);
        assertEquals("00:01", tvTime.getText().toString());
        // The timer advances on main-looper time, so idling one second moves it from 00:01 to
        // 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:02", tvTime.getText().toString());

        // Time is advanced only after the first read, since next stays 0 until the recording
        // thread has started.
        for (int i = 0; next == 0 && i < 1000; i++) {
            sleep();
        }
        // After four more seconds the take is expected to have ended by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.drawable.btn_record, shadowOf(ivRecord.getDrawable()).getCreatedFromResId());
        assertStarted(ConvertSoundActivity.class);
        // A released AudioRecord reports STATE_UNINITIALIZED.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, audioRecord.getState());

        File file = new File(Environment.getExternalStorageDirectory(), "record.pcm");
        assertTrue(file.length() > 0);
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        // readShort decodes big-endian, and the sample at index i must equal (short) i; for
        // example, index 32768 must read -32768.
        for (int i = 0; i < file.length() / 2; i++) {
            assertEquals((short) i, in.readShort());
        }
        in.close();
    }

    @Test
    public void secondTapEndsTheTakeEarly() {
        ivRecord.performClick();
        for (int i = 0; next == 0 && i < 1000; i++) {
            sleep();
        }
        // The second tap comes with no looper time advanced, so the take ends because of the tap
        // and not the countdown.
        ivRecord.performClick();
        assertEquals(R.drawable.btn_record, shadowOf(ivRecord.getDrawable()).getCreatedFromResId());
        assertStarted(ConvertSoundActivity.class);
    }

    @Test
    public void moreAppsOpensMoreAppActivity() {
        activity.findViewById(R.id.boxAction).performClick();
        assertStarted(MoreAppActivity.class);
    }

    /** Waits up to ten seconds for an activity to start. */
    private void assertStarted(Class<?> started) {
        // The activity may be started from a background thread, so null means "not yet" until the
        // ten-second limit.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; intent == null && i < 1000; i++) {
            sleep();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(started.getName(), intent.getComponent().getClassName());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // The InterruptedException is rethrown unchecked so that sleep fits callers with no
            // throws clause, such as readInShortArray.
            throw new RuntimeException(e);
        }
    }
}
