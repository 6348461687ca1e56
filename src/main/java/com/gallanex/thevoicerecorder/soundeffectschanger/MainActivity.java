package com.gallanex.thevoicerecorder.soundeffectschanger;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseMainActivity;

import com.library.MoreAppActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone into record.pcm on external storage, then
 * opens ConvertSoundActivity.
 */
public class MainActivity extends BaseMainActivity {

    /**
     * Static, so it can be reached without this instance; it is replaced with a new list on every
     * readJSONDataFile call.
     */
    public static ArrayList<VoiceModel> lstVoice;

    private CountDownTimer countDownTimer;
    volatile Boolean recording = false;

    private ImageView ivRecord;
    private TextView tvTime;
    int positionTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initAdsService();

        ivRecord = findViewById(R.id.ivRecord);
        tvTime = findViewById(R.id.tvTime);
        ivRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the worker thread starts, and a second tap clears it so
                // the record loop exits after its current read.
                if (!recording) {
                    ivRecord.setImageResource(R.drawable.btn_recording);
                    startCountDown();
                    recording = true;
                    new Thread(new Runnable() {
                        public void run() {
                            startRecord();
                        }
                    }).start();
                } else {
                    recording = false;
                    ivRecord.setImageResource(R.drawable.btn_record);
                }
            }
        });

        readJSONDataFile();
        findViewById(R.id.boxAction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MoreAppActivity.class));
            }
        });

    }

    public void readJSONDataFile() {

        BufferedReader reader = null;
        // On a JSON or IO failure the list keeps whatever entries were added before the error,
        // possibly none.
        lstVoice = new ArrayList<>();
        try {

            reader = new BufferedReader(new InputStreamReader(getAssets().open("sound.json"), "UTF-8"));

            // Only the first line is read, so the whole JSON array must sit on one line of
            // sound.json.
            String dataLine = reader.readLine();
            JSONArray arrData = new JSONArray(dataLine);
            if (arrData != null) {
                for (int i = 0; i < arrData.length(); i++) {
                    JSONObject obj = arrData.getJSONObject(i);
                    VoiceModel data = new VoiceModel();
                    // Missing keys do not throw: optString gives an empty string and optInt gives
                    // 0.
                    data.setId(obj.optString("id"));
                    data.setName(obj.optString("name"));
                    data.setBit(obj.optInt("bit"));
                    lstVoice.add(data);
                }
            }
            Log.i("", "Size Of Data : " + lstVoice.size());
        } catch (JSONException e) {

        } catch (IOException e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }

            }
        }

    }

    public void startCountDown() {
        positionTime = 0;
        // Caps a take at about five seconds, ticking once per second.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                positionTime++;
                // The "00:0" prefix fits because positionTime stays a single digit; after three
                // ticks this shows "00:03".
                tvTime.setText("00:0" + positionTime);
            }

            @Override
            public void onFinish() {
                // Clearing the flag here is what ends the record loop when time runs out.
                recording = false;
                ivRecord.setImageResource(R.drawable.btn_record);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    /**
     * Runs on the worker thread, so UI work goes through runOnUiThread.
     */
    private void startRecord() {
        // the file into which we put our PCM recording
        File file = new File(Environment.getExternalStorageDirectory(), "record.pcm");

        final int RECORDER_SAMPLERATE = 16000;
        // tell the user that the recording is beginning
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, "Record", Toast.LENGTH_LONG).show();
            }
        });

        // we're going to gather the audio data in a short array buffer
        // because that is what the AudioRecord object wants.

        // a bit of error control will be useful
        try {

            // obtain a file ready at the start of our try block

            file.createNewFile();

            // make a stream to the file
            OutputStream outputStream = new FileOutputStream(file);

            // add a buffer to it to reduce the turmoil, as recommended

            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);

            // obtain a Data Stream version of that so you can write short.
            // those who know C will understand the use of these Streams.
            // short are 2 bytes each and an integer representation would
            // take up to 32 bits (4 bytes) so it is better to use exactly
            // what is needed.
            DataOutputStream dataOutputStream = new DataOutputStream(bufferedOutputStream);

            // now to the recording.
            // the size of the buffer will be that given by the
            // framework in the class AudioRecord as
            // getMinBufferSize.
            int bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            // make the buffer and tell it also what the other characteristics of the recording are
            short[] buffer = new short[bufferSize];
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    RECORDER_SAMPLERATE,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize);


            // start the beast.
            audioRecord.startRecording();

            // keep reading until recording is switched off
            while (recording) {

                // toss the data into the buffer and get the number of shorts read
                int numberOfShort = audioRecord.read(buffer, 0, bufferSize);

                // now write the number of those shorts as short data to the file
                for (int i = 0; i < numberOfShort; i++) {
                    // Each sample becomes two big-endian bytes, so one second at 16000 Hz is 32000
                    // bytes.
                    dataOutputStream.writeShort(buffer[i]);
                }
            }

            // Stops the countdown when the user ended the take early.
            countDownTimer.cancel();
            // recording was stopped, so stop capturing.
            audioRecord.stop();
            audioRecord.release();

            // and close the door
            dataOutputStream.close();

            // Opened only after the stream is closed, so the file is fully flushed.
            startActivity(new Intent(this, ConvertSoundActivity.class));
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

}
