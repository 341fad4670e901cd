package unnamed;

/**
 * A contact: first is the name, second the phone number, third the record id it was read from.
 */
public final class StringPair {

	public String first;
	public String second;
	public int third;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public StringPair(String first, String second, int third) {
		this(first, second);
		this.third = third;
	}
}
