/*
 * Loads the address table and checks its links: a province found by name, cities tied to their
 * province by code, every city having at least one area, and the pinyin initials of 深圳市 beginning
 * with sz.
 */
package Fast.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressHelperTest {
	@Test
	public void loadsProvincesCitiesAndAreas() {
		// initAddress runs first because every lookup below reads what it loads.
		AddressHelper.initAddress();
		assertTrue(AddressHelper.getProvinceAllList().size() >= 3);
		AddressHelper.Province gd = AddressHelper.getProvinceByName("广东省");
		assertTrue(AddressHelper.getCityListByProvinceCode(gd.code).size() >= 2);
		AddressHelper.City sz = AddressHelper.getCityByName("深圳市");
		assertEquals(gd.code, sz.provincecode);
		// The city name is the failure message, so a failure shows which city has no areas.
		for (AddressHelper.City city : AddressHelper.getCityAllList())
			assertTrue(city.name, AddressHelper.getAreaListByCityCode(city.code).size() > 0);
		assertEquals("sz", PinYinHepler.getFirstSpell(sz.name).substring(0, 2));
	}
}
