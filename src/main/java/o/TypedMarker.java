package o;

/**
 * Marker interface with no members. Only the type parameter carries information.
 */
public interface TypedMarker<T> {
}
