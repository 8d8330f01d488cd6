/*
 * Records from the microphone at 44100 Hz, mono, 16-bit, and reduces each buffer to one level
 * value. The first buffer below lowFB starts saving buffers. Recording stops on the seventeenth
 * buffer above heightFB since the last buffer below lowFB. The saved audio is then played back
 * through an AudioTrack and message 8 is posted, unless a forced exit was requested. The recorder
 * and player are kept in static fields and released before the thread ends.
 */
package com.cyvirex.english.Summer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Message;

import java.util.ArrayList;

class RecordPlayThread implements Runnable {

	static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	static final int frequency = 44100;
	// 使用的频率，可以换为其他的值 ，不过在模拟器容易不能测试
	public static int recBufSize = 1;
	public static int playBufSize;
	public static AudioRecord audioRecord;
	public static AudioTrack audioTrack;
	/**
	 * Counts saved buffers above heightFB; reset to 0 by every buffer below lowFB.
	 */
	int num = 0;

	@Override
	public void run() {
		// 录音获得缓冲区大小
		recBufSize = AudioRecord.getMinBufferSize(frequency,
				channelConfiguration, audioEncoding);

		// 播音获得缓冲区大小
		playBufSize = AudioTrack.getMinBufferSize(frequency,
				channelConfiguration, audioEncoding);

		// 创建录音对象,麦克风
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
				channelConfiguration, audioEncoding, recBufSize);

		// 创建播放对象
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
				channelConfiguration, audioEncoding, playBufSize,
				AudioTrack.MODE_STREAM);
		// Reused for every read, so each saved buffer is copied out before the next read
		// overwrites it.
		byte[] audioBuffer = new byte[recBufSize];

		int doubleBufSize = playBufSize * 2;

		boolean isstartRecord = false;
		/** 存放音频暂存 */
		ArrayList<byte[]> totalByteBuffer = new ArrayList<byte[]>();

		audioRecord.startRecording();// 开始录制

		while (RecordManager.isfoceexit == false) {
			int numberOfReadBytes = audioRecord.read(audioBuffer, 0, recBufSize);

			byte[] tmpBuf = new byte[numberOfReadBytes];
			// Buffers read before the first one below lowFB are dropped.
			if (isstartRecord == true) {
				System.arraycopy(audioBuffer, 0, tmpBuf, 0, numberOfReadBytes);
				totalByteBuffer.add(tmpBuf);
			}
			// Starting at 1 keeps avg above zero, so log10 stays finite even in silence.
			float sum = 1;
			int readsize = recBufSize;
			// 计算音量
			for (int i = 0; i < readsize; i += 2) {
				// Little-endian 16-bit sample; the low byte is taken unsigned, the high byte keeps the sign.
				int valnewdata = ((audioBuffer[i] & 0xff) | (audioBuffer[i + 1] << 8));
				int amplitude = Math.abs(valnewdata);
				// Amplitudes are divided by the byte count, so with recBufSize 4 and samples 1000
				// and 3000, sum = 1 + 250 + 750 = 1001.
				sum += 1.0f * amplitude / readsize;
			}

			float avg = sum * sum / 32767f / 32767f;
			// For sum 1001, avg ≈ 0.000933 and db ≈ 30.3; louder buffers give smaller values, and
			// full scale gives about 0.
			float db = (float) Math.abs(10 * Math.log10(avg));

			// 低于下限时开始保存录音
			if (db < RecordManager.lowFB) {
				isstartRecord = true;
				num = 0;
			}

			// 判断是否在断音特征点上
			if (db > RecordManager.heightFB && isstartRecord == true) {
				// num reaches 16 after sixteen such buffers, so the seventeenth ends recording.
				if (num > 15)
					break;
				num++;

			}
		}

		audioRecord.stop();
		audioRecord.release();

		audioTrack.setStereoVolume(1.0f, 1.0f);
		audioTrack.play();
		// A forced exit also cuts playback short.
		for (int i = 0; RecordManager.isfoceexit == false && i < totalByteBuffer.size(); i++) {
			byte[] tmpBuf2 = totalByteBuffer.get(i);
			int tmpLen2 = tmpBuf2.length;
			audioTrack.write(tmpBuf2, 0, tmpLen2);
		}
		audioTrack.stop();
		audioTrack.release();
		// Message 8 is sent only when neither recording nor playback was cut short.
		if (RecordManager.isfoceexit == false) {
			Message msg = Message.obtain();
			msg.what = 8;
			DonutGameActivity.myhandler.sendMessage(msg);
		}
		// Both flags are cleared even after a forced exit.
		RecordManager.isRecording = false;
		RecordManager.istest = false;
	}

}
