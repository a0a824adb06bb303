/*
 * Copies a model's public non-static fields into the views under root whose tag equals the field
 * name; a field with no such view is skipped.
 */
package Fast.Helper;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * View binding: writes each public field of a model into the child view whose android:tag is the
 * field's name (TextView: the text; CompoundButton with a boolean field: the checked state).
 */
public class ModelHepler {
	public ModelHepler(Context context) {
	}

	public void set(View root, Object model) {
		if (root == null || model == null) return;
		for (Field f : model.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) continue;
			// The search includes root itself and returns the first view whose tag equals the
			// name.
			View view = root.findViewWithTag(f.getName());
			if (view == null) continue;
			Object value;
			try {
				value = f.get(model);
			} catch (IllegalAccessException e) {
				continue;
			}
			// CompoundButton extends TextView, so the boolean check comes first; a non-boolean
			// value bound to a checkbox sets its text instead.
			if (view instanceof CompoundButton && value instanceof Boolean) {
				((CompoundButton) view).setChecked((Boolean) value);
			} else if (view instanceof TextView) {
				((TextView) view).setText(value == null ? "" : value.toString());
			}
		}
	}
}
