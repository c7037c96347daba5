/*
 * Runs a command line through "sh -c" and returns its exit code, stdout and stderr as a
 * CommandResult. When waiting is on, two OutputReader threads drain the streams while the caller
 * blocks on the process, and their text is read after the threads are joined. Every path destroys
 * the process, and exceptions become exit code -1.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// 命令执行工具类
public class CommandExecutor {

    public static CommandResult executeCommand(String command) {
        return executeCommand(command, true);
    }

    public static CommandResult executeCommand(String command, boolean waitForResponse) {
        int returnResult;
        Process process = null;

        try {
            ProcessBuilder processBuilder = new ProcessBuilder();
            // Handing the whole string to "sh -c" lets the shell handle pipes, redirection and
            // quoting.
            processBuilder.command("sh", "-c", command);
            process = processBuilder.start();
            if (waitForResponse) {
                // Both streams are drained at the same time, because a stream left unread until
                // exit could fill its pipe buffer and keep the process from finishing.
                OutputReader successReader = new OutputReader(process.getInputStream());
                OutputReader errorReader = new OutputReader(process.getErrorStream());

                Thread successThread = new Thread(successReader);
                Thread errorThread = new Thread(errorReader);
                successThread.start();
                errorThread.start();

                returnResult = process.waitFor();

                // 读取线程最多再等待2秒
                successThread.join(2000L);
                errorThread.join(2000L);

                // If a reader is still running when its join times out, getOutput returns only the
                // text appended so far.
                return new CommandResult(returnResult, successReader.getOutput(), errorReader.getOutput());
            } else {
                // Still blocks until the process ends, but its output is never read and the result
                // carries empty strings.
                process.waitFor();

            }
            return new CommandResult(process.exitValue(), "", "");
        } catch (Exception e) {
            e.printStackTrace();
            // Start failures and interruption also land here; exit code -1 makes isSuccess false,
            // and the message goes into errorMsg.
            return new CommandResult(-1, "", e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static class OutputReader implements Runnable {

        private final InputStream stream;
        private final StringBuilder output = new StringBuilder();

        OutputReader(InputStream stream) {
            this.stream = stream;
        }

        /**
         * Locks the same builder that run appends under, so it sees whole chunks; trim drops edge
         * whitespace such as a final newline.
         */
        String getOutput() {
            synchronized (output) {
                return output.toString().trim();
            }
        }

        @Override
        public void run() {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 16 * 1024)) {
                int count;
                char[] buffer = new char[16 * 1024];
                while ((count = reader.read(buffer)) > 0) {
                    synchronized (output) {
                        output.append(buffer, 0, count);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class CommandResult {
        private int exitValue;
        private String successMsg;
        private String errorMsg;

        public CommandResult(int exitValue, String successMsg, String errorMsg) {
            this.exitValue = exitValue;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        /**
         * Only exit code 0 counts; the -1 from a caught exception and any nonzero shell status do
         * not.
         */
        public boolean isSuccess() {
            return exitValue == 0;
        }

        public String getSuccessMsg() {
            return successMsg;
        }

        @Override
        public String toString() {
            return "CommandResult{" +
                    "exitValue=" + exitValue +
                    ", successMsg='" + successMsg + '\'' +
                    ", errorMsg='" + errorMsg + '\'' +
                    '}';
        }
    }
}
