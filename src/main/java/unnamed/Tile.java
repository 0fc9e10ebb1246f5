/*
 * Holds tile x and y coordinates plus a layer byte.
 */
package unnamed;

public final class Tile {
	public short tileX;
	public short tileY;
	public byte layer;
}
