package o;

/**
 * A function from T to R, as ExceptionCopierCache and SubtypeKey hand them on.
 */
public interface Mapper<T, R> {
}
