/*
 * Supplies a spinner with one row per enabled routing type of the current map configuration, each
 * row showing a text and an image found by a resource name derived from the type's icon file name.
 * getCount, getView and getDropDownView all read the list through getAvailableRoutingTypes, which
 * caches it once a configuration exists. getResName turns a position into a base name, and
 * getDrawableId and getTextId resolve that name to resources with fallbacks. Registered data set
 * observers are ignored, so the spinner gets no change notifications from this adapter.
 */
package de.selnora.android.common;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import de.selnora.android.R;
import de.selnora.android.map.MapConfig;
import de.selnora.android.map.RoutingTypes;

public class MapSpinnerAdapter implements SpinnerAdapter {
	private Activity activity;
	/**
	 * Stays null until a current MapConfig exists; before that, each call returns a fresh empty
	 * list and nothing is cached.
	 */
	private RoutingTypes availableRoutingTypes = null;

	public MapSpinnerAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; a new one is inflated from spinner_item only when the
		// spinner passes none, and both cases look up the same two child views.
		View result = convertView;
		TextView textView;
		ImageView imageView;
		if (result == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			result = inflater.inflate(R.layout.spinner_item, null);

			textView = (TextView) result.findViewById(R.id.TextView_item);
			imageView = (ImageView) result.findViewById(R.id.ImageView_item);
		} else {
			textView = (TextView) result.findViewById(R.id.TextView_item);
			imageView = (ImageView) result.findViewById(R.id.ImageView_item);
		}
		textView.setText(activity.getText(getTextId(position)));
		imageView.setImageResource(getDrawableId(position));
		return result;
	}

	/**
	 * Lazily caches the enabled routing types on the first call that finds a configuration; later
	 * configuration changes are not picked up once cached.
	 */
	public RoutingTypes getAvailableRoutingTypes() {
		if (availableRoutingTypes == null) {
			MapConfig mapConfig =  MapConfig.getCurrentConfig();
			if (mapConfig == null) {
				return new RoutingTypes();
			}
			availableRoutingTypes = mapConfig.getRoutingTypes().getEnabledRoutingTypes();
		}
		return availableRoutingTypes;
	}

	public String getResName(int position) {
		// Strips the extension from the icon file name, e.g. "r_auto.png" gives "r_auto", which
		// serves as the base name for both the drawable and the string lookup.
		return getAvailableRoutingTypes().get(position).getIcon().replaceAll(".png", "");
	}

	public int getDrawableId(int position) {
		// getIdentifier returns 0 when the package has no drawable of that name, so rows for
		// unknown icons show r_auto.
		int resId = activity.getResources().getIdentifier("drawable/" + getResName(position), null, activity.getPackageName());
		if (resId == 0) {
			resId = R.drawable.r_auto;
		}
		return resId;
	}

	public int getTextId(int position) {
		int resId = activity.getResources().getIdentifier("string/" + getResName(position), null, activity.getPackageName());
		if (resId == 0) {
			resId = R.string.TODO;
		}
		return resId;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		return getAvailableRoutingTypes().size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the boxed position and the id is the position too, which is why hasStableIds
		// reports false.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		TextView textView;
		ImageView imageView;
		if (result == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			result = inflater.inflate(R.layout.spinner_item, null);

			textView = (TextView) result.findViewById(R.id.TextView_item);
			imageView = (ImageView) result.findViewById(R.id.ImageView_item);
		} else {
			textView = (TextView) result.findViewById(R.id.TextView_item);
			imageView = (ImageView) result.findViewById(R.id.ImageView_item);
		}
		textView.setText(activity.getText(getTextId(position)));
		imageView.setImageResource(getDrawableId(position));
		// Only the closed spinner view gets the spinner_bg background; drop-down rows keep the
		// layout's own.
		result.setBackgroundResource(R.drawable.spinner_bg);
		return result;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when getCount returns 0.
		return false;
	}

}
