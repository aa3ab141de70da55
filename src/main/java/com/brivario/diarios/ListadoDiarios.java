/*
 * Wraps a list of Diario; isValido holds only for a non-null, non-empty list, and get returns that
 * same list.
 */
package com.brivario.diarios;

import java.util.List;

public class ListadoDiarios extends DiariosModel {
	
	private List<Diario> diarios;
	
	public ListadoDiarios(List<Diario> diarios) {
		this.diarios = diarios;
	}
	
	public boolean isValido() {
		return diarios != null && !diarios.isEmpty();
	}
	
	public List<Diario> get() {
		return diarios;
	}
	
}
