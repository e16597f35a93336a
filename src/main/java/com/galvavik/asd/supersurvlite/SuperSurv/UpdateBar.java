/*
 * Stacks the app's toolbars vertically. Each method sets one bar's Y origin to that bar's initial
 * Y plus the heights of the visible bars above it, then shows or hides the bar. UpdateTitleBar
 * hides the title bar while the collector bar is visible. The other methods read isVisible and
 * getHeight of those bars, so their results depend on the title update having run first. Null
 * arguments are treated like hidden bars.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.TrackingBar;

import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;

public class UpdateBar {
	
	/**
	 * The title bar is visible only when there is no collector bar or it is hidden, and it is then
	 * shown or hidden to match.
	 */
	public static void UpdateTitleBar(boolean isPortrait,TitleBar _TitleBar,CollectorBar _CollectorBar){
		//CollectorBar顯示時隱藏TitleBar
		if(_TitleBar != null){
			if(_CollectorBar != null && _CollectorBar.isVisible() == true){
				_TitleBar.setVisible(false);
			}else{
				_TitleBar.setVisible(true);
			}
			
			if(_TitleBar.isVisible())
			   _TitleBar.show(isPortrait);
			else
			   _TitleBar.hide();
		}	
	}

	/**
	 * When the title bar is visible, only its height is added. Otherwise the collector height is
	 * added, plus the editor height if the editor is also visible. Example: collector 50, editor
	 * 40, initial Y 5 gives origin 95. The editor is never counted without a visible collector. A
	 * null title bar takes the same path as a hidden one.
	 */
	public static void UpdateNavigationBar(boolean isPortrait,NavigationBar _NavigationBar,TitleBar _TitleBar,
			                               CollectorBar _CollectorBar,EditorBar _EditorBar){
		if(_NavigationBar != null){
			if(_NavigationBar.isVisible() == true){
				if(_TitleBar != null){
					if(_TitleBar.isVisible() == true){
						_NavigationBar.setOriginY(_TitleBar.getHeight() + _NavigationBar.getInitialY());
					}else{
						if(_CollectorBar != null && _CollectorBar.isVisible() == true){
							if(_EditorBar != null && _EditorBar.isVisible() == true){
							   _NavigationBar.setOriginY(_CollectorBar.getHeight() + _EditorBar.getHeight() + _NavigationBar.getInitialY());
							}else{
							   _NavigationBar.setOriginY(_CollectorBar.getHeight() + _NavigationBar.getInitialY());
							}
						}else{
						   _NavigationBar.setOriginY(_NavigationBar.getInitialY());	
						}																
					}
				}else{
					if(_CollectorBar != null && _CollectorBar.isVisible() == true){
						if(_EditorBar != null && _EditorBar.isVisible() == true){
						   _NavigationBar.setOriginY(_CollectorBar.getHeight() + _EditorBar.getHeight() + _NavigationBar.getInitialY());
						}else{
						   _NavigationBar.setOriginY(_CollectorBar.getHeight() + _NavigationBar.getInitialY());
						}
					}else{
					   _NavigationBar.setOriginY(_NavigationBar.getInitialY());	
					}
				}
				
				_NavigationBar.show(isPortrait);
			}else{			 
				_NavigationBar.hide();
			}
		}
	}
	
	/**
	 * Adds the heights of every visible bar among title, navigation, collector and editor.
	 * Example: title 48, navigation 40, initial Y 0 gives origin 88. The origin is updated even
	 * when the measure bar ends up hidden.
	 */
	public static void UpdateMeasureBar(boolean isPortrait,MeasureBar _MeasureBar,TitleBar _TitleBar,
											NavigationBar _NavigationBar,CollectorBar _CollectorBar,EditorBar _EditorBar){
		if(_MeasureBar != null){
			int offsetY = 0;
			if(_TitleBar != null && _TitleBar.isVisible() == true)
			offsetY += _TitleBar.getHeight();
			
			if(_NavigationBar != null && _NavigationBar.isVisible() == true)
			offsetY += _NavigationBar.getHeight();
			
			if(_CollectorBar != null && _CollectorBar.isVisible() == true)
			offsetY += _CollectorBar.getHeight();
			
			if(_EditorBar != null && _EditorBar.isVisible() == true)
			offsetY += _EditorBar.getHeight();
			
			_MeasureBar.setOriginY(_MeasureBar.getInitialY() + offsetY);
			if(_MeasureBar.isVisible())
			     _MeasureBar.show(isPortrait);
			else
				 _MeasureBar.hide();
		}
	}
	
	/**
	 * Same offset sum as UpdateMeasureBar, applied to the tracking bar.
	 */
	public static void UpdateTrackingBar(boolean isPortrait,TrackingBar _TrackingBar,TitleBar _TitleBar,NavigationBar _NavigationBar,
			CollectorBar _CollectorBar,EditorBar _EditorBar){
		if( _TrackingBar != null){
			int offsetY = 0;						
			if(_TitleBar != null && _TitleBar.isVisible() == true)
			offsetY += _TitleBar.getHeight();
			
			if(_NavigationBar != null && _NavigationBar.isVisible() == true)
			offsetY += _NavigationBar.getHeight();
			
			if(_CollectorBar != null && _CollectorBar.isVisible() == true)
			offsetY += _CollectorBar.getHeight();
			
			if(_EditorBar != null && _EditorBar.isVisible() == true)
			offsetY += _EditorBar.getHeight();
			
			_TrackingBar.setOriginY(_TrackingBar.getInitialY() + offsetY);				
			if(_TrackingBar.isVisible())
			   _TrackingBar.show(isPortrait);
			else
			   _TrackingBar.hide();
		}
	}
	
	/**
	 * Same offset sum again, for the search bar.
	 */
	public static void UpdateSearchBar(boolean isPortrait,SearchBar _SearchBar,TitleBar _TitleBar,
			NavigationBar _NavigationBar,CollectorBar _CollectorBar,EditorBar _EditorBar){
		if(_SearchBar != null){
			int offsetY = 0;
			if(_TitleBar != null && _TitleBar.isVisible() == true)
			offsetY += _TitleBar.getHeight();
			
			if(_NavigationBar != null && _NavigationBar.isVisible() == true)
			offsetY += _NavigationBar.getHeight();
			
			if(_CollectorBar != null && _CollectorBar.isVisible() == true)
			offsetY += _CollectorBar.getHeight();
			
			if(_EditorBar != null && _EditorBar.isVisible() == true)
			offsetY += _EditorBar.getHeight();
			
			_SearchBar.setOriginY(_SearchBar.getInitialY() + offsetY);
			if(_SearchBar.isVisible())
			   _SearchBar.show(isPortrait);
			else
			   _SearchBar.hide();
		}	
	}
	
	/**
	 * The origin is updated only while the editor is visible. It sits below the title bar and
	 * collector bar when they are visible. Example: title 48, collector 50, initial Y 0 gives 98.
	 */
	public static void UpdateEditorBar(boolean isPortrait,EditorBar _EditorBar,TitleBar _TitleBar,CollectorBar _CollectorBar){
		if(_EditorBar != null){
			if(_EditorBar.isVisible() == true){		
				if(_TitleBar != null){
					if(_TitleBar.isVisible() == true){
						if(_CollectorBar != null && _CollectorBar.isVisible() == true){
							_EditorBar.setOriginY(_TitleBar.getHeight() + _CollectorBar.getHeight() + _EditorBar.getInitialY());
						}else{
							_EditorBar.setOriginY(_TitleBar.getHeight() + _EditorBar.getInitialY());
						}
					}else{
						if(_CollectorBar != null && _CollectorBar.isVisible() == true){
							_EditorBar.setOriginY(_CollectorBar.getHeight() + _EditorBar.getInitialY());
						}else{
							_EditorBar.setOriginY(_EditorBar.getInitialY());
						}
					}
				}else{
					if(_CollectorBar != null && _CollectorBar.isVisible() == true){
						_EditorBar.setOriginY(_CollectorBar.getHeight() + _EditorBar.getInitialY());
					}else{
						_EditorBar.setOriginY(_EditorBar.getInitialY());
					}
				}
				
				_EditorBar.show(isPortrait);
			}else{
				_EditorBar.hide();
			}
		}
	}

	/**
	 * The collector sits directly below a visible title bar, otherwise at its initial Y. Its
	 * origin is set only while it is visible.
	 */
	public static void UpdateCollectorBar(boolean isPortrait,CollectorBar _CollectorBar,TitleBar _TitleBar){
		if(_CollectorBar != null){
			if(_CollectorBar.isVisible() == true){
				if(_TitleBar != null){
					if(_TitleBar.isVisible() == true){
						_CollectorBar.setOriginY(_TitleBar.getHeight() + _CollectorBar.getInitialY());
					} else{
						_CollectorBar.setOriginY(_CollectorBar.getInitialY());
					}
				}else{
					_CollectorBar.setOriginY(_CollectorBar.getInitialY());
				}
				
				_CollectorBar.show(isPortrait);
			}else{
				_CollectorBar.hide();
			}
		}    		
	}
}
