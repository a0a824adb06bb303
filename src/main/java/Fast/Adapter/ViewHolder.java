/*
 * Wraps a row view as a BaseView and keeps it in convertView.
 */
package Fast.Adapter;

import Fast.Activity.BaseView;

import android.view.View;

public class ViewHolder extends BaseView { 
	public View convertView;
	
	public ViewHolder(View currView) {
		super(currView);
		convertView = currView;
	}

}
