/*
 * Gradient symbol with settable start and end colors, start and sweep angles, and a Shader. The
 * angles are read as double but set as float.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Shader;

public interface ILineGradientSymbol extends ISymbol {
	public int getStartColor();
	public void setStartColor(int value);
	
	public int getEndColor();
	public void setEndColor(int value);
	
	public double getStartAngle();
	public void setStartAngle(float value);
	
	public double getSweepAngle();
	public void setSweepAngle(float value);
	
	public Shader getShader();
	public void setShader(Shader value);

}
