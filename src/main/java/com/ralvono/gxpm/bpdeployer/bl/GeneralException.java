/*
 * Checked exception with a message, a cause or both; BPDeployConfig wraps every failure while
 * saving or loading its state in it.
 */
package com.ralvono.gxpm.bpdeployer.bl;

public class GeneralException extends Exception {
    private static final long serialVersionUID = 1749878636577606157L;

    public GeneralException() {
        super();
    }

    public GeneralException(String message) {
        super(message);
    }

    public GeneralException(Throwable throwable) {
        super(throwable);
    }

    public GeneralException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
