package runtime;

/**
 * The virtual card type identifier byte that DESFire EV3 PICC configuration writes into its
 * capability data.
 */
public final class VCTypeIdentifier {
	private final byte value;

	public VCTypeIdentifier(byte value) {
		this.value = value;
	}

	public byte toByte() {
		return value;
	}
}
