/*
 * A lazily created singleton holds two fixed texts, one Vector for the help screen and one for the
 * agreement screen. The constructor gives each Vector a single string. The getters return the
 * stored Vectors themselves, so a change made through either getter is seen by every later caller.
 */
package unnamed;

import java.util.Vector;

/**
 * The long texts of the help screen and the agreement screen; element 0 of each is shown.
 */
public final class MessageResources {

	/**
	 * Stays null until the first getInstance call; after that it is the one shared object.
	 */
	private static MessageResources instance;

	private Vector help = new Vector();
	private Vector disclaimer = new Vector();

	/**
	 * Private, so the only way to get an instance is getInstance.
	 */
	private MessageResources() {
		// Paragraphs are separated by "\n\n". TextPainter breaks a line at each '\n', so this pair
		// gives an empty line between paragraphs.
		help.addElement("Selamat datang di UnYu! Ngobrol dengan teman kamu lewat SMS biasa, pakai pesan teks keren dan stiker UnYu.\n\n"
				+ "CHAT: di halaman chat tekan OK untuk membuka obrolan. Pilih pesan dengan tombol atas dan bawah, tekan OK untuk membalas dengan teks atau stiker, dan New untuk pesan baru ke nomor lain.\n\n"
				+ "PESAN TEKS: geser ke halaman pesan teks, pilih salah satu dari 5 gaya (Default UnYu, Color Blue, Color Pink, Color Green, Color Dark), tulis pesanmu, lalu masukkan nomor tujuan atau pilih dari kontak UnYu.\n\n"
				+ "STIKER: geser ke halaman stiker, pilih satu dari 48 stiker lalu masukkan nomor tujuan. Stiker yang terkunci akan terbuka kalau kamu terus pakai UnYu.\n\n"
				+ "KONTAK: di menu opsi pilih contact untuk menambah, mengubah, menghapus atau menelepon kontak (paling banyak 15). Tekan OK pada kontak untuk mengirim teks atau stiker.\n\n"
				+ "INVITE: di menu opsi pilih invite, isi nama dan nomor teman kamu, lalu kirim undangan lewat SMS.\n\n"
				+ "Pesan dan stiker dikirim dengan tarif SMS biasa dan hanya muncul lengkap di hape teman yang pakai aplikasi UnYu.");
		disclaimer.addElement("Dengan menekan AGREE, kamu setuju UnYu mengirim satu SMS pendaftaran ke 9987 berisi jenis hape kamu. SMS ini dikenai tarif sesuai operator kamu.\n\n"
				+ "Data yang dikirim hanya jenis hape, IMEI, versi PIM, bahasa dan profil MIDP hape kamu. Isi pesan dan daftar kontak kamu tidak pernah dikirim ke 9987.\n\n"
				+ "Pesan teks dan stiker UnYu dikirim dengan tarif SMS biasa ke nomor teman kamu. Apabila kamu membuka stiker yang terkunci kamu akan dikenai biaya Rp. 2.000/ stiker.\n\n"
				+ "Tekan CANCEL kalau kamu tidak setuju; UnYu akan ditutup.");
	}

	/**
	 * The instance is built on the first call, and every later call returns that same instance.
	 */
	public static MessageResources getInstance() {
		if (instance == null) {
			instance = new MessageResources();
		}
		return instance;
	}

	/**
	 * Returns the stored Vector, not a copy.
	 */
	public Vector getHelp() {
		return help;
	}

	public Vector getDisclaimer() {
		return disclaimer;
	}
}
