/*
 * Shared holder of row widget references that list adapters keep in a row view's tag, so that a
 * recycled row needs no new findViewById calls. The adapters here fill only the fields their own
 * layout has and leave the rest null.
 */
package x1.oem.UI;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder {
	public View itemView;
	public ImageView iconImage;
	public TextView iconText;
	public TextView contentText;
	public TextView address;
	public TextView timeText;
	public ImageView gsmImage;
	public TextView statusText;
	public ImageView updateFlag;
	public TextView nameText;
	public TextView hostID;
	public TextView hostTel;
	public ImageView imageMore;
	
	public TextView hostAlarm;
	public TextView pcsText;
	public TextView actionText;
	public TextView dAddress;
	public TextView imei;
	public View I;
	public ImageView T;
	public TextView N, O, C, S, E;

}
