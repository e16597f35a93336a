/*
 * Holds trial-mode state and the paints for drawing a trial message. Each stepTrialTimeCount call
 * counts one step, and once 60 steps are reached while expiry is enabled, the expired flag
 * latches. CreateTrialSymbol must run before drawMessage, since the paints stay null until then.
 * It also measures the message into the shared Rect that getRect returns.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class TrialData {
	private boolean _trial = false;
	private boolean _Enable = true;
	private boolean _trialExpired = false;
	/**
	 * If steps are taken every _trialTimeMS (10000 ms), the 60-step limit takes 600 s to reach.
	 */
	private long _trialTimeMS = 10000;
	private int _trialTimeExpired = 60; 
	private int _trialTimeCount = 0;  
		
	private Paint _TrialSymbol = null;
	private Paint _TrialOutlineSymbol = null;
	private float _TextScale = 1;
	private String _TrialMessage = "";
	private Rect _Rect;
	
	public TrialData(String message){		
		_TrialMessage = message;
		_Rect = new Rect();
	}
		
	@Override
	protected void finalize() {
		try {
			super.finalize();
		}catch (java.lang.Exception ex) {    
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public boolean isTrial(){
		return _trial;
	}
	
	/**
	 * Once set, _trialExpired never clears. With _Enable false the count keeps rising without
	 * expiring, so re-enabling after 60 steps expires on the next step.
	 */
	public void stepTrialTimeCount(){
		_trialTimeCount++;
		if(_trialTimeCount >= _trialTimeExpired && _Enable)
		   _trialExpired = true;
	}
	
	public void EnableTrialExpired(boolean enable){
		_Enable = enable;
	}
	
	public long getTrialTimeMS(){
		return _trialTimeMS;
	}
	
	/**
	 * Resets only the step count; an expiry that has already latched stays set.
	 */
	public void setTrial(boolean trial){
		_trial = trial;
		_trialTimeCount = 0;
	}
	
	public boolean isTrialExpired(){
		return _trialExpired;
	}
	
	/**
	 * Paints are created only on the first call, so a later textScale updates _TextScale but not
	 * their text size. Example: scale 2 gives 24 px text on the first call only. The method
	 * returns true once both paints exist, after measuring the message with the fill paint.
	 */
	public boolean CreateTrialSymbol(float textScale){
		boolean bRc = false;
		_TextScale = textScale;
		
		if(_TrialSymbol == null){
			_TrialSymbol = new Paint();
			if(_TrialSymbol != null){
				_TrialSymbol.setAntiAlias(true);
				_TrialSymbol.setColor(Color.RED);
				_TrialSymbol.setTextSize(12 * _TextScale);
				_TrialSymbol.setStyle(Paint.Style.FILL);
				_TrialSymbol.setTextAlign(Paint.Align.CENTER);
			}
		}
		
		if(_TrialOutlineSymbol == null){
			_TrialOutlineSymbol = new Paint();
			if(_TrialOutlineSymbol != null){
				_TrialOutlineSymbol.setAntiAlias(true);
				_TrialOutlineSymbol.setColor(Color.WHITE);
				_TrialOutlineSymbol.setTextSize(12 * _TextScale);
				_TrialOutlineSymbol.setStyle(Paint.Style.STROKE);
				_TrialOutlineSymbol.setStrokeWidth(2);
				_TrialOutlineSymbol.setTextAlign(Paint.Align.CENTER);
			}
		}
		
		if(_TrialSymbol != null && _TrialOutlineSymbol != null){
			_TrialSymbol.getTextBounds(_TrialMessage,0,_TrialMessage.length(),_Rect);
			bRc = true;
		}
		
		return bRc;
	}
	
	public Paint getTrialSymbol(){
		return _TrialSymbol;
	}
	
	public Paint getTrialOutlineSymbol(){
		return _TrialOutlineSymbol;
	}
	
	public String getTrialMessage(){
		return _TrialMessage;
	}
	
	public Rect getRect(){
		return _Rect;
	}
	
	/**
	 * The white 2 px outline is drawn first so the red fill lands on top; both paints are centred
	 * on x.
	 */
	public void drawMessage(Canvas canvas,float x,float y){
        canvas.drawText(_TrialMessage, x, y, _TrialOutlineSymbol);          
        canvas.drawText(_TrialMessage, x, y, _TrialSymbol);           
	}
}
