/*
 * Stand-in for the Xiaomi push client (outside SDK): the push core only looks up a static
 * method on this class by reflection, under a hidden name, and logs the failure.
 */
package com.xiaomi.mipush.sdk;

public class MiPushClient {
}
