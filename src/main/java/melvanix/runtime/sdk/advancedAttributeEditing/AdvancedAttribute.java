package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import melvanix.runtime.sdk.definition.IField;

/**
 * 自訂的屬性欄位資訊的基礎類別
 * @Class:AdvancedAttribute
 */
public abstract class AdvancedAttribute 
{
	/**
	 * 此自訂屬性欄位名稱
	 */
    public String   _AttributeName = "";
    /**
     * 此自訂屬性欄位備註說明
     */
    public String   _Comment = "";
    /**
     * 此自訂屬性欄位所屬欄位
     */
    public IField   _Field = null;
    /**
     * 此自訂屬性欄位屬性內容編輯項目
     */
    public View     _EditView = null;
    /**
     * 此自訂屬性欄位目標字段
     */
    public View 	_TargetView;

    /** 
     * 將編輯項目與指定Layout進行連結以便自訂屬性欄位設定
     * @param Context context (目前所在Activity或Context)
     * @param LinearLayout target (指定顯示目標)
     * @param Object value (該編輯項目取得顯示資料依據)
     * @param int fieldIndex (該編輯項目欄位索引)
     */
    public abstract void show(Context context, LinearLayout target, Object value, int fieldIndex);
    
    /**
     * 取得類別內容
     * @return Object
     */
    public abstract Object getValue();
    
    /**
     * 設定類別內容
     * @param Object value
     */
    public abstract void setValue(Object value);
}
