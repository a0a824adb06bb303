/*
 * Applies one process-wide Typeface, loaded from an assets path in AppConfig, to the TextViews
 * under a given view. The static face is shared by all instances, so once a load succeeds, later
 * calls skip reading config and assets.
 */
package Fast.Activity;

import Fast.Config.AppConfig;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseFont {
    
	/**
	 * Null until a load succeeds, and reset to null when one fails.
	 */
	private static Typeface face = null;
	private Context currContext;
	private View currView;
	private final String TAG="BaseFont";
	
	public BaseFont(Context context,View view){
		this.currView=view;
		this.currContext=context;
	}
	
	// 递归设置字体
	private void changeFont(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if(face!=null)
			{
				// A TextView gets the face, keeping its current style, and is not descended into;
				// other ViewGroups are walked recursively.
				if (v instanceof TextView) {
					TextView view = ((TextView) v);
					Typeface srcType = view.getTypeface();
					if (srcType != null) {
						// For example, a bold TextView stays bold in the new face.
						int style = srcType.getStyle();
						view.setTypeface(face, style);
					} else {
						view.setTypeface(face);
					}
				} else if (v instanceof ViewGroup) {
					changeFont((ViewGroup) v);
				}
			}
		}
	}

	// 先尝试绑定已加载的字体,未加载时从Assets中读取配置的字体文件再绑定
	public void initSystemFont() {

		// Try the cached face first; config and assets are read only when it is still null.
		boolean isBind = false;
		isBind = bindSystemFont();
		if (isBind) {
			return;
		}
		String path = AppConfig.get(currContext).SystemFont.getFontPath();
		// A null path logs and an empty path returns quietly; both leave the face null.
		if (path == null) {
			Log.d(TAG, "系统字体为空,BaseFonts无法加载");
		} else if (path.isEmpty()) {
			return;
		} else {
			try {
				// A failed load leaves face null and returns without binding.
				face = Typeface.createFromAsset(currContext.getAssets(),path);
			} catch (Exception e) {
				face = null;
				return;
			}
			isBind = bindSystemFont();
		}
	}
	
	private boolean bindSystemFont(){
		
		boolean isBind = false;
		if (face != null) {
			isBind = false;
			// 设置view为ViewGroup（取决于View基层）
			if (currView instanceof ViewGroup) {
				this.changeFont((ViewGroup) currView);
			}
			// Reports true whenever a face exists, even if the root was not a ViewGroup.
			isBind = true;
		}
		return isBind;
	}
}
