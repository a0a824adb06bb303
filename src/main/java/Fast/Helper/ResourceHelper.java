/*
 * Looks up resource ids by name at runtime within the calling app's own package. There is one
 * method per resource type, and all of them go through Resources.getIdentifier.
 */
package Fast.Helper;

import android.content.Context;
import android.content.res.Resources;

/*
 * 项目资源获取帮助类
 */
public class ResourceHelper {

	private Context context;
	private Resources res;
	/**
	 * The package name is captured at construction, and every lookup is scoped to it.
	 */
	private String defPackage = "";

	public ResourceHelper(Context context) {
		this.context = context;
		this.res = context.getResources();
		defPackage = context.getPackageName();
	}

	public int getLayoutId(String Name) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers must
		// check for 0 before using the id.
		return res.getIdentifier(Name, "layout", defPackage);
	}

	public int getAnimId(String Name) {
		return res.getIdentifier(Name, "anim", defPackage);
	}

	public int getDrawableId(String Name) {
		return res.getIdentifier(Name, "drawable", defPackage);
	}

	public int getStyleId(String Name) {
		return res.getIdentifier(Name, "style", defPackage);
	}

	public int getId(String Name) {
		return res.getIdentifier(Name, "id", defPackage);
	}

	public int getColorId(String Name) {
		return res.getIdentifier(Name, "color", defPackage);
	}

	public int getArrayId(String Name) {
		return res.getIdentifier(Name, "array", defPackage);
	}

}
