/*
 * Holds no state or behavior and only provides a public no-argument constructor.
 */
package core;

class EmptyBase {
    public EmptyBase() {
    }
}
