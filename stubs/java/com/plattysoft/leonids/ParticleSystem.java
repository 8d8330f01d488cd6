// Stand-in for plattysoft's Leonids particle library, com.plattysoft.leonids.ParticleSystem (not served by any
// registry here). emit() adds image views of the drawable to the activity's decor view at the emitter's centre,
// moves each at a random speed and direction, spins and fades it, and removes it after timeToLive. Emission goes
// on (at most maxParticles alive at once) until the emitter leaves its window or the activity finishes.
package com.plattysoft.leonids;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Random;

/**
 * A main-thread Handler reruns step() about every 33ms. Each run sets each particle's position,
 * rotation and fade from its age since start, removes expired ones, and adds the particles owed
 * since the last run. Emission here ends by itself when the emitter leaves its window or the
 * activity finishes, whereas Leonids keeps emitting until stopEmitting() is called.
 */
public class ParticleSystem
{
	private static final long FRAME = 33;

	private final Activity mActivity;
	private final int mMaxParticles;
	private final int mDrawableResId;
	private final long mTimeToLive;
	private final Random mRandom = new Random();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Particle> mParticles = new ArrayList<Particle>();

	private float mMinScale = 1f, mMaxScale = 1f;
	private float mMinSpeed, mMaxSpeed;
	private float mMinRotationSpeed, mMaxRotationSpeed;
	private long mFadeOutMillis;
	private Interpolator mFadeOutInterpolator = new LinearInterpolator();

	private View mEmitter;
	private boolean mEmitterWasAttached;
	private int mParticlesPerSecond;
	private float mToEmit;
	private long mLastTick;

	private static class Particle
	{
		ImageView view;
		long start;
		float x, y, vx, vy, scale, rotationSpeed;
	}

	private final Runnable mTick = new Runnable()
	{
		public void run()
		{
			step();
		}
	};

	public ParticleSystem(Activity a, int maxParticles, int drawableRedId, long timeToLive)
	{
		mActivity = a;
		mMaxParticles = maxParticles;
		mDrawableResId = drawableRedId;
		mTimeToLive = timeToLive;
	}

	public ParticleSystem setScaleRange(float minScale, float maxScale)
	{
		mMinScale = minScale;
		mMaxScale = maxScale;
		return this;
	}

	/** Speeds in dp per millisecond; the direction is random. */
	public ParticleSystem setSpeedRange(float speedMin, float speedMax)
	{
		float density = mActivity.getResources().getDisplayMetrics().density;
		mMinSpeed = speedMin * density;
		mMaxSpeed = speedMax * density;
		return this;
	}

	/** Rotation speeds in degrees per second. */
	public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed)
	{
		mMinRotationSpeed = minRotationSpeed;
		mMaxRotationSpeed = maxRotationSpeed;
		return this;
	}

	/** Fades each particle out over the last milisecondsBeforeEnd of its life. */
	public ParticleSystem setFadeOut(long milisecondsBeforeEnd, Interpolator interpolator)
	{
		mFadeOutMillis = milisecondsBeforeEnd;
		mFadeOutInterpolator = interpolator;
		return this;
	}

	public void emit(View emitter, int particlesPerSecond)
	{
		mEmitter = emitter;
		mEmitterWasAttached = false;
		mParticlesPerSecond = particlesPerSecond;
		mToEmit = 1;
		mLastTick = SystemClock.uptimeMillis();
		mHandler.removeCallbacks(mTick);
		step();
	}

	private float random(float min, float max)
	{
		return min + mRandom.nextFloat() * (max - min);
	}

	private void step()
	{
		long now = SystemClock.uptimeMillis();
		ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
		for (int i = mParticles.size() - 1; i >= 0; i--)
		{
			Particle p = mParticles.get(i);
			long age = now - p.start;
			if (age >= mTimeToLive)
			{
				decor.removeView(p.view);
				mParticles.remove(i);
				continue;
			}
			p.view.setTranslationX(p.x + p.vx * age);
			p.view.setTranslationY(p.y + p.vy * age);
			p.view.setRotation(p.rotationSpeed * age / 1000f);
			long left = mTimeToLive - age;
			if (left < mFadeOutMillis)
			{
				p.view.setAlpha(1f - mFadeOutInterpolator.getInterpolation(1f - (float) left / mFadeOutMillis));
			}
		}
		if (mEmitter != null)
		{
			if (mEmitter.isAttachedToWindow())
			{
				mEmitterWasAttached = true;
			}
			if ((mEmitterWasAttached && !mEmitter.isAttachedToWindow()) || mActivity.isFinishing()
					|| mActivity.isDestroyed())
			{
				mEmitter = null;
			}
			else
			{
				// Fractions carry over between ticks: at 30 per second and 33ms, 0.99 is added per
				// tick. Starting mToEmit at 1 makes emit() add one particle at once. Owed
				// particles beyond maxParticles are dropped, not deferred.
				mToEmit += mParticlesPerSecond * (now - mLastTick) / 1000f;
				while (mToEmit >= 1)
				{
					mToEmit -= 1;
					if (mParticles.size() < mMaxParticles)
					{
						mParticles.add(newParticle(decor, now));
					}
				}
			}
		}
		mLastTick = now;
		// The loop stops rescheduling only when the emitter is gone and every particle has
		// expired.
		if (mEmitter != null || !mParticles.isEmpty())
		{
			mHandler.postDelayed(mTick, FRAME);
		}
	}

	private Particle newParticle(ViewGroup decor, long now)
	{
		Particle p = new Particle();
		p.view = new ImageView(mActivity);
		p.view.setImageResource(mDrawableResId);
		p.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] emitterPos = new int[2];
		int[] decorPos = new int[2];
		mEmitter.getLocationInWindow(emitterPos);
		decor.getLocationInWindow(decorPos);
		p.x = emitterPos[0] - decorPos[0] + mEmitter.getWidth() / 2f - p.view.getMeasuredWidth() / 2f;
		p.y = emitterPos[1] - decorPos[1] + mEmitter.getHeight() / 2f - p.view.getMeasuredHeight() / 2f;
		double angle = mRandom.nextDouble() * 2 * Math.PI;
		float speed = random(mMinSpeed, mMaxSpeed);
		p.vx = (float) (speed * Math.cos(angle));
		p.vy = (float) (speed * Math.sin(angle));
		p.scale = random(mMinScale, mMaxScale);
		p.rotationSpeed = random(mMinRotationSpeed, mMaxRotationSpeed);
		p.start = now;
		p.view.setScaleX(p.scale);
		p.view.setScaleY(p.scale);
		p.view.setTranslationX(p.x);
		p.view.setTranslationY(p.y);
		decor.addView(p.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return p;
	}
}
