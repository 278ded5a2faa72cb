/*
 * Lists the help topics from a string array and opens HelpActivity for the tapped topic. Rows 0 to
 * 2 each pass their position as the topic index, and other rows do nothing.
 */
package com.veldafen.random.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HelpListActivity extends Activity implements AdapterView.OnItemClickListener
{
	private ListView listView;
	private HelpListAdapter helpAdapter;
	private RelativeLayout titleBar; 
	private TextView backButton;
	private TextView titleText;
	String[] helpItems=null;
 	int helpCount = 0;
 	
 	public static void startHelpList(Context context) {
 		Intent intent = new Intent(context, HelpListActivity.class);
 		context.startActivity(intent);
 	}
 	
	@Override  
	protected void onCreate(Bundle savedInstanceState)
	{   
	     super.onCreate(savedInstanceState);   
	     setContentView(R.layout.listview);
	     helpItems=getResources().getStringArray(R.array.help_item);
	     // Row count taken from the help_item array; it is not used to limit which rows open a
	     // page.
	     helpCount = helpItems.length;
	     titleBar = (RelativeLayout) findViewById(R.id.title);
	     listView = (ListView) findViewById(R.id.listview);  
	     titleText=(TextView) titleBar.findViewById(R.id.tvHeaderTitle);
	     titleText.setText(R.string.help_center);
	     backButton=(TextView) titleBar.findViewById(R.id.ivBack);
	     backButton.setVisibility(View.VISIBLE);
	     backButton.setOnClickListener(new HelpListCloseListener(this));
	     helpAdapter=new HelpListAdapter(this,this);
	     listView.setAdapter(helpAdapter);  
	     listView.setOnItemClickListener(this) ;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every handled case passes position unchanged, and HelpActivity.startHelp picks the URL
		// and title by that same index.
		switch(position){
		case 0:
			HelpActivity.startHelp(this, position);
			break;
		case 1:
			HelpActivity.startHelp(this, position);
			break;
		case 2:
			HelpActivity.startHelp(this, position);
			break;
		}
	}
}
