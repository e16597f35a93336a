/*
 * Holds one server connection's settings as a serializable bean: display name, account, password,
 * server, port, service, default service and three flags. Every constructor calls clear first,
 * which sets empty strings, port 0, keep-account-info true, not default server and deletable. The
 * six-argument constructor reuses the server as the display name, while the seven-argument one
 * takes the name separately. Both leave the default-server flag false, the default service empty
 * and the connection deletable, and take keep-account-info from the argument.
 */
package com.galvavik.asd.SGS;

import java.io.Serializable;

public class SGSConnection implements Serializable {

	/**
	 * Fixed so that serialized instances still match this class after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -8512600228227499806L;
	
	private String _Name;
	private String _Account;
	private String _Password;
	private String _Server;
	private int _Port;
	private String _Service;
	private boolean _KeepAccountInfo;
	private boolean _DefaultServer;
	private String _DefaultService;
	/**
	 * Read through canBeDelete; clear and both field-taking constructors set it to true.
	 */
	private boolean _CanBeDelete;
	
	public SGSConnection() {
		clear();
	}
	
	public SGSConnection(String account, String password, String server, int port, String service, boolean keepAccountInfo) {
		clear();
		// The display name falls back to the server, so a connection to host "example" is also
		// named "example".
		_Name = server;
		_Account = account;
		_Password = password;
		_Server = server;
		_Port = port;
		_Service = service;
		_KeepAccountInfo = keepAccountInfo;
		_DefaultServer = false;
		_DefaultService = "";
		_CanBeDelete = true;
	}
	
	public SGSConnection(String name, String account, String password, String server, int port, String service, boolean keepAccountInfo) {
		clear();		
		_Name = name;
		_Account = account;
		_Password = password;
		_Server = server;
		_Port = port;
		_Service = service;
		_KeepAccountInfo = keepAccountInfo;
		_DefaultServer = false;
		_DefaultService = "";
		_CanBeDelete = true;
	}

	/**
	 * Resets every field to a default; the constructors rely on this so that no string field
	 * starts out null.
	 */
	public void clear() {
		_Name = "";
		_Account = "";
		_Password = "";
		_Server = "";
		_Port = 0;
		_Service = "";
		_KeepAccountInfo = true;
		_DefaultServer = false;
		_DefaultService = "";
		_CanBeDelete = true;
	}
	
	public void setName(String name) {
		_Name = name;
	}
	
	public void setAccount(String account) {
		_Account = account;
	}
	
	public void setPassword(String password) {
		_Password = password;
	}
	
	public void setServer(String server) {
		_Server = server;
	}
	
	public void setPort(int port) {
		_Port = port;
	}
	
	public void setService(String service) {
		_Service = service;
	}
	
	public void setKeepAccountInfo(boolean keepAccountInfo) {
		_KeepAccountInfo = keepAccountInfo;
	}
	
	public void setDefaultServer(boolean defaultServer) {
		_DefaultServer = defaultServer;
	}
	
	public void setDefaultService(String service) {
		_DefaultService = service;
	}
	
	public void setCanBeDelete(boolean canBeDelete) {
		_CanBeDelete = canBeDelete;
	}	
	
	public String getName() {
		return _Name;
	}
	
	public String getAccount() {
		return _Account;
	}
	
	public String getPassword() {
		return _Password;
	}
	
	public String getServer() {
		return _Server;
	}

	public int getPort() {
		return _Port;
	}

	public String getService() {
		return _Service;
	}

	public boolean getKeepAccountInfo() {
		return _KeepAccountInfo;
	}

	public boolean getDefaultServer() {
		return _DefaultServer;
	}

	public String getDefaultService() {
		return _DefaultService;
	}

	public boolean canBeDelete() {
		return _CanBeDelete;
	}
}
