package lu.ixtevo.tools.collection;

/**
 * Interface that offers conversion operation from type A to type B (forward)
 * and back (backward).
 * 
 * @param <A>
 *            the one side of the conversion
 * @param <B>
 *            the other side of the conversion
 */
public interface ItemConverter<A, B> {

    /**
     * Converts the given input element A into a B by doing some conversion. This
     * method can return null if the input was null.
     * 
     * @param a
     *            the input element
     * @return the converted element
     */
    B convertForward(A a);

    /**
     * Converts the given input element B into an A by doing some conversion. This
     * method can return null if the input was null.
     * 
     * @param b
     *            the input element
     * @return the converted element
     */
    A convertBackward(B b);
}
