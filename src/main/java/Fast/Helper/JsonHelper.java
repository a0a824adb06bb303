/*
 * Fills objects from JSON by reflection. The JSON entry points parse the text and call fill or
 * fillList; fill walks the public fields and asks toValue to convert each matching key. toValue
 * recurses back into fill for nested objects and into fillList for List fields. An error part way
 * through is logged under TAG and stops the fill there, so fields set before it keep their new
 * values.
 */
package Fast.Helper;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * JSON to model: fills the public fields whose names match the keys.<br>
 * int/long/float/double/boolean/String fields, List&lt;Model&gt; fields and model fields are filled;
 * a nested object or array that lands in a String field keeps its JSON text, so it can be parsed again.<br>
 * Bad or empty JSON leaves the model as it is; no exception reaches the caller.
 */
public class JsonHelper {
	private static final String TAG = "JsonHelper";

	/** 填充一个已有的实体 */
	public static void JSON(Object model, String json) {
		// Returns at once for a null model or when StrHelper.isEmpty reports the text empty.
		if (model == null || StrHelper.isEmpty(json)) return;
		try {
			fill(model, new JSONObject(json));
		} catch (Exception e) {
			Log.e(TAG, "JSON->" + e.getMessage());
		}
	}

	/** 新建一个实体并填充 */
	public static <T> T JSON(Class<T> cls, String json) {
		// newInstance runs outside any catch, so a class with no no-argument constructor throws
		// IllegalArgumentException to the caller, while bad JSON just leaves a default instance.
		T model = newInstance(cls);
		JSON(model, json);
		return model;
	}

	/** 数组中每一项新建一个实体加入list */
	public static <T> void JSON(List<T> list, Class<T> cls, String jsonArray) {
		if (list == null || StrHelper.isEmpty(jsonArray)) return;
		try {
			fillList(list, cls, new JSONArray(jsonArray));
		} catch (Exception e) {
			Log.e(TAG, "JSON->" + e.getMessage());
		}
	}

	private static <T> T newInstance(Class<T> cls) {
		try {
			java.lang.reflect.Constructor<T> c = cls.getDeclaredConstructor();
			// setAccessible lets a private constructor be used.
			c.setAccessible(true);
			return c.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(cls.getName() + " needs a no-argument constructor", e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void fillList(List list, Class<?> cls, JSONArray array) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			Object v = toValue(cls, null, array.get(i));
			if (v != null) list.add(v);
		}
	}

	private static void fill(Object model, JSONObject obj) throws Exception {
		// getFields gives public fields, inherited ones included; static and final fields are
		// skipped, and keys absent from the JSON leave their fields untouched.
		for (Field f : model.getClass().getFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !obj.has(f.getName())) continue;
			Object v = toValue(f.getType(), f, obj.get(f.getName()));
			// A null conversion leaves the field's existing value.
			if (v != null) f.set(model, v);
		}
	}

	/** 把JSON值转成字段类型;不能转换时返回null,字段保持原值 */
	private static Object toValue(Class<?> type, Field f, Object v) throws Exception {
		// A JSON null never overwrites a field.
		if (v == JSONObject.NULL) return null;
		String s = v.toString();
		try {
			if (type == String.class) return s;
			// Numbers are narrowed with intValue; strings go through double, so "12.7" gives 12,
			// while "abc" throws NumberFormatException and yields null.
			if (type == int.class || type == Integer.class) return v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(s);
			if (type == long.class || type == Long.class) return v instanceof Number ? ((Number) v).longValue() : (long) Double.parseDouble(s);
			if (type == float.class || type == Float.class) return Float.parseFloat(s);
			if (type == double.class || type == Double.class) return Double.parseDouble(s);
			// Only "true" in any case, or "1", count as true; any other value, 2 included, sets
			// false rather than leaving the field as it was.
			if (type == boolean.class || type == Boolean.class) return "true".equalsIgnoreCase(s) || "1".equals(s);
		} catch (NumberFormatException e) {
			return null;
		}
		if (List.class.isAssignableFrom(type) && f != null && v instanceof JSONArray) {
			// Requires the field to be declared with a concrete element class, as in List<Item>,
			// so the element type can be read from its generic signature.
			Class<?> item = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
			List<Object> list = new java.util.ArrayList<Object>();
			fillList(list, item, (JSONArray) v);
			return list;
		}
		// Models are built only for non-primitive types; an array into a non-List field, or an
		// object into a primitive field, gives null.
		if (v instanceof JSONObject && !type.isPrimitive()) {
			Object model = newInstance(type);
			fill(model, (JSONObject) v);
			return model;
		}
		return null;
	}
}
