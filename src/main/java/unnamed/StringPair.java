package unnamed;

/**
 * A contact: the name, the phone number and the record id it was read from.
 */
public final class StringPair {

	public String name;
	public String number;
	public int recordId;

	public StringPair(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public StringPair(String name, String number, int recordId) {
		this(name, number);
		this.recordId = recordId;
	}
}
