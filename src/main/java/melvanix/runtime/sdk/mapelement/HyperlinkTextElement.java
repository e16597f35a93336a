/*
 * Extends a text element so that a hit on it opens its URL through a web intent started from the
 * stored Context.
 */
package melvanix.runtime.sdk.mapelement;

import android.content.Context;
import android.content.Intent;

import melvanix.runtime.sdk.tool.IntentAdapter;
import melvanix.runtime.sdk.tool.Log;

/**
 * 可以响应HyperlinkURL的Text文字标注构件。
 */
public class HyperlinkTextElement extends TextElement
{
 private String _HyperlinkText = "";
 private Context _Context = null;
 private boolean _Enable = true;

 public HyperlinkTextElement(Context context){
  super(context);
  this._Context = context;
 }

 @Override public boolean HitTest(float x, float y) {
  boolean _return = false;
  // Hit detection is left to TextElement; a hit returns true even when the link is disabled or
  // starting the activity fails.
  if (super.HitTest(x,y)){
   try{
    if (_Enable) {
     Intent intent = IntentAdapter.getIntent(IntentAdapter.IntentType.WEB, this._HyperlinkText);
     _Context.startActivity(intent);
    }
   } catch (Exception ex) {
    // Logs under the frame at index 2 of the current stack trace, usually the caller of this
    // method.
    String strClassName = (Thread.currentThread().getStackTrace()[2].getClassName());
    String callClassName = strClassName.substring(strClassName.lastIndexOf(".") + 1);
    String callMetName = (Thread.currentThread().getStackTrace()[2].getMethodName());

    Log.WriteLog(strClassName, callMetName, ex.toString());
   }
   _return = true;
  }

  return _return;
 }

 public void SetHyperlinkURL(String url){
  this._HyperlinkText = url;
 }

 public void EnableHyperlink(boolean value){
  this._Enable = value;
 }

 public boolean isEnableHyperlink(){
  return  this._Enable;
 }
}
