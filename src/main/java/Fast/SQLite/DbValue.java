/*
 * Maps model classes to SQLite by reflection on their declared fields. DbCreaet builds the schema,
 * get turns an instance into ContentValues, and getCursor reads rows back into new instances. All
 * three use the field name as the column name and must agree on types: sqlType picks the column
 * type, and the put and read calls below follow the same groups.
 */
package Fast.SQLite;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Model and table: the CREATE TABLE statement, ContentValues from a model, models from a Cursor.<br>
 * The table has a column for every declared field (static ones too, since DbModel checks them all);
 * only instance fields are stored and read. An integer DbKEY field is an auto-increment key: a
 * model whose key is 0 is stored without it and gets the next number.
 */
public class DbValue {

	/**
	 * Primitive and boxed forms both count as integers.
	 */
	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == long.class || t == short.class || t == byte.class
				|| t == Integer.class || t == Long.class || t == Short.class || t == Byte.class;
	}

	private static String sqlType(Class<?> t) {
		// Booleans are stored as INTEGER; char and every other type fall to TEXT.
		if (isInteger(t) || t == boolean.class || t == Boolean.class) return "INTEGER";
		if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
		return "TEXT";
	}

	private static boolean isStored(Field f) {
		// Synthetic fields are excluded along with static ones.
		return !Modifier.isStatic(f.getModifiers()) && !f.isSynthetic();
	}

	public static <T> StringBuffer DbCreaet(Class<T> cls, String table) {
		StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS " + table + " (");
		// getDeclaredFields omits inherited fields, so superclass fields get no column.
		Field[] fs = cls.getDeclaredFields();
		for (int i = 0; i < fs.length; i++) {
			Field f = fs[i];
			sql.append(i > 0 ? ", " : "").append(f.getName()).append(' ').append(sqlType(f.getType()));
			if (f.isAnnotationPresent(DbKEY.class))
				sql.append(isInteger(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
		}
		return sql.append(")");
	}

	public static ContentValues get(Object model) {
		ContentValues values = new ContentValues();
		for (Field f : model.getClass().getDeclaredFields()) {
			if (!isStored(f)) continue;
			// setAccessible lets private fields be read.
			f.setAccessible(true);
			Object v;
			try {
				v = f.get(model);
			} catch (IllegalAccessException e) {
				continue;
			}
			String name = f.getName();
			// A key of 0 is left out so SQLite assigns the next number; a key of 5 is written as
			// given.
			if (f.isAnnotationPresent(DbKEY.class) && isInteger(f.getType()) && v != null && ((Number) v).longValue() == 0)
				continue;
			// Integer types are widened to long and float to double; strings, chars and other
			// objects go in as toString.
			if (v == null) values.putNull(name);
			else if (isInteger(f.getType())) values.put(name, ((Number) v).longValue());
			else if (v instanceof Boolean) values.put(name, (Boolean) v);
			else if (v instanceof Float || v instanceof Double) values.put(name, ((Number) v).doubleValue());
			else values.put(name, v.toString());
		}
		return values;
	}

	/** 读出游标中所有行(游标不关闭) */
	public static <T> ArrayList<T> getCursor(Class<T> cls, Cursor cursor) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			// Needs a no-argument constructor; any reflection failure in this method is wrapped in
			// IllegalStateException.
			Constructor<T> c = cls.getDeclaredConstructor();
			c.setAccessible(true);
			// moveToNext starts from the cursor's current position, so rows already passed are not
			// read; the caller closes the cursor.
			while (cursor.moveToNext()) {
				T model = c.newInstance();
				for (Field f : cls.getDeclaredFields()) {
					int i = cursor.getColumnIndex(f.getName());
					// Columns missing from the cursor, and static or final fields, are skipped, so
					// a partial projection fills only the fields it has.
					if (i == -1 || !isStored(f) || Modifier.isFinal(f.getModifiers())) continue;
					f.setAccessible(true);
					Class<?> t = f.getType();
					if (cursor.isNull(i)) {
						// SQL NULL leaves a primitive field at the value the constructor gave it.
						if (!t.isPrimitive()) f.set(model, null);
					} else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
					else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
					else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
					else if (t == byte.class || t == Byte.class) f.set(model, (byte) cursor.getInt(i));
					else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
					else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
					else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
					else if (t == String.class) f.set(model, cursor.getString(i));
				}
				list.add(model);
			}
		} catch (Exception e) {
			throw new IllegalStateException("DbValue.getCursor " + cls.getName(), e);
		}
		return list;
	}
}
