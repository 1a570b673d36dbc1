package util;

import java.util.HashMap;

/**
 * A map from keys to values; java.util.HashMap does the work.
 */
public class LookupMap<K, V> extends HashMap<K, V> {
}
