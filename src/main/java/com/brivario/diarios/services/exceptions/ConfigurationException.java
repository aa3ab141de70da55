/*
 * Checked exception for a configuration option that could not be changed, carrying a message and,
 * optionally, the underlying cause.
 */
package com.brivario.diarios.services.exceptions;

/**
 * A configuration option could not be changed.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String detailMessage) {
		super(detailMessage);
	}

	public ConfigurationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
