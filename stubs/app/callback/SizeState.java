/*
 * Stand-in for a Play Services Task, which no registry here serves: what a completion listener is
 * told about. No member of it is called.
 */
package app.callback;

public final class SizeState {
}
