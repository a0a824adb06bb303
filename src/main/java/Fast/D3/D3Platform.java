/*
 * Identifies which third-party platform a login or share callback refers to.
 */
package Fast.D3;

public enum D3Platform {
    QQ, SinaWeiBo, WeiXin,
}
