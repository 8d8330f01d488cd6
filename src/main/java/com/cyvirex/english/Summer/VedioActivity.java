/*
 * Plays the bundled raw video full screen in a CustomVideoView and closes the activity as soon as
 * playback either finishes or reports an error. onStart and onStop resume and pause the view to
 * follow the activity's visibility.
 */
package com.cyvirex.english.Summer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public class VedioActivity extends Activity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{
    private CustomVideoView view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = new CustomVideoView(this);
        setContentView(view);
        view.setOnCompletionListener(this);
        view.setOnErrorListener(this);
        // The android.resource URI points at the raw resource by its integer id inside this
        // package.
        view.setVideoURI(Uri.parse("android.resource://"+ getPackageName() +"/"+R.raw.junkbank));
        view.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.v("VideoView","onError");
        this.finish();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.v("VideoView","onCompletion");
        this.finish();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // onStart also runs right after onCreate, so on first launch start() is called a second
        // time. After coming back from the background it resumes what onStop paused.
        if(view != null) view.start();
    }

    @Override
    protected void onStop(){
        super.onStop();
        if(view != null) view.pause();
    }
}
