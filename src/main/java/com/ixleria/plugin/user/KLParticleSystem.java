/*
 * Starts a star particle effect on a view through the Leonids ParticleSystem as soon as it is
 * constructed. It keeps the context, view, tag and file path for the getters. The public m_ fields
 * and the Radius and Gravity inner classes hold emitter settings, and the constructor reads none
 * of them. The context must be an Activity, because the constructor casts it.
 */
package com.ixleria.plugin.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.plattysoft.leonids.ParticleSystem;

public class KLParticleSystem 
{
    
	public Point m_tSourcePosition;
	public Point m_tPosVar;
	public float m_fLife;
	public float m_fLifeVar;
	public float m_fAngle;
	public float m_fAngleVar;
		
	
	public  float m_fStartSize;
	public  float m_fStartSizeVar;
	public  float m_fEndSize;
	public  float m_fEndSizeVar;
	
	public  float m_fStartSpin;
	public  float m_fStartSpinVar;
	public  float m_fEndSpin;
	public  float m_fEndSpinVar;
		
	public  float m_fEmissionRate;
		
	public  int m_uTotalParticles;
		
	public  int m_tStartColor;
	public  int m_tStartColorVar;
	public  int m_tEndColor;
	public  int m_tEndColorVar;
	
	public  int m_uParticleCount;
	    
    public float m_fDuration;
        

    /**
     * Groups radius values, each with a matching Var field, plus rotation per second; as a
     * non-static inner class it needs an enclosing KLParticleSystem instance.
     */
    public class Radius
    {
        
        float startRadius;
              
        float startRadiusVar;
                
        float endRadius;
                   
        float endRadiusVar;
         
        float rotatePerSecond;
         
        float rotatePerSecondVar;
    };
     

	private Context context;

	private View view;

	private int tag;

	private String filepath;

	/**
	 * Return the values passed to the constructor, unchanged.
	 */
	public int getTag() {
		return tag;
	}


	public View getView() {
		return view;
	}


	public String getFilepath() {
		return filepath;
	}


    public KLParticleSystem(Context context, View view, int tag, String filepath)
    {
		this.context = context;
		this.view = view;
		this.tag = tag;
		this.filepath = filepath;
		// Allows at most 50 particles, each living 1000 ms; a non-Activity context makes the cast
		// throw ClassCastException.
		ParticleSystem ps = new ParticleSystem((Activity)context, 50, R.drawable.credit_particle_star, 1000);
			// Each particle gets a random scale between 0.7 and 1.3, a speed between 0.1 and 0.25,
			// and a rotation speed between 90 and 180.
			ps.setScaleRange(0.7f, 1.3f);
			ps.setSpeedRange(0.1f, 0.25f);
			ps.setRotationSpeedRange(90, 180);
			// Particles fade over their last 200 ms, with the fade speeding up toward the end.
			ps.setFadeOut(200, new AccelerateInterpolator());
			// Emits 8 particles per second from the given view; the ParticleSystem is not stored,
			// so this object keeps no handle to it.
			ps.emit(view, 8);
	}

	public void setAutoRemoveOnFinish(boolean b) {
		
	}

    /**
     * Holds a gravity point with radial, tangential and speed values and their Var counterparts,
     * plus a rotationIsDir flag; all fields are package-private.
     */
    public class Gravity
    {
        Point gravity;
        float radialAccel;
             
        float radialAccelVar;
         
        float tangentialAccel;
             
        float tangentialAccelVar;
         
        float speed;
             
        float speedVar;
         
        boolean rotationIsDir;
      
    };
   
      
};
