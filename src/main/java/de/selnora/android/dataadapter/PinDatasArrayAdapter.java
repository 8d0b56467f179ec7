/*
 * Flattens a PinDatas collection into a list of string-keyed maps, one per pin in source order.
 * Each map holds display-ready title, category, distance, details, image url and city, plus the
 * PinData itself under RESULT_OBJECT so a selected row can be mapped back to its pin.
 */
package de.selnora.android.dataadapter;

import android.content.Context;

import de.selnora.android.AppConstants;
import de.selnora.android.R;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PinDatasArrayAdapter extends ArrayList<HashMap<String, Object>>{

	private static final long serialVersionUID = 1L;

	public PinDatasArrayAdapter(Context context, PinDatas pinDatas){
		// Only the capacity is preset to the pin count; the list starts empty and the loop adds
		// exactly one map per pin.
		super(pinDatas.getPinDatas().size());
		
		List<PinData> pinDs = pinDatas.getPinDatas();
		
		for(PinData pd : pinDs){
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put(AppConstants.RESULT_LIST_NAME, MapUtils.formatTitle(pd.getTitle()));
			hm.put(AppConstants.RESULT_LIST_TYPE, MapUtils.formatCategory(pd.getCategory()));
			// MapUtils formats the distance first, and the result is passed as the format argument
			// of the R.string.distance resource.
			hm.put(AppConstants.RESULT_LIST_DISTANCE, context.getResources().getString(R.string.distance, MapUtils.formatDistance(pd.getDistance())));
			hm.put(AppConstants.RESULT_LIST_DETAIL, pd.getDetails());
			hm.put(AppConstants.RESULT_LIST_IMAGEURL, pd.getUrl());
			hm.put(AppConstants.RESULT_LIST_CITY, pd.getCity());
			hm.put(AppConstants.RESULT_OBJECT, pd);
			this.add(hm);
		}
	}
}
