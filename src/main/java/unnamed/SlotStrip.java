/*
 * Holds a horizontal strip of GameItem slots and, when the slots are wider than the visible band,
 * slides them back and forth. The constructor works out whether scrolling is needed and how far it
 * may go; update advances the shared scrollOffset once per tick, and draw shifts every slot left
 * by that offset. When the strip fits, update keeps offset, tick and pause at zero and draw paints
 * only the first three slots.
 */
package unnamed;

public final class SlotStrip {
	public int posX;
	public byte level;
	public short size;
	public ObjectList slots;
	private int scrollOffset;
	public boolean scrolling;
	private boolean reverse;
	private int tick;
	private int speed;
	private int maxScroll;
	private int slotSize;
	private int threshold;
	private int pauseTicks;
	private boolean paused;
	private int resumeTick;
	
	public SlotStrip(int x, byte level, short count) {
		scrolling = false;
		reverse = false;
		maxScroll = 0;
		slotSize = 29;
		threshold = 93;
		pauseTicks = 20;
		paused = false;
		slots = new ObjectList();
		speed = 1;
		posX = x;
		this.level = level;
		size = count;
		// Each slot takes slotSize plus a 3-pixel gap, with no gap after the last: 4 slots give
		// 32*4-3 = 125, which exceeds 93, so maxScroll is 32.
		int totalWidth = (slotSize + 3) * size - 3;
		scrollOffset = 0;
		tick = 0;
		reverse = false;
		if (totalWidth > threshold) {
			maxScroll = totalWidth - threshold;
			scrolling = true;
		} else {
			scrolling = false;
		}
	}
	
	public final void draw(Painter2 g, int x, int y) {
		if (scrolling && size > 3) {
			for (int i = 0; i < size; i++) {
				GameItem slot;
				(slot = (GameItem)slots.get(i)).drawItem(g, x - scrollOffset + (i * (slotSize + 3)) + slotSize / 2, y + slotSize / 2, slotSize);
			}
		} else {
			int offX = 0;
			// Only slots 0 to 2 are painted here, and null entries are skipped.
			for (int i = 0; i < 3; i++) {
				GameItem slot;
				if ((slot = (GameItem)slots.get(i)) != null) {
					offX = x + (i * (slotSize + 3)) + slotSize / 2;
					slot.drawItem(g, offX, y + slotSize / 2, slotSize);
				}
			}
		}
	}
	
	public final void update() {
		if (scrolling) {
			tick++;
			if (paused) {
				if (tick <= resumeTick) {
					return;
				}
				
				paused = false;
			}
			
			// The first 10 ticks hold the strip still. Because tick only resets when scrolling is
			// off, the strip then moves on every later tick.
			if (tick > 10) {
				if (!reverse) {
					scrollOffset += speed;
				} else {
					scrollOffset -= speed;
				}
			}
			
			// The offset overshoots by up to speed before the direction flips. It then waits
			// pauseTicks ticks before moving back.
			if (scrollOffset > maxScroll || scrollOffset < 0) {
				reverse = !reverse;
				paused = true;
				resumeTick = tick + pauseTicks;
			}
		} else {
			scrollOffset = 0;
			tick = 0;
			paused = false;
		}
	}
}
