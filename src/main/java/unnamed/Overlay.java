package unnamed;

/*
 * The animated backdrop of the login and character screens, in three layers drawn with
 * plain shapes: sky, drifting clouds, and the sea with moving waves at the bottom.
 * isOn is the HUD flag that makes the bag button bounce (new items waiting).
 */
public final class Overlay {
    public static boolean isOn;

    private static final int[] SKY = {0x0b1a3a, 0x14285a, 0x1f3b78, 0x2d5194, 0x3f68ab, 0x5580bf};
    private int phase;
    private final int[] cloudX = new int[4];

    public Overlay() {
        reset();
    }

    public void reset() {
        phase = 0;
        for (int i = 0; i < cloudX.length; i++) {
            cloudX[i] = i * Screen2.screenWidth / cloudX.length;
        }
    }

    public void update() {
        phase++;
        for (int i = 0; i < cloudX.length; i++) {
            if (phase % (i + 2) == 0) {
                cloudX[i]++;
                if (cloudX[i] > Screen2.screenWidth + 40) {
                    cloudX[i] = -60;
                }
            }
        }
    }

    // sky in bands, darker at the top, and the moon
    public void paintBackground(Painter2 g) {
        int band = Screen2.screenHeight / SKY.length + 1;
        for (int i = 0; i < SKY.length; i++) {
            g.fillBox(0, i * band, Screen2.screenWidth, band, SKY[i]);
        }
        g.setColor(0xf4efd0);
        g.fillRoundRect(Screen2.screenWidth - 60, 24, 22, 22, 22, 22);
    }

    public void paintMidground(Painter2 g) {
        g.setColor(0xc8d4e8);
        for (int i = 0; i < cloudX.length; i++) {
            int y = 40 + i * Screen2.screenHeight / 10;
            g.fillRoundRect(cloudX[i], y, 50, 10, 8, 8);
            g.fillRoundRect(cloudX[i] + 12, y - 6, 26, 10, 8, 8);
        }
    }

    // the sea fills the bottom quarter; wave lines move sideways with the phase
    public void paintForeground(Painter2 g) {
        int top = Screen2.screenHeight * 3 / 4;
        g.fillBox(0, top, Screen2.screenWidth, Screen2.screenHeight - top, 0x123a6b);
        g.setColor(0x6fa3d6);
        for (int row = 0; row < 4; row++) {
            int y = top + 6 + row * (Screen2.screenHeight - top) / 4;
            int shift = (phase / 2 + row * 7) % 24;
            for (int x = -24 + (row % 2 == 0 ? shift : -shift); x < Screen2.screenWidth; x += 24) {
                g.drawLine(x, y, x + 10, y);
            }
        }
    }
}
