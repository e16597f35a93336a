/*
 * Holds an axis-aligned rectangle as min and max on each axis, filled from the constructor or a
 * binary stream, and tests whether it intersects rectangles or points. Every overlap test has
 * inclusive edges, so shapes that only touch count as overlapping.
 */
package melvanix.runtime.sdk.core;

import java.io.DataInput;
import java.io.IOException;

import melvanix.runtime.sdk.definition.IEnvelope;

public class SimpleEnvelope extends SimpleGeometry{
	private double MinX;
	private double MaxX;
	private double MinY;
	private double MaxY;	
	
	public SimpleEnvelope(){}
	/**
	 * Argument order is x range then y range, unlike the stream order Read uses.
	 */
	public SimpleEnvelope(double minx, double maxx, double miny, double maxy){
		setMinX(minx);
		setMaxX(maxx);
		setMinY(miny);
		setMaxY(maxy);
	}
	
	// Reads four little-endian doubles: MinX, MinY, MaxX, MaxY
	public void Read(DataInput ip) throws IOException
	{			
    	// Reads exactly 32 bytes into the instance buffer, throwing if the stream ends early; the
    	// buffer is reused on every call.
    	ip.readFully(buffer);
		// Each value is assembled from eight bytes, lowest byte first; masking with 255 stops sign
		// extension, which the top byte needs no mask for since its extra bits shift out.
		double v = Double.longBitsToDouble((((long)buffer[7] << 56) +
				((long)(buffer[6] & 255) << 48) +
				((long)(buffer[5] & 255) << 40) +
				((long)(buffer[4] & 255) << 32) +
				((long)(buffer[3] & 255) << 24) +
				((long)(buffer[2] & 255) << 16) +
				((long)(buffer[1] & 255) <<  8) +
				((long)(buffer[0] & 255) <<  0)));
		setMinX(v);
		
		// Read MinY
		v = Double.longBitsToDouble((((long)buffer[15] << 56) +
				((long)(buffer[14] & 255) << 48) +
				((long)(buffer[13] & 255) << 40) +
				((long)(buffer[12] & 255) << 32) +
				((long)(buffer[11] & 255) << 24) +
				((long)(buffer[10] & 255) << 16) +
				((long)(buffer[9] & 255) <<  8) +
				((long)(buffer[8] & 255) <<  0)));
		setMinY(v);
		
		// Read MaxX
		v = Double.longBitsToDouble((((long)buffer[23] << 56) +
				((long)(buffer[22] & 255) << 48) +
				((long)(buffer[21] & 255) << 40) +
				((long)(buffer[20] & 255) << 32) +
				((long)(buffer[19] & 255) << 24) +
				((long)(buffer[18] & 255) << 16) +
				((long)(buffer[17] & 255) <<  8) +
				((long)(buffer[16] & 255) <<  0)));
		setMaxX(v);
		
		// Read MaxY
		v = Double.longBitsToDouble(((((long)buffer[31]) << 56) +
				((long)(buffer[30] & 255) << 48) +
				((long)(buffer[29] & 255) << 40) +
				((long)(buffer[28] & 255) << 32) +
				((long)(buffer[27] & 255) << 24) +
				((long)(buffer[26] & 255) << 16) +
				((long)(buffer[25] & 255) <<  8) +
				((long)(buffer[24] & 255) <<  0)));
		setMaxY(v);
		
	}
	
	/**
	 * Sized for the four 8-byte values Read decodes.
	 */
	byte[] buffer = new byte[32];
	
	/**
	 * Returns false as soon as one axis shows separation; for example x range 0 to 10 against 10
	 * to 20 passes, since only strictly greater or less rejects.
	 */
	public Boolean overlap(double minx, double maxx, double miny, double maxy){
		if (getMinX() > maxx) return false;
		if (getMaxX() < minx) return false;
		if (getMinY() > maxy) return false;
		if (getMaxY() < miny) return false;
		return true;
	}
	
	public Boolean overlap(SimpleGeometry geometry){
		// Dispatches on runtime type; any other subclass, or null, yields false.
		if(geometry instanceof SimpleEnvelope) return this.overlap((SimpleEnvelope)geometry);
		else if(geometry instanceof SimplePoint) return this.overlap((SimplePoint)geometry);

		return false;
	}
	
	public Boolean overlap(SimpleEnvelope envelope){
		if (getMinX() > envelope.getMaxX()) return false;
		if (getMaxX() < envelope.getMinX()) return false;
		if (getMinY() > envelope.getMaxY()) return false;
		if (getMaxY() < envelope.getMinY()) return false;
		
		return true;
	}
	
	public Boolean overlap(SimplePoint point){
		if (getMinX() > point.getX()) return false;
		if (getMaxX() < point.getX()) return false;
		if (getMinY() > point.getY()) return false;
		if (getMaxY() < point.getY()) return false;
		
		return true;
	}
	
	public Boolean overlap(double x, double y){
		if (getMinX() > x) return false;
		if (getMaxX() < x) return false;
		if (getMinY() > y) return false;
		if (getMaxY() < y) return false;
		
		return true;
	}
	
	@Override
	public Boolean overlap(IEnvelope env){		
		// Delegates to the four-number test using the interface's bounds.
		return overlap(env.getMinX(),env.getMaxX(),env.getMinY(),env.getMaxY());
	}
	
	public double getWidth(){
		// Negative if MaxX is below MinX; nothing here enforces the order.
		return getMaxX()-getMinX();
	}
	
	public double getHeight(){
		return getMaxY()-getMinY();
	}
	
	public double getMinX() {
		return MinX;
	}
	public void setMinX(double minX) {
		MinX = minX;
	}
	public double getMaxX() {
		return MaxX;
	}
	public void setMaxX(double maxX) {
		MaxX = maxX;
	}
	public double getMinY() {
		return MinY;
	}
	public void setMinY(double minY) {
		MinY = minY;
	}
	public double getMaxY() {
		return MaxY;
	}
	public void setMaxY(double maxY) {
		MaxY = maxY;
	}
	
	
}
