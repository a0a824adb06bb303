/*
 * Row shape for the single stored login, with id as the key column.
 */
package Fast.User;

import Fast.SQLite.DbKEY;

public class UserVerifyModel {
	@DbKEY
	public int id = 0;
	public String username = "";
	public String password = "";
}
