/*
 * Checked exception signalling a duplicated diario; its four constructors pass message and cause
 * straight through to Exception, so callers must catch or declare it.
 */
package com.brivario.diarios.exceptions.domain;

public class DiarioDuplicadoException extends Exception {

	private static final long serialVersionUID = -5980837971340553915L;

	public DiarioDuplicadoException() {
	}

	public DiarioDuplicadoException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DiarioDuplicadoException(String detailMessage) {
		super(detailMessage);
	}

	public DiarioDuplicadoException(Throwable throwable) {
		super(throwable);
	}

}
