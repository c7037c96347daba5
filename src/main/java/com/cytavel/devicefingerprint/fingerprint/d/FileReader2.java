package com.cytavel.devicefingerprint.fingerprint.d;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Reads small system files (such as /sys entries) as text.
 */
public class FileReader2 {

    /**
     * The file's text, lines joined by '\n'; null when the file can't be read.
     */
    public static String readFileContent(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            StringBuilder content = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (content.length() > 0) {
                    content.append('\n');
                }
                content.append(line);
            }
            return content.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
