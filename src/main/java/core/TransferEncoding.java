/*
 * Declares a fixed set of named transfer encodings, built in the static block, and looks them up
 * through a registry: valueOf uses get, findByName uses find and allValues returns them all.
 */
package core;

import java.util.Collection;

public class TransferEncoding extends NamedValue {
    @VersionTag(version = FormatVersion.V2_1)
    public static final TransferEncoding BASE64;

    @VersionTag(version = FormatVersion.V3_0)
    public static final TransferEncoding B;
    /**
     * The static block runs after this initializer in textual order, so the registry exists before
     * any encoding is constructed and before BASE64 and B are assigned.
     */
    private static final ValueRegistry<TransferEncoding> registry = new ValueRegistry<>(TransferEncoding.class);

    private TransferEncoding(String str) {
        super(str);
    }

    /**
     * The byte argument only selects this overload, which passes true as NamedValue's second
     * argument.
     */
    private TransferEncoding(String str, byte b) {
        super(str, true);
    }

    static {
        new TransferEncoding("QUOTED-PRINTABLE", (byte) 0);
        BASE64 = new TransferEncoding("BASE64", (byte) 0);
        new TransferEncoding("8BIT", (byte) 0);
        new TransferEncoding("7BIT", (byte) 0);
        // Unlike the four upper-case names, B goes through the single-argument constructor.
        B = new TransferEncoding("b");
    }

    public static TransferEncoding valueOf(String str) {
        return registry.get(str);
    }

    public static TransferEncoding findByName(String str) {
        return registry.find(str);
    }

    public static Collection<TransferEncoding> allValues() {
        return registry.all();
    }
}
