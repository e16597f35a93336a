/*
 * Holds one SRP value, set through the constructor or the setter; the no-argument constructor
 * leaves it null.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRP;

public class PParameters {
	
	private SRP _Projection;

	public PParameters() {
	}
	
	public PParameters(SRP projection) {
		this._Projection = projection;
	}
	
	public void setProjection(SRP srp){
		this._Projection = srp;
	}
	
	public SRP getProjection(){
		return this._Projection;
	}
	
}
