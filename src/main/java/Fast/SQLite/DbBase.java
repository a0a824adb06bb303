/*
 * A SQLiteOpenHelper kept as one instance per Application context, with its database name and
 * version read from AppConfig. Because both lifecycle callbacks are empty, a version change runs
 * onUpgrade without touching existing tables or data.
 */
package Fast.SQLite;

import Fast.Config.AppConfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The application's database (name and version from BaseApplication: getSqliteDbName() + ".db",
 * getSqliteDbVer()), one helper per Application. DbModel creates and upgrades each table itself, so
 * onCreate and onUpgrade have nothing to do.
 */
public class DbBase extends SQLiteOpenHelper {
	private static DbBase instance = null;
	private final Context mAppContext;

	private DbBase(Context context) {
		// Both helper and field use the application context, so no Activity is held by the
		// singleton.
		super(context.getApplicationContext(), AppConfig.get(context).getSqliteDbName() + ".db", null,
				AppConfig.get(context).getSqliteDbVer());
		mAppContext = context.getApplicationContext();
	}

	/**
	 * Contexts are compared by identity, so a different Application object replaces the cached
	 * helper.
	 */
	public static synchronized DbBase getInstance(Context context) {
		// a new Application (a new process, or a new test) gets its own helper
		if (instance == null || instance.mAppContext != context.getApplicationContext())
			instance = new DbBase(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
