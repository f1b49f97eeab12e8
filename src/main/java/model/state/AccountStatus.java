/*
 * Lists three account states: alive, deleted and suspended.
 */
package model.state;

public enum AccountStatus {
    ALIVE,
    DELETED,
    SUSPENDED;
}
