package unnamed;

/*
 * Tab 3 of the social screen (TabPanel): a page showing the record put in dataSource, the clan's
 * members (the names of message 121), one row each.
 */
public final class InfoPanel extends Panel {
    public InfoPanel(String name, byte kind) {
        super(name, kind);
    }

    public final void renderOverlay(Painter2 painter) {
        painter.setClip(this.left - this.margin, this.top - 2, this.width + (this.margin << 1), this.height + 2);
        painter.translate(0, -this.scroller.targetPosition);
        for (int i = 0; i < this.list.size(); i++) {
            int rowY = this.top + i * Game.rowHeight;
            this.drawSection(painter, (byte) 4, (byte) -1, 0, Game.rowHeight - 2, rowY, i == this.selected);
            Font.textFont.drawString(painter, ((Item2) this.list.get(i)).name, this.left + (this.margin << 1), rowY + 2, 0);
        }
        super.renderOverlay(painter);
    }
}
