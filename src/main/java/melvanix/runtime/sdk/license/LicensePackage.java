/*
 * Holds license entries in insertion order and answers whether a key value matches any of them.
 */
package melvanix.runtime.sdk.license;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权许可集合类，用于保存所有授权码，并按十六进制特征码进行查询验证。
 */
public class LicensePackage
{
	protected List<License> _Licenses = new ArrayList<License>();

	public LicensePackage()
	{

	}

	protected void AddLicense(License lic)
	{
		this._Licenses.add(lic);
	}

	protected int GetLicensesCount()
	{
		return this._Licenses.size();
	}

	protected Boolean QueryLicense(long KeyValue)
	{
		for (int i = 0; i < _Licenses.size(); i++)
		{
			// Matches by hex substring: feature 0x2 against key 0x26 gives "26" containing "2", so
			// true; an empty list gives false.
			String strFeature = Long.toHexString(_Licenses.get(i)._Feature);
			String strKeyValue = Long.toHexString(KeyValue);
			if (strKeyValue.indexOf(strFeature) >= 0)
				return true;
		}
		return false;
	}
}
