/*
 * Stand-in for the obfuscated shape type.
 */
package Z1;

public interface e_2 {
}
