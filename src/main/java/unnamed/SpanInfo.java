package unnamed;

public final class SpanInfo {
    public ResourceLoader source;
    public short cellSize;
    public short totalSize;
    public short cellCount = -1;
    public long timestamp = -1L;
    public int counter = 0;

    public SpanInfo() {}
    public SpanInfo(ResourceLoader source) {
        this.source = source;
        this.timestamp = 0L;
        this.cellSize = (short) ResourceLoader.cellSizeOf(source.data);
        this.totalSize = (short) ResourceLoader.totalSizeOf(source.data);
    }

    public final void refresh() {
        if (this.source != null) {
            this.totalSize = (short) ResourceLoader.totalSizeOf(this.source.data);
            this.cellSize = (short) ResourceLoader.cellSizeOf(this.source.data);
            this.cellCount = this.cellSize > 0 ? (short) (this.totalSize / this.cellSize) : (short) 1;
        }
    }
}
