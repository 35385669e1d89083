package generalClass;

import android.content.Context;

/**
 * Looks resources up by name in the context's own package, so that the SDK works whatever package
 * the game that embeds it has.
 */
public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		// Returns 0 when no resource of that type and name exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Takes name before type, the reverse of getIdByName.
	 */
	public static int getStringIdentifier(Context context, String name, String type) {
		return getIdByName(context, type, name);
	}
}
