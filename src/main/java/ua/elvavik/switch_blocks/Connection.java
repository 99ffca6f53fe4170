/*
 * Abstract connection type whose subclasses must supply a close method.
 */
package ua.elvavik.switch_blocks;

public abstract class Connection {
    abstract void close();
}
