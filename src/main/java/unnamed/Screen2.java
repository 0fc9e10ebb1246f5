/*
 * Provides an abstract full-screen canvas that sizes a logical screen from Painter2.scale and
 * hands pointer events to subclasses in logical coordinates. It also runs a frame loop on its
 * Runnable thread that calls update, then paints, then sleeps to pace each frame near 35 ms. Sizes
 * are static fields shared by every instance.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class Screen2 extends Canvas implements Runnable  {
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int halfWidth = 0;
	public static int halfHeight = 0;
	
	public Screen2(){
		setFullScreenMode(true);
		int canvasWidth = super.getWidth();
        int canvasHeight = super.getHeight();
		// Scale is set to 1 before the sizes are derived, so logical sizes and pointer coordinates
		// equal canvas pixels.
		Painter2.scale = 1;
		// logical screen size, rounded up to whole scaled pixels
		screenWidth = (canvasWidth + Painter2.scale - 1) / Painter2.scale;
        screenHeight = (canvasHeight + Painter2.scale - 1) / Painter2.scale;
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;
	}
	
	/**
	 * @see javax.microedition.lcdui.Canvas#pointerDragged(int, int)
	 */
	protected final void pointerDragged(int x, int y){
		// Integer division truncates, so with scale 2 a drag at x=5 reaches the subclass as 2.
		onPointerDragged(x / Painter2.scale, y / Painter2.scale);
	}

	/**
	 * @see javax.microedition.lcdui.Canvas#pointerPressed(int, int)
	 */
	protected final void pointerPressed(int x, int y) {
		onPointerPressed(x / Painter2.scale, y / Painter2.scale);
	}

	/**
	 * @see javax.microedition.lcdui.Canvas#pointerReleased(int, int)
	 */
	protected final void pointerReleased(int x, int y) {
		onPointerReleased(x / Painter2.scale, y / Painter2.scale);
	}

	protected abstract void onPointerDragged(int x, int y);
	protected abstract void onPointerPressed(int x, int y);
	protected abstract void onPointerReleased(int x, int y);
	protected abstract void update();
	
	public static int nowSeconds() {
        return (int)(System.currentTimeMillis() / (long)1000);
    }
	
	private static boolean running = false;
	
	public void run() {
		running = true;
		while (running) {
			long frameStart = System.currentTimeMillis();
			update();
			repaint();
			// Waiting for the paint to finish makes elapsed include drawing time.
			serviceRepaints();
			long elapsed = System.currentTimeMillis()-frameStart;
			try {
				// For example, a 20 ms frame sleeps 15 ms, while an overlong frame still sleeps 1
				// ms.
				if (elapsed < 35) {
					Thread.sleep(35 - elapsed);
				} else {
					Thread.sleep(1);
				}
			} catch (InterruptedException ex) {
			}
		}
	}
	
	
}
