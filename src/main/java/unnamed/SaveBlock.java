/*
 * Holds a byte buffer, a stamp that starts at -1, and its ResourceLoader holder.
 */
package unnamed;

public final class SaveBlock
{
    public byte[] data;
    public long stamp = -1;
    
    public ResourceLoader holder;
}
