/*
 * Property reference whose call() returns getValue(), whose accessor comes from the resolved
 * target, and which is resolved through ReferenceResolver.
 */
package core;

public abstract class NoArgPropertyReference extends ReferenceBase implements ReadableProperty {
    public NoArgPropertyReference() {
    }

    @Override // core.ReferenceBase
    protected final ReflectedCallable resolveOnText() {
        return ReferenceResolver.resolve(this);
    }

    @Override // core.ReferenceBase
    public final Object call() {
        return getValue();
    }

    @Override // core.ReadableProperty
    public final ReadableProperty.Accessor getAccessor() {
        return ((ReadableProperty) getResolved()).getAccessor();
    }

    /**
     * ReferenceBase receives 1 as its last argument whatever i is.
     */
    public NoArgPropertyReference(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, 1);
    }
}
