package melvanix.runtime.sdk.definition;

import java.util.EnumSet;

/** \brief Efficient options of file.
 * 
 */
public interface IFilePermissions {

	/**
	 * Permissions are held as an EnumSet. A bitmask is the OR of getValue(), e.g. {r, w} gives 1|2
	 * = 3 and all four give 15.
	 */
	EnumSet<FilePermissionEnum> getPermission();
	void setPermission(EnumSet<FilePermissionEnum> value);
	
	public enum FilePermissionEnum
	{
		/** read */
		r(1),
		/** write */
		w(2),
		/** search or execute */
		s(4),
		/** delete */
		d(8);

		/**
		 * Distinct powers of two, so the values of a set never collide when combined.
		 */
		private int value;

		private FilePermissionEnum(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}
}
