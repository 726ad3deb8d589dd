/*
 * Reports how many processors the Java runtime says are available.
 */
package app.system;

abstract class CpuUtils {
	
	static int getCoreCount() {
		return Runtime.getRuntime().availableProcessors();
	}
	
}
