/*
 * Serializable record of one map pin's details, with every value, coordinates included, kept as a
 * string. The options string is parsed into PinDataOptions only on the first getPinDataOptions or
 * containsOptions call, and the result is cached. getUrl hands out a percent-encoded form of the
 * stored URL rather than the raw value.
 */
package de.selnora.android.map;

import android.net.Uri;

import de.selnora.android.details.PinDataOptions;

import java.io.Serializable;

public class PinData implements Serializable {

    /**
     * Fixed value, so serialized pins stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -2195381007547451095L;

    private String category = null;
    private String city = null;
    private String contentId = null;
    private String details = null;
    private String hashLink = null;
    /**
     * Kept as text; callers must parse lat and lon themselves.
     */
    private String lat = null;
    private String lon = null;
    private String title = null;
    private String link = null;
    private String localId = null;
    private String url = null;
    private String categoryImage = null;
    private String distance = null;
    /**
     * Raw text that getPinDataOptions passes to PinDataOptions.loadXml.
     */
    private String options = null;

    /**
     * Lazily built cache of the parsed options; null until first requested.
     */
    private PinDataOptions pinDataOptions = null;

    public PinData(String aCategory, String aCity, String aContentId, String aDetails, String aHashLink, String aLat, String aLon, String aTitle,
                   String aLink, String aLocalId, String aUrl, String aCategoryImage, String aDistance, String aOptions) {
        this.setCategory(aCategory);
        this.setCity(aCity);
        this.setContentId(aContentId);
        this.setDetails(aDetails);
        this.setHashLink(aHashLink);
        this.setLat(aLat);
        this.setLon(aLon);
        this.setTitle(aTitle);
        this.setLink(aLink);
        this.setLocalId(aLocalId);
        this.setUrl(aUrl);
        this.setCategoryImage(aCategoryImage);
        this.setDistance(aDistance);
        this.setOptions(aOptions);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getHashLink() {
        return hashLink;
    }

    public void setHashLink(String hashLink) {
        this.hashLink = hashLink;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getUrl() {
        return Uri.encode(url, ":/?=&");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * Parses once; a later setOptions does not rebuild the cached object, so it keeps reflecting
     * the options present at first call.
     */
    public PinDataOptions getPinDataOptions() {
        if (this.pinDataOptions == null) {
            this.pinDataOptions = new PinDataOptions();
            this.pinDataOptions.loadXml(options);
        }
        return this.pinDataOptions;
    }

    /**
     * Calling this triggers the lazy parse if it has not happened yet.
     */
    public boolean containsOptions() {
        return getPinDataOptions().containsOptions();
    }

}
