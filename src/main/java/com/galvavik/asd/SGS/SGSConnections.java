/*
 * Holds the saved connections and reads and writes them as an INI-like text file, where each
 * "[name]" header is followed by key=value lines. Load parses the sections into SGSConnection
 * objects, decrypts passwords with the serial given to setSerial, and remembers the path so that
 * the no-argument Save writes back to the same file. Save encrypts with that same serial, so
 * setSerial has to run before Load and Save for passwords to round-trip. add(conn), update and
 * remove(conn) match entries by case-insensitive name, while the index variants work by position.
 * The list stays null until Load or an add creates it, and size and get treat a null list as
 * empty.
 */
package com.galvavik.asd.SGS;

import com.galvavik.asd.Utility.SimpleCrypto;

import java.io.Serializable;
import java.util.ArrayList;

import melvanix.runtime.sdk.tool.Utility;

public class SGSConnections implements Serializable
{
	private static final long serialVersionUID = -3883206020739889830L;
	
	/**
	 * Used as the SimpleCrypto key both when Load decrypts passwords and when Save encrypts them.
	 */
	private String _BuildSerial = "";
	/**
	 * Set only when Load succeeds. The no-argument Save writes to this path.
	 */
	private String _fileTxt = "";
	private SGSConnectionList _SGSConnectionList = null;
	
	// Constructors
	public SGSConnections()
	{
		// A new instance starts with a null list, so size() returns 0.
		this.clear();
	}
	
	// 清除資料
	public void clear()
	{	
		if(_SGSConnectionList != null)
		{
			for(SGSConnection conn : _SGSConnectionList)
			{
				conn.clear();
			}
			
			_SGSConnectionList.clear();
			_SGSConnectionList = null;
		}
	}
	
	// 設定 Build Serial
	public void setSerial(String serial)
	{
		_BuildSerial = serial;
	}
	
	/**
	 * 讀取暫存資料
	 * @param strFile 設定檔路徑
	 * @return 是否讀取成功
	 */
	public boolean Load(String strFile)
	{
		boolean bOK = false;
		
		// Clearing first means a missing file leaves the list null and makes Load return false.
		this.clear();
		
		if(Utility.CheckExists(strFile) == true) 
		{
			ArrayList<String> arText = Utility.ReadTextFile(strFile);
						
			// A section's values are stored only when the next header arrives. This flag skips
			// that step at the first header, because no section comes before it.
			boolean bNameFound = false;
			
			String name = "";
			String server = "";
			String account = "";
			String password = "";
			int port = 0;			
			String service = "";
			String defaultservice = "";
			boolean canbedelete = true;
			boolean keepaccount = true;
			boolean defaultserver = false;
			// Set by any non-blank line. It decides whether the last section gets stored after the
			// loop.
			boolean readdata = false;
			
			for(String text : arText)
			{
				String val = text.trim();
					
				if(val.length() > 0)
				{
					readdata = true;
					
					if(val.startsWith("[") && val.endsWith("]"))
					{		
						if(bNameFound == true)
						{
							// 第一次進來不動作, 第一次進來 name, server 都是空值
							if(_SGSConnectionList == null) _SGSConnectionList = new SGSConnectionList();
							
							if(_SGSConnectionList != null)
							{
								SGSConnection conn = new SGSConnection();
								
								if(conn != null)
								{
									conn.setName(name);
									conn.setServer(server);
									conn.setPort(port);
									conn.setService(service);
									conn.setDefaultService(defaultservice);
									conn.setDefaultServer(defaultserver);
									conn.setCanBeDelete(canbedelete);
									conn.setKeepAccountInfo(keepaccount);	
									
									// When a section has KeepAccountInfo=false, its account and
									// password are dropped even if the file has them. The check
									// runs when the section is stored, so the key's position
									// within the section does not matter.
									if(keepaccount == true)
									{								
										conn.setAccount(account);
										conn.setPassword(password);
									}
									else
									{
										conn.setAccount("");
										conn.setPassword("");
									}
									
									_SGSConnectionList.add(conn);								
								}
							}		

							// Each section starts again from these defaults. name is not reset
							// because the header line below always overwrites it.
							server = "";
							account = "";
							password = "";
							port = 0;			
							service = "";
							defaultservice = "";
							defaultserver = false;
							keepaccount = true;		
							canbedelete = true;
						}
						
						// "[Office]" gives the name "Office", and "[]" gives an empty name.
						name = val.substring(1, val.length() - 1);
						
						bNameFound = true;
					}
					else
					{
						// "Server=host=x" splits into three parts, of which only "host" is used.
						// "Account=" splits into the single part "Account", because String.split
						// drops trailing empty strings, so an empty value is skipped and the
						// default stays in place.
						String[] candidate = val.split("=");
						
						if(candidate.length >= 2)						
						{
							String strName = candidate[0].trim();
							String strVal = candidate[1].trim();

							// Keys match case-insensitively. Unknown keys and lines without '='
							// are ignored.
							if(strName.equalsIgnoreCase("Server"))
							{
								server = strVal;
							}
							else if(strName.equalsIgnoreCase("Account"))
							{
								account = strVal;
							}
							else if(strName.equalsIgnoreCase("CanBeDelete"))
							{
								boolean bVal = true;
								
								try
								{
									// Boolean.valueOf gives true only for "true" in any case.
									// "yes" or "1" gives false.
									bVal = Boolean.valueOf(strVal);								
								}
								catch(Exception ex)
								{
								}
								
								canbedelete = bVal;						
							}
							else if(strName.equalsIgnoreCase("Password"))
							{
								// Decrypted with the current _BuildSerial, so the serial has to
								// match the one used when the file was saved.
								password = SimpleCrypto.decrypt(_BuildSerial, strVal);							
							}
							else if(strName.equalsIgnoreCase("Port"))
							{
								port = Integer.valueOf(strVal);
							}
							else if(strName.equalsIgnoreCase("Service"))
							{
								service = strVal;
							}
							else if(strName.equalsIgnoreCase("DefaultService"))
							{
								defaultservice = strVal;
							}
							else if(strName.equalsIgnoreCase("DefaultServer"))
							{
								boolean bVal = false;
								
								try
								{
									bVal = Boolean.valueOf(strVal);								
								}
								catch(Exception ex)
								{
								}
								
								defaultserver = bVal;						
							}
							else if(strName.equalsIgnoreCase("KeepAccountInfo"))
							{
								boolean bVal = true;
								
								try
								{
									bVal = Boolean.valueOf(strVal);								
								}
								catch(Exception ex)
								{
								}
								
								keepaccount = bVal;						
							}
						}
					}
				}
			}
			
			if(_SGSConnectionList == null) _SGSConnectionList = new SGSConnectionList();
			
			if(_SGSConnectionList != null)
			{				
				// The last section has no header after it, so it is stored here. A file with
				// values but no header at all still produces one connection with an empty name. A
				// file of only blank lines produces an empty list.
				if(readdata == true)
				{
					SGSConnection conn = new SGSConnection();
					
					if(conn != null)
					{
						conn.setName(name);
						conn.setServer(server);
						conn.setPort(port);
						conn.setService(service);
						conn.setDefaultService(defaultservice);
						conn.setDefaultServer(defaultserver);
						conn.setKeepAccountInfo(keepaccount);
						conn.setCanBeDelete(canbedelete);
						
						if(keepaccount == true)
						{								
							conn.setAccount(account);
							conn.setPassword(password);
						}
						else
						{
							conn.setAccount("");
							conn.setPassword("");
						}
						
						_SGSConnectionList.add(conn);							
					}	
				}
				
			}
			
			if(_SGSConnectionList != null && _SGSConnectionList.size() >= 0)
			{
				// Remembering the path is what lets the no-argument Save write back to the file
				// that was loaded.
				_fileTxt = strFile;				
							
				bOK = true;
			}
			else
			{
				this.clear();
			}
		}
		
		return bOK;
	}
	
	// 設定連線清單
	public void setSGSConnectionList(SGSConnectionList list)
	{
		_SGSConnectionList = list;
	}
	
	// 取得 SGSConnection List
	public SGSConnectionList getSGSConnectionList()
	{
		return _SGSConnectionList;
	}
	
	// 取得預設的 SGSConnection
	public SGSConnection getDefault()
	{
		// Returns the first connection whose DefaultServer is true. It returns null when none is
		// marked or when the list is null.
		SGSConnection defaultConn = null;
		
		if(_SGSConnectionList != null)
		{
			for(int i = 0; i < _SGSConnectionList.size(); i++)
			{
				SGSConnection conn = _SGSConnectionList.get(i);
				
				if(conn.getDefaultServer() == true)
				{
					defaultConn = conn;
					break;
				}
			}
		}
		
		return defaultConn;
	}
	
	// 取得指定 SGSConnection
	public SGSConnection get(int index)
	{
		// An index out of range returns null instead of throwing.
		if(_SGSConnectionList != null && _SGSConnectionList.size() > 0 
		   && index >= 0 && index < _SGSConnectionList.size())
		{
			return _SGSConnectionList.get(index);
		}
		else
		{
			return null;
		}
	}
	
	// Remove
	public boolean remove(SGSConnection conn)
	{
		boolean bRemoved = false;
		
		if(conn != null)
		{
			int exists = -1;
			
			if(_SGSConnectionList != null)
			{
				for(int i = 0; i < _SGSConnectionList.size(); i++)
				{
					SGSConnection con = _SGSConnectionList.get(i);
					
					String name = con.getName();
					
					// Names compare case-insensitively, so "Office" matches "OFFICE". Only the
					// first match is removed.
					if(name.equalsIgnoreCase(conn.getName()) == true)
					{
						exists = i;
						
						break;
					}
				}
			}
			
			if(exists >= 0)
			{
				_SGSConnectionList.remove(exists);
				bRemoved = true;
			}
		}
		
		return bRemoved;
	}	
	
	// Remove
	public boolean remove(int position)
	{
		boolean bRemoved = false;
		
		if(_SGSConnectionList != null)
		{			
			if(position >= 0 && position < _SGSConnectionList.size())
			{
				_SGSConnectionList.remove(position);
				bRemoved = true;
			}		
		}
		
		return bRemoved;
	}	
		
	// Update
	public boolean update(SGSConnection conn)
	{
		boolean bUpdated = false;
		
		if(conn != null)
		{
			int exists = -1;
			
			if(_SGSConnectionList != null)
			{
				for(int i = 0; i < _SGSConnectionList.size(); i++)
				{
					SGSConnection con = _SGSConnectionList.get(i);
					
					String name = con.getName();
					
					if(name.equalsIgnoreCase(conn.getName()) == true)
					{
						exists = i;
						
						break;
					}
				}
			}
			
			if(exists >= 0)
			{
				// The passed object replaces the stored one in the same position. It may differ
				// from the stored name in letter case.
				_SGSConnectionList.set(exists, conn);
				bUpdated = true;
			}
		}
		
		return bUpdated;
	}
		
	// Add
	public boolean add(SGSConnection conn)
	{
		boolean bAdded = false;
		
		if(conn != null)
		{
			int exists = -1;
			
			if(_SGSConnectionList != null)
			{
				for(int i = 0; i < _SGSConnectionList.size(); i++)
				{
					SGSConnection con = _SGSConnectionList.get(i);
					
					String name = con.getName();
					
					if(name.equalsIgnoreCase(conn.getName()) == true)
					{
						exists = i;
						
						break;
					}
				}
			}
			
			// A duplicate name, case-insensitive, makes add return false and leaves the list
			// unchanged. add(position, conn) does not check names.
			if(exists < 0)
			{
				if(_SGSConnectionList == null) _SGSConnectionList = new SGSConnectionList();
				
				if(_SGSConnectionList != null)
				{
					_SGSConnectionList.add(conn);
					bAdded = true;
				}
			}
		}
		
		return bAdded;
	}	
	
	// Add
	public boolean add(int position, SGSConnection conn)
	{
		boolean bAdded = false;
		
		if(conn != null)
		{		
			if(_SGSConnectionList == null) _SGSConnectionList = new SGSConnectionList();
			
			if(_SGSConnectionList != null)
			{
				if(position >= 0)
				{
					// A position past the end appends. With 3 items, position 10 lands at index 3.
					// A negative position adds nothing and returns false.
					if(position <= _SGSConnectionList.size())
					{
						_SGSConnectionList.add(position, conn);
					}
					else
					{
						_SGSConnectionList.add(conn);
					}
					
					bAdded = true;
				}											
			}
		}
		
		return bAdded;
	}	
	
	public void Save()
	{
		this.Save(_fileTxt);
	}
	
	/**
	 * 存檔
	 * @param strFile 設定檔路徑
	 */
	public void Save(String strFile)
	{
		// Writes one section per connection in list order. A null list writes nothing.
		if(_SGSConnectionList != null && _SGSConnectionList.size() >= 0)
		{
			ArrayList<String> arText = new ArrayList<String>();
			
			for(SGSConnection conn : _SGSConnectionList)
			{						
				String name = conn.getName();
				String server = conn.getServer();
				String account =  conn.getAccount();
				String password =  conn.getPassword();
				int port = conn.getPort();
				String service = conn.getService();
				String defaultservice = conn.getDefaultService();
				boolean defaultserver = conn.getDefaultServer();
				boolean keepAccountInfo = conn.getKeepAccountInfo();
				boolean canBeDelete =  conn.canBeDelete();
				
				arText.add("[" + name + "]");
				arText.add("Server=" + server);
				
				// CanBeDelete is written only when false, and DefaultServer only when true. Load
				// uses true and false as their defaults, so a key that is left out still reads
				// back the same value.
				if(canBeDelete == false)
				{
					arText.add("CanBeDelete=" + String.valueOf(canBeDelete));
				}
				
				if(defaultserver == true)
				{
					arText.add("DefaultServer=" + String.valueOf(defaultserver));
				}
				
				// When account info is not kept, empty Account= and Password= lines are written.
				// Load skips them, so both come back empty.
				if(keepAccountInfo == true)
				{
					String strPassCrypto = SimpleCrypto.encrypt(_BuildSerial, password);
					
					arText.add("Account=" + account);
					arText.add("Password=" + strPassCrypto);
				}
				else
				{
					arText.add("Account=");
					arText.add("Password=");
				}
				
				arText.add("Port=" + String.valueOf(port));							
				arText.add("KeepAccountInfo=" + String.valueOf(keepAccountInfo));
				arText.add("Service=" + service);
				arText.add("DefaultService=" + defaultservice);		
			}
			
			if(arText != null)
			{
				Utility.WriteTextFile(strFile, arText);					
			}
		}
	}
	
	// 目前物件數
	public int size()
	{
		// A null list counts as 0.
		return (_SGSConnectionList != null ? _SGSConnectionList.size() : 0);
	}
}
