/*
 * Shows one device's details passed in through the launching Intent: type, address and id are
 * copied straight into text views, and the sector label is picked from the id prefix or the IsStay
 * flag.
 */
package x1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import x.bailing.alarm.R;

//查看设备详细信息页面
public class DeviceDetail extends SmsActivity{
	private TextView detailType,detailAddress,detailSector,detailIds;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_devicedetail);
		init();
	}
	private void init(){
		 detailType = (TextView)findViewById(R.id.detail_type);
		 detailAddress = (TextView)findViewById(R.id.detail_adress);
		 detailSector = (TextView)findViewById(R.id.detail_stay);
		 detailIds = (TextView)findViewById(R.id.detail_ids);
		 Intent intent = getIntent();
		 detailType.setText(intent.getStringExtra("type"));
		 detailAddress.setText(intent.getStringExtra("realAddress"));
		 detailIds.setText(intent.getStringExtra("devid"));
		 String IsStay=intent.getStringExtra("IsStay");
		 // An id starting with "LD" wins over IsStay and also replaces the type text set above
		 // with the linkage label.
		 if(intent.getStringExtra("devid").startsWith("LD")){
			 detailSector.setText(R.string.linkage_zone);
			 detailType.setText(R.string.linkage);
		 }else if(IsStay.equals("1")){
			 detailSector.setText(R.string.left_zone);
		 }else{
			 detailSector.setText(R.string.common_zone);
		 }
	}
}
