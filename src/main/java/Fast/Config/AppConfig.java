package Fast.Config;

import Fast.Activity.BaseApplication;

import android.content.Context;

/**
 * Application Global Config Context<br><br>
 * <font color="red">Attention:<br>
 * </font>
 * 1) You need AndroidManifest.xml application: android:name="Application --> BaseApplication Clsss Name".<br>
 * 2) Application extends BaseApplication<br>
 *
 */
public class AppConfig {
	
	/**
	 * Get Application(BaseApplication)
	 * 
	 * @param context
	 * @return BaseApplication
	 */
	public static BaseApplication get(Context context) {
		// Checks the application context, so any Activity or Service context works. It throws
		// unless the manifest's application class extends BaseApplication.
		if(!(context.getApplicationContext() instanceof BaseApplication)){
			throw new IllegalStateException("You did not refer to the fast framework of BaseApplication");
		}else{
			return (BaseApplication) context.getApplicationContext();
		}
	}
}
