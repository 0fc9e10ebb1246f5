/*
 * Records a ResourceLoader bitmap's width as cellSize and its height as totalSize. refresh rereads
 * both and works out how many square cells fit down the height.
 */
package unnamed;

public final class SpanInfo {
    public ResourceLoader source;
    public short cellSize;
    public short totalSize;
    /**
     * Stays at -1 until refresh computes it.
     */
    public short cellCount = -1;
    public long timestamp = -1L;
    public int counter = 0;

    public SpanInfo() {}
    public SpanInfo(ResourceLoader source) {
        this.source = source;
        this.timestamp = 0L;
        this.cellSize = (short) ResourceLoader.widthOf(source.bitmap);
        this.totalSize = (short) ResourceLoader.heightOf(source.bitmap);
    }

    public final void refresh() {
        if (this.source != null) {
            this.totalSize = (short) ResourceLoader.heightOf(this.source.bitmap);
            this.cellSize = (short) ResourceLoader.widthOf(this.source.bitmap);
            // A bitmap 16 wide and 64 high gives 4 cells; a width of 0 gives 1 and avoids dividing
            // by zero.
            this.cellCount = this.cellSize > 0 ? (short) (this.totalSize / this.cellSize) : (short) 1;
        }
    }
}
