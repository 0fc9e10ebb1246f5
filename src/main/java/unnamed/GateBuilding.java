/*
 * Draws a building with an optional overlay sprite, then its image. Types 259 and 263 use a shared
 * gate picture unless custom art is disabled. The sprite sheet is built on the first render and
 * drawn from the next one on.
 */
package unnamed;

public final class GateBuilding extends Building {
	
	/**
	 * Shared by all gates and loaded on first use.
	 */
	private static ResourceLoader gateImage;
	
	/**
	 * -1 no overlay, 0 steady, 1 blinking.
	 */
	public byte animState = -1;
	private SpriteSheet gateAnimation;
	private byte animPhase = 0;
	
	public GateBuilding(final short posX, final short posY, final int width, final int height, final int[][] offset, final byte flipImage) {
		super(posX, posY, width, height, offset, flipImage);
		this.flags = 0;
	}
	
	public final void setPosition(final int x, final int y) {
		this.posX = x;
		this.posY = y;
		// lastY is kept equal to posY.
		this.lastY = this.posY;
	}
	
	/**
	 * Render the building on screen, checking for animation states and draw the gate image
	 */
	public final void render(Painter2 g) {
		final SpanInfo image = this.getImage();
		if (this.animState >= 0) {
			switch (this.animState) {
				case 0:
					// The first call only creates the sheet, so nothing is drawn that frame.
					if (this.gateAnimation == null) {
						this.gateAnimation = new SpriteSheet(391, 28, 13);
					}
					else {
						this.gateAnimation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, g);
					}
					break;
				case 1:
					if (this.gateAnimation == null) {
						this.gateAnimation = new SpriteSheet(391, 28, 13);
					}
					else if (this.animPhase == 0) {
						this.gateAnimation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, g);
						// Blink cycle: phase 0 draws every tick until tick%200 is 140; phase 1
						// draws only at 190 and 195 and returns to phase 0 at 199.
						if (Game.tick % 200 == 140) {
							this.animPhase = 1;
						}
					}
					else {
						if (Game.tick % 200 == 190 || Game.tick % 200 == 195) {
							this.gateAnimation.drawFrame(0, this.posX + this.offsetX + 11, this.posY + this.offsetY + 14, 0, 3, g);
						}
						if (Game.tick % 200 == 199) {
							this.animPhase = 0;
						}
					}
					break;
			}
		}
		// With custom art disabled, the item-table image is always used, gate types included.
		if (GameScreen.customArtDisabled)
		{
			if (image.source != null) {
				g.drawImage(image.source, this.posX + this.offsetX, this.posY + this.offsetY, 0);
			}
		}
		else if (this.type == 259 || this.type == 263) {
			if (gateImage == null) {
				gateImage = ResourceLoader.load("/bg/gate.png");
			}
			g.drawImage(gateImage, this.posX + this.offsetX, this.posY + this.offsetY, 0);
		}
		else if (image.source != null) {
			g.drawImage(image.source, this.posX + this.offsetX, this.posY + this.offsetY, 0);
		}
	}
	
	/**
	 * Look up the building image
	 */
	public final SpanInfo getImage() {
		// Looks the type up in the item table with default 0.
		return ItemLookup.find(this.type, ItemLookup.itemTable, (short)0);
	}
}
