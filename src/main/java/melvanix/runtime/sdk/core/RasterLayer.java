/*
 * Map layer that shows one raster file, either MrSID or JPEG2000, and persists it inside the map's
 * XML. LoadXML restores the shared layer state through MapLayer, then picks the raster type from
 * the RasterClass element's clsid and rebuilds it from the stored file path. SaveXML writes the
 * layer's own tags plus the nested raster and renderer elements. setRasterClass is the only writer
 * of the raster field: it copies the raster's bounds into the layer's envelope and, when no title
 * is set, names the layer after the file.
 */
package melvanix.runtime.sdk.core;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.dataaccess.JPEG2000RasterClass;
import melvanix.runtime.sdk.dataaccess.MrSIDFileRasterClass;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPixelBlock;
import melvanix.runtime.sdk.definition.IRasterBand;
import melvanix.runtime.sdk.definition.IRasterClass;
import melvanix.runtime.sdk.definition.IRasterLayer;
import melvanix.runtime.sdk.definition.IRasterRenderer;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.XML;

public class RasterLayer extends MapLayer implements IPersistXML, IRasterLayer
{

	private IRasterClass _RasterClass = null;
	private IRasterRenderer _RasterRenderer = null;
	
	public RasterLayer() {
		// Raster layers start non-editable, overriding MapLayer's default of true.
		setEditable(false);
	}

	@Override
	public void LoadXML(Document document ,Node pNode){
    	try{
    		// Runs first so a saved Title is in place before setRasterClass, which derives a name
    		// from the file only while the title is still empty.
    		LoadBasicXML(document,pNode);
    		
    		Node node = XML.getNodeFromNodeList(pNode.getChildNodes(), "RasterClass");
    		if(node!=null){
    			// getNamedItem returns null when the clsid attribute is missing, and the resulting
    			// NullPointerException lands in the catch below; an unrecognised clsid leaves the
    			// raster class unset.
    			String clsid = node.getAttributes().getNamedItem("clsid").getTextContent();
    			if(clsid.equals("SGDataAccess.MrSIDFileRasterClass.1")){
    				MrSIDFileRasterClass mrsidRasterClass  = new MrSIDFileRasterClass();
    				// This instance only reads the stored file path from the element; the raster
    				// actually kept is the one Utility.createRasterClass opens from that path.
    				mrsidRasterClass.LoadXML(document,node);
    				String filePath = mrsidRasterClass.getFilePath();
    				mrsidRasterClass = (MrSIDFileRasterClass)Utility.createRasterClass(filePath);
    				setRasterClass(mrsidRasterClass);
    			}
    			else if(clsid.equals("SGDataAccess.JPEG2000RasterClass.1")){
    				JPEG2000RasterClass jpeg2000RasterClass = new JPEG2000RasterClass();
    				jpeg2000RasterClass.LoadXML(document, node);
    				String filePath = jpeg2000RasterClass.getFilePath();
    				jpeg2000RasterClass = (JPEG2000RasterClass)Utility.createJPEG2000RasterClass(filePath);
    				setRasterClass(jpeg2000RasterClass);
    			}
    			
    		}
    		
    		XML.getNodeFromNodeList(pNode.getChildNodes(), "RasterRenderer");
    	}
    	catch(Exception ex){
    		// Failures are logged against the calling class and method and not rethrown, so a
    		// partly loaded layer keeps whatever was set before the error.
    		String className = Thread.currentThread().getStackTrace()[2].getClassName();
    		className = className.substring(className.lastIndexOf(".") + 1);
    		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
    	}
	}
	
	 public void SaveXML(Document document ,Node pNode){
		 try{
	    	Element node=(Element)pNode;
	    	// The layer's type tag and version go on pNode as attributes, ahead of the shared
	    	// child elements that SaveBasicXML adds.
	    	node.setAttribute("clsid", "SGMap.RasterLayer.1");		    	
	    	node.setAttribute("version", "2.0.0.0");
	    	SaveBasicXML(document, pNode);
	    	
	    	// The raster class and the renderer are nested only when they implement IPersistXML;
	    	// otherwise they are left out of the saved XML.
	    	if(_RasterClass!=null&&(_RasterClass instanceof IPersistXML))
	    	{
	    		Element eleRasterClass = document.createElement("RasterClass");
	    		((IPersistXML)(_RasterClass)).SaveXML(document, eleRasterClass);	    		
	    		node.appendChild(eleRasterClass);
	    	}
	    	
	    	if(_RasterRenderer!=null&&(_RasterRenderer instanceof IPersistXML))
	    	{
	    	
	    		Element eleRasterRenderer = document.createElement("RasterRenderer");
	    		((IPersistXML)(_RasterRenderer)).SaveXML(document, eleRasterRenderer);
	    		node.appendChild(eleRasterRenderer);
	    	}

	    	
		 }
		 catch(Exception ex){
	    		String className = Thread.currentThread().getStackTrace()[2].getClassName();
	    		className = className.substring(className.lastIndexOf(".") + 1);
	    		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
	    		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
	    	}
	 }
	  
	@Override
	public void Renderer(IDisplay pDisplay) {
		try {
			if (_RasterClass != null && _RasterClass.getBandCount() > 0) {
				LPSGSize pixelSize = new LPSGSize(pDisplay
						.getDisplayTransformation().getViewWidth(),
						pDisplay.getDisplayTransformation().getViewWidth());
				IEnvelope pDstExtent = pDisplay.getDisplayTransformation()
						.getEnvelope();
				if (_RasterClass instanceof MrSIDFileRasterClass) {
					MrSIDFileRasterClass mRasterClass = (MrSIDFileRasterClass) _RasterClass;
					mRasterClass.draw(pDisplay);
				}else if (_RasterClass instanceof JPEG2000RasterClass){
					JPEG2000RasterClass jpeg2000RasterClass = (JPEG2000RasterClass) _RasterClass;
					jpeg2000RasterClass.draw(pDisplay);
				}
				else {
					for (int index = 0; index < _RasterClass.getBandCount(); index++) {
						IRasterBand pBand = (IRasterBand) _RasterClass.getBand(index);
						if (pBand == null)
							break;
						IPixelBlock pPixelBlock = pBand
								.CreatePixelBlock(pixelSize);
						pBand.Read(pDstExtent, pPixelBlock);

					}
					return;
				}
			}

		} catch (Exception ex) {
			// Errors are logged and swallowed here, so they never propagate to whoever asked the
			// layer to render.
			String className = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			return;
		}
	}
	
	 public IRasterClass getRasterClass(){
    	 return _RasterClass;
     }
      
     /**
      * Copies the four bounds of a MrSID or JPEG2000 raster's envelope into the layer's shared
      * envelope in place, so anything already holding GetEnvelope sees the new extent; other
      * raster types leave it unchanged.
      */
     public void setRasterClass(IRasterClass value){
    	try{
    	 _RasterClass=value;
    	 if(_RasterClass instanceof MrSIDFileRasterClass)
    	 {
    		 MrSIDFileRasterClass 	mRasterClass = (MrSIDFileRasterClass)_RasterClass;
    		 double minX = mRasterClass.GetEnvelope().getMinX();
    		 double maxX = mRasterClass.GetEnvelope().getMaxX();
    		 double minY = mRasterClass.GetEnvelope().getMinY();
    		 double maxY = mRasterClass.GetEnvelope().getMaxY();
    		 
    		 GetEnvelope().setMinX(minX);
    		 GetEnvelope().setMaxX(maxX);
    		 GetEnvelope().setMinY(minY);
    		 GetEnvelope().setMaxY(maxY);
    	 }
    	 else if(_RasterClass instanceof JPEG2000RasterClass){
    		 JPEG2000RasterClass jpeg2000RasterClass = (JPEG2000RasterClass)_RasterClass;
    		 double minX = jpeg2000RasterClass.GetEnvelope().getMinX();
    		 double maxX = jpeg2000RasterClass.GetEnvelope().getMaxX();
    		 double minY = jpeg2000RasterClass.GetEnvelope().getMinY();
    		 double maxY = jpeg2000RasterClass.GetEnvelope().getMaxY();
    		 
    		 GetEnvelope().setMinX(minX);
    		 GetEnvelope().setMaxX(maxX);
    		 GetEnvelope().setMinY(minY);
    		 GetEnvelope().setMaxY(maxY);
    	 }
    	
    	 // Without a title, name the layer after its file.
    	 if(getTitle()!=null && getTitle().length()==0)
    	 {
    		 String filePath = "";
    		 if(_RasterClass instanceof MrSIDFileRasterClass){
    			 MrSIDFileRasterClass 	mRasterClass = (MrSIDFileRasterClass)_RasterClass;
    			 filePath = mRasterClass.getFilePath();
    		 }else if(_RasterClass instanceof JPEG2000RasterClass){
    			 JPEG2000RasterClass jpeg2000RasterClass = (JPEG2000RasterClass)_RasterClass;
    			 filePath = jpeg2000RasterClass.getFilePath();
    		 }
    		 
    		 // The extension is cut at the last dot, so "/maps/city.sid" gives name and title
    		 // "city" and "a.b.jp2" gives "a.b". A file name without a dot, or an empty path when
    		 // the raster is null or neither format, makes lastIndexOf return -1 and substring
    		 // throw; the catch logs it and the name and title stay unchanged.
    		 File file = new File(filePath);
    		 setName(file.getName().substring(0, file.getName().lastIndexOf(".")));
    		 setTitle(file.getName().substring(0, file.getName().lastIndexOf(".")));
    		 
    	 }    	 
    	}
    	catch(Exception ex){
    		String className = Thread.currentThread().getStackTrace()[2].getClassName();
    		className = className.substring(className.lastIndexOf(".") + 1);
    		String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
    		Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
    		return;
    	}
     }
    
    public IRasterRenderer getRasterRenderer(){
        return _RasterRenderer;
    }
    
    /**
     * Only stores the renderer; within this class just SaveXML and getRasterRenderer read it.
     */
    public void setRasterEnderer(IRasterRenderer value){
    	_RasterRenderer=value;
    }

	/**
	 * Editing state is not tracked: the setter discards its argument and getEditing returns null.
	 */
	@Override
	public void setEditing(Boolean value) {
		
	}

	@Override
	public Boolean getEditing() {
		return null;
	}

}
