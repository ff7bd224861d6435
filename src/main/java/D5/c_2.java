/*
 * Contract for deriving an integer step from a planned e_2 and an optional current one; a_2
 * implements it.
 */
package D5;

public interface c_2 {

    int a(e_2 planned, e_2 fact);

}
