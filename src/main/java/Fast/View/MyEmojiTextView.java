/*
 * TextView that renders bracketed emoji codes as images when given a String.
 */
package Fast.View;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyEmojiTextView extends TextView {

	public MyEmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyEmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEmojiTextView(Context context) {
		super(context);
	}

	/**
	 * Overloads setText for String only; loading the emoji list first fills the map that
	 * getExpressionString needs.
	 */
	public void setText(String text) {
		MyEmojiHepler.readEmojiList(getContext());
		SpannableString spannableString = MyEmojiHepler
				.getExpressionString(getContext(), text);
		super.setText(spannableString);
	}

}
