/*
 * Checked exception that DeployerFactory raises when an export's platform information cannot be
 * read or parsed, keeping the underlying failure as its cause.
 */
package com.ralvono.gxpm.bpdeployer.bl;

public class InvalidDeployFileException extends Exception {
    private static final long serialVersionUID = 3288880612017683287L;

    public InvalidDeployFileException() {
        super();
    }

    public InvalidDeployFileException(String message) {
        super(message);
    }

    public InvalidDeployFileException(Throwable throwable) {
        super(throwable);
    }

    public InvalidDeployFileException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
