/*
 * Holds a titled list of command strings, either passed in directly or read from an XML element's
 * title attribute and command elements.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BTGPSModule
{
	private String _Title = "";
	private ArrayList<String> _Commands = new ArrayList<String>();
	
	public BTGPSModule(String title, ArrayList<String> commands)
	{
		_Title = title;
		_Commands = commands;
	}
	
	public BTGPSModule(Element moduleElement)
	{
		_Title = moduleElement.getAttribute("title");
		
		// getElementsByTagName matches every descendant named command in document order, not only
		// direct children.
		NodeList commandList = moduleElement.getElementsByTagName("command");
		for(int commandIndex=0;commandIndex<commandList.getLength();++commandIndex){
			Element commandElement=(Element)commandList.item(commandIndex);
			_Commands.add(commandElement.getTextContent());
		}
	}
	
	public String getTitle() {
		return _Title;
	}
	
	public int getCommandsSize() {
		return _Commands == null ? 0 : _Commands.size();
	}
	
	public String getCommand(int index) {
		// A null list or an index at or past the end yields an empty string.
		return _Commands == null || index >= _Commands.size() ? 
				"" : _Commands.get(index);
	}
	
}
