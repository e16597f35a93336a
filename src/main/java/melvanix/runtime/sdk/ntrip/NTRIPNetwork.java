package melvanix.runtime.sdk.ntrip;

import java.net.URI;

import melvanix.runtime.sdk.tool.Log;

/**
desired layout are:

NET;Identifier;Operator;Authentication;Fee;Net-Address;Stream-Address;Registration
Network identifier
Operator "operator" can be: organization, URL, person, ...
Authentication N: none, B: basic (plain text passwd), D: digest (passwd is not sent in clear text)
Fee N: no fee to access stream, (individually defined for each stream) Y: access to stream costs money
Net-Address optional: URL or address (host name or IP address) of an information web page
Stream-Address optional: URL or address (host name or IP address) of the stream service provider
Registration B: through NTRIP broadcaster N: directly with the stream provider, specified in field Stream-Address
O: via web site, specified in field Stream-Address 
*/
public class NTRIPNetwork {
	private String _Identifier;
	private String _Operator;
	private NTRIPSourceTable.AuthenticationType _Authentication;
	private boolean _Fee;
	private java.net.URI _WebAddress;
	private java.net.URI _WebStream;
	private java.net.URI _WebRegistration;

	/**
	 * Parse errors, invalid URIs included, are logged rather than thrown, leaving the fields not
	 * yet reached null.
	 */
	public NTRIPNetwork(String strNetWork) {
		this.ParseFromString(strNetWork);
	}

	public void ParseFromString(String strNetWork) {
		try {
			// With no split limit, trailing empty fields are dropped, so a record whose last
			// addresses are blank yields fewer elements. Field 0 is the record tag.
			String[] strData = strNetWork.trim().split(";");
			if (strData.length >= 7) {
				_Identifier = strData[1];
				_Operator = strData[2];
				// Same letter mapping as data streams: B is Basic, D is Digest, anything else
				// None.
				if ("B".equals(strData[3]))
					_Authentication = NTRIPSourceTable.AuthenticationType.Basic;
				else if ("D".equals(strData[3]))
					_Authentication = NTRIPSourceTable.AuthenticationType.Digest;
				else
					_Authentication = NTRIPSourceTable.AuthenticationType.None;
				_Fee = "Y".equals(strData[4]);
				// An address containing characters not allowed in a URI, such as a space, throws
				// URISyntaxException and stops the rest of the parse.
				_WebAddress = new URI(strData[5]);
				_WebStream = new URI(strData[6]);
				_WebRegistration = new URI(strData[7]);
			}
		} catch (Exception e) {
            // Frame 2 is the caller of ParseFromString, so that caller is what gets logged.
            String strFullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String strClassName = strFullClassName.substring(strFullClassName.lastIndexOf(".") + 1);
            String strMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(strFullClassName, strMethodName, e.toString(), Log.LogLevel.ERROR);
		}
	}
  
	public String getIdentifier() {
		return _Identifier;
	}

	public String getOperator() {
		return _Operator;
	}

	public NTRIPSourceTable.AuthenticationType getAuthentication() {
		return _Authentication;
	}

	public boolean getFee() {
		return _Fee;
	}

	public URI getWebAddress() {
		return _WebAddress;
	}

	public URI getWebStream() {
		return _WebStream;
	}

	public URI getWebRegistration() {
		return _WebRegistration;
	}
}
