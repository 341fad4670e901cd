package unnamed;

/**
 * Runs the registration of the agreement screen off the key handler's thread.
 */
public final class RegistrationSmsTask implements Runnable {

	private WelcomeCanvas canvas;

	public RegistrationSmsTask(WelcomeCanvas canvas) {
		this.canvas = canvas;
	}

	public void run() {
		WelcomeCanvas.getRegistrationSender(canvas).register(WelcomeCanvas.getDeviceInfo(canvas));
	}
}
