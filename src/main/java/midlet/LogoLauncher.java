package midlet;

/**
 * Started by startApp. After a short logo time, in which a message that started the MIDlet is
 * read, it marks the display ready so that Main.run() shows the first screen, and it ends once
 * Main reports itself initialized.
 */
public class LogoLauncher implements Runnable {
    private static final long LOGO_TIME = 300;

    private Main main;

    public LogoLauncher(Main main) {
        this.main = main;
    }

    public void run() {
        try {
            Thread.sleep(LOGO_TIME);
            Main.markDisplayReady(main, true);
            while (!Main.isInitialized(main)) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
        }
    }
}
