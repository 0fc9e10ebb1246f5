/*
 * Keeps per-id countdowns in GameState.floatingNumbers, keyed by the id's decimal string, and
 * draws them as a frame icon with a remaining-time label. getOrCreate adds an idle entry if none
 * exists and recomputes timer from Game.nowMs for started ones, so draw and isExpired see current
 * milliseconds.
 */
package unnamed;

public final class FloatingNumber {
	
	public int timer = 0;
	public byte kind;
	public int duration;
	public long startTime;
	
	public FloatingNumber() {
    }
	
	public final void draw(Painter2 g, int xStart, int yStart, int size) {
		SpriteSheet sprites = HudRenderer.earthFrame;
		// Size is capped at 32; 24 or less switches to the lighter frame set.
		if (size > 32) {
			size = 32;
		}
		if (size <= 24) {
			sprites = HudRenderer.lightFrame;
		}
		if (this.duration > 0) {
			if (this.timer > 0) {
				int frameId;
				// Five equal steps, e.g. duration 5000, timer 3500: 4 - 3500/1000 = 1; max(1, ...)
				// keeps durations under 5 from dividing by zero.
				if ((frameId = 4 - this.timer / Math.max(1, this.duration / 5)) >= 0 && frameId <= 5) {
					int x = sprites.frameWidth / 2 - size / 2;
					int y = sprites.frameWidth / 2 - size / 2 + frameId * sprites.frameHeight;
					g.drawRegion(sprites.image, x, y, size, size, 0, xStart, yStart, 0);
				}
				int seconds;
				// Under one second shows tenths, e.g. 750 gives "0.7".
				final String label = ((seconds = this.timer / 1000) == 0) ? ((new StringBuffer()).append("0.").append(this.timer % 1000 / 100).toString()) : (new StringBuffer()).append(seconds).toString();
				Font.fontLabel.drawString(g, label, xStart + size / 2, yStart + size / 2 - 5, 2);
			}
			else if (this.timer > -150) {
				g.setColor(0xFFEEEECC);
				g.fillRoundRect(xStart + 1, yStart + 1, size - 2, size - 2, 4, 4);
			}
		}
	}
	
	public final boolean isExpired() {
		// Idle entries, whose timer is -150, also count as expired.
		return (this.timer > 0) ? false : true;
	}
	
	public static FloatingNumber getOrCreate(final int id) {
		FloatingNumber cooldown;
		if ((cooldown = (FloatingNumber)GameState.floatingNumbers.get((new StringBuffer()).append(id).toString())) == null) {
			(cooldown = new FloatingNumber()).timer = -150;
			cooldown.duration = 0;
			cooldown.startTime = Game.nowMs;
			GameState.floatingNumbers.put((new StringBuffer()).append(id).toString(), cooldown);
		}
		// a started cooldown counts down from its duration (ms since startTime)
		if (cooldown.duration > 0) {
			cooldown.timer = cooldown.duration - (int) (Game.nowMs - cooldown.startTime);
		}
		return cooldown;
	}
}
