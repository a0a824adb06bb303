/*
 * Keeps one saved username and password in the local database through the DbModel base. The table
 * is treated as holding at most one row: reads look up the row that findWhere returns for the
 * always-true condition "1=1", and writes delete every row before saving a single record with id
 * 1. Every database exception is printed and swallowed, so callers never see a failure.
 */
package Fast.User;

import Fast.SQLite.DbModel;

import android.content.Context;

public class UserVerifyDAL extends DbModel<UserVerifyModel>{

	public UserVerifyDAL(Context context) {
		super(context, null);
	}
	
	public static UserVerifyModel getVerify(Context context) {
		UserVerifyModel currModel = null;
		try {
			currModel = new UserVerifyDAL(context).findWhere("1=1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers always get a non-null model: when no row exists or the read fails, it is a fresh
		// one with empty strings.
		if (currModel == null) {
			currModel = new UserVerifyModel();
		}
		return currModel;
	}
	
	public static void saveVerify(Context context,String username,String password) {
		UserVerifyModel currModel = new UserVerifyModel();
		currModel.id = 1;
		currModel.username = username;
		currModel.password = password;
		try {
			UserVerifyDAL dalobj = new UserVerifyDAL(context);
			// Deleting first keeps the table to one row, so the unfiltered lookups in getVerify
			// and isVerifyEmpty find this record.
			dalobj.deleteWhere("1=1");
			dalobj.save(currModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void clearVerify(Context context) {
		try {
			new UserVerifyDAL(context).deleteWhere("1=1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isVerifyEmpty(Context context) {
		UserVerifyModel currModel = null;
		try {
			currModel = new UserVerifyDAL(context).findWhere("1=1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (currModel == null) {
			return true;
		}
		return false;
	}
}
