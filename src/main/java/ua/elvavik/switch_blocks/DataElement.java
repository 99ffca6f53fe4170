/*
 * Defines a STRING type code of 0; the constructor ignores its arguments.
 */
package ua.elvavik.switch_blocks;

public class DataElement {
    static int STRING = 0;	
	DataElement(int type, Object value) {}
}
