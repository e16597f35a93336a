/*
 * Wraps a map server's HTTP query API as static helpers. Each public entry builds a base URL from
 * server, port and service, logs in with a URL-encoded Username/Password query, then sends a GET
 * for one action and walks the returned XML DOM into nested ArrayLists. HttpGet is the single
 * transport point, so a transport error comes back as an exception message string that normally
 * fails XML parsing and leaves an empty or null result. Login runs before service lists, tile
 * definitions or cache checks are fetched. The cadastral Load and Search calls take an
 * already-built base URL and do no login of their own. CreateFeatureObject turns an add-on
 * response into tagged groups, ParseFeature builds a feature from those groups, and ParseScaleList
 * and FitScale convert and snap scales.
 */
package com.galvavik.asd.SGS;

import com.galvavik.asd.Utility.XmlHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.utility.XML;

public class SGS {
	/**
	 * Sends a GET through the given client and returns the whole body with every line ended by the
	 * platform line separator, so a body "a\nb" comes back as "a"+NL+"b"+NL. On any failure,
	 * including a malformed URI, it returns the exception's message instead, which may be null;
	 * callers can only tell this apart from a body because it usually fails XML parsing.
	 */
	public 	static 	String 		HttpGet(HttpClient client,String requestString)
	{			
		String returnValue ="";
		BufferedReader in = null;
		try {
			
			HttpGet request = new HttpGet();
			request.setURI(new URI(requestString));
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
			    sb.append(line + NL);
			}
			returnValue = sb.toString();
			System.out.println(returnValue);
		} catch (Exception e) {
			return e.getMessage();
		} finally {
			if (in != null) {
			    try {
			      in.close();
			    } catch (Exception e) {
			      // Ignore
			    }
			  }
		}
		return returnValue;
	}
	public 	static 	boolean		CheckSGSServerAlive(String     	connString)
	{
		String		web     =connString;
		boolean		bAlive  =false;		
		if (web.endsWith("/")) web= web.subSequence(0, web.length()-1).toString();
		int 	nReturn			= SGS.CheckURLStatus(web);
		if (nReturn == 200)		bAlive	=true;		
		return 	bAlive;
	}
	private static 	int 		CheckURLStatus(String   urlString)    
	{
		URL 			url; 
		HttpURLConnection 	uc;
		// 303 is what comes back when any exception is thrown, and it is never 200, so
		// CheckSGSServerAlive reports such a server as down.
		int 	retCode		=303;
		try 
		{ 
			url = new URL(urlString); 
			uc = (HttpURLConnection)url.openConnection(); 
			uc.setRequestProperty("User-agent", "IE/6.0"); 
			// Only the read timeout is set; connecting uses the default timeout.
			uc.setReadTimeout(10000); 	// 10000 ms
			uc.connect(); 
			retCode=uc.getResponseCode(); 
		} //連線有問題，故傳回非200的結果。
		catch (MalformedURLException e) 
		{ 
			 System.out.println("網址格式錯誤!!!");
			 e.printStackTrace(); 
		} 
		catch (IOException e) 
		{ 
			 System.out.println("連線有問題!!!!!!");
			 e.printStackTrace(); 
		} 
		catch (Exception e) 
		{ 
			 System.out.println("網址格式錯誤!!!");
			 e.printStackTrace(); 
		} 
		return retCode; 
	}
	
	public 	static 	String 		getSGSConnectionString(SGSConnection conn)
	{
		// Delegates to the three-argument form, so the result carries the port and ends with a
		// slash.
		return getSGSConnectionString( conn.getServer(), conn.getPort(), conn.getService());
	}
	public 	static 	String 		getSGSConnectionString(String       strServer	,String strService)
	{
		String		strServerConnection  	= "";
		if ((strServer != null	) && (strService != null) 
		 && (strServer.length() > 0	) && (strService.length() > 0)			
			)
		{			
			strServerConnection = "http://" + strServer + strService;		// 伺服器連接字串
		}		
		return strServerConnection;
	}
	public 	static 	String 		getSGSConnectionString(String       strServer	,int nPort	,String strService)
	{				// Get Server Connection String
		String		strWebSite  = "http://" + String.format("%s:%d%s/", strServer,nPort,strService);
		return strWebSite;
	}
	public 	static 	String 		getUserPassString(String     strAccount, String strPassword)
	{			// Get User Account and Password
		// String.valueOf turns a null account or password into the text "null", so the query is
		// always built from a non-null string.
		String 		strAcc		=String.valueOf(strAccount);
		String 		strPwd		=String.valueOf(strPassword);
		try {
			// URLEncoder turns spaces into '+' and reserved characters such as '&' into percent
			// escapes, so each value stays inside its own query parameter.
			strAcc = URLEncoder.encode(strAcc, "UTF-8");
			strPwd = URLEncoder.encode(strPwd, "UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();}
		String 		strUserPass	=String.format("Username=%s&Password=%s", strAcc,strPwd);	// 帳號密碼
		return strUserPass;
	}
	public 	static 	boolean 	isValidUserOnSGS(HttpClient client,String webSite,String userPass)
	{    
		return isValidUserOnSGS( client, webSite, userPass, null);
	}
	/**
	 * Calls Login and reads the Status attribute of the document's first child node; only a
	 * case-insensitive "true" counts as success. When Status is missing or empty, it walks a fixed
	 * path to a title element and takes that text as the message. The Status value or that message
	 * goes into retStatus[0] when an array is supplied. Any exception is swallowed and leaves
	 * false.
	 */
	public 	static 	boolean 	isValidUserOnSGS(HttpClient client,String webSite,String userPass,String[] retStatus)
	{
		boolean		bOK				= false;
		String 		request			= webSite + "Login?" + userPass;
		String 		strXML      	= SGS.HttpGet(client, request);		
		if (strXML != null)
		{
			int length = strXML.length();
			try {	
				if (length > 0)
				{
					Document doc=XML.getDocumentFromString(strXML);
					if (doc!=null)
					{
						// item(0) of the document's children is the root element only when no
						// comment, processing instruction or doctype comes before it.
						Node rootNode=doc.getChildNodes().item(0);
						if (rootNode!=null)
						{
							String status	= XmlHelper.getAttribute(rootNode, "Status");	
							if (status!=null && status.length()>0)
							{
								if (status.compareToIgnoreCase("true")==0)
										 bOK=true;
							}
							else			//嘗試失敗，取得錯誤訊息
							{					//Failed tryed, get message				
								// This uses fixed positions, the second top-level child and then
								// its second child. If either is missing, the exception is caught
								// and the method returns false with retStatus left untouched.
								Node headNode=doc.getChildNodes().item(1).getChildNodes().item(1);
								if (headNode!=null)
								{
									Node titleNode=XmlHelper.findChildElement(headNode, "title");
									if (titleNode!=null)
									{
										status = titleNode.getChildNodes().item(0).getNodeValue();
									}
								}								
							}	
							// retStatus needs at least one slot. It is written only once the root
							// node was found, so after a transport or parse failure the caller's
							// value is left as it was.
							if (retStatus!=null)	retStatus[0]=status;
						}
					}					
				}
			} catch (Exception e) {}
		}	
		return bOK;
	}
	
	/**
	 * Lists one published folder. For each Resource whose Type is "Map" (case-insensitive) and
	 * which has a Name, it appends [folder, name], or [folder, name, title] when a Title child
	 * exists. Other types are skipped. Entries build up in the caller's arList, so calls for
	 * several folders fill one combined list.
	 */
	private  static  void   getResources(HttpClient client,String website,String strPath,ArrayList<Object> arList)
	{		
		//取得指定路徑資料來源列表(目前只取Map)
		String 		strResource	=""; 
		try {
			// If encoding failed, strResource would stay "" and the request would name an empty
			// folder.
			strResource	= URLEncoder.encode(strPath, "UTF-8");
		} catch (UnsupportedEncodingException e) {			
			e.printStackTrace();
		} 
		String 		request		= website + String.format("GetResources?FolderName=%s", strResource);
		String 		strXML		= SGS.HttpGet(client, request);
		if (strXML != null && strXML.length() > 0)
		{
			try {				
				Document doc=XML.getDocumentFromString(strXML);
				if (doc!=null)
				{
					Node rootNode=doc.getChildNodes().item(0);
					if (rootNode!=null)
					{
						Node node=XmlHelper.findChildElement(rootNode, "Resource");
						while (node!=null)
						{
							String type = XmlHelper.getAttribute(node, "Type");
							String name = XmlHelper.getAttribute(node, "Name");
							Node nodeTitle=XmlHelper.findChildElement(node, "Title");
							String title=null;
							if (nodeTitle!=null)
							{
								title=XmlHelper.getText(nodeTitle);
							}
							if ((name!=null) && (type!=null)
							  &&(type.equalsIgnoreCase("Map"))
							   )
							{
								ArrayList<String> arOne = new ArrayList<String>();
								arOne.add(strPath);
								arOne.add(name);			// 檔案名稱
								if (title!=null) arOne.add(title);		// 中介資料 Title
								arList.add(arOne);
							}							
							node=XmlHelper.findNextElement(node, "Resource");
						}
					}					
				}							
			} catch (Exception e) {}
		}		
	}			
	/**
	 * Returns the trimmed text of every Folder child under the root in document order. The list is
	 * empty on any failure and is never null.
	 */
	private  static  ArrayList<String> getPublishFolders(HttpClient client,String website)
	{		
		ArrayList<String>		arList = new ArrayList<String>();
		String 					request = website + "GetPublishedFolders?";
		String 					strXML      	= SGS.HttpGet(client,request);		
		
		if (strXML != null)
		{		
			int length = strXML.length();			
			
			try {
				if (length > 0)
				{						
					Document doc=XML.getDocumentFromString(strXML);
					if (doc!=null)
					{
						Node rootNode=doc.getChildNodes().item(0);
						if (rootNode!=null)
						{
							Node node=XmlHelper.findChildElement(rootNode, "Folder");
							while (node!=null)
							{
								String	val= XmlHelper.getText(node);
								if (val!=null)
								{
									val = val.trim();
									arList.add(val);
								}
								node=XmlHelper.findNextElement(node, "Folder");
							}
						}						
					}						
				}
			} catch (Exception e) {}
		}
		return arList;
	}
	/**
	 * Folders are visited in server order, so map entries in arList are grouped by folder.
	 */
	private  static  void   getServiceList(HttpClient client,String webSite,ArrayList<Object> arList)
	{
		ArrayList<String>  arFolders = getPublishFolders(client,webSite);
		if ((arFolders != null) && (arFolders.size() > 0))
		{
			for (String folder :arFolders)
			{
				getResources( client, webSite, folder, arList);
			}			
		}	
	}	
	/**
	 * Creates a new DefaultHttpClient for each call. Login and listing share that client, but
	 * nothing carries over to later calls.
	 */
	public  static  ArrayList<Object> getServiceListOnSGS(String       server,String account,String password,int port,String service)
	{
		return getServiceListOnSGS( new DefaultHttpClient(),server, account,password,port,service,null);
	}
	public  static  ArrayList<Object> getServiceListOnSGS(HttpClient	client, String server, String account, 
														  String password, int port, String service)
	{
		return getServiceListOnSGS( client,server, account,password,port,service,null);
	}
	public  static  ArrayList<Object> getServiceListOnSGS(String    server,String account,String password,int port,String service,String[] retStatus)
	{
		return getServiceListOnSGS( new DefaultHttpClient(), server, account,password,port,service,retStatus);
	}
	/**
	 * Builds the base URL and credentials, logs in, and lists map resources across all folders
	 * only if login succeeds. retStatus[0] receives the login status on both branches, so callers
	 * see either the success value or the server's error title. The list is empty on failure,
	 * never null.
	 */
	public  static  ArrayList<Object> getServiceListOnSGS(HttpClient	client, String server, String account, 
														  String 		password, int port, String service,
														  String[] 		retStatus)
	{
		String  				strWebSite  	= SGS.getSGSConnectionString(server, port,service);
		String  				strUserPass		= SGS.getUserPassString(account,password);		// 帳號密碼
		ArrayList<Object>		arList			= new ArrayList<Object>();		
		// This local one-slot array receives the login status whether or not the caller passed
		// retStatus.
		String[] 				strRet={""};
		if (SGS.isValidUserOnSGS(client,strWebSite, strUserPass,strRet))
		{
			SGS.getServiceList(client,strWebSite, arList);
			if (retStatus!=null) retStatus[0]=strRet[0];
		}
		else
		{
			if (retStatus!=null) retStatus[0]=strRet[0];
		}
		return arList;
	}
		
	/**
	 * Adds ".cfg" if it is absent (e.g. "City" becomes "City.cfg") and requests all tile
	 * information. It returns Tiles/LayersCount as an int, or -1 when that element is absent or
	 * parsing fails. For each Scale with Name, Index and Factor it appends [name, index, factor].
	 * When both BoundIndex and Envelope children exist, it also appends an Integer list [minX,
	 * minY, maxX, maxY] and a Double list [left, bottom, right, top]. Scales without bounds
	 * therefore have only three items.
	 */
	private  static  int    getCachedMapDefinition(HttpClient client,String web,String strPath,ArrayList<Object> arList)
	{
		int nLayerCount=-1;
		String strResource=strPath;
		if (!strResource.endsWith(".cfg")) strResource+=".cfg";		
		try {strResource = URLEncoder.encode(strResource, "UTF-8");} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
		String req		= web + String.format("GetAllTiles?ResourceName=%s", strResource);		
		String strXML	= SGS.HttpGet(client, req);				
		if (strXML != null && strXML.length() > 0)
		{
			try {				
				Document doc=XML.getDocumentFromString(strXML);
				if (doc!=null)
				{
					Node rootNode=doc.getChildNodes().item(0);
					if (rootNode!=null)
					{
						Node ndTiles=XmlHelper.findChildElement(rootNode, "Tiles");
						if (ndTiles!=null)
						{
							Node ndLayerCount=XmlHelper.findChildElement(ndTiles, "LayersCount");
							if (ndLayerCount!=null)
							{
								// A non-numeric count throws here, and the catch below abandons
								// the whole parse, leaving -1 and no scales.
								nLayerCount=Integer.valueOf(ndLayerCount.getChildNodes().item(0).getNodeValue());								
							}
							Node ndScales=XmlHelper.findChildElement(ndTiles, "Scales");
							if (ndScales!=null)
							{
								Node node=XmlHelper.findChildElement(ndScales, "Scale");
								while (node!=null)
								{
									String name= XmlHelper.getAttribute(node, "Name");
									String index=XmlHelper.getAttribute(node, "Index");
									String factor= XmlHelper.getAttribute(node, "Factor");
									if (name != null && index != null && factor != null)
									{
										ArrayList<Object> arOne = new ArrayList<Object>();
										arOne.add(name);
										arOne.add(index);
										arOne.add(factor);
										Node ndBoundIndex=XmlHelper.findChildElement(node, "BoundIndex");
										Node ndEnvelope=XmlHelper.findChildElement(node, "Envelope");
										if (ndBoundIndex!=null && ndEnvelope!=null)
										{
											String minX=XmlHelper.getAttribute(ndBoundIndex, "MinX");
											String minY=XmlHelper.getAttribute(ndBoundIndex, "MinY");
											String maxX=XmlHelper.getAttribute(ndBoundIndex, "MaxX");											 
											String maxY=XmlHelper.getAttribute(ndBoundIndex, "MaxY");
											ArrayList<Integer> arBoundIndex =new ArrayList<Integer>();
											// A missing or non-integer bound throws and ends the
											// parse. Scales already added stay in arList, and
											// later ones are lost.
											arBoundIndex.add(Integer.valueOf(minX));
											arBoundIndex.add(Integer.valueOf(minY));
											arBoundIndex.add(Integer.valueOf(maxX));
											arBoundIndex.add(Integer.valueOf(maxY));
											arOne.add(arBoundIndex);
											String left=XmlHelper.getAttribute(ndEnvelope, "Left");
											String bottom=XmlHelper.getAttribute(ndEnvelope, "Bottom");
											String right=XmlHelper.getAttribute(ndEnvelope, "Right");											 
											String top=XmlHelper.getAttribute(ndEnvelope, "Top");
											ArrayList<Double> arEnvelope =new ArrayList<Double>();
											arEnvelope.add(Double.valueOf(left));
											arEnvelope.add(Double.valueOf(bottom));
											arEnvelope.add(Double.valueOf(right));
											arEnvelope.add(Double.valueOf(top));
											arOne.add(arEnvelope);
										}
										arList.add(arOne);
									}									
									node=XmlHelper.findNextElement(node, "Scale");
								}		
							}
						}						
					}						
				}				
			} catch (Exception e) {}			
		}		
		return nLayerCount;
	}
	public  static  ArrayList<Object> getCachedMapDefinitionOnSGS(String     	server,String account,String password,int port,String service,String resource)
	{
		return  getCachedMapDefinitionOnSGS( new DefaultHttpClient(), server, account, password, port, service, resource,null);		
	}
	public  static  ArrayList<Object> getCachedMapDefinitionOnSGS(HttpClient 	client, String server, String account, 
																  String 		password, int port, String service,
																  String 		resource)
	{
		return  getCachedMapDefinitionOnSGS( client, server, account, password, port, service, resource,null);		
	}
	public  static  ArrayList<Object> getCachedMapDefinitionOnSGS(String     	server,String account,String password,int port,String service,String resource,String[] retStatus)
	{
		return  getCachedMapDefinitionOnSGS( new DefaultHttpClient(), server, account, password, port, service, resource,retStatus);
	}
	/**
	 * After a successful login the layer count is inserted at index 0, so two scales with 3 layers
	 * give [3, [...], [...]]. A failed login returns an empty list with no count, so check the
	 * size before reading index 0.
	 */
	public  static  ArrayList<Object> getCachedMapDefinitionOnSGS(HttpClient 	client, String server, String account, 
																  String password, int port, String service,
																  String resource,String[] retStatus)
	{
		String  				strWebSite  	= SGS.getSGSConnectionString(server, port,service);
		String  				strUserPass		= SGS.getUserPassString(account,password);		// 帳號密碼
		ArrayList<Object>		arList			= new ArrayList<Object>();
		String[] 				strRet={""};
		if (SGS.isValidUserOnSGS(client,strWebSite, strUserPass,strRet))
		{
			int nLayerCount=SGS.getCachedMapDefinition( client, strWebSite, resource, arList);
			arList.add(0,nLayerCount);
			if (retStatus!=null) retStatus[0]=strRet[0];
		}
		else
		{
			if (retStatus!=null) retStatus[0]=strRet[0];
		}
		return arList;
	}	
	
	/**
	 * Fetches the resource definition and counts it as cached exactly when Resource has a
	 * CacheSetting child. Only then, and only for a non-null scaleList, it appends the text of
	 * each Scales/Scale element in order. These are the strings ParseScaleList expects.
	 */
	private  	static  boolean    isCahceMapService(HttpClient client,String web,String resource,ArrayList<String> scaleList)
	{
		boolean cached=false;
		String strResource=resource;
		if (!strResource.endsWith(".cfg")) strResource+=".cfg";
		try {strResource = URLEncoder.encode(strResource, "UTF-8");} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
		String 		req		= web + String.format("GetResource?ResourceName=%s", strResource);
		String 		strXML	= SGS.HttpGet(client, req);
		if (strXML != null && strXML.length() > 0)
		{
			try {			
				Document doc=XML.getDocumentFromString(strXML);
				if (doc!=null)
				{
					Node rootNode=doc.getChildNodes().item(0);
					if (rootNode!=null)
					{
						Node resourceNode=XmlHelper.findChildElement(rootNode, "Resource");
						if (resourceNode!=null)
						{
							Node mapCacheNode=XmlHelper.findChildElement(resourceNode, "CacheSetting");
							if (mapCacheNode!=null)
							{
								cached=true;
								if (scaleList!=null)
								{
									Node scaleNode=XmlHelper.findChildElement(mapCacheNode, "Scales");
									if (scaleNode!=null)
									{
										Node node=XmlHelper.findChildElement(scaleNode, "Scale");
										while (node!=null)
										{
											// An empty Scale element has no child, so item(0) is
											// null and the exception is caught. That ends the
											// scan, but cached is already true.
											String val=node.getChildNodes().item(0).getNodeValue();
											if (val!=null)
											{
												scaleList.add(val);												
											}
											node=XmlHelper.findNextElement(node, "Scale");
										}										
									}
								}								
							}
						}						
					}					
				}						
			} catch (Exception e) {}			
		}		
		return cached;
	}
	public  static  boolean    	isMapCacheResourceOnSGS(String     	server,String account,String password,int port,String service,String resource,ArrayList<String> scaleList)
	{
		return isMapCacheResourceOnSGS( new DefaultHttpClient(),server, account, password, port, service, resource, scaleList);
	}
	/**
	 * This entry has no status output: a failed login returns false, just as an uncached resource
	 * does.
	 */
	public  static  boolean    	isMapCacheResourceOnSGS(HttpClient 	client, String server, String account, 
														String password, int port, String service,
														String resource,ArrayList<String> scaleList)
	{
		boolean	bCached			= false;
		String  strWebSite  	= SGS.getSGSConnectionString(server, port,service);
		String  strUserPass		= SGS.getUserPassString(account, password);		// 帳號密碼
		if (SGS.isValidUserOnSGS(client, strWebSite, strUserPass))
		{			
			bCached=SGS.isCahceMapService(client, strWebSite, resource, scaleList);
		}
		return bCached;
	}
	/////以上為取得快取階層資料//////////////////////////////////////////////////////////////	
	public	static	ArrayList<String[]>		LoadCity(HttpClient client,String web,String resource)
	{
		// Uses the LoadCityTown action and keeps only the first Values/Value text, as a
		// one-element array, so the result holds at most one city. web must already end with the
		// slash that getSGSConnectionString adds, and no login is done here.
		ArrayList<String[]> arVal	= new ArrayList<String[]>();		
		String strResource=resource;
		if (!strResource.endsWith(".cfg")) strResource+=".cfg";		
		try {strResource = URLEncoder.encode(strResource, "UTF-8");} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
		String 		req		= web + String.format("CadastralServiceTW?ResourceName=%s&Action=LoadCityTown",strResource);
		String 		strXML	= SGS.HttpGet(client, req);
		if (strXML != null && strXML.length() > 0)
		{			
			try {				
				Document doc=XML.getDocumentFromString(strXML);
				if (doc!=null)
				{
					Node rootNode=doc.getChildNodes().item(0);
					if (rootNode!=null)
					{
						Node addonNode=XmlHelper.findChildElement(rootNode, "ExcuteAddon");
						if (addonNode!=null)
						{							
							Node valuesNode=XmlHelper.findChildElement(addonNode, "Values");
							if (valuesNode!=null)
							{
								Node cityNode=XmlHelper.findChildElement(valuesNode, "Value");
								if (cityNode!=null)
								{
									String strCity=cityNode.getChildNodes().item(0).getNodeValue();
									if (strCity!=null && strCity.length()>0)
									{
										String[] sCity=new String[1];
										sCity[0]=strCity;
										arVal.add(sCity);
									}
								}								
							}							
						}						
					}					
				}							
			} catch (Exception e) {}
		}
		return arVal;
	}
	/**
	 * Sends the same LoadCityTown request as LoadCity. It reads the city from the first Value and
	 * each town from the nested Values list, returning [city, town] pairs; e.g. city "A" with
	 * towns "t1" and "t2" gives [[A,t1],[A,t2]]. If the city Value is absent, the city element is
	 * "".
	 */
	public	static	ArrayList<String[]>		LoadTown(HttpClient client,String web,String resource)
	{
		ArrayList<String[]> arVal	= new ArrayList<String[]>();		
		String strResource=resource;
		if (!strResource.endsWith(".cfg")) strResource+=".cfg";		
		try {strResource = URLEncoder.encode(strResource, "UTF-8");} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
		String 		req		= web + String.format("CadastralServiceTW?ResourceName=%s&Action=LoadCityTown",strResource);
		String 		strXML	= SGS.HttpGet(client, req);
		if (strXML != null && strXML.length() > 0)
		{			
			try {				
				Document doc=XML.getDocumentFromString(strXML);
				if (doc!=null)
				{
					Node rootNode=doc.getChildNodes().item(0);
					if (rootNode!=null)
					{
						Node addonNode=XmlHelper.findChildElement(rootNode, "ExcuteAddon");
						if (addonNode!=null)
						{							
							Node valuesNode=XmlHelper.findChildElement(addonNode, "Values");							
							if (valuesNode!=null)
							{
								String strCity="";
								Node cityNode=XmlHelper.findChildElement(valuesNode, "Value");
								if (cityNode!=null)
								{
									strCity=cityNode.getChildNodes().item(0).getNodeValue();
								}
								Node townNode=XmlHelper.findChildElement(valuesNode, "Values");
								if (townNode!=null)
								{	
									Node node=XmlHelper.findChildElement(townNode, "Value");
									while (node!=null)
									{
										String val=node.getChildNodes().item(0).getNodeValue();
										if (val!=null)
										{
											String[] sTown=new String[2];
											sTown[0]=strCity;
											sTown[1]=val;
											arVal.add(sTown);																		
										}
										node=XmlHelper.findNextElement(node, "Value");
									}
								}
							}							
						}						
					}					
				}							
			} catch (Exception e) {}
		}
		return arVal;
	}
	/**
	 * Passes the town as the Values parameter and reads two sibling Values lists, pairing the n-th
	 * name with the n-th file value; e.g. names [S1,S2] and files [f1,f2] give [[S1,f1],[S2,f2]].
	 */
	public	static	ArrayList<String[]>		LoadSection(HttpClient client,String web,String resource,String strTown)
	{
		ArrayList<String[]> arVal	= new ArrayList<String[]>();		
		String strResource=resource;
		String strSelected=strTown;
		if (!strResource.endsWith(".cfg")) strResource+=".cfg";		
		try 
		{
			strResource = URLEncoder.encode(strResource, "UTF-8");
			strSelected = URLEncoder.encode(strSelected, "UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
		String 		req		= web + String.format("CadastralServiceTW?ResourceName=%s&Action=LoadSection&Values=%s",strResource,strSelected);
		String 		strXML	= SGS.HttpGet(client, req);
		if (strXML != null && strXML.length() > 0)
		{			
			try {				
				Document doc=XML.getDocumentFromString(strXML);
				if (doc!=null)
				{
					Node rootNode=doc.getChildNodes().item(0);
					if (rootNode!=null)
					{
						Node addonNode=XmlHelper.findChildElement(rootNode, "ExcuteAddon");
						if (addonNode!=null)
						{							
							Node nameNode=XmlHelper.findChildElement(addonNode, "Values");	 //名称
							Node fileNode=XmlHelper.findNextElement(nameNode, "Values");	 //文件名							
							if (nameNode!=null && fileNode!=null)
							{		
								Node nodeN=XmlHelper.findChildElement(nameNode, "Value");
								Node nodeF=XmlHelper.findChildElement(fileNode, "Value");
								// Both cursors move together so positions stay aligned, and
								// pairing stops at the end of the shorter list. A pair with a null
								// text is skipped without shifting either list.
								while (nodeN!=null && nodeF!=null)
								{
									String valN=nodeN.getChildNodes().item(0).getNodeValue();
									String valF=nodeF.getChildNodes().item(0).getNodeValue();
									if (valN!=null && valF!=null)
									{
										String[] sSection=new String[2];
										sSection[0]=valN;
										sSection[1]=valF;
										arVal.add(sSection);																		
									}
									nodeN=XmlHelper.findNextElement(nodeN, "Value");									 
									nodeF=XmlHelper.findNextElement(nodeF, "Value");									 
								}
							}								
						}						
					}					
				}							
			} catch (Exception e) {}
		}
		return arVal;
	}
	/**
	 * Joins town and section with a comma into one Values parameter; e.g. ("T01","S05") becomes
	 * "T01,S05", sent as "T01%2CS05". It returns [number, index] pairs read from two parallel
	 * Values lists, the same way LoadSection does.
	 */
	public	static	ArrayList<String[]>		LoadLand(HttpClient client,String web,String resource,String strTown,String strSection)
	{
		ArrayList<String[]> arVal	= new ArrayList<String[]>();		
		String strResource=resource;
		String strSelected=strTown+","+strSection;
		if (!strResource.endsWith(".cfg")) strResource+=".cfg";		
		try 
		{
			strResource = URLEncoder.encode(strResource, "UTF-8");
			strSelected = URLEncoder.encode(strSelected, "UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
		String 		req		= web + String.format("CadastralServiceTW?ResourceName=%s&Action=LoadLand&Values=%s",strResource,strSelected);
		String 		strXML	= SGS.HttpGet(client, req);
		if (strXML != null && strXML.length() > 0)
		{			
			try {				
				Document doc=XML.getDocumentFromString(strXML);
				if (doc!=null)
				{
					Node rootNode=doc.getChildNodes().item(0);
					if (rootNode!=null)
					{
						Node addonNode=XmlHelper.findChildElement(rootNode, "ExcuteAddon");
						if (addonNode!=null)
						{							
							Node nameNode=XmlHelper.findChildElement(addonNode, "Values");	 //号数
							Node fileNode=XmlHelper.findNextElement(nameNode, "Values");	 //序号							
							if (nameNode!=null && fileNode!=null)
							{		
								Node nodeN=XmlHelper.findChildElement(nameNode, "Value");
								Node nodeI=XmlHelper.findChildElement(fileNode, "Value");
								while (nodeN!=null && nodeI!=null)
								{
									String valN=nodeN.getChildNodes().item(0).getNodeValue();
									String valI=nodeI.getChildNodes().item(0).getNodeValue();
									if (valN!=null && valI!=null)
									{
										String[] sLand=new String[2];
										sLand[0]=valN;
										sLand[1]=valI;
										arVal.add(sLand);																		
									}
									nodeN=XmlHelper.findNextElement(nodeN, "Value");
									nodeI=XmlHelper.findNextElement(nodeI, "Value");
								}
							}								
						}						
					}					
				}							
			} catch (Exception e) {}
		}
		return arVal;
	}
	/**
	 * Appends the land index to town and section, e.g. "T01,S05,3", and hands the ExcuteAddon node
	 * to CreateFeatureObject. It returns null when the request, the parse or the element lookup
	 * fails, or when no recognized group is found. The list-returning Load methods return an empty
	 * list in those cases instead.
	 */
	public	static	ArrayList<Object>		LoadFeatureByLandIndex(HttpClient client,String web,String resource,String strTown,String strSection,int nLandIdx)
	{
		ArrayList<Object> arVal	= null;		
		String strResource=resource;
		String strSelected=strTown+","+strSection+","+String.valueOf(nLandIdx);
		if (!strResource.endsWith(".cfg")) strResource+=".cfg";		
		try 
		{
			strResource = URLEncoder.encode(strResource, "UTF-8");
			strSelected = URLEncoder.encode(strSelected, "UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
		String 		req		= web + String.format("CadastralServiceTW?ResourceName=%s&Action=LoadFeatureByLandIndex&Values=%s",strResource,strSelected);
		String 		strXML	= SGS.HttpGet(client, req);
		if (strXML != null && strXML.length() > 0)
		{			
			try {				
				Document doc=XML.getDocumentFromString(strXML);
				if (doc!=null)
				{
					Node rootNode=doc.getChildNodes().item(0);
					if (rootNode!=null)
					{
						Node addonNode=XmlHelper.findChildElement(rootNode, "ExcuteAddon");
						if (addonNode!=null)
						{							
							arVal=CreateFeatureObject(addonNode);	
						}						
					}					
				}							
			} catch (Exception e) {}
		}
		return arVal;
	}
	public	static	ArrayList<Object>		SearchFirstFeatureByXY(HttpClient client,String web,String resource,double x,double y)
	{
		ArrayList<Object> arVal	= null;		
		String strResource=resource;
		// The parameter starts with an empty first slot before the coordinates; e.g. x=121.5,
		// y=25.0 gives ",121.5,25.0". String.valueOf(double) switches to exponent form for very
		// large or very small values.
		String strSelected=","+String.valueOf(x)+","+String.valueOf(y);
		if (!strResource.endsWith(".cfg")) strResource+=".cfg";		
		try 
		{
			strResource = URLEncoder.encode(strResource, "UTF-8");
			strSelected = URLEncoder.encode(strSelected, "UTF-8");
		} catch (UnsupportedEncodingException e) {e.printStackTrace();} 
		String 		req		= web + String.format("CadastralServiceTW?ResourceName=%s&Action=SearchFirstFeatureByXY&Values=%s",strResource,strSelected);
		String 		strXML	= SGS.HttpGet(client, req);
		if (strXML != null && strXML.length() > 0)
		{			
			try {				
				Document doc=XML.getDocumentFromString(strXML);
				if (doc!=null)
				{
					Node rootNode=doc.getChildNodes().item(0);
					if (rootNode!=null)
					{
						Node addonNode=XmlHelper.findChildElement(rootNode, "ExcuteAddon");
						if (addonNode!=null)
						{							
							arVal=CreateFeatureObject(addonNode);	
						}						
					}					
				}							
			} catch (Exception e) {}
		}
		return arVal;
	}
	/**
	 * Each Values child of the add-on node is a group whose first Value names its tag, and the
	 * result is a list of [tag, payload] pairs. Identifier and GeometryWKT carry the second
	 * Value's text; Fields carries a list of per-field string lists; Values carries a flat string
	 * list; Envelope carries a list of [name, value] lists. Unknown tags are skipped.
	 */
	private static ArrayList<Object> CreateFeatureObject(Node valuesNode)
	{
		ArrayList<Object> arVal	= new ArrayList<Object>();	
		if (valuesNode!=null)
		{				
			Node grpNode=XmlHelper.findChildElement(valuesNode, "Values");	//grp
			while (grpNode!=null)
			{
				Node tagNode=XmlHelper.findChildElement(grpNode, "Value");
				if (tagNode!=null)
				{
					String strTag=tagNode.getChildNodes().item(0).getNodeValue();
					// Tags are matched case-insensitively, so "fields" and "FIELDS" are both read
					// as Fields.
					if (strTag.equalsIgnoreCase("Identifier"))			//GroupTextValue
					{
						Node valNode=XmlHelper.findNextElement(tagNode, "Value");
						if (valNode!=null)
						{
							String strVal=valNode.getChildNodes().item(0).getNodeValue();
							if (strVal!=null)
							{
								ArrayList<Object> arData=new ArrayList<Object>();
								arData.add(strTag);
								arData.add(strVal);
								arVal.add(arData);
							}
						}								
					}	
					else if (strTag.equalsIgnoreCase("GeometryWKT"))			//GroupTextValue
					{
						Node valNode=XmlHelper.findNextElement(tagNode, "Value");
						if (valNode!=null)
						{
							String strVal=valNode.getChildNodes().item(0).getNodeValue();
							if (strVal!=null)
							{
								ArrayList<Object> arData=new ArrayList<Object>();
								arData.add(strTag);
								arData.add(strVal);
								arVal.add(arData);
							}
						}					
					}	
					else if (strTag.equalsIgnoreCase("Fields"))			    //GroupOneFields
					{				
						// Each inner Values element is one field, and its Value texts in order are
						// what ParseFeature reads as name, type, length and precision.
						Node fieldsNode=XmlHelper.findChildElement(grpNode, "Values");	
						if (fieldsNode!=null)
						{
							ArrayList<Object> arData=new ArrayList<Object>();
							arData.add(strTag);
							ArrayList<Object> arFields=new ArrayList<Object>();
							Node oneNode=XmlHelper.findChildElement(fieldsNode, "Values");
							while (oneNode!=null)
							{
								ArrayList<Object> arOne=new ArrayList<Object>();
								Node subNode=XmlHelper.findChildElement(oneNode, "Value");
								while (subNode!=null)
								{
									// An empty Value element has no child, so item(0) is null. The
									// exception escapes to the caller's catch, and that caller
									// then returns null.
									arOne.add(subNode.getChildNodes().item(0).getNodeValue());
									subNode=XmlHelper.findNextElement(subNode, "Value");
								}								
								arFields.add(arOne);
								oneNode=XmlHelper.findNextElement(oneNode, "Values");
							}
							arData.add(arFields);
							arVal.add(arData);
						}						
					}	
					else if (strTag.equalsIgnoreCase("Values"))		    //GroupOneValue
					{
						Node fldvalueNode=XmlHelper.findChildElement(grpNode, "Values");	
						if (fldvalueNode!=null)
						{
							ArrayList<Object> arData=new ArrayList<Object>();
							arData.add(strTag);
							ArrayList<Object> arOne=new ArrayList<Object>();
							Node oneNode=XmlHelper.findChildElement(fldvalueNode, "Value");
							while (oneNode!=null)
							{
								// Values stay as strings here; any type handling happens in
								// ParseFeature.
								arOne.add(oneNode.getChildNodes().item(0).getNodeValue());								
								oneNode=XmlHelper.findNextElement(oneNode, "Value");
							}
							arData.add(arOne);
							arVal.add(arData);
						}						
					}
					else if (strTag.equalsIgnoreCase("Envelope"))	//ApartMultiValues
					{
						Node enveNode=XmlHelper.findChildElement(grpNode, "Values");
						if (enveNode!=null)
						{
							ArrayList<Object> arData=new ArrayList<Object>();
							arData.add(strTag);
							ArrayList<Object> arEnve=new ArrayList<Object>();
							Node oneNode=XmlHelper.findChildElement(enveNode, "Values");
							while (oneNode!=null)
							{
								ArrayList<Object> arOne=new ArrayList<Object>();
								Node subNode=XmlHelper.findChildElement(oneNode, "Value");
								while (subNode!=null)
								{
									arOne.add(subNode.getChildNodes().item(0).getNodeValue());
									subNode=XmlHelper.findNextElement(subNode, "Value");
								}
								arEnve.add(arOne);
								oneNode=XmlHelper.findNextElement(oneNode, "Values");
							}
							arData.add(arEnve);
							arVal.add(arData);
							
						}
					}
				}		
				grpNode=XmlHelper.findNextElement( grpNode, "Values");
			}
		}	
		// Turning an empty list into null lets callers use a single null test for "nothing found".
		if (arVal.size()<=0) arVal=null;
		return arVal;		
	}
	public	static	IFeature 				ParseFeature(ArrayList<Object> data)
	{
		// A fresh envelope and field set mean nothing from an earlier feature is carried in.
		SimpleEnvelope    featureEnvelope=new SimpleEnvelope();
		IFields 			iFields    = new Fields();
		return ParseFeature(data,featureEnvelope,iFields);
	}
	/**
	 * Walks the [tag, payload] groups in order and creates the feature lazily at the first usable
	 * group, so the result is null when none applies. Values relies on iFields having been filled
	 * by an earlier Fields group and matches types by position. Exceptions from casts or number
	 * parsing are not caught here and propagate to the caller.
	 */
	public	static	IFeature 				ParseFeature(ArrayList<Object> data,SimpleEnvelope    enve,IFields iFields)
	{
		IFeature 			iFeature   = null;		
		for (int i=0;i<data.size();i++)
		{
			// Each element must be an ArrayList whose first item is a String tag; other shapes
			// throw ClassCastException.
			ArrayList<Object> arData=(ArrayList<Object>) data.get(i);
			if (arData.size()>=2)
			{
				String strTag=(String) arData.get(0);
				if (strTag.equalsIgnoreCase("Identifier"))
				{
					int nID=Integer.valueOf((String) arData.get(1));
				}	
				else if (strTag.equalsIgnoreCase("GeometryWKT"))
				{
					String strWKT=(String) arData.get(1);
					if (strWKT != null && strWKT.length() > 0)		
					{
						// If the WKT reader returns null, the group is ignored and no feature is
						// created for it.
						IGeometry iGeom = GeometryWktReader.Parse(strWKT); 
						if (iGeom != null)				
						{
							if (iFeature == null) iFeature = new Feature(); 
							if (iFeature != null) iFeature.setGeometry(iGeom);					
						}	
					}
				}
				else if (strTag.equalsIgnoreCase("Fields"))
				{
					ArrayList<Object> objFields=(ArrayList<Object>) arData.get(1);
					if (objFields != null)	
					{
						if (iFeature == null) iFeature = new Feature(); 
						if (iFeature != null)
						{
							// The caller's iFields is cleared and refilled, so after several
							// Fields groups only the last one remains.
							iFields.clear();							
							for (int f=0;f<objFields.size();f++)
							{
								ArrayList<Object> objField=(ArrayList<Object>) objFields.get(f);
								String strFName			= (String) objField.get(0);										
								String strFType			= (String) objField.get(1);		//SGO_FT_BSTR,SGO_FT_Double,SGO_FT_Integer
								// Each field list must hold at least four strings: name, type,
								// length and precision. e.g. ["AREA","SGO_FT_Double","12","3"]
								// gives a double field of length 12 and precision 3.
								int  nFLength			= Integer.valueOf((String)objField.get(2));	
								int  nFPrecision		= Integer.valueOf((String)objField.get(3));	
								IField iField			= new Field();
								iField.setName(strFName);
								// Precision is set only for double fields. An unrecognized type
								// string leaves the Field's default type but still sets the name
								// and length.
								if (strFType.equalsIgnoreCase("SGO_FT_BSTR"))		
								{
									iField.setType(SGOFT.SGO_FT_BSTR);  								
								}	
								else if (strFType.equalsIgnoreCase("SGO_FT_Double"))
								{
									iField.setType(SGOFT.SGO_FT_Double);  
									iField.setPrecision(nFPrecision);
								}								
								else if (strFType.equalsIgnoreCase("SGO_FT_Integer"))
								{
									iField.setType(SGOFT.SGO_FT_Integer); 
								}
								iField.setLength(nFLength);		
								iFields.add(iField); 
							}							
							iFeature.setFields(iFields);
						}
					}
				}
				else if (strTag.equalsIgnoreCase("Values"))
				{
					ArrayList<Object> objValues=(ArrayList<Object>) arData.get(1);
					if (objValues!=null)
					{
						if (iFeature == null) iFeature = new Feature(); 
						if (iFeature != null)
						{
							// Values are placed by position, so the n-th value belongs to the n-th
							// field. A slot whose field has none of the three handled types stays
							// null.
							Object[] values=new Object[objValues.size()];
							for (int f=0;f<objValues.size();f++)
							{
								if (iFields.get(f).getType()==SGOFT.SGO_FT_BSTR)
								{
									String objVal=(String) objValues.get(f);
									values[f]=objVal;
								}
								else if (iFields.get(f).getType()==SGOFT.SGO_FT_Double)
								{
									Double objVal=(Double) objValues.get(f);
									values[f]=objVal;
								}
								else if (iFields.get(f).getType()==SGOFT.SGO_FT_Integer)
								{
									int objVal=(Integer) objValues.get(f);
									values[f]=objVal;
								}
							}
							iFeature.setValues(values);			
						}	
					}
				}
				else if (strTag.equalsIgnoreCase("Envelope"))
				{
					// Envelope is applied only when a holder is given. Bounds are matched by name,
					// so any of MinX..MaxY missing from this group keeps whatever enve held
					// before.
					if (enve!=null)
					{
						if (iFeature == null) iFeature = new Feature(); 
						if (iFeature != null)
						{
							ArrayList<Object> objEnvelope=(ArrayList<Object>) arData.get(1);
							if (objEnvelope!=null)
							{
								for (int f=0;f<objEnvelope.size();f++)
								{
									ArrayList<Object> objBnd=(ArrayList<Object>) objEnvelope.get(f);
									String strBndName= (String) objBnd.get(0);										
									String strBndVal = (String) objBnd.get(1);		
									if (strBndName.equalsIgnoreCase("MinX"))
									{
										enve.setMinX(Double.valueOf(strBndVal));  											
									}	
									else if (strBndName.equalsIgnoreCase("MinY"))
									{
										enve.setMinY(Double.valueOf(strBndVal));  																	
									}
									else if (strBndName.equalsIgnoreCase("MaxX"))
									{
										enve.setMaxX(Double.valueOf(strBndVal)); 
									}
									else if (strBndName.equalsIgnoreCase("MaxY"))
									{
										enve.setMaxY(Double.valueOf(strBndVal)); 
									}
								}
							}
							// A separate Envelope gets copies of the coordinates, so the feature
							// does not hold the caller's mutable holder.
							IEnvelope iEnve=new Envelope();
							iEnve.setMinX(enve.getMinX());
							iEnve.setMaxX(enve.getMaxX());
							iEnve.setMinY(enve.getMinY());
							iEnve.setMaxY(enve.getMaxY());
							iFeature.setEnvelope(iEnve);
						}
					}
				}								
			}
		}
		return iFeature;
	}
	/**
	 * Multiplies by 0.0254 metres per inch and divides by 96; e.g. "1000" gives 1000 × 0.0254 / 96
	 * ≈ 0.2646. The result is all-or-nothing: either one value per input string, in the same
	 * order, or null.
	 */
	public	static	ArrayList<Double>       ParseScaleList(ArrayList<String> scaleList)
	{
		ArrayList<Double>      arScale=new ArrayList<Double>();
		double 	dInch2Meter=0.0254;
		if (scaleList!=null && scaleList.size()>0)
		{
			for (String str:scaleList)
			{
				try {
					// scale denominator to meters per pixel at 96 dpi
					Double dScale=Double.valueOf(str)*dInch2Meter/96.0;
					arScale.add(dScale);
				} catch (Exception e) {}				
			}
			// Clearing on any mismatch keeps indexes aligned with the input scales; e.g.
			// ["1000","x","500"] yields null rather than two values.
			if (arScale.size()!=scaleList.size()) arScale.clear();
		}
		if (arScale.size()<=0) arScale=null;
		return arScale;
	}
	/**
	 * Snaps a current resolution to an entry of an ascending list, using the midpoint between
	 * neighbours as the cut-off. Values at or below the first entry map to it, and a null or empty
	 * list gives -1. With [0.5, 1.0, 2.0]: 0.7 lies in [0.5, 1.0), whose midpoint is 0.75, so it
	 * gives 0.5, while 0.8 gives 1.0.
	 */
	public	static	Double                  FitScale(double dNowScale,ArrayList<Double> scaleList)
	{
		double newScale=-1;
		if (scaleList!=null && scaleList.size()>0)
		{
			double dThisScale=scaleList.get(0);
			if (dNowScale<=dThisScale)			
			{
				newScale=dThisScale;				
			}
			else
			{
				for (int i=1;i<scaleList.size();i++)
				{
					double dNextScale=scaleList.get(i);
					if (dNowScale>=dThisScale && dNowScale<dNextScale)
					{				
						double dHalf=(dNextScale+dThisScale)/2;
						// A value exactly on the midpoint goes to the smaller entry.
						if (dNowScale<=dHalf)	newScale=dThisScale;				
						else					newScale=dNextScale;
						break; 
					}
					dThisScale=dNextScale;
				}
				// Reached when no interval matched, which for an ascending list means dNowScale is
				// at or above the last entry; e.g. 2.0 or 3.0 with the list above gives 2.0.
				if (newScale<=0) newScale=scaleList.get(scaleList.size()-1);
			}
		}
		return newScale;
	}
}
