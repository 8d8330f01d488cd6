/*
 * Samples the microphone at 44100 Hz, mono, 16-bit PCM, over 20 buffer reads. Each read becomes
 * one decibel-like figure, and the average of the 20 sets the loudness thresholds in
 * RecordManager. The recorder is created, started, stopped and released within a single run()
 * call. Only after RecordManager.istest is set does it post message 6 to DonutGameActivity's
 * static handler, so a receiver can read the new thresholds.
 */
package com.cyvirex.english.Summer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Message;

import java.util.ArrayList;

class RecordTestPlayThread implements Runnable {

    public static int recBufSize = 1;
    public static AudioRecord audioRecord;
    static final int frequency = 44100;
    static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    public static int playBufSize;
    int num=0;
    ArrayList<Float> dbarray=new ArrayList<Float>();
    @Override
    public void run() {
        // The record buffer is the platform minimum for this format. The play size only sets
        // recordingLength and is never used for playback.
        recBufSize = AudioRecord.getMinBufferSize(frequency,
                channelConfiguration, audioEncoding);
        playBufSize = AudioTrack.getMinBufferSize(frequency,
                channelConfiguration, audioEncoding);
        // 实例化AudioRecord
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
                channelConfiguration, audioEncoding, recBufSize);
        // 定义缓冲
        byte[] audiodata = new byte[recBufSize];

        int recordingLength = playBufSize * 2;

        boolean isstartRecord = false;
        ArrayList<byte[]> totalByteBuffer = new ArrayList<byte[]>();

        // 开始录制
        audioRecord.startRecording();
        // 采集20次，计算每次的分贝值
        for(int n=0;n<20;n++){
            int numberRead = 0;
            // 从缓冲中读取字节，返回读取的字节数
            numberRead = audioRecord.read(audiodata, 0,
                    recBufSize);
            byte[] tmpBuf = new byte[numberRead];
            if (isstartRecord) {

                System.arraycopy(audiodata, 0, tmpBuf, 0,
                        numberRead);

                totalByteBuffer.add(tmpBuf);
            }
            // Starting at 1 rather than 0 keeps the log below finite when the buffer is silent.
            float volumeRMS = 1;
            for (int j = 0; j < recBufSize; j += 2) {
                // Joins each little-endian byte pair into a signed 16-bit sample. The low byte is
                // masked to stay unsigned, and the high byte carries the sign. Each absolute
                // sample is divided by the byte count, not the sample count.
                int sample = Math.abs((((audiodata[j] & 0xff) | audiodata[j + 1] << 8)));
                volumeRMS = volumeRMS + ((float)sample/(float)recBufSize);
            }

            // This equals |20·log10(v/32767)|. For example v = 3277 gives 10·log10(0.01) = -20,
            // stored as 20.
            float db=(float) Math.abs(10*Math.log10( volumeRMS*volumeRMS/32767/32767));
            dbarray.add(db);
        }

        audioRecord.stop();
        audioRecord.release();
        float totodb=0;
        for(int j=0;j<dbarray.size();j++){
            float perdb=dbarray.get(j);
            totodb+=perdb;
        }
        // The upper threshold is the mean of the 20 readings minus 2, and the lower one sits 5
        // below it. For example a mean of 30 gives 28 and 23.
        RecordManager.heightFB=totodb/dbarray.size()-2;
        RecordManager.lowFB=RecordManager.heightFB-5;
        RecordManager.istest=true;
        // Message.obtain reuses a pooled message. Code 6 is the only field set.
        Message msg = Message.obtain();
        msg.what=6;
        DonutGameActivity.myhandler.sendMessage(msg);
    }
}
