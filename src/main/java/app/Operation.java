/*
 * Subclasses map an Object to a result in perform; toString prints the simple class name, '@' and
 * a hex address.
 */
package app;

public abstract class Operation {
    @Override // java.lang.Object
    public String toString() {
        return ObjectStrings.getClassSimpleName(this) + '@' + ObjectStrings.getHexAddress((Object) this);
    }

    public abstract Object perform(Object obj);
}
