/*
 * Shows the convenience-service menu as four fixed lists and opens a different screen for each
 * row. onCreate loads the four string arrays and sets up the title bar with its back button
 * hidden. It gives each list its own adapter numbered 1 to 4, then sizes every list to its full
 * content height so the lists scroll inside the page. onItemClick uses the clicked row position
 * and the list it came from to pick the screen to open.
 */
package com.veldafen.random.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldafen.random.util.SessionManager;

public class EasyServiceActivity  extends Activity implements AdapterView.OnItemClickListener
{
	private ListView serviceList1;
	private ListView serviceList2;
	private ListView serviceList3;
	private ListView serviceList4;
	private EasyServiceListAdapter serviceAdapter1;
	private EasyServiceListAdapter serviceAdapter2;
	private EasyServiceListAdapter serviceAdapter3;
	private EasyServiceListAdapter serviceAdapter4;
	private RelativeLayout titleBar;
	private TextView titleText;
	private TextView backButton;
	private SessionManager session;
	String[] serviceItems1=null;
	String[] serviceItems2=null;
	String[] serviceItems3=null;
	String[] serviceItems4=null;
	
	/**
	 * @description 设置监听动态调整ListView的height，使ListView不出现滑动条
	 * @param listView
	 */ 
	private void fitListHeight(ListView listView)
	{
	    // The cast means this works only on lists that use EasyServiceListAdapter; lists without
	    // an adapter keep their height.
	    EasyServiceListAdapter adapter = (EasyServiceListAdapter) listView.getAdapter();  
	if (adapter != null)
	{
	   int totalHeight = 0;  
	   for (int i = 0; i < adapter.getCount(); i++)
	   {  
	    View listItem = adapter.getView(i, null, listView);  
	    // measure(0, 0) passes unspecified specs, so each row reports its natural height
	    // regardless of width.
	    listItem.measure(0, 0);  
	    totalHeight += listItem.getMeasuredHeight();  
	   }  
	           // Extra padding of 6 dp turned into pixels and rounded up; at density 2.0 this is
	           // 12 px.
	           int dividerOffset = (int) Math.ceil(getResources().getDisplayMetrics().density * 6.0f);

	   ViewGroup.LayoutParams params = listView.getLayoutParams();  
	   int dividerHeight = listView.getDividerHeight();
	   // Adds one divider per row plus the padding. For example, 3 rows of 40 px with 1 px
	   // dividers at density 2.0 give 120 + 3 + 12 = 135 px.
	   params.height = adapter.getCount() * dividerHeight + totalHeight+dividerOffset;  
	   listView.setLayoutParams(params);  
	}  
	}
	
	@Override  
	protected void onCreate(Bundle savedInstanceState)
	{   
	     super.onCreate(savedInstanceState);   
	     setContentView(R.layout.easy_service_screen);
	     session = SessionManager.getInstance(this);
	     titleBar = (RelativeLayout) findViewById(R.id.title);
	     backButton=(TextView) titleBar.findViewById(R.id.ivBack);
	     backButton.setVisibility(View.GONE);
	     titleText=(TextView) titleBar.findViewById(R.id.tvHeaderTitle);
	     titleText.setText(R.string.convenience_service);
	     serviceItems1=getResources().getStringArray(R.array.service_item1);
	     serviceItems2=getResources().getStringArray(R.array.service_item2);	
	     serviceItems3=getResources().getStringArray(R.array.service_item3);
	     serviceItems4=getResources().getStringArray(R.array.service_item4);
	     serviceList1 = (ListView) findViewById(R.id.more_list1);
	     serviceList2 = (ListView) findViewById(R.id.more_list2);  
	     serviceList3 = (ListView) findViewById(R.id.more_list3);  
	     serviceList4 = (ListView) findViewById(R.id.more_list4);  
	     backButton.setOnClickListener(new EasyServiceCloseListener(this));
	     serviceAdapter1=new EasyServiceListAdapter(this,this,1);
	     serviceList1.setAdapter(serviceAdapter1);  
	     serviceList1.setOnItemClickListener(this) ;
	     serviceAdapter2=new EasyServiceListAdapter(this,this,2);
	     serviceList2.setAdapter(serviceAdapter2);
	    	     serviceList2.setOnItemClickListener(this) ;
	   serviceAdapter3=new EasyServiceListAdapter(this,this,3);
	     serviceList3.setAdapter(serviceAdapter3); 
	     serviceList3.setOnItemClickListener(this) ;
	    serviceAdapter4=new EasyServiceListAdapter(this,this,4);
	     serviceList4.setAdapter(serviceAdapter4);  
	     serviceList4.setOnItemClickListener(this) ;
	     // Heights are set only after every adapter is attached, because fitListHeight reads the
	     // rows through the adapter.
	     fitListHeight(serviceList1);
	     fitListHeight(serviceList2);
	     fitListHeight(serviceList3);
	     fitListHeight(serviceList4);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        ListView list=(ListView) parent;
        // Rows are matched by position first and then by list identity; combinations with no
        // branch do nothing.
        switch(position){
        case 0:
        	if(list==serviceList1){
        		// The report screen needs a session that has signed in; otherwise the
        		// login/register screen opens with type 2.
        		if (session.isSuccess()) {
        			ReportActivity.launch(this);
        		} else {
        			Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        			intent.putExtra("type", 2);
        			startActivity(intent);
        		}
        	}else if(list==serviceList2){
        		QueryInfoActivity.start(this, 0);
        	}else if(list==serviceList3){
        		ParkingHelpActivity.start(this,0);
        	} else if (list == serviceList4) {
        		AccessNetworkActivity.start(this, "http://wap.portal.example/newapp/TrafficVideo/", getString(R.string.traffic_video));
        	}
        	break;
        case 1:
        	if(list==serviceList2){
        		QueryInfoActivity.start(this,1);
        	}else if(list==serviceList3){
        		ParkingHelpActivity.start(this,1);
        	} else if (list == serviceList4) {
        		AccessNetworkActivity.start(this, "http://wap.portal.example/newapp/p110/video.php?isclient=1", getString(R.string.pursue_video));
        	}
        	break;
        case 2:
        	if (list == serviceList4) {
        		AccessNetworkActivity.start(this, "http://wap.portal.example/newapp/p110/video.php?sortid=22&isclient=1", getString(R.string.teach_video));
        	}
        	break;
        case 3:
        	if (list == serviceList4) {
        		AccessNetworkActivity.start(this, "http://wap.portal.example/newapp/p110/linkage.php?isclient=1", getString(R.string.linkage_110));
        	}
        	break;
        }
	}
}
