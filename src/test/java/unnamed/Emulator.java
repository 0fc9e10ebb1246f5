package unnamed;

import java.util.function.BooleanSupplier;

/* Starts the program once per test run in MicroEmulator, headless, as a player would. */
final class Emulator {
    private static boolean started;
    static int serverPort;

    static synchronized void start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "unnamed.GameMidlet"});
            started = true;
        }
    }

    // the stand-in game server (stubs/server) on a free loopback port
    static synchronized void startServer() throws Exception {
        if (serverPort == 0) {
            java.net.ServerSocket probe = new java.net.ServerSocket(0);
            serverPort = probe.getLocalPort();
            probe.close();
            final java.lang.reflect.Method main = Class.forName("StandInServer").getMethod("main", String[].class);
            Thread server = new Thread(() -> {
                try {
                    main.invoke(null, (Object) new String[]{String.valueOf(serverPort)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            server.setDaemon(true);
            server.start();
            Thread.sleep(300);
        }
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }
}
