/*
 * Specializes CaseRegistry for TripleValue types. create builds an instance reflectively from a
 * three-string array. matches compares an instance's first, second and third fields with a pattern
 * array, ignoring case and treating null entries as wildcards.
 */
package core;

import java.lang.reflect.Constructor;

public final class TripleCaseRegistry<T extends TripleValue> extends CaseRegistry {

    public TripleCaseRegistry(Class loser) {
        super(loser);
    }

    private T newInstance(String[] strArr) {
        try {
            // The value class must declare a (String, String, String) constructor; setAccessible
            // lets a private one be used, and any reflective failure is rethrown wrapped in a
            // RuntimeException.
            Constructor<T> declaredConstructor = this.valueClass.getDeclaredConstructor(new Class[]{String.class, String.class, String.class});
            declaredConstructor.setAccessible(true);
            return (T) declaredConstructor.newInstance(new Object[]{strArr[0], strArr[1], strArr[2]});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override // core.CaseRegistry
    public final Object create(Object obj) {
        return newInstance((String[]) obj);
    }

    @Override // core.CaseRegistry
    public final boolean matches(Object obj, Object obj2) {
        String[] strArr = {((TripleValue) obj).first, ((TripleValue) obj).second, ((TripleValue) obj).third};
        String[] strArr2 = (String[]) obj2;
        // Only the pattern's length is walked, so a shorter pattern checks the leading fields
        // alone: {null, "x"} matches any value whose second field equals x ignoring case.
        for (int i = 0; i < strArr2.length; i++) {
            String str = strArr2[i];
            if (str != null && !str.equalsIgnoreCase(strArr[i])) {
                return false;
            }
        }
        return true;
    }
}
