/*
 * Holds one shared regex matching any string beginning with 8D or 8F.
 */
package adsb.task;

import java.util.regex.Pattern;

public abstract class AdsbPatterns{
	
	public static final Pattern adsbPattern = Pattern.compile("^8[DF].*");

}
