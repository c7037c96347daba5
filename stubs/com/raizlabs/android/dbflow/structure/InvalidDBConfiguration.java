// Stand-in for DBFlow's configuration error (com.raizlabs.android.dbflow, not served): a table
// that no initialised database holder declares.
package com.raizlabs.android.dbflow.structure;

public class InvalidDBConfiguration extends RuntimeException {
    public InvalidDBConfiguration(String message) {
        super(message);
    }
}
