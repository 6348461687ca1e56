/*
 * Shows the names from the shared MainActivity.lstVoice and, on a tap, plays the raw take in
 * record.pcm on a new thread, using the tapped voice's bit as the sample rate. Adapter positions
 * map one-to-one to lstVoice indices, so lstVoice must be filled before this activity is created
 * and must not change while it is shown. Playback reads the whole file into memory, then streams
 * it through a mono 16-bit AudioTrack.
 */
package com.gallanex.thevoicerecorder.soundeffectschanger;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Lists the voices of MainActivity.lstVoice and plays record.pcm at the chosen voice's sample rate.
 */
public class ConvertSoundActivity extends Activity {

    private ListView lvVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_sound);

        // Names are copied in lstVoice order, so a list position is also an lstVoice index, which
        // onItemClick relies on.
        ArrayList<String> lstName = new ArrayList<>();
        for (VoiceModel voice : MainActivity.lstVoice) {
            lstName.add(voice.getName());
        }
        lvVoice = findViewById(R.id.lvVoice);
        lvVoice.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lstName));
        lvVoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rate is read on the main thread, and the final copy is then handed to the
                // worker.
                final int bit = MainActivity.lstVoice.get(position).getBit();
                // Every tap starts its own thread, and nothing stops or waits for an earlier
                // playback.
                new Thread(new Runnable() {
                    public void run() {
                        playRecord(bit);
                    }
                }).start();
            }
        });
    }

    // Runs on a worker thread; the track takes the samples as bytes in native order.
    private void playRecord(int sampleRate) {
        File file = new File(Environment.getExternalStorageDirectory(), "record.pcm");
        try {
            DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // The loop needs two bytes left, so an odd-length file leaves its last byte unread: 9
            // bytes give 4 samples and position 8.
            ByteBuffer buffer = ByteBuffer.allocate((int) file.length()).order(ByteOrder.nativeOrder());
            while (buffer.remaining() >= 2) {
                // readShort decodes big-endian and putShort stores in native order. On a
                // little-endian device, the bytes 01 2C (sample 300) become 2C 01, which is the
                // layout ENCODING_PCM_16BIT expects.
                buffer.putShort(dataInputStream.readShort());
            }
            dataInputStream.close();

            // In MODE_STREAM with the minimum buffer, write blocks until the data is queued, which
            // is why this runs off the main thread.
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
                    AudioTrack.MODE_STREAM);
            audioTrack.play();
            // Only the filled part is written, up to position rather than capacity.
            audioTrack.write(buffer.array(), 0, buffer.position());
            // In streaming mode, stop lets the last written data finish playing before release
            // frees the track.
            audioTrack.stop();
            audioTrack.release();
        } catch (IOException e) {
            // On a read failure nothing is played, and the user is not told.
            e.printStackTrace();
        }
    }
}
