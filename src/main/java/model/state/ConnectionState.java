/*
 * A two-valued state: either joined or not joined.
 */
package model.state;

public enum ConnectionState {
    JOINED,
    NOT_JOINED;
}
