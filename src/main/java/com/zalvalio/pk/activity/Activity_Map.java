/*
 * Shows one location on an AMap 2D map, taken from the "latitude" and "longitude" string extras of
 * the launching Intent. onCreate sets the layout, reads the extras, wires the back button and then
 * calls initMap, which must come after the extras are read because it parses them. initMap sets up
 * the MapView, centres the camera and asks addImageMarker for a marker, or only shows a toast when
 * a coordinate is missing. addImageMarker adds the marker only in the image loader's completion
 * callback, so no marker appears when the image fails to load.
 */
package com.zalvalio.pk.activity;

import Fast.Activity.BaseActivity;
import Fast.Helper.AMapLocationHepler;
import Fast.Helper.BitmapHelper;
import Fast.Helper.ImageHelper;
import Fast.Helper.UtilHelper;
import Fast.View.MyCircleImageView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.zalvalio.TaoGongWang.R;
import com.zalvalio.utils.CommonUtily;

public class Activity_Map extends BaseActivity
{
	private MapView mMapView;
	private AMapLocationHepler mLocationHepler;
	String Latitude = "";
	String Longitude = "";

	@Override
	protected void _OnInit()
	{

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	protected void _OnResume()
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		UtilHelper.showToast(Latitude + "--" + Longitude);

		// getStringExtra returns null when an extra is absent, so these fields can become null
		// here; initMap tests them before parsing.
		Latitude = getIntent().getStringExtra("latitude");
		Longitude = getIntent().getStringExtra("longitude");
		__.get(R.id.lin_left).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		__.setText(com.beltadex.amap.R.id.title, "地址");
		initMap(savedInstanceState);
	}

	private void initMap(Bundle savedInstanceState)
	{

		mMapView = (MapView) __.get(R.id.mapView1);
		// The saved state must reach the MapView's onCreate before getMap is used, otherwise the
		// map is not set up.
		mMapView.onCreate(savedInstanceState);
		mMapView.getMap().setMapType(com.amap.api.maps2d.AMap.MAP_TYPE_NORMAL);// 设置地图模式
		mMapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(15));// 设置地图的缩放大小
		mMapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener()
		{
			@Override
			public boolean onMarkerClick(Marker marker)
			{
				showToast(marker.getTitle());
				// Returning true consumes the click, so the map's default marker handling does not
				// run after the toast.
				return true;
			}
		});
		if (!CommonUtily.isNull(Latitude) && !CommonUtily.isNull(Longitude))
		{
			mMapView.getMap().clear();
			// Only presence is tested above, so a non-numeric extra such as "abc" makes
			// Double.parseDouble throw NumberFormatException here.
			mMapView.getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude))));
			addImageMarker("1", new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude)), "", "http://www.ld12.com/upimg358/allimg/c150410/142V52ZU3960-3b535.jpg");
			mMapView.invalidate();
		}
		else
		{
			UtilHelper.showToast("暂未配置坐标");
		}

	}

	private void addImageMarker(final String userName, final LatLng latLng, final String addrStr, String imgUrl)
	{
		final MyCircleImageView img = new MyCircleImageView(currContext);
		_imageHelper.setDefaultImageResId(com.beltadex.amap.R.drawable.fast_img);
		_imageHelper.displayImage(img, imgUrl, new ImageHelper.OnImageLoadListener()
		{
			@Override
			public void onLoadingStarted(String imageUrl)
			{

			}

			@Override
			public void onLoadingFailed(String imageUrl, ImageHelper.FailReason failReason)
			{

			}

			@Override
			public void onLoadingComplete(String path, int width, int height, int inSreenHeight)
			{
				// The loaded circular view is drawn into an 80 by 80 bitmap, which becomes the
				// marker icon.
				Bitmap bitmap = BitmapHelper.getBitmapFromView(img, 80, 80);

				// 装载MarkerOptions
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
				markerOption.position(latLng);

				final Marker marker = mMapView.getMap().addMarker(markerOption);
				// The userName argument is kept as the marker's object; the only caller passes
				// "1".
				marker.setObject(userName);
			}
		});
	}

}
