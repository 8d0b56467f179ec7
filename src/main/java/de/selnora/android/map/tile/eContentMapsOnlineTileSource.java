package de.selnora.android.map.tile;

import android.content.Context;

import de.selnora.android.R;
import de.selnora.android.util.CommonUtils;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

/**
 * 
 * This class defines the map tile data source for the eContent mapping service 
 */
public class eContentMapsOnlineTileSource extends OnlineTileSourceBase {
	
	// The tile image file extension.
    private final static String IMAGE_ENDING = "jpg";
    private final static String MY_NAME = "eContentMapsOnlineTileSource";
    
    // The context to use to get the tile service URL.
    private Context context = null;
    
    // The style of map to get.
    private String mapStyle = null;
    
	/**
	 * osmdroid stores the fetched tiles under the source's name, so the name is one per style.
	 * The base URL given to the superclass is not used when building tile URLs; getTileURLString
	 * reads the tile service URL from the context on every call.
	 */
	public eContentMapsOnlineTileSource(Context aContext, int aZoomMinLevel, int aZoomMaxLevel, int aTileSizePixels, String aMapStyle) {
        super(MY_NAME + "_" + aMapStyle, ResourceProxy.string.online_mode, aZoomMinLevel, aZoomMaxLevel, aTileSizePixels, IMAGE_ENDING, CommonUtils.getTileServiceUrl(aContext));
        
        context = aContext;
        mapStyle = aMapStyle;
	}

	@Override
	public String getTileURLString(MapTile aTile) {
    	// This must build the same query as ImageDownloader.generateTileUrl. UsePNG=false matches
    	// the "jpg" IMAGE_ENDING.
    	return CommonUtils.getTileServiceUrl(context) + 
    		"?MapStyle=" + mapStyle +
    		"&experience=" + context.getString(R.string.experience) + 
    		"&TileX=" + aTile.getX() + 
    		"&TileY=" + aTile.getY() + 
    		"&ZoomLevel=" + aTile.getZoomLevel() +
    		"&UsePNG=false";
	}
}
