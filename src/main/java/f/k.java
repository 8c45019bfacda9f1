package f;

/**
 * The type that c.j returns.
 */
public class k {
}
