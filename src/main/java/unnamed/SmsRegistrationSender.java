package unnamed;

import midlet.Main;

/**
 * Registers this phone from the agreement screen: sends the pull request with the device info,
 * records the agreement so that the next start goes straight home, and shows the home menu.
 */
public final class SmsRegistrationSender {

	private Main main;

	public SmsRegistrationSender(Main main) {
		this.main = main;
	}

	public void register(String deviceInfo) {
		new SmsPuller(main).sendPullRequest(deviceInfo);
		main.openDisclaimerRecStore();
		main.writeDisclaimerRecord("agree");
		main.closeDisclaimerRecStore();
		main.display.setCurrent(main.homeCanvas);
	}
}
