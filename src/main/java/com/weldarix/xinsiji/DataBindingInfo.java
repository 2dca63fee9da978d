/*
 * Empty class with no fields or methods; nothing here runs.
 */
package com.weldarix.xinsiji;

public class DataBindingInfo {
}
