/*
 * Keeps one shared set of typed settings, each with a key and a default, and stores their values
 * in a private SharedPreferences file named after the app id. Every public getter and setter goes
 * through getValue or setValue, which pick the SharedPreferences accessor from the value's runtime
 * type. The registry of settings is built in the constructor, so it is complete before any value
 * is read. The pin filter and the ignore list are not stored themselves; they are computed on each
 * call from the stored search strings and the pin type bit mask.
 */
package de.selnora.android;

import android.content.Context;
import android.content.SharedPreferences;

import de.selnora.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SharedSettings {
    /**
     * Only the Context passed on the first getInstance call is kept; contexts passed on later
     * calls are ignored.
     */
    private static SharedSettings settings = null;
    private static final String ENABLED_PIN_TYPES = "enabledPinTypes";
    private static final String SEARCH = "search";
    private static final String HIDDEN_SEARCH = "hiddenSearch";
    private static final String CURRENT_TOUR_STRING = "currentTourString";
    private static final String MAP_STYLE = "mapStyle";
    private static final String ROUTE_START = "routeStart";
    private static final String ROUTE_DESTINATION = "routeDestination";

    /**
     * Maps each preference key to its setting, whose default value's runtime type decides how
     * getValue reads that key.
     */
    private Map<String, ISharedSetting>availableSettings = new HashMap<String, ISharedSetting>();
    private Context context;

    private SharedSettings(Context context) {
        this.context = context;

        // Every key later read through getValue must be registered here, because getSetting
        // returns whatever the map holds for the key and getValue calls getDefault on that result.
        createSettings();
    }

    public static SharedSettings getInstance(Context context) {
        if (settings == null){
            settings = new SharedSettings(context);
        }
        return settings;
    }

    private void createSettings() {

        IMapDefaults mapDefaults = MapDefaults.getInstance(context);

        // The pin types default is an Integer bit mask, so this key is read with getInt and tested
        // bit by bit in getIgnoreList.
        createSetting(new SharedSetting<Integer>(ENABLED_PIN_TYPES, mapDefaults.getDefaultPinTypes()));
        createSetting(new SharedSetting<String>(SEARCH, ""));
        createSetting(new SharedSetting<String>(HIDDEN_SEARCH, ""));
        createSetting(new SharedSetting<String>(CURRENT_TOUR_STRING, ""));
        createSetting(new SharedSetting<String>(MAP_STYLE, mapDefaults.getDefaultMapStyle()));
        createSetting(new SharedSetting<String>(ROUTE_START, ""));
        createSetting(new SharedSetting<String>(ROUTE_DESTINATION, ""));
    }

    private SharedPreferences getSharedPreferences() {
        // The file name is looked up again on every read and write, so all settings share the one
        // preferences file for the app id.
        String prefsSuite = AppConfig.getInstance(context).getAppId();
        return this.context.getSharedPreferences(prefsSuite, Context.MODE_PRIVATE);
    }


    private <T> void createSetting(ISharedSetting<T> sharedSetting) {

        // The map is keyed by getKey, so registering a second setting with the same key replaces
        // the first.
        this.availableSettings.put(sharedSetting.getKey(), sharedSetting);
    }

    private <T> ISharedSetting<T> getSetting(String key) {

        return (ISharedSetting<T>) this.availableSettings.get(key);
    }

    private <T> T getValue(String key){

        ISharedSetting<T> currentSetting = getSetting(key);

        // The default chooses the accessor: an empty-string default means getString. A null
        // default, or a type not listed below, returns the default without reading preferences.
        T value = currentSetting.getDefault();

        if(value instanceof String){
            return (T) getSharedPreferences().getString(key, (String) value);
        }
        else if (value instanceof Boolean){
            return (T) (Boolean)getSharedPreferences().getBoolean(key, (Boolean) value);
        }
        else if (value instanceof Integer){
            return (T) (Integer)getSharedPreferences().getInt(key, (Integer) value);
        }
        else if (value instanceof Float){
            return (T) (Float)getSharedPreferences().getFloat(key, (Float) value);
        }
        else if (value instanceof Long){
            return (T) (Long)getSharedPreferences().getLong(key, (Long) value);
        }
        else{
            return value;
        }
    }

    /**
     * Dispatches on the value's runtime type rather than the default's, so a null value or an
     * unlisted type adds nothing to the editor.
     */
    private <T> void setValue(SharedPreferences.Editor editor, String key, T value){

        ISharedSetting<T> currentSetting = getSetting(key);

        if(value instanceof String){
            editor.putString(currentSetting.getKey(),(String) value);
        }
        else if (value instanceof Boolean){
            editor.putBoolean(currentSetting.getKey(), (Boolean) value);
        }
        else if (value instanceof Integer){
            editor.putInt(currentSetting.getKey(), (Integer) value);
        }
        else if (value instanceof Float){
            editor.putFloat(currentSetting.getKey(), (Float) value);
        }
        else if (value instanceof Long){
            editor.putLong(currentSetting.getKey(), (Long) value);
        }
    }
    private <T> void setValue(String key, T value){

        SharedPreferences.Editor editor = getSharedPreferences().edit();
        setValue(editor, key, value);
        // commit writes synchronously, so the new value is stored when the setter returns.
        editor.commit();
    }


    /**
     * Puts every default into a single editor and commits once, so the reset is written in one
     * step instead of one commit per key.
     */
    public void resetToDefaults()
    {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        for(ISharedSetting setting : availableSettings.values()){
            setValue(editor, setting.getKey(), setting.getDefault());
        }
        editor.commit();
    }

    public int getEnabledPinTypes(){
        return getValue(ENABLED_PIN_TYPES);
    }

    public void setEnabledPinTypes(int pinTypeFlag){
        setValue(ENABLED_PIN_TYPES, Integer.valueOf(pinTypeFlag));
    }

    public String getSearch(){
        return getValue(SEARCH);
    }

    public void setSearch(String pinSearch){
        setValue(SEARCH, pinSearch);
    }

    public String getHiddenSearch(){
        return getValue(HIDDEN_SEARCH);
    }

    public void setHiddenSearch(String pinSearch){
        setValue(HIDDEN_SEARCH, pinSearch);
    }

    /**
     * The stored search comes first, then the hidden search; a space is inserted only when both
     * pass CommonUtils.isNotNull, so "museum" and "free" give "museum free".
     */
    public String getPinFilter(){
        StringBuilder sb = new StringBuilder();
        String filter = getSearch();
        sb.append(filter);

        String hiddenSearch = getHiddenSearch();
        if(CommonUtils.isNotNull(hiddenSearch)){
            if(CommonUtils.isNotNull(filter)){
                sb.append(" ");
            }
            sb.append(hiddenSearch);
        }
        return sb.toString();
    }

    /**
     * Each code is followed by a semicolon, so with only Hotel and Poi disabled the result is
     * "1;5;", and with nothing disabled it is "".
     */
    public String getIgnoreListString(){
        StringBuilder sb = new StringBuilder();
        for(String ignore : getIgnoreList()){
            sb.append(ignore).append(";");
        }

        return sb.toString();
    }

    /**
     * A code from "1" to "5" is added for each pin type whose bit is clear in the stored mask,
     * always in that fixed order; a mask with only the Hotel and Event bits set gives ["3", "4",
     * "5"].
     */
    public ArrayList<String> getIgnoreList(){
        int pinTypes = getEnabledPinTypes();
        ArrayList<String> ignorePins = new ArrayList<String>();

        if((pinTypes & EcPinType.Hotel) == 0){
            ignorePins.add("1");
        }
        if((pinTypes & EcPinType.Event) == 0){
            ignorePins.add("2");
        }
        if((pinTypes & EcPinType.Gastro) == 0){
            ignorePins.add("3");
        }
        if((pinTypes & EcPinType.Tour) == 0){
            ignorePins.add("4");
        }
        if((pinTypes & EcPinType.Poi) == 0){
            ignorePins.add("5");
        }
        return ignorePins;
    }

    public String getCurrentTourString(){
        return getValue(CURRENT_TOUR_STRING);
    }

    public void setCurrentTourString(String currentTour){
        setValue(CURRENT_TOUR_STRING, currentTour);
    }

    public String getMapStyle(){
        return getValue(MAP_STYLE);
    }

    public void setMapStyle(String style){
        setValue(MAP_STYLE, style);
    }

    /**
     * The route start and destination chosen on detail screens, as "latitude,longitude".
     */
    public String getRouteStart(){
        return getValue(ROUTE_START);
    }

    public void setRouteStart(String place){
        setValue(ROUTE_START, place);
    }

    public String getRouteDestination(){
        return getValue(ROUTE_DESTINATION);
    }

    public void setRouteDestination(String place){
        setValue(ROUTE_DESTINATION, place);
    }

    /**
     * Holds a fixed key and default value. As a non-static inner class, each instance also keeps a
     * reference to the SharedSettings that created it.
     */
    public class SharedSetting<T> implements ISharedSetting<T> {
        private String key;
        private T defaultValue;

        public SharedSetting(String key,  T defaultValue )
        {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @Override
        public T getDefault() {
            return defaultValue;
        }

        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * Implementations must return the same key each time, since it is used both as the map key and
     * as the preference key.
     */
    public interface ISharedSetting<T> {
        public T getDefault();
        public String getKey();
    }
}
