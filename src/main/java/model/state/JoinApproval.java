/*
 * Four join modes: none, approval, code and undefined.
 */
package model.state;

public enum JoinApproval {
    NONE,
    APPROVAL,
    CODE,
    UNDEFINED;
}
