/*
 * A quick-explorer button that, when visible, zooms an SGMapView to its full extent and redraws
 * it.
 */
package melvanix.runtime.sdk.tool;

import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.impl.QuickExplorerButton;

public class FullExtentQuickExplorerButton extends QuickExplorerButton {
 
	public FullExtentQuickExplorerButton() { 
	} 
	
	@Override
	public void onClick(IMapView sender, float MouseMoveX, float MouseMoveY) {   
		if(getVisible() && getVisible()){
			// The scale-level setting is switched off for the full-extent zoom and redraw, then
			// switched back on afterwards.
			ignoreScaleLevel(sender, false);
			((SGMapView)sender).FullExtent();
			sender.invalidate(true);  
			ignoreScaleLevel(sender, true);
		}
	}
 
}
