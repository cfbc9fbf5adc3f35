package app.shell;

import com.syrenor.android.utils.StreamUtils;

public final class ShellExecutor {

    /**
     * Runs one command through sh and waits for it.
     *
     * @return its exit code and whole standard output, or null if it could not be run
     */
    public static ShellResult execute(String command) {
        try {
            Process process = new ProcessBuilder("sh", "-c", command).start();
            String output = new String(StreamUtils.Streams.readBytes(process.getInputStream()));
            return new ShellResult(process.waitFor(), output);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private ShellExecutor() {
    }
}
