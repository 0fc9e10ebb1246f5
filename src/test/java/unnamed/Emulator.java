package unnamed;

import java.util.function.BooleanSupplier;

/* Starts the program once per test run in MicroEmulator, headless, as a player would. */
final class Emulator {
    private static boolean started;

    static synchronized void start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "unnamed.GameMidlet"});
            started = true;
        }
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }
}
