/*
 * Pages through a fixed array of drawable resource ids, showing one center-cropped image per page.
 * instantiateItem creates an ImageView for the position, inserts it into the ViewPager and returns
 * that view as the page key. Because of this, isViewFromObject compares by identity and
 * destroyItem removes the same object. The page-change callbacks are empty, and saveState returns
 * null.
 */
package com.peldanor.ramjapp13.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

	private Resources resources;
	ImageView imageView;
	int[] images;
	Activity activity;
	int initialPage;
	private List<String> titles = null;
	private Context context;

	public ImagePagerAdapter(Activity activity, int[] images, int initialPage, Context context) {
		this.images = images;
		this.activity = activity;
		this.initialPage = initialPage;
		this.context = context;
		resources = context.getResources();
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		imageView = new ImageView(activity);
		// The cast requires every id in images to resolve to a BitmapDrawable.
		Bitmap image = ((BitmapDrawable)context.getResources().getDrawable(images[position])).getBitmap();
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(image);
		((ViewPager) container).addView(imageView, 0);
		return imageView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object image) {
		return view == image;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public Parcelable saveState() {

		return null;
	}

}
