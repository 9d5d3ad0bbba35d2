/*
 * Turns horizontal flings into paging through a list of panels, with only one panel visible at a
 * time. The constructor shows the first panel and hides the rest. onFling moves Index forward or
 * back, wrapping at either end. It then swaps visibility between the outgoing and incoming panels,
 * each with a slide animation. Index and IsRight carry state from one fling to the next.
 */
package x1.oem.UI;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.List;

import x.bailing.alarm.R;

public class xGestureListenerOfSubVideoPanel  implements  GestureDetector.OnGestureListener {
	/**
	 * A fling pages only when it moves more than 10 pixels horizontally, drifts no more than 100
	 * vertically and is faster than 100 pixels per second horizontally.
	 */
	private static final int SWIPE_MIN_DISTANCE = 10;
	private static final int SWIPE_MAX_OFF_PATH = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    /**
     * Position of the currently visible panel in ViewGroups.
     */
    private int Index = 0;
    private  List<ViewGroup> ViewGroups;
    Context context;
    /**
     * true at start and after a left-to-right fling; false after a right-to-left fling.
     */
    private boolean IsRight=true;
	
    public xGestureListenerOfSubVideoPanel(Context context, List<ViewGroup> ViewGroups) {
        this.context = context;
        this.ViewGroups=ViewGroups;
        InitShow();
    }
    
    /**
     * With an empty list nothing is shown and Index still starts at 0.
     */
    private void InitShow(){
    	Index = 0;
        for(int i = 0; i < ViewGroups.size(); i++){
        	if (Index == i) {
        		ViewGroups.get(i).setVisibility(View.VISIBLE);
            }
            else{
            	ViewGroups.get(i).setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * With three panels and Index 2, Index becomes 3, which is out of range. It wraps to 0, so
     * panel 2 slides out and panel 0 slides in. A list of one panel never moves.
     */
    private void ShowNextRight(){
    	if (ViewGroups.size() > 1) {
    		Index++;
        	if(Index < ViewGroups.size()){
        		RightToLeft(ViewGroups.get(Index-1), ViewGroups.get(Index));
        	}else{
        		Index = 0;
        		RightToLeft(ViewGroups.get(ViewGroups.size()-1), ViewGroups.get(Index));
        	}
    	}
    }
    
    /**
     * With three panels and Index 0, Index becomes -1 and wraps: panel 2 slides in, panel 0 slides
     * out, and Index ends at 2. From Index 1, panel 0 slides in and panel 1 out.
     */
    private void ShowNextLeft(){
    	if (ViewGroups.size() > 1) {
    		Index--;
        	if(Index < 0){
        		// Index is briefly set to 0 so that get(Index) names the panel being left. It is
        		// moved to the last index right after.
        		Index = 0;
        		LeftToRight(ViewGroups.get(ViewGroups.size()-1), ViewGroups.get(Index));
        		Index = ViewGroups.size()-1;
        	}else{
        		LeftToRight(ViewGroups.get(Index), ViewGroups.get(Index+1));	
        	}
    	}
    }
 
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
 
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
    	boolean flag=false;
        // Flings that drift more than 100 pixels vertically return false. Any other fling returns
        // true, even one too short or slow to page.
        if (!(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)){
            // right to left swipe  
        	if(e1.getX()- e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            	// A fling against the last direction (IsRight starts out true) steps twice.
            	if(IsRight){
            		ShowNextRight();
            		IsRight=false;
            	}
            	ShowNextRight();
            }else if(e2.getX()- e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
            	if(!IsRight){
            		ShowNextLeft();
            		IsRight=true;
            	}
            	ShowNextLeft();
            }
        	flag=true;
        }
        return flag;
    }
    
    /**
     * Used when paging backward: LeftIn is shown and RightOut hidden, each with its slide
     * animation.
     */
    public void LeftToRight(ViewGroup LeftIn,ViewGroup RightOut)
    {
        LeftIn.setVisibility(View.VISIBLE);
        LeftIn.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
        RightOut.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));    
        RightOut.setVisibility(View.GONE);
    }
    
    /**
     * Used when paging forward: RightIn is shown and LeftOut hidden, each with its slide
     * animation.
     */
    public void RightToLeft(ViewGroup RightIn,ViewGroup LeftOut)
    {
    	LeftOut.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
    	RightIn.setVisibility(View.VISIBLE);
    	RightIn.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
    	LeftOut.setVisibility(View.GONE);
    }
 
    public void onLongPress(MotionEvent e) {
    }
 
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }
 
    @Override
    public void onShowPress(MotionEvent e) {
    }
 
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
