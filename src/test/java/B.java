/** A second service module for HmsServiceDiscoveryTest (see A). */
public class B extends A {
}
