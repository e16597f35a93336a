/*
 * Turns the name/value rows of an MBTiles metadata table into an object: createFromCursor gathers
 * the rows into a map, runs a validator, and only then copies the known keys into the public
 * string fields. The validator comes from MetadataValidatorFactory by version string. Versions
 * differ in the keys they require and in whether any format is allowed, while the type, bounds,
 * center and zoom checks are shared. Values are checked but kept as the raw strings.
 */
package melvanix.runtime.sdk.mbtiles;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * Rows of the "metadata" table (name, value) of an MBTiles file, checked against the rules of
 * the file's MBTiles version.
 */
public class MbTilesMetadata {

	/**
	 * Each field is null where its row is absent.
	 */
	public String name;
	public String type;
	public String version;
	public String description;
	public String format;
	public String bounds;
	public String attribution;
	public String minzoom;
	public String maxzoom;
	public String center;
	/** WKT of the tiles' spatial reference. */
	public String srs;

	public static class MetadataParseException extends Exception {
		private static final long serialVersionUID = 1L;

		public MetadataParseException(String message) {
			super(message);
		}
	}

	public interface MetadataValidator {
		void validate(Map<String, String> values) throws MetadataParseException;
	}

	public static class MetadataValidatorFactory {
		/**
		 * Validator of the given MBTiles version ("1.0" to "1.3"), or null for any other.
		 */
		public static MetadataValidator getMetadataValidatorFromVersion(String version) {
			if ("1.0".equals(version))
				return new Validator(new String[] { "name", "type", "version", "description" }, false);
			if ("1.1".equals(version) || "1.2".equals(version))
				return new Validator(new String[] { "name", "type", "version", "description", "format" }, false);
			if ("1.3".equals(version))
				return new Validator(new String[] { "name", "format" }, true);
			// Callers must check for null, since createFromCursor calls the validator it is given.
			return null;
		}
	}

	private static class Validator implements MetadataValidator {
		private final String[] _Required;
		private final boolean _AnyFormat;

		Validator(String[] required, boolean anyFormat) {
			_Required = required;
			_AnyFormat = anyFormat;
		}

		public void validate(Map<String, String> values) throws MetadataParseException {
			for (String key : _Required) {
				String value = values.get(key);
				// An empty value counts as missing.
				if (value == null || value.length() == 0)
					throw new MetadataParseException("Missing metadata: " + key);
			}
			String type = values.get("type");
			// type is optional, but when present must match one of the two words exactly, case
			// included.
			if (type != null && !type.equals("overlay") && !type.equals("baselayer"))
				throw new MetadataParseException("Invalid type: " + type);
			String format = values.get("format");
			if (format != null && !_AnyFormat && !format.equals("png") && !format.equals("jpg"))
				throw new MetadataParseException("Invalid format: " + format);
			String bounds = values.get("bounds");
			if (bounds != null)
				checkNumbers("bounds", bounds, 4);
			String center = values.get("center");
			if (center != null)
				checkNumbers("center", center, 3);
			checkInteger("minzoom", values.get("minzoom"));
			checkInteger("maxzoom", values.get("maxzoom"));
		}

		private static void checkNumbers(String key, String value, int count) throws MetadataParseException {
			// split drops trailing empty parts, so "1,2,3,4," passes as four; parts are trimmed,
			// so spaces after commas are fine, but "1,2,3" fails for bounds.
			String[] parts = value.split(",");
			if (parts.length != count)
				throw new MetadataParseException("Invalid " + key + ": " + value);
			try {
				for (String part : parts)
					Double.parseDouble(part.trim());
			} catch (NumberFormatException ex) {
				throw new MetadataParseException("Invalid " + key + ": " + value);
			}
		}

		private static void checkInteger(String key, String value) throws MetadataParseException {
			if (value == null)
				return;
			try {
				// " 12 " passes; "3.5" fails.
				Integer.parseInt(value.trim());
			} catch (NumberFormatException ex) {
				throw new MetadataParseException("Invalid " + key + ": " + value);
			}
		}
	}

	/**
	 * Reads every row of the cursor as a name/value pair and validates the whole set.
	 */
	public static MbTilesMetadata createFromCursor(Cursor cursor, int nameColumn, int valueColumn, MetadataValidator validator) throws MetadataParseException {
		Map<String, String> values = new HashMap<String, String>();
		// An empty table leaves the map empty, which every version rejects, since all require
		// name.
		if (cursor.moveToFirst()) {
			do {
				String key = cursor.getString(nameColumn);
				// Rows without a name are skipped; for a repeated name the later row wins.
				if (key != null)
					values.put(key, cursor.getString(valueColumn));
			} while (cursor.moveToNext());
		}
		// Validation comes before building the object, so a failure yields no partial metadata.
		// The cursor is moved but not closed; it stays with the caller.
		validator.validate(values);

		MbTilesMetadata metadata = new MbTilesMetadata();
		metadata.name = values.get("name");
		metadata.type = values.get("type");
		metadata.version = values.get("version");
		metadata.description = values.get("description");
		metadata.format = values.get("format");
		metadata.bounds = values.get("bounds");
		metadata.attribution = values.get("attribution");
		metadata.minzoom = values.get("minzoom");
		metadata.maxzoom = values.get("maxzoom");
		metadata.center = values.get("center");
		metadata.srs = values.get("srs");
		return metadata;
	}
}
