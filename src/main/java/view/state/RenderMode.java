/*
 * Three rendering choices: automatic selection, hardware, or software.
 */
package view.state;

public enum RenderMode {
	AUTOMATIC,
	HARDWARE,
	SOFTWARE;
}
