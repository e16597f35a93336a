/*
 * Links a raster layer's data class with its renderer, which is set through setRasterEnderer.
 */
package melvanix.runtime.sdk.definition;

public interface IRasterLayer
{
	IRasterClass getRasterClass();
	void setRasterClass(IRasterClass value);
	IRasterRenderer getRasterRenderer();
	void setRasterEnderer(IRasterRenderer value);
	
}
