package com.lorvatia.net.tupperware.push.xmpp;

/**
 * Thrown when data has an invalid format.
 * 
 */
public class FDInvalidFormatException extends RuntimeException {

	/**
	 * This class extends RuntimeException, so it can be thrown without being declared. The fixed
	 * serial version keeps serialized forms matching.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new FDInvalidFormatException.
	 */
	public FDInvalidFormatException() {
		super();
	}

	/**
	 * Creates a new FDInvalidFormatException.
	 */
	public FDInvalidFormatException(String message) {
		super(message);
	}

	/**
	 * Creates a new FDInvalidFormatException.
	 */
	public FDInvalidFormatException(Throwable cause) {
		super(cause);
	}

	/**
	 * Creates a new FDInvalidFormatException.
	 */
	public FDInvalidFormatException(String message, Throwable cause) {
		super(message, cause);
	}

}
