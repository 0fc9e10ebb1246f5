/*
 * Draws a thin vertical track outline with a 3-pixel-wide thumb and maps a scroll position onto
 * the thumb's offset. setBounds has to run before scrollTo, because scrollTo uses maxOffset, which
 * setBounds computes. A position past either end becomes an overflow value, capped at 12, that
 * shortens the thumb in paint.
 */
package unnamed;

public final class ScrollBar {
    private int posX;
    private int posY;
    private int trackHeight;
    private int trackColor;
    private int thumbOffset;
    private int maxOffset;
    /**
     * Shared by every instance; each setBounds call resets it to the default.
     */
    public static int thumbHeight = 24;
    private static int defaultThumbHeight = 24;

    private int overflow = 0;

    public final void setBounds(int x, int y, int height, int color) {
        this.posX = x;
        this.posY = y;
        this.trackHeight = height;
        this.trackColor = color;
        thumbHeight = defaultThumbHeight;
        this.maxOffset = this.trackHeight - defaultThumbHeight;
    }

    public final void paint(Painter2 painter) {
        painter.setColor(this.trackColor);
        painter.fillRect(this.posX - 2, this.posY - 1, 3, 1);
        painter.fillRect(this.posX - 3, this.posY, 1, this.trackHeight - 1);
        painter.fillRect(this.posX + 1, this.posY, 1, this.trackHeight - 1);
        painter.fillRect(this.posX - 2, this.posY + this.trackHeight - 1, 3, 1);
        // scrolling past either end shrinks the thumb
        if (this.overflow <= 0) {
            painter.fillRect(this.posX - 2, this.posY + this.thumbOffset, 3, thumbHeight - MathUtil.abs(this.overflow));
        } else {
            // Past the end the thumb's top moves down while its bottom stays at the track's bottom
            // edge.
            painter.fillRect(this.posX - 2, this.posY + this.thumbOffset + MathUtil.abs(this.overflow), 3, thumbHeight - MathUtil.abs(this.overflow));
        }

    }

    public final void scrollTo(int position, int maxPosition) {
        // A range of zero or less leaves the thumb where it is and avoids dividing by zero.
        if (maxPosition <= 0) {
            return;
        }

        // For a track 100 pixels tall, maxOffset is 76, so position 50 of 152 puts the thumb at 50
        // * 76 / 152 = 25.
        this.thumbOffset = position * this.maxOffset / maxPosition;
        if (this.thumbOffset >= 0 && this.thumbOffset <= this.maxOffset) {
            this.overflow = 0;
        } else {
            if (this.thumbOffset > this.maxOffset) {
                // Every 18 pixels past the end shrink the thumb by one pixel: an offset of 112
                // with maxOffset 76 gives 36 / 18 = 2.
                this.overflow = (this.thumbOffset - this.maxOffset) / 18;
                this.thumbOffset = this.maxOffset;
            }

            if (this.thumbOffset < 0) {
                // Division rounds toward zero, so -20 gives -1 and anything from -1 to -17 gives
                // 0.
                this.overflow = this.thumbOffset / 18;
                this.thumbOffset = 0;
            }

            if (this.overflow > 12) {
                this.overflow = 12;
                return;
            }

            if (this.overflow < -12) {
                this.overflow = -12;
            }
        }
    }
}
