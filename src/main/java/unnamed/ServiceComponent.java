package unnamed;

/**
 * A component that a ServiceModule registers.
 */
public class ServiceComponent {
}
