/*
 * Holds START, set by begin() when the interface initializes, giving 0.
 */
package app.constants;

public interface Constants {
	public static final int START = begin();

	static int begin() {
		return 0;
	}
}
