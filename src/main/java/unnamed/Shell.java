/*
 * Runs shell commands through a su process and returns what the process wrote to standard output.
 * runCommand wraps one command in a list. runCommands writes each line to su's input, ends with
 * exit, waits for the process and then reads its output. closeQuietly releases the streams
 * whatever happened.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class Shell {
    public static String runCommand(String command) {
        List<String> commands = new ArrayList<String>();
        commands.add(command);
        return runCommands(commands);
    }
    private static String runCommands(List<String> commands) {
        DataOutputStream os = null;
        InputStream osRes = null;
        String result = "";
        try {
            // Commands go to the su process as input lines rather than arguments, so several can
            // run in one session.
            Process process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            osRes = process.getInputStream();
            for (String command : commands) {
                os.writeBytes(command + "\n");
                os.flush();
            }
            // exit ends the su session so waitFor can return; without it the shell would keep
            // waiting for input.
            os.writeBytes("exit\n");
            os.flush();
            try {
                // An interrupt is only logged, and the output is still read below.
                process.waitFor();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Output is read only after the process exits; standard error is not collected.
            result = readStream(osRes);
        } catch (IOException e) {
            // If su cannot be started or the pipe fails, the trace is printed and result keeps its
            // initial value.
            e.printStackTrace();
        } finally {
            closeQuietly(os, osRes);
        }
        return result;
    }
    private static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // Reads in 1024-byte chunks until end of stream, then decodes all the bytes as UTF-8.
        byte[] buff = new byte[1024];
        while (true) {
            int read = is.read(buff);
            if (read == -1) {
                break;
            }
            o.write(buff, 0, read);
        }
        return o.toString("UTF-8");
    }
    /**
     * Closes each non-null argument and swallows any Throwable, so one failing close does not stop
     * the rest. The exception for an unsupported type is caught the same way.
     */
    private static void closeQuietly(Object... closeables) {
        for (Object closeable : closeables) {
            try {
                if (closeable != null) {
                    if (closeable instanceof Closeable) {
                        ((Closeable) closeable).close();
                    } else if (closeable instanceof Socket) {
                        ((Socket) closeable).close();
                    } else if (closeable instanceof DatagramSocket) {
                        ((DatagramSocket) closeable).close();
                    } else {
                        throw new RuntimeException("cannot close " + closeable);
                    }
                }
            } catch (Throwable e) {
            }
        }
    }
}
