/*
 * Declares a public class with no fields, methods or declared constructors.
 */
package com.weldarix.xinsiji.manager.api;

public class BytesToHex {
}
