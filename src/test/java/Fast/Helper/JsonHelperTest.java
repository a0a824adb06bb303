/*
 * Exercises JsonHelper's reflective mapping onto the public fields of Model and Item. The first
 * test shows type coercion: the string "3" becomes an int and the number 12 becomes a String. It
 * also shows a nested array filling a List field, unknown keys being ignored, and a String field
 * that receives an object or array keeping that value's JSON text, which can be parsed again or
 * passed to the list overload. The second test shows that empty, malformed or unconvertible input
 * leaves preset defaults untouched.
 */
package Fast.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {
	public static class Item {
		public String name = "";
	}

	public static class Model {
		/**
		 * The defaults -1 and "" let the second test detect any write to these fields.
		 */
		public int state = -1;
		public boolean ok;
		public String title = "";
		public String info1 = "";
		public String info2 = "";
		public List<Item> items;
	}

	@Test
	public void fillsFieldsAndKeepsNestedJsonInStringFields() throws Exception {
		Model m = JsonHelper.JSON(Model.class, "{\"state\":\"3\",\"ok\":true,\"title\":12,"
				+ "\"info1\":{\"a\":\"x/y\"},\"info2\":[{\"name\":\"n1\"},{\"name\":\"n2\"}],"
				+ "\"items\":[{\"name\":\"i1\"}],\"unknown\":1}");
		assertEquals(3, m.state);
		assertTrue(m.ok);
		assertEquals("12", m.title);
		assertEquals("i1", m.items.get(0).name);
		// the String fields hold JSON text that parses again
		assertEquals("x/y", new JSONObject(m.info1).getString("a"));
		assertEquals(2, new JSONArray(m.info2).length());
		List<Item> list = new ArrayList<Item>();
		// The list overload appends one Item per array element, in array order, so index 1 holds
		// "n2".
		JsonHelper.JSON(list, Item.class, m.info2);
		assertEquals("n2", list.get(1).name);
	}

	@Test
	public void emptyBadOrMismatchedJsonLeavesDefaults() {
		Model m = new Model();
		JsonHelper.JSON(m, "");
		JsonHelper.JSON(m, "not json");
		// "abc" cannot become an int, and a JSON null is not written into title, so both defaults
		// survive.
		JsonHelper.JSON(m, "{\"state\":\"abc\",\"title\":null}");
		assertEquals(-1, m.state);
		assertEquals("", m.title);
	}
}
