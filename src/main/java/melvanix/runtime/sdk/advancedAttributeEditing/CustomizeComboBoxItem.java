package melvanix.runtime.sdk.advancedAttributeEditing;

import java.util.List;

/**
 * 自訂選單項目類別
 * @Class:CustomizeComboBoxItem
 */
public class CustomizeComboBoxItem 
{
	/**
	 * 此選單項目顯示值
	 */
	private String _Value = "";  
	/**
	 * 此選單項目是否為預設值
	 */
	private boolean _Default = false;
	/**
	 * 此選單項目集合
	 */
	private List<CustomizeComboBoxItem> _Items = null;
	
	/**
	 * 建構子
	 */
	public CustomizeComboBoxItem() 
	{
	}  
	
	 /**
	  * 設定選單項目顯示值
	  * @param String value (選單項目顯示值)
	  */
	public void setValue(String value) 
	{
		_Value = value;
	}
	
	 /**
	  * 取得選單項目顯示值
	  * @return String (此選單項目顯示值)
	  */
	public String getValue() 
	{
		return _Value;
	}
	 
	 /**
	  * 設定此選單項目是否為預設值
	  * @param boolean bool (選單項目預設值)
	  */
	public void enableDefault(boolean bool) 
	{
		_Default = bool;
	}
	
	 /**
	  * 取得此選單項目是否為預設值
	  * @return boolean (此選單項目是否為預設值)
	  */
	public boolean enableDefault() 
	{
		 return _Default;
	}
	
	 /**
	  * 設定選單項目集合
	  * @param List<CustomizeComboBoxItem> items (CustomizeComboBoxItem型別之選單項目集合)
	  * @return
	  */
	public boolean addCustomizeComboBoxItem(List<CustomizeComboBoxItem> items)
	{
		// The list is stored by reference, not copied, so later changes through either reference
		// are shared.
		_Items = items;
		return true;
	}  
	
	 /**
	  * 加入一筆選單項目資訊至集合
	  * @param CustomizeComboBoxItem item (CustomizeComboBoxItem 型別之選單項目資訊)
	  * @return
	  */
	public boolean addCustomizeComboBoxItem(CustomizeComboBoxItem item)
	{
		// _Items is null until addCustomizeComboBoxItem(List) has been called. Add, remove, clear,
		// get and count all need that first.
		_Items.add(item);
		return true;
	}  
	
	/**
	 * 移除指定索引之選單項目資訊
	 * @param int index (選單項目索引)
	 * @return
	 */
	public boolean removeCustomizeComboBoxItem(int index)
	{
		// With an int argument, the index overload of remove is chosen, so this removes by
		// position, not by value.
		_Items.remove(index);
		return true;
	}
	
	 /**
	  * 移除集合中全部選單項目
	  * @return
	  */
	public boolean removeAllCustomizeComboBoxItem()
	{
		_Items.clear();
		return true;
	} 
	 
	/**
	 * 判斷選單項目集合是否為空
	 * @return boolean
	 */
	public boolean isEmptyCustomizeComboBoxItem()
	{
		// Only this method treats a null list as empty.
		return (_Items == null || _Items.size() == 0) ? true : false;
	}

	 /**
	  * 取得指定索引之選單項目資訊
	  * @param int index (選單項目索引)
	  * @return CustomizeComboBoxItem (CustomizeComboBoxItem型別之選單項目資訊)
	  */
	public CustomizeComboBoxItem getCustomizeComboBoxItem(int index)
	{
		return _Items.get(index);
	}
	 
	 /**
	  * 取得選單項目集合大小
	  * @return int (選單項目集合大小)
	  */
	public int getCustomizeComboBoxItemCount()
	{
		return _Items.size();
	}
	 
	 /**
	  * 取得選單項目集合內容
	  * @return List<CustomizeComboBoxItem> (CustomizeComboBoxItem型別之選單項目集合)
	  */
	public List<CustomizeComboBoxItem> getAllCustomizeComboBoxItem()
	{
		return _Items;
	}   
}
