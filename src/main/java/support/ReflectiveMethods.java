package support;

/** Method cache of the string decoders; the tables naming the hidden classes and methods are not in the project. */
public class ReflectiveMethods {
}
