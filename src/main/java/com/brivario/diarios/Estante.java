/*
 * Holds one shelf's entries, kept sorted by column and free of duplicate ids. agregarDiario
 * rejects an entry that is already present, links it back to this shelf and re-sorts; quitarDiario
 * undoes both links. Estanteria calls init to empty the shelf before refilling it.
 */
package com.brivario.diarios;

import com.brivario.diarios.exceptions.domain.DiarioDuplicadoException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Estante extends DiariosModel {
	
	private static final int CAPACIDAD_INICIAL_ESTANTE = 20;
	
	private Integer id;
	
	private String name;
	
	private ArrayList<Diario> diarios;
	
	public Estante(Integer id, String name) {
		if ( name == null || id == null ) {
			throw new IllegalArgumentException("Estante debe tener un nombre y un id");
		}
		this.id = id;
		this.name = name;
		init();
	}
	
	public void init() {
		diarios = new ArrayList<Diario>(CAPACIDAD_INICIAL_ESTANTE);
	}
	
	public boolean isVacio() {
		return diarios.isEmpty();
	}
	
	public boolean tieneDiario(Diario diario) {
		return diarios.contains(diario);
	}
	
	/**
	 * The entry must be on the shelf: indexOf matches by id only, and a miss gives -1, on which
	 * get throws IndexOutOfBoundsException.
	 */
	public Diario buscarDiarioPorIdentificador(Diario diario) {
		int index = diarios.indexOf(diario);
		return diarios.get(index);
	}
	
	public void agregarDiario(Diario diario) throws DiarioDuplicadoException {
		if ( diarios.contains(diario) ) {
			throw new DiarioDuplicadoException("Ese diario ya se encuentra " +
					"en el estante. " + diario);
		}
		diarios.add(diario);
		diario.setEstante(this);
		// Sorting after every add keeps the list ordered by ordenGrupo through Diario.compareTo.
		Collections.sort(diarios);
	}
	
	public void quitarDiario(Diario diario) {
		diarios.remove(diario);
		diario.setEstante(null);
	}
	
	// <editor-fold defaultstate="collapsed" desc="Getters & Setters">
	
	public String getName() {
		return name;
	}
	
	public Integer getId() {
		return id;
	}
	// </editor-fold>
	
	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public boolean equals(Object object) {
		if ( object == null || !object.getClass().equals(getClass()) || name==null ) return false;
		Estante estante = ((Estante)object);
		return id.equals(estante.getId()) && name.equals(estante.getName());
	}
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	
	public List<Diario> getDiarios() {
		// Returns a copy, so callers cannot reorder or change the shelf's own list.
		return new LinkedList<Diario>(this.diarios);
	}
	
}
