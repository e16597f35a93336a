/*
 * Saves a map view's map and the application's waypoint list to an XML file with the layout root >
 * doc, and reads such a file back. Open finds the doc node and calls BeforeOpenDoc on the
 * listeners. It then walks the doc node's children: a Map child goes to the map if the map
 * implements IPersistXML, a WaypointCollection child fills the waypoint list, and any other
 * element child goes to the listeners through OnLoadXMLNode. AfterOpenDoc runs last. Save builds
 * the same layout, calling BeforeSaveDoc before and AfterSaveDoc after the Map and
 * WaypointCollection elements are written, and then writes the file. The IMapView overloads wrap
 * the view in a new Application and delegate, and both directions share one listener list.
 */
package melvanix.runtime.sdk.tool;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDocumentAdapter;
import melvanix.runtime.sdk.definition.IDocumentAdapterListener;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.impl.Application;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.XML;

/**
 * Document Adapter. 
 *  - Saves and opens map documents as XML
 */
@SuppressWarnings("unused")
public class SPPDocument implements IDocumentAdapter {

    /**
     * Listeners are called in the order they were added, and add does not check for duplicates, so
     * a listener added twice is called twice per event.
     */
    List<IDocumentAdapterListener> _Events = new ArrayList<IDocumentAdapterListener>();

    public SPPDocument() {
    }

    @Override
    public Boolean Open(IMapView mapview, String filePath) {
        try {
            // Wrapping the view in a temporary Application lets one Open(IApplication, String)
            // path serve both overloads; that method reports its own failures as false, so this
            // catch only sees errors from building the wrapper.
            Application _VirtualApplication = new Application();
            _VirtualApplication.setMapView(mapview);
            return Open(_VirtualApplication, filePath);
        } catch (Exception ex) {
            Design.ExportException("SPPDocument.Open", ex.toString());
            return false;
        }
    }

    @Override
    public Boolean Open(IApplication application, String filePath) {
        try {
            // The file is read as UTF-8 and must have the layout root > doc > children. If no
            // document comes back, nothing is loaded, no listener is called and Open returns
            // false.
            Document doc = XML.getDocumentFromFile(filePath, "utf8");
            if (doc == null)
                return false;
            if (doc != null) {
                // Only a top-level child named root is accepted; a file with a differently named
                // top element, or without a doc child, makes Open return false before any listener
                // is called.
                Node rootNode = XML.getNodeFromNodeList(doc.getChildNodes(),
                        "root");

                if (rootNode == null) {
                    return false;
                }

                Node docNode = XML.getNodeFromNodeList(rootNode.getChildNodes(),
                        "doc");

                if (docNode == null)
                    return false;

                // BeforeOpenDoc runs for every listener before any child is loaded, and each call
                // has its own try, so an exception from one listener neither stops the others nor
                // fails the open.
                if (_Events != null) {
                    for (int n = 0; n < _Events.size(); n++) {
                        try {
                            _Events.get(n).BeforeOpenDoc(doc, docNode);
                        } catch (Exception ex) {
                        }
                    }
                }
                // Children are handled in document order; when the file holds two
                // WaypointCollection elements, each one clears the list before loading, so only
                // the last one's waypoints remain.
                for (int i = 0; i < docNode.getChildNodes().getLength(); i++) {
                    if (docNode.getChildNodes().item(i).getNodeName()
                            .equals("Map")) {
                        // When the map does not implement IPersistXML, its Map element is skipped
                        // without an error and the open still returns true.
                        if (application.getMapView().getMap() instanceof IPersistXML) {
                            (
                                            ( IPersistXML)application.getMapView().getMap())
                                            .LoadXML(doc, docNode.getChildNodes().item(i));
                        }
                    } else if (docNode.getChildNodes().item(i).getNodeName().equals("WaypointCollection")){
                        // An existing waypoint list is cleared and refilled in place, so anything
                        // holding a reference to it sees the loaded waypoints; only when the
                        // application has no list is a new one built and handed over.
                        WaypointList _WaypointList =application.getWaypointList();
                        if (_WaypointList!=null){
                            _WaypointList.clear();
                            _WaypointList.LoadXML(doc, docNode.getChildNodes().item(i));
                        }else{
                            _WaypointList =new WaypointList();
                            _WaypointList.LoadXML(doc, docNode.getChildNodes().item(i));
                            application.setWaypointList(_WaypointList);
                        }
                    } else {
                        // Whitespace between elements arrives as #text nodes and is dropped here;
                        // every other unrecognised node, such as a #comment node, still reaches
                        // the listeners.
                        if (!docNode.getChildNodes().item(i).getNodeName()
                                .equals("#text")) {
                            if (_Events != null) {
                                for (int n = 0; n < _Events.size(); n++) {
                                    try {
                                        _Events.get(n).OnLoadXMLNode(doc,
                                                docNode.getChildNodes().item(i));
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                }
                // AfterOpenDoc runs after all children are handled, so listeners see the map and
                // waypoint list already processed.
                if (_Events != null) {
                    for (int n = 0; n < _Events.size(); n++) {
                        try {
                            _Events.get(n).AfterOpenDoc(doc, docNode);
                        } catch (Exception ex) {

                        }
                    }
                }

            }

            // Listener exceptions are swallowed above, while an exception from map or waypoint
            // loading falls to the catch below and gives false.
            return true;
        } catch (Exception ex) {
            // Index 2 of the current thread's stack is the frame above this method, so the log
            // names the caller of Open rather than Open itself.
            String className = Thread.currentThread().getStackTrace()[2]
                    .getClassName();
            className.substring(className
                    .lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2]
                    .getMethodName();
            Log.WriteLog(className, methodName, ex.toString());
            Design.ExportException("SPPDocument.Open", ex.toString());
            return false;
        }
    }

    @Override
    public Boolean Save(IApplication application, String filePath) {
        try {

            Document document = XML.createDocument();
            Element rootElement = document.createElement("root");
            document.appendChild(rootElement);
            Element docElement = document.createElement("doc");
            // Open does not read this version attribute, so files are accepted whatever value it
            // holds.
            docElement.setAttribute("version", "2.0");
            rootElement.appendChild(docElement);

            // Elements that listeners add here sit in doc ahead of Map; on reopen they are neither
            // Map nor WaypointCollection, so Open routes them back through OnLoadXMLNode.
            try {
                if (_Events != null) {
                    for (int n = 0; n < _Events.size(); n++) {
                        try {
                            _Events.get(n).BeforeSaveDoc(document, docElement);
                        } catch (Exception ex) {
                        }
                    }
                }
            } catch (Exception ex) {
                String className = Thread.currentThread().getStackTrace()[2]
                        .getClassName();
                className.substring(className
                        .lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2]
                        .getMethodName();
                Log.WriteLog(className, methodName, ex.toString());
                Design.ExportException("SPPDocument.Save", "BeforeSaveDoc: "
                        + ex.toString());
            }
            // Map and waypoint saving share this try: a map failure skips the waypoint block and
            // is reported, but Save still runs AfterSaveDoc and writes the file.
            try {
                Element MapElement = document.createElement("Map");

                if (application.getMapView().getMap() instanceof IPersistXML) {
                    (
                                    (IPersistXML)application.getMapView().getMap()).SaveXML(
                            document, MapElement);
                }

                // The Map element is appended even when the map cannot persist itself, so the file
                // then holds an empty Map element.
                docElement.appendChild(MapElement);

                try {
                    // When the application has no list, no WaypointCollection element is written,
                    // and a later Open then leaves whatever list the application holds untouched.
                    if (application.getWaypointList()!=null){
                        Element WaypointCollectionElement = document.createElement("WaypointCollection");
                        if (application.getWaypointList() instanceof IPersistXML) {
                            ((IPersistXML)application.getWaypointList()).SaveXML(
                                    document, WaypointCollectionElement);
                        }
                        docElement.appendChild(WaypointCollectionElement);
                    }
                }catch (Exception ex) {
                    String className = Thread.currentThread().getStackTrace()[2]
                            .getClassName();
                    className.substring(className
                            .lastIndexOf(".") + 1);
                    String methodName = Thread.currentThread().getStackTrace()[2]
                            .getMethodName();
                    Log.WriteLog(className, methodName, ex.toString());
                    Design.ExportException("SPPDocument.Save", "Waypoint: "
                            + ex.toString());
                }

            } catch (Exception ex) {
                String className = Thread.currentThread().getStackTrace()[2]
                        .getClassName();
                className.substring(className
                        .lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2]
                        .getMethodName();
                Log.WriteLog(className, methodName, ex.toString());
                Design.ExportException("SPPDocument.Save", "Save Map: "
                        + ex.toString());
            }
            // AfterSaveDoc sees the complete tree before it is written, so changes listeners make
            // here still reach the file.
            try {
                if (_Events != null) {
                    for (int n = 0; n < _Events.size(); n++) {
                        try {
                            _Events.get(n).AfterSaveDoc(document, docElement);
                        } catch (Exception ex) {
                        }
                    }
                }
            } catch (Exception ex) {
                String className = Thread.currentThread().getStackTrace()[2]
                        .getClassName();
                className.substring(className
                        .lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2]
                        .getMethodName();
                Log.WriteLog(className, methodName, ex.toString());
                Design.ExportException("SPPDocument.Save", "AfterSaveDoc: "
                        + ex.toString());
            }
            // The file is written only after all the stages above; an error while writing falls to
            // the outer catch, and Save returns false.
            XML.saveDocumentToFile(document, filePath);

            return true;
        } catch (Exception ex) {
            String className = Thread.currentThread().getStackTrace()[2]
                    .getClassName();
            className.substring(className
                    .lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2]
                    .getMethodName();
            Log.WriteLog(className, methodName, ex.toString());
            Design.ExportException("SPPDocument.Save", ex.toString());
            return false;
        }
    }

    @Override
    public Boolean Save(IMapView mapview, String filePath) {
        try {
            // The view is wrapped the same way as in the IMapView Open overload, so both Save
            // paths share one implementation.
            Application _VirtualApplication = new Application();
            _VirtualApplication.setMapView(mapview);
            return Save(_VirtualApplication, filePath);
        } catch (Exception ex) {
            String className = Thread.currentThread().getStackTrace()[2]
                    .getClassName();
            className.substring(className
                    .lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2]
                    .getMethodName();
            Log.WriteLog(className, methodName, ex.toString());
            Design.ExportException("SPPDocument.Save", ex.toString());
            return false;
        }
    }

    /**
     * Add a event for document adapter
     *
     * @param event
     */
    @Override
    public void AddDocumentAdapterListener(
            IDocumentAdapterListener event) {
        // Callbacks loop by index and re-read the size on each step, so a listener added from
        // inside a callback is also called for that same event.
        _Events.add(event);
    }

    /**
     * remove a event for document adapter
     *
     * @param event
     */
    @Override
    public void RemoveDocumentAdapterListener(
            IDocumentAdapterListener event) {
        _Events.remove(event);
    }

    /**
     * Clear all events of document adapter
     */
    @Override
    public void ClearDocumentAdapterListener() {
        _Events.clear();
    }
}
