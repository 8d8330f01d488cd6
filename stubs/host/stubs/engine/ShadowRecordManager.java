/*
 * Stand-in for the game engine's side of RecordManager's native methods (see GameEngine).
 */
package stubs.engine;

import com.cyvirex.english.Summer.RecordManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RecordManager.class)
public class ShadowRecordManager {
    @Implementation
    protected static void audioRecorderDidFinishRecording() {
        GameEngine.called("audioRecorderDidFinishRecording");
    }

    @Implementation
    protected static void audioPlayerDidFinishPlaying() {
        GameEngine.called("audioPlayerDidFinishPlaying");
    }
}
