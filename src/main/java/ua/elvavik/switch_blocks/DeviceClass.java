/*
 * Declares an empty public class with no fields or methods of its own.
 */
package ua.elvavik.switch_blocks;

public class DeviceClass {

}
