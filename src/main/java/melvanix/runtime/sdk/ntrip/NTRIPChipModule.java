/*
 * Builds a chip description from an XML element: its name, a hex flag, and an ordered list of
 * commands, each holding a baud-rate index and the element's text. All commands are read once in
 * the constructor and afterwards only looked up by index.
 */
package melvanix.runtime.sdk.ntrip;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * chip 子元素
 */
public class NTRIPChipModule {
	private String _Name = "";
	private boolean _BHex = true;
	private ArrayList<NTRIPCommand> _NTRIPCommand = new ArrayList<NTRIPCommand>();

	public NTRIPChipModule(Element ele) {
		_Name = ele.getAttribute("name");
		// A missing hex attribute gives false, since parseBoolean accepts only "true" in any case.
		_BHex = Boolean.parseBoolean(ele.getAttribute("hex"));

		// Matches command elements at any depth below ele, in document order.
		NodeList nodeList = ele.getElementsByTagName("command");

		for (int i = 0; i < nodeList.getLength(); i++) {
			NTRIPCommand oCmd = new NTRIPCommand();
			Element ele1 = (Element) nodeList.item(i);
			// A missing or non-numeric BaudRateIndex makes parseInt throw, so the constructor
			// fails.
			oCmd.BaudRateIndex = Integer.parseInt(ele1
					.getAttribute("BaudRateIndex"));
			oCmd.commandContent = ele1.getTextContent();
			_NTRIPCommand.add(oCmd);
		}
	}

	/**
	 * GNSS设备名称
	 */
	public String getName() {
		return _Name;
	}

	/**
	 * 是否采用十六进制命令
	 */
	public boolean getBHex() {
		return _BHex;
	}

	/**
	 * 设备命令数量
	 */
	public int getNTRIPCommandSize() {
		return _NTRIPCommand.size();
	}

	/**
	 * 根据索引获取设备命令
	 * 
	 * @param iIndex
	 *            第几个命令
	 */
	public NTRIPCommand getNTRIPCommand(int iIndex) {
		// Out-of-range indexes give null rather than throwing.
		if (iIndex < 0 || iIndex >= _NTRIPCommand.size())
			return null;
		return _NTRIPCommand.get(iIndex);
	}

	/**
	 * 命令
	 */
	private class NTRIPCommand {
		//// 波特率位置
		public int BaudRateIndex = -1;

		//// 设备命令
		public String commandContent = "";

		public String UserCommand = "";
	}
}
