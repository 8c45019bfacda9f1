/*
 * Declares a single method that returns an f.k for an int index.
 */
package c;

public interface j {
    f.k c(int index);
}
