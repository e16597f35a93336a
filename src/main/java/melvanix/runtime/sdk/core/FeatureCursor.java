/*
 * List of features read forward once through NextFeature, which returns the next element and then
 * null after the last.
 */
package melvanix.runtime.sdk.core;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureCursor;

public class FeatureCursor extends ArrayList<IFeature> implements IFeatureCursor {
	
	/**
	 * Starts at -1, so the first call returns element 0.
	 */
	private int _PosIndex = -1;
	
	public IFeature NextFeature() {
		
    	IFeature feature;
    	if (_PosIndex < this.size() - 1)
		{
        	_PosIndex++;
            feature = this.get(_PosIndex);
        }
        else{
            feature = null;
        }
		return feature;
	}
}
