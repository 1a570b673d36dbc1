/*
 * Holds status flags, a listener and an int id in public fields. toString builds a short class tag
 * through ClassTags, then appends " id=", the id and a closing brace.
 */
package app;

public final class DataLoader<D> {
    public boolean started;
    public boolean abandoned;
    public boolean reset;
    public boolean contentChanged;
    public Listener<D> listener;
    public boolean processingChange;
    public int id;

    public interface Listener<D> {
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder builder = new StringBuilder(64);
        ClassTags.appendShortTag(this, builder);
        builder.append(" id=");
        builder.append(id);
        builder.append("}");
        return builder.toString();
    }
}
