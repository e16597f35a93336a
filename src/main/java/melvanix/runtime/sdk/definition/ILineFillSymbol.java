/*
 * Symbol with a settable angle, line symbol, interval and offset.
 */
package melvanix.runtime.sdk.definition;

public interface ILineFillSymbol extends ISymbol {
	public double getAngle();
	public void setAngle(double value);
	
	public ILineSymbol getLine();
	public void setLine(ILineSymbol value);
	
	public double getInterval();
	public void setInterval(double Value);
	
	public double getOffset();
	public void setOffset(double value);
}
