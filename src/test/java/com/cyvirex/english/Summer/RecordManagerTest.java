/*
 * Tests the voice recorder against scripted microphone input. setUp gives each AudioRecord the app
 * opens, in order, a source that fills every 16-bit sample of a read with one scripted amplitude
 * and counts that recorder's reads. It also captures all AudioTrack output in played. The tests
 * cover several cases. On a new install, 20 reads measure the room; the high threshold is their
 * mean level minus 2 and the low one is 5 below that. With saved thresholds, recording starts at
 * once, runs from a loud read until 17 quiet ones, and is played back. The remaining tests cover
 * forced exit, file playback and clearing.
 */
package com.cyvirex.english.Summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntUnaryOperator;

import stubs.engine.Device;
import stubs.engine.GameEngine;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {
    /**
     * Amplitudes written into every sample. With level(), SILENT is about 90.3, ROOM about 48.1,
     * MID about 57.5 and LOUD about 12.0; a lower level is louder.
     */
    static final int SILENT = 0, ROOM = 0x100, MID = 0x55, LOUD = 0x4000;
    final Context context = RuntimeEnvironment.getApplication();
    /** For each AudioRecord the app opens, in order: the amplitude of its n-th read. */
    final List<IntUnaryOperator> scripts = new ArrayList<>();
    /**
     * Read counts per AudioRecord, indexed like scripts. An expected list such as [20, 27] shows
     * how many recorders opened and how many reads each made.
     */
    final List<Integer> reads = new ArrayList<>();
    final ByteArrayOutputStream played = new ByteArrayOutputStream();

    /** The thread's level of a read of constant samples: |20 log10(mean of |sample| over the buffer's bytes / 32767)|. */
    static double level(int amplitude) {
        // Worked value: for ROOM, 1 + 256 / 2 = 129, and |20 log10(129 / 32767)| ≈ 48.1.
        return Math.abs(20 * Math.log10((1 + amplitude / 2.0) / 32767));
    }

    @Before
    public void setUp() throws Exception {
        // These static values outlive a single test, so the saved thresholds and both flags are
        // reset before each one.
        RecordManager.clear(context);
        RecordManager.isRecording = false;
        RecordManager.isfoceexit = false;
        App.start("device-voice");
        // the shadow asks for the source at each read: one source for each AudioRecord
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new IdentityHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> {
            // n is this recorder's opening index, fixed when its source is made, and selects both
            // its script and its read counter.
            int n = reads.size();
            reads.add(0);
            // Recorders beyond the scripted ones read silence.
            IntUnaryOperator script = n < scripts.size() ? scripts.get(n) : i -> SILENT;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                    int amp = script.applyAsInt(reads.get(n));
                    reads.set(n, reads.get(n) + 1);
                    // Writes each sample low byte first; ROOM 0x100 gives bytes 0x00 then 0x01. A
                    // trailing odd byte is left untouched.
                    for (int b = offset; b + 1 < offset + size; b += 2) {
                        buf[b] = (byte) amp;
                        buf[b + 1] = (byte) (amp >> 8);
                    }
                    // Always reports the full requested size as read.
                    return size;
                }
            };
        }));
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
    }

    /** Runs of (amplitude, count), then silence. */
    static IntUnaryOperator reads(Object... runs) {
        List<Integer> out = new ArrayList<>();
        for (int r = 0; r < runs.length; r += 2) {
            for (int k = 0; k < (Integer) runs[r + 1]; k++) {
                out.add((Integer) runs[r]);
            }
        }
        // For example, reads(SILENT, 5, ROOM, 15) gives SILENT for reads 0 to 4, ROOM for reads 5
        // to 19, then SILENT from then on.
        return i -> i < out.size() ? out.get(i) : SILENT;
    }

    boolean awaitCall(String call) {
        return Device.await(() -> GameEngine.calls().contains(call), 10);
    }

    /** The amplitudes of the played audio, one per read-sized chunk. */
    List<Integer> playedChunks() {
        byte[] all = played.toByteArray();
        // Taken to be the size of each read. The modulo check below fails if the played audio ends
        // in a partial chunk.
        int size = AudioRecord.getMinBufferSize(44100, 2, 2);
        List<Integer> out = new ArrayList<>();
        for (int c = 0; c + size <= all.length; c += size) {
            // Rebuilds the chunk's first sample. The low byte is masked to 0..255 and the high
            // byte keeps its sign, which is enough for the amplitudes used here.
            out.add((all[c] & 0xff) | (all[c + 1] << 8));
        }
        assertEquals(0, all.length % size);
        return out;
    }

    @Test
    public void newInstallMeasuresTheRoomSavesThresholdsThenRecordsAndPlaysBack() {
        // The first recorder calibrates and takes only 20 reads, 5 SILENT and 15 ROOM, so its 3
        // LOUD reads are never made.
        scripts.add(reads(SILENT, 5, ROOM, 15, LOUD, 3));
        scripts.add(reads(SILENT, 4, LOUD, 6, SILENT, 17, LOUD, 5));
        RecordManager.startRecord();
        assertTrue(awaitCall("audioRecorderDidFinishRecording()"));

        // 27 reads: 4 quiet ones that do not start recording, 6 loud ones, then the 17 quiet ones
        // that stop it.
        assertEquals(Arrays.asList(20, 4 + 6 + 17), reads);
        // (5 × 90.3 + 15 × 48.1) / 20 - 2 ≈ 56.7, so lowFB ≈ 51.7. LOUD at 12.0 lies below the low
        // threshold and starts recording; SILENT at 90.3 lies above the high one and counts as
        // quiet.
        double height = (5 * level(SILENT) + 15 * level(ROOM)) / 20 - 2;
        assertEquals(height, RecordManager.heightFB, 0.05);
        assertEquals(height - 5, RecordManager.lowFB, 0.05);
        // The same preference file the other tests fill in before recording with saved thresholds.
        SharedPreferences prefs = context.getSharedPreferences("com_ixleria_fruits_db", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isdb", false));
        assertEquals(RecordManager.heightFB, prefs.getFloat("hdb", 0), 0);
        assertEquals(RecordManager.lowFB, prefs.getFloat("ldb", 0), 0);
        // the captured part is played back: the loud reads after the first one, then the quiet tail
        List<Integer> chunks = playedChunks();
        // 22 chunks: 5 of the 6 loud reads plus the 17 quiet ones.
        assertEquals(5 + 17, chunks.size());
        assertEquals(Arrays.asList(LOUD, LOUD, LOUD, LOUD, LOUD, SILENT), chunks.subList(0, 6));
        // the microphone and the player are given back
        assertEquals(AudioRecord.STATE_UNINITIALIZED, RecordTestPlayThread.audioRecord.getState());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, RecordPlayThread.audioRecord.getState());
        assertEquals(AudioTrack.STATE_UNINITIALIZED, RecordPlayThread.audioTrack.getState());
    }

    @Test
    public void samplesWithAHighLowByteCountAtTheirFullSize() {
        // 0x1C0 and 0x4080: a low byte of 0x80 or more
        scripts.add(reads(0x1C0, 20));
        scripts.add(reads(0x4080, 1, SILENT, 17));
        RecordManager.startRecord();
        assertTrue(awaitCall("audioRecorderDidFinishRecording()"));
        // Every calibration read is equal, so the mean is simply level(0x1C0) ≈ 43.3, giving a
        // high threshold of about 41.3.
        assertEquals(level(0x1C0) - 2, RecordManager.heightFB, 0.05);
        assertEquals(Arrays.asList(20, 1 + 17), reads);
    }

    @Test
    public void savedThresholdsRecordAtOnceFromALoudReadUntilSeventeenQuietOnes() {
        context.getSharedPreferences("com_ixleria_fruits_db", Context.MODE_PRIVATE).edit()
                .putBoolean("isdb", true).putFloat("hdb", 60f).putFloat("ldb", 55f).commit();
        RecordManager.readdb(context);
        // quiet before a loud read is not kept; a loud read restarts the count of quiet ones; a level between
        // the thresholds neither starts nor stops
        scripts.add(reads(SILENT, 3, LOUD, 2, SILENT, 10, LOUD, 1, MID, 5, SILENT, 17, LOUD, 4));
        RecordManager.startRecord();
        assertTrue(awaitCall("audioRecorderDidFinishRecording()"));
        // All 38 reads up to the 17th quiet one are made, and the 4 trailing LOUD reads never are.
        // MID at about 57.5 lies between 55 and 60 and does not add to the quiet count; otherwise
        // the stop would come 5 reads sooner.
        assertEquals(Arrays.asList(3 + 2 + 10 + 1 + 5 + 17), reads);
        // 34 chunks: every read from the second loud one on. The loud read that starts recording
        // is not played.
        assertEquals(1 + 10 + 1 + 5 + 17, playedChunks().size());
    }

    @Test
    public void forcedExitStopsTheRecordingWithoutTellingTheGame() {
        context.getSharedPreferences("com_ixleria_fruits_db", Context.MODE_PRIVATE).edit()
                .putBoolean("isdb", true).putFloat("hdb", 60f).putFloat("ldb", 55f).commit();
        RecordManager.readdb(context);
        // Returns LOUD every time, so recording is under way, and calls foceExit during the sixth
        // read, index 5; no further read follows.
        scripts.add(i -> {
            if (i == 5) {
                RecordManager.foceExit();
            }
            return LOUD;
        });
        RecordManager.startRecord();
        assertTrue(Device.await(() -> !RecordManager.istest, 10));
        // Runs pending main-looper tasks, so a finish message posted there would reach the engine
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(6), reads);
        assertFalse(GameEngine.calls().contains("audioRecorderDidFinishRecording()"));
        assertEquals(0, played.size());
    }

    @Test
    public void playTellsTheGameWhenTheFileEnds() throws Exception {
        // Every source reports a 400 ms duration and no preparation delay, so the shadow player
        // can prepare and complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        File file = new File(context.getCacheDir(), "word.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        RecordManager.play(file.getPath());
        assertTrue(awaitCall("audioPlayerDidFinishPlaying()"));
    }

    @Test
    public void clearForgetsTheThresholds() {
        context.getSharedPreferences("com_ixleria_fruits_db", Context.MODE_PRIVATE).edit()
                .putBoolean("isdb", true).putFloat("hdb", 60f).putFloat("ldb", 55f).commit();
        RecordManager.clear(context);
        RecordManager.readdb(context);
        // After clear, readdb finds nothing saved, and the thresholds come out as 52 and 48.
        assertEquals(52f, RecordManager.heightFB, 0);
        assertEquals(48f, RecordManager.lowFB, 0);
        assertFalse(RecordManager.istest);
    }
}
