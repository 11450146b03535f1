// Stand-in for the uni-app mini-program SDK's UniException (io.dcloud): a module registration error.
package io.dcloud.feature.uniapp.common;

public class UniException extends Exception {
    public UniException(String message) {
        super(message);
    }
}
