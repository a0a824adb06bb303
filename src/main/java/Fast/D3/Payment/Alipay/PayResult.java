/*
 * Splits the raw result into key={value} parts and keeps resultStatus and result; memo and unknown
 * keys are skipped, and missing keys stay "".
 */
package Fast.D3.Payment.Alipay;

/**
 * 支付宝支付结果: resultStatus={..};memo={..};result={..}
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// Split only where a new key starts, so a ';' inside a value stays in it.
		for (String part : rawResult.split(";(?=[a-zA-Z]+=\\{)")) {
			int open = part.indexOf("={");
			// The last closing brace is used, so a brace inside the value is kept.
			// "resultStatus={1};memo={};result={a;b}" gives resultStatus "1" and result "a;b".
			int close = part.lastIndexOf('}');
			// A part without "={" or without a closing brace after it is skipped.
			if (open < 0 || close < open) {
				continue;
			}
			String key = part.substring(0, open);
			String value = part.substring(open + 2, close);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("result")) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
