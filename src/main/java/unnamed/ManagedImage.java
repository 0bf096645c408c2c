/*
 * Declares one no-argument close call; implementers decide what closing releases.
 */
package unnamed;

public interface ManagedImage {
    void close();
}
