/*
 * Stand-in for material's obfuscated text-drawable delegate: what a text helper refreshes.
 */
package T1;

public interface h_2 {
}
