/*
 * Lists the strings of one of the activity's four service arrays. listType, fixed at construction,
 * chooses the array: 1 to 4 select serviceItems1 to serviceItems4. Each row puts one string into
 * the text view of a newly inflated service_list_item.
 */
package com.veldafen.random.capture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class EasyServiceListAdapter extends BaseAdapter {
	
	final EasyServiceActivity activity;
	
    private Context context;
    
    private int listType;

    public EasyServiceListAdapter(EasyServiceActivity activity, Context c, int type) {
        this.activity = activity;
        context = c;
        listType = type;
    }
    
    @Override
    public int getCount() {
    	int length = 0;
    	// Any listType outside 1 to 4 gives a count of 0, so the list shows no rows.
    	if(1 == listType)
    		length = activity.serviceItems1.length;
    	else if(2 == listType)
    		length = activity.serviceItems2.length;
    	else if(3 == listType)
    		length = activity.serviceItems3.length;
    	else if(4 == listType)
    		length = activity.serviceItems4.length;
        return length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself is returned rather than the string, so callers receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View grid = LayoutInflater.from(context).inflate(R.layout.service_list_item, null);
        TextView txtView = (TextView) grid.findViewById(R.id.main_list_item_text);
        
        String item = null;
        if(1 == listType)
        	item = activity.serviceItems1[position];
        else if(2 == listType)
        	item = activity.serviceItems2[position];
        else if(3 == listType)
        	item = activity.serviceItems3[position];
        else if(4 == listType)
        	item = activity.serviceItems4[position];
        
        txtView.setText(item);
        
        return grid;
    }
}
