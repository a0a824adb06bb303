/*
 * Turns the printed stack trace of an exception, causes included, into a String.
 */
package Fast.Helper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 代理工具
 */
public class ProxyUtils {

	/** 异常的完整堆栈文字 */
	public static String getExceptionMessage(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
