/*
 * Converts an F into a T; RequestCreator uses it to shape its params.
 */
package app.callshow;

public interface Converter<F, T> {

    T convert(F from);

}
