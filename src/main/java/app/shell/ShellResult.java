package app.shell;

/**
 * The exit code and the whole standard output of one shell command.
 */
public class ShellResult {
    private final int exitCode;
    private final String output;

    public ShellResult(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getOutput() {
        return output;
    }
}
