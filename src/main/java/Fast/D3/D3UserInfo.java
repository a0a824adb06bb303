/*
 * Serializable holder for a third-party login result: the platform's token, openid and expiry,
 * plus profile fields, all strings starting as empty.
 */
package Fast.D3;

import java.io.Serializable;

public class D3UserInfo implements Serializable{
	public D3UserInfo() {
		
	}

	// 三方：名称
	public String name = "";
	
	// 三方：票据Token
	public String access_token = "";
	
	// 三方：唯一标的
	public String openid = "";
	
	// 三方：过期时间
	public String expires = "";
	
	// 用戶：名称
	public String nickname = "";
	
	// 用戶：头像
	public String avatar = "";
	
	// 用戶：性别
	public String sex = "";
	
	// 用戶：生日
	public String birthday = "";
	
}
