/*
 * Two-level map from a key and a name to float arrays. getValue returns the first element, or NaN
 * when the key or name is missing, or when its array is null or empty.
 */
package o;

import java.util.HashMap;

public final class ValueStore {
    public HashMap<Object, HashMap<String, float[]>> entries = new HashMap<>();

    public final float getValue(Object key, String str) {
        float[] fArr;
        if (!this.entries.containsKey(key)) {
            return Float.NaN;
        }
        HashMap<String, float[]> hashMap = this.entries.get(key);
        if (hashMap == null || !hashMap.containsKey(str) || (fArr = hashMap.get(str)) == null) {
            return Float.NaN;
        }
        return fArr.length > 0 ? fArr[0] : Float.NaN;
    }
}
