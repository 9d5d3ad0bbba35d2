/*
 * Tracks which bottom tab button of Main is highlighted. select first restores the previously
 * chosen button's normal background and its label's colour. It then gives the new button its
 * selected background, looks up its label in Main, colours it, and remembers both for the next
 * call. On the first call buttomImg is null, so there is nothing to restore and the method only
 * highlights.
 */
package x1.oem.UI;

import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.Main;

public class xButton {
	/**
	 * buttomText and buttomImg hold the label and button of the last selection; both are null
	 * until select first runs.
	 */
	private TextView buttomText;
	private Button buttomImg;
	
	public void select(Button view, List<Button> btnList, Main main){
		if(buttomImg != null){
			switch (buttomImg.getId()) {
			case R.id.internet_btn:
				buttomImg.setBackgroundResource(R.drawable.start_bottom_remote);
				break;
			case R.id.lan_btn:
				buttomImg.setBackgroundResource(R.drawable.start_bottom_search);
				break;
			case R.id.file_btn:
				buttomImg.setBackgroundResource(R.drawable.start_bottom_file);
				break;
			case R.id.event_btn:
				buttomImg.setBackgroundResource(R.drawable.start_bottom_event);
				break;
			case R.id.info_btn:
				buttomImg.setBackgroundResource(R.drawable.start_bottom_info);
				break;
			case R.id.info_n_btn:
				buttomImg.setBackgroundResource(R.drawable.start_bottom_info_n);
				break;
			default:
				break;
			}
			// Every previously selected label goes back to list_bg1, whichever tab it belonged to.
			buttomText.setTextColor(main.getResources().getColor(R.color.list_bg1));
		}
       // The highlight is applied only when view's id is among the ids in btnList. view is still
       // stored as buttomImg at the end either way.
       for (int i = 0; i < btnList.size(); i++) {
    	   if(btnList.get(i).getId() == view.getId()){
    		   // These are separate ifs rather than else-ifs, but the ids differ, so at most one
    		   // matches. internet_btn is the only tab whose label turns gress_bg; the others turn
    		   // list_bg2.
    		   if(view.getId() == R.id.internet_btn){
	    	   		view.setBackgroundResource(R.drawable.start_bottom_remote_s);
	    	   		buttomText = (TextView) main.findViewById(R.id.internet_text);
		    		buttomText.setTextColor(main.getResources().getColor(R.color.gress_bg));
    		   }if(view.getId() == R.id.lan_btn){
    			   view.setBackgroundResource(R.drawable.start_bottom_search_s);
    			   buttomText = (TextView) main.findViewById(R.id.lan_text);
    			   buttomText.setTextColor(main.getResources().getColor(R.color.list_bg2));
    		   }if(view.getId() == R.id.event_btn){
	    	   		view.setBackgroundResource(R.drawable.start_bottom_event_s);
	    	   		buttomText = (TextView) main.findViewById(R.id.event_text);
	    	   		buttomText.setTextColor(main.getResources().getColor(R.color.list_bg2));
    		   }if(view.getId() == R.id.file_btn){
    			   view.setBackgroundResource(R.drawable.start_bottom_file_s);
    			   buttomText = (TextView) main.findViewById(R.id.file_text);
    			   buttomText.setTextColor(main.getResources().getColor(R.color.list_bg2));
    		   }if(view.getId() == R.id.info_btn){
    			   view.setBackgroundResource(R.drawable.start_bottom_info_s);
    			   buttomText = (TextView) main.findViewById(R.id.info_text);
    			   buttomText.setTextColor(main.getResources().getColor(R.color.list_bg2));
    		   }if(view.getId() == R.id.info_n_btn){
    			   // info_n_btn reuses info_btn's selected drawable but colours its own label,
    			   // info_n_text.
    			   view.setBackgroundResource(R.drawable.start_bottom_info_s);
    			   buttomText = (TextView) main.findViewById(R.id.info_n_text);
    			   buttomText.setTextColor(main.getResources().getColor(R.color.list_bg2));
    		   }
    	   }
        }
       // Stored after the loop so that the next call can reset this button's background.
       buttomImg = view;
	}
}
