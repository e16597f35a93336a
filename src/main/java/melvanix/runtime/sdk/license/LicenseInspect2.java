/*
 * Checks a license file on disk against supplied key values, keeping the last read package and a
 * reused LicenseFile in static fields shared by every caller. InitLicense must run first, because
 * it reads the package that mQueryLicense then searches. Any exception while reading is logged,
 * shown as an alert and turned into a false result.
 */
package melvanix.runtime.sdk.license;

import java.io.File;

import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

/**
 * 系统验证的类型，用于读取License Key进行验证
 * 
 */
public class LicenseInspect2
{
	protected static LicensePackage _LicensePackage;
	protected static LicenseFile _LicenseFile;

	public LicenseInspect2()
	{

	}

	/**
	 * 根据提供图层的Long类型数值，并加载指定路径的license文件进行验证，如果验证通过则返回True
	 * 
	 * @throws Exception
	 */
	public static Boolean InitLicense(long pkey, long fkey, String LicFilePath) throws Exception
	{
		// 验证license文件
		File _fileLic = new File(LicFilePath);
		if (_fileLic.exists() == false)
			return false;

		boolean ret = false;
		try
		{
			// Created once and then reused, so _PKey and the MAC address are overwritten on every
			// call.
			if (_LicenseFile == null)
			{
				_LicenseFile = new LicenseFile();
			}
			_LicenseFile._PKey = pkey;
			_LicenseFile.SetMACAddress();
			_LicensePackage = _LicenseFile.ReadLicenseFile(LicFilePath);

			if (_LicensePackage != null && _LicensePackage.GetLicensesCount() > 0)
			{
				// 如果存在正确的授权文件，从包中查询对应的授权
				ret = mQueryLicense(fkey);
			}
		}
		catch (Exception ex)
		{
			String strClassName = (Thread.currentThread().getStackTrace()[2].getClassName());
			String callClassName = strClassName.substring(strClassName.lastIndexOf(".") + 1);
			String callMetName = (Thread.currentThread().getStackTrace()[2].getMethodName());

			Log.WriteLog(strClassName, callMetName, ex.toString());
			Design.ShowAlert("LicenseInspect2.InitLicense", ex.toString());
		}

		return ret;
	}

	/**
	 * Needs a prior InitLicense that stored a non-null package; on a null field the dereference
	 * throws.
	 */
	public static boolean mQueryLicense(long KeyValue)
	{
		return _LicensePackage.QueryLicense(KeyValue);
	}

}
