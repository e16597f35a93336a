/*
 * Carries a list of connections through an Android parcel. writeToParcel writes the count, then
 * for each connection six strings, the port as a double, one more string and a two-element boolean
 * array, and readFromParcel reads them back in that same order. The two orders must stay in step,
 * since a parcel holds values without names. The deletable flag is not written, so every restored
 * connection takes the deletable default from clear().
 */
package com.galvavik.asd.SGS;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SGSConnectionList extends ArrayList<SGSConnection> implements Parcelable  {
	private static final long serialVersionUID = 1271157936603076749L;

	public SGSConnectionList() {
	}
	
    public SGSConnectionList(Parcel in){    
        readFromParcel(in);
    }
    
    private void readFromParcel(Parcel in) {
    	// Clears first so the list holds only the entries read from the parcel.
    	clear();
    	int size = in.readInt();
    	for (int i = 0; i < size; i++) {
			SGSConnection connection = new SGSConnection();
			connection.setName(in.readString());
			connection.setAccount(in.readString());
			connection.setPassword(in.readString());
			connection.setServer(in.readString());
			// The port travels as a double and is cast back, e.g. 8080 goes out as 8080.0 and
			// returns as 8080.
			connection.setPort((int)in.readDouble());
			connection.setService(in.readString());
			connection.setDefaultService(in.readString());
			
			// The array length must be 2, matching the array written, in the order
			// keep-account-info then default server.
			boolean[] bVal = new boolean[2];
			in.readBooleanArray(bVal);
			connection.setKeepAccountInfo(bVal[0]);
			connection.setDefaultServer(bVal[1]);
			
			add(connection);
		}
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	int size = size();
    	// The count comes first, so readFromParcel knows how many entries to read.
    	dest.writeInt(size);
    	for (int i = 0; i < size; i++) {
			SGSConnection connection = get(i);
			dest.writeString(connection.getName());
			dest.writeString(connection.getAccount());
		    dest.writeString(connection.getPassword());
		    dest.writeString(connection.getServer());
		    dest.writeDouble(connection.getPort());
		    dest.writeString(connection.getService());
		    dest.writeString(connection.getDefaultService());
		    
		    boolean[] bVal = { connection.getKeepAccountInfo(), connection.getDefaultServer() };
		    dest.writeBooleanArray(bVal);
		}
	}
		
	/**
	 * The platform calls createFromParcel to rebuild a list from a parcel written by
	 * writeToParcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public SGSConnectionList createFromParcel(Parcel in) {
			return new SGSConnectionList(in);
		}

		@Override
		public Object[] newArray(int arg0) {
			return null;
		}
	};
}
