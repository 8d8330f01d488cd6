/*
 * Checks that creating KLParticleSystem on a view emits star particle images into the activity's
 * window without any further calls.
 */
package com.ixleria.plugin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KLParticleSystemTest {

    @Test
    public void emitsStarsFromTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout level = new FrameLayout(activity);
        activity.setContentView(level);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The children are counted on the decor view, not on the level layout, because that is
        // where the particles are counted.
        int before = decor.getChildCount();

        // No reference is kept; constructing the object is enough to start emitting three
        // particles from the level view.
        new KLParticleSystem(activity, level, 3, "particles/star.plist");
        // Advances 500 ms of main-looper time so that the posted emission steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(decor.getChildCount() - before >= 3);
        // The newest decor child is taken as a particle, and its drawable must come from the star
        // resource.
        ImageView particle = (ImageView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(R.drawable.credit_particle_star, shadowOf(particle.getDrawable()).getCreatedFromResId());
    }
}
