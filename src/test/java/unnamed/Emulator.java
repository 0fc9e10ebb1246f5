package unnamed;

import java.util.function.BooleanSupplier;

/* Starts the program once per test run in MicroEmulator, headless, as a player would. */
final class Emulator {
    private static boolean started;
    static int serverPort;
    // the screen the program showed first
    static Object firstScreen;

    static synchronized void start() throws InterruptedException {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "unnamed.GameMidlet"});
            started = true;
            waitFor(() -> Game.currentScreen != null);
            firstScreen = Game.currentScreen;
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

    // the program started, a quick-play account logged in on the stand-in and its character in the
    // world, with no dialog open; a test class that needs the world calls this first
    static synchronized void enterWorld() throws Exception {
        start();
        startServer();
        if (!waitFor(() -> Game.loginScreen != null)) {
            throw new IllegalStateException("no login screen");
        }
        if (Game.gameScreen == null || GameScreen.localPlayer == null) {
            Game.customServer = "127.0.0.1-" + serverPort;
            Game.returnToMenu();
            Game.loginScreen.onPointer(7, 0);
            if (!waitFor(() -> Game.currentScreen == Game.charSelect && Game.charSelect != null)) {
                throw new IllegalStateException("no character list");
            }
            Game.charSelect.onPointer(0, 0);
            Game.charSelect.onPointer(0, 0);
        }
        if (!waitFor(() -> Game.gameScreen != null && GameScreen.localPlayer != null)) {
            throw new IllegalStateException("not in the world");
        }
        Game.activeDialog = null;
        Game.pendingDialog = null;
        if (Game.currentScreen != Game.gameScreen) {
            Game.gameScreen.enter();
        }
    }

    // draws one frame of the program (screen, dialog, overlays) into an offscreen image, between two
    // ticks of the game loop, with a painter of its own (the canvas' painter belongs to the loop); the image is returned
    static javax.microedition.lcdui.Image paint() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().equals("unnamed.Screen2") && frame.getMethodName().equals("run")) {
                    waitFor(() -> thread.getState() == Thread.State.TIMED_WAITING);
                }
            }
        }
        Painter2 painter = new Painter2();
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(Screen2.screenWidth,
                Screen2.screenHeight);
        painter.graphics = image.getGraphics();
        Game.currentScreen.renderOverlay(painter);
        if (Game.activeDialog != null) {
            Game.activeDialog.renderOverlay(painter);
        }
        QuickChat.getInstance().draw(painter);
        if (TextInputDialog.isOpen) {
            TextInputDialog.getInstance().renderOverlay(painter);
        }
        if (Game.popupMenu != null) {
            Game.popupMenu.draw(painter);
        }
        return image;
    }

    // lets the game loop run n more ticks (incoming messages are applied by the loop)
    static void ticks(int n) throws InterruptedException {
        int start = Game.tick;
        org.junit.Assert.assertTrue("the game loop runs", waitFor(() -> Game.tick >= start + n));
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        return condition.getAsBoolean();
    }
}
