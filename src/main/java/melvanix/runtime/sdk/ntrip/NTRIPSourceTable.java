/*
 * Holds lists of data streams, casters and networks, plus the authentication kinds that stream and
 * network records map their B and D codes to.
 */
package melvanix.runtime.sdk.ntrip;

import java.util.ArrayList;
import java.util.List;

public class NTRIPSourceTable {
    private List<NTRIPDataStream> _DataStreams = new ArrayList<NTRIPDataStream>();
	private List<NTRIPCaster> _Casters=new ArrayList<NTRIPCaster>();
	private List<NTRIPNetwork> _Networks=new ArrayList<NTRIPNetwork>();
	
	public enum AuthenticationType
	{
	    None,
	    Basic,
	    Digest
	}
}
