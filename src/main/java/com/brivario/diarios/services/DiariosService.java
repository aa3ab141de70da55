/*
 * Base for singleton services that track, under a lock, which named asynchronous calls are still
 * running. Subclasses add a name when a call starts and remove it when it ends, and isRunning
 * reports whether that name is present.
 */
package com.brivario.diarios.services;

import java.util.ArrayList;
import java.util.List;

public abstract class DiariosService {

	public static final String CARGAR_ESTANTERIA_SERVICE = "cargarEstanteria";
	//Invocaciones asincronicas en ejecucion

	private List<String> asyncRunningInvocations;

	public DiariosService() {
		init();
	}

	/**
	 * True while at least one entry equals member; a name added twice needs two removals before
	 * this turns false.
	 */
	public synchronized boolean isRunning(String member) {
		return asyncRunningInvocations.contains(member);
	}

	/**
	 * Replaces the list, forgetting every invocation currently marked as running.
	 */
	protected synchronized void init() {
		this.asyncRunningInvocations = new ArrayList<String>();
	}

	protected synchronized void addAsyncRunningInvocation(String member) {
		this.asyncRunningInvocations.add(member);
	}

	protected synchronized void removeAsyncRunningInvocation(String member) {
		this.asyncRunningInvocations.remove(member);
	}

	/**
	 * Refuses cloning so a subclass singleton cannot be duplicated.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("Singleton");
	}

}
