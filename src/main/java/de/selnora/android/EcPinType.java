package de.selnora.android;

/**
 *         This Class contains the Types of Pushpins to be used on MapView.It
 *         acts as an enum, and the types can be combined as bit flags
 *         for a customized pushpin display
 */
public class EcPinType {

	public EcPinType(){
		
	}
	public static int None = 0;
	public static int Default = 1;
	public static int Hotel = 2;
	public static int Event = 4;
	public static int Gastro = 8;
	public static int Tour = 16;
	public static int Poi = 32;

	/**
	 * All is 63 (1|2|4|8|16|32). A new type should take the next power of two, 64, and be added
	 * here.
	 */
	public static int All = Default | Hotel | Event | Gastro | Tour | Poi;
}
