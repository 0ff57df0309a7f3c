// Stand-in for the attribution SDK (not rebuilt): the app's listener of its log lines.
package callback;

public interface LogListener {
}
