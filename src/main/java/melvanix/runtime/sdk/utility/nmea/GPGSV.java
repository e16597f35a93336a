/*
 * Collects one GPGSVData record per satellite in a list kept in insertion order. newGPGSV builds a
 * record and appends it, and getCount and getGPGSVData(index) read the records back. The
 * constructor creates the list, so a new instance holds zero records rather than null.
 */
package melvanix.runtime.sdk.utility.nmea;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.IGPSNmea;

/**
 * 
* GPGSV语句   
 */
public class GPGSV implements IGPSNmea {

	public class GPGSVData {

		private String _PrnNumber="";
		private String _Elevation="";
		private String _Azimuth="";
		private String _Snr="";
		private boolean _isUsedInFix=false;
		/**
		 * Unlike the other fields, this defaults to null and keeps whatever status string the
		 * constructor is given.
		 */
		private String  _RMCStatus =null; 
		
		public GPGSVData(String prnNumber, String elevation, String azimuth, String snr, boolean usedInFix, String RMCStatus) 
		{
			_PrnNumber = prnNumber;
			_Elevation = elevation;
			_Azimuth = azimuth;
			_Snr = snr;
			_isUsedInFix = usedInFix;
			_RMCStatus = RMCStatus;
		}

		public String getPrn() {
			return _PrnNumber;
		}

		public String getElevation() {
			return _Elevation;
		}

		public String getAzimuth() {
			return _Azimuth;
		}

		public String getSnr() {
			return _Snr;
		}

		public boolean usedInFix() {
			return _isUsedInFix;
		}

		public String getRMCStatus() {
			return _RMCStatus;
		}
		
	}
	
	private ArrayList<GPGSVData> GPGSVDataList=null;

	public GPGSV(){
		GPGSVDataList=new ArrayList<GPGSVData>();
	}
	/**
	 * Appends without checking for duplicates, so two calls with the same PRN give two records.
	 */
	public void newGPGSV(String prnNumber,String elevation,String azimuth,String snr, boolean usedInFix,String RMCStatus){
		GPGSVData data=new GPGSVData(prnNumber, elevation, azimuth, snr, usedInFix, RMCStatus);
		
		GPGSVDataList.add(data);
		
	}
	
	public int getCount() {
		return GPGSVDataList.size();
	}

	/**
	 * An out-of-range index returns null instead of throwing. For example, with 3 records, index 3
	 * or -1 gives null and index 2 gives the last record.
	 */
	public GPGSVData getGPGSVData(int index) {
		if (index < 0 || index >= GPGSVDataList.size())
			return null;
		return GPGSVDataList.get(index);
	}
	
	
	
}
