package o;

/**
 * Options passed with each input to Dispatcher.dispatch.
 */
public class DispatchOptions {
}
