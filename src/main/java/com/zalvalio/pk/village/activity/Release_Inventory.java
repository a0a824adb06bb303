/*
 * Reuses the edit form for a new listing: an empty info with no pictures goes into the intent
 * before the parent form starts.
 */
package com.zalvalio.pk.village.activity;

/**
 * 发布房源: the form of Release_Inventory_Update on a blank listing (id 0), which
 * /Apartment/updateShortRentInfo stores as a new one.
 */
public class Release_Inventory extends Release_Inventory_Update {

	@Override
	protected void _OnInit() {
		Activity_My_Release.MyPublish.Info blank = new Activity_My_Release.MyPublish.Info();
		blank.house_pics = "";
		// Put into the intent before super._OnInit(), so the parent form starts from this blank
		// listing.
		getIntent().putExtra("info", blank);
		super._OnInit();
		// a blank listing has no type chosen yet, so the form's checks ask for each
		house_type = rental_type = house_toward = gender_requirement = house_decoration = "";
	}
}
