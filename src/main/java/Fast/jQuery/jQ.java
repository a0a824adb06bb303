/*
 * Wraps an Android View so its descendants can be searched and changed in a chained style. A find
 * call walks the wrapped view depth-first and stores each match as a child wrapper whose parent is
 * the searching wrapper, replacing any earlier match list. Setter methods change the wrapped view
 * when there is one; otherwise they change every stored match. The viewless wrapper returned by
 * childs() is how changes reach a whole match list.
 */
package Fast.jQuery;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class jQ {
	public  jQ(View view) {
		this.currView = view;
		currChilds = new ArrayList<jQ>();
		// A root wrapper is its own parent, so parent() on it returns itself rather than null.
		currParent = this;
	}
	private jQ(View view, jQ parent) {
		this.currView = view;
		currChilds = new ArrayList<jQ>();
		currParent = parent;
	}

	private ArrayList<jQ> currChilds = null;
	private View currView = null;
	private jQ currParent = null;

	public jQ parent() {
		return currParent;
	}

	public jQ childs() {
		jQ temp = new jQ(null);
		// The new wrapper shares this list object and has no view, so its setters act on every
		// match; a later find here assigns a fresh list and leaves this one as it was.
		temp.currChilds = this.currChilds;
		return temp;
	}
	public View view() {
		return currView;
	}

	public jQ find(String text) {
		currChilds = new ArrayList<jQ>();
		// Terms are trimmed and lower-cased, and matches for all terms go into one list, so "ok,
		// o" adds a TextView reading "OK" twice.
		String[] texts = text.split(",");
		for (String str : texts) {
			if (!str.trim().isEmpty())
				find(this, currView, str.trim().toLowerCase());
		}
		return this;
	}

	private void find(jQ jq, View view, String text) {
		if (view instanceof ViewGroup) {
			ViewGroup igview = (ViewGroup) view;
			if (igview != null) {
				for (int i = 0; i < igview.getChildCount(); i++) {
					View childView = igview.getChildAt(i);
					// Matching is a case-insensitive substring test, and the recursion below still
					// runs for a matching TextView in case it is also a ViewGroup.
					if (childView instanceof TextView) {
						String content = ((TextView) childView).getText().toString();
						if (content.toLowerCase().indexOf(text) != -1)
							jq.currChilds.add(new jQ(childView, jq));
					}
					find(jq, childView, text);
				}
			}
		}
	}
	public jQ find(Type clsType) {
		currChilds = new ArrayList<jQ>();
		find(this, currView, clsType);
		return this;
	}

	private void find(jQ jq, View view, Type clsType) {
		if (view instanceof ViewGroup) {
			ViewGroup igview = (ViewGroup) view;
			for (int i = 0; i < igview.getChildCount(); i++) {
				View childView = igview.getChildAt(i);
					// Compares the exact runtime class, so subclasses of the requested type are
					// not matched.
					if (childView.getClass() == clsType)						
						jq.currChilds.add(new jQ(childView, jq));					
					find(jq, childView, clsType);
			}
		}
	}

	public jQ eq(int index) {
		return currChilds.size() > 0 ? currChilds.get(index) : null;
	}
	public void each(jQeach jqeach) {
		for (int i = 0; i < currChilds.size(); i++) 
			jqeach.each(i, currChilds.get(i));		
	}
	public void hide() {
		// A wrapper with a view changes only that view and ignores its matches; the setters below
		// follow the same rule.
		if (currView != null) {
			currView.setVisibility(View.GONE);
			return;
		}
		for (jQ item : currChilds)
			item.currView.setVisibility(View.GONE);
	}

	public void show() {
		if (currView != null) {
			currView.setVisibility(View.VISIBLE);
			return;
		}
		for (jQ item : currChilds)
			item.currView.setVisibility(View.VISIBLE);
	}

	public jQ text(String text) {
		if(currView != null){
			text(currView,text);
		}
		else{
			for (jQ item : currChilds)
				text(item.currView,text);
		}
		return this;
	}

	private  void text(View view, String text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
		}
	}

	/**
	 * Returns an empty string when there is no view or it is not a TextView, as for a wrapper from
	 * childs().
	 */
	public String text() {
		if (currView != null && (currView instanceof TextView)) {
			return ((TextView) currView).getText().toString();
		}
		return "";
	}

	public jQ textColor(String color) {
		return textColor(Color.parseColor(color));
	}

	public jQ textColor(int color) {		
		if(currView != null){
			textColor(currView,color);
		}
		else{
			for (jQ item : currChilds)
				textColor(item.currView,color);
		}
		return this;
	}

	private  void textColor(View view, int color) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
	}

	public jQ background(String color) {
		return background(Color.parseColor(color));
	}

	public jQ background(int color) {
		if (currView != null) {
			currView.setBackgroundColor(color);
			return this;
		}
		for (jQ item : currChilds)
			item.currView.setBackgroundColor(color);
		return this;
	}
	public jQ image(int resID) {
		if (currView != null) {
			currView.setBackgroundResource(resID);
			return this;
		}
		return this;
	}
	private jQclick jqClick = null;
	
	/**
	 * Runs the handler stored by click(jQclick) as if the view were clicked; nothing happens
	 * without both a view and a handler.
	 */
	public void click(){ 
		if (currView != null && jqClick != null) 
			jqClick.click(this);
	}
	
	public void click(jQclick click) { 
		this.jqClick = click;
		if (currView != null) {
			final jQ q = this;
			currView.setOnClickListener(new View.OnClickListener() {  
				@Override
				public void onClick(View arg0) {
					click.click(q);					
				}
			}); 
		}
	}
}
