/*
 * Places newspaper entries on a fixed list of shelves and indexes them by entry id. A Diario's
 * grupo picks its shelf, counting from one, and colocarDiario records that shelf in
 * indicePorIdDiario so getDiario can find an entry by id without scanning. colocarDiarios empties
 * every shelf and the index before refilling them, so each call replaces the whole arrangement.
 */
package com.brivario.diarios;

import android.util.Log;
import android.util.SparseArray;

import com.brivario.diarios.exceptions.domain.DiarioDuplicadoException;

import java.util.Iterator;
import java.util.List;

public class Estanteria extends DiariosModel {

    private List<Estante> estantes;
        
    /**
     * Maps each placed entry's id to its shelf; init replaces it with an empty map.
     */
    private SparseArray<Estante> indicePorIdDiario;
        
    public Estanteria(List<Estante> estantes) {
        this.estantes = estantes;
        init();
    }
    
    private void init() {
        indicePorIdDiario = new SparseArray<Estante>();
        for (Estante estante : estantes) {
           estante.init();
        }
    }
    
    /**
     * Valid only when at least one shelf holds an entry; a null or empty shelf list is invalid.
     */
    public boolean isValida() {
        return hasDiarios();
    }
    
    private boolean hasDiarios() {
        boolean hasDiarios = false;
        if ( hasEstantes() ) {
            Iterator<Estante> iterator = estantes.iterator();
            while ( !hasDiarios && iterator.hasNext() ) {
                if ( !iterator.next().isVacio() ) {
                    hasDiarios = true;
                } else {
                    hasDiarios = false;
                }
            }
        }
        return hasDiarios;
    }
    
    private boolean hasEstantes() {
        return estantes != null && !estantes.isEmpty();
    }
    
    public void colocarDiarios(List<Diario> diarios) {
        if ( diarios == null || diarios.isEmpty() ) throw new 
            IllegalArgumentException("No se permite agregar una lista vacía de diarios");
        
        // Clears the shelves and the index first, so entries from an earlier call do not linger.
        init();
        for (Diario diario : diarios) {
            try {
                colocarDiario(diario);
            } catch (Exception e) {
                Log.w(getClass().toString(), "La lista diarios tiene elementos nulos o duplicados " +
                        e.getLocalizedMessage());
            }
        }
    }
   
    public void colocarDiario(Diario diario) throws IllegalArgumentException, DiarioDuplicadoException {
        if (diario == null) throw new IllegalArgumentException("No se puede colocar un diario null");
        colocarDiario(diario, getEstantePara(diario));
    }
    
    public void colocarDiario(Diario diario, Estante estante) throws  DiarioDuplicadoException {
        estante.agregarDiario(diario);
        // Indexes only after the add succeeds; a duplicate throws first and leaves the earlier
        // entry's mapping in place.
        indicePorIdDiario.put(diario.getId(), estante);
    }
    
    public Diario getDiario(int id) {
        Diario diario = new Diario();
        diario.setId(id);
        // The id must have been placed since the last init; otherwise get returns null.
        Estante estante = indicePorIdDiario.get(id);
        return estante.buscarDiarioPorIdentificador(diario);
    }

    public Estante getEstante(Integer grupo) {
        /* El grupo parte en uno y obtengo su posición */
        return estantes.get(grupo-1);
    }

    public List<Estante> getEstantes() {
        return estantes;
    }

    public List<Diario> getDiarios(Estante estante) {
        return estante.getDiarios();
    }
    
    private Estante getEstantePara(Diario diario) throws IllegalArgumentException {
        try {
            // Any failure, such as a null grupo or one outside 1 to the shelf count, becomes
            // IllegalArgumentException; with three shelves, grupo 4 reads index 3 and is rejected.
            return estantes.get(diario.getGrupo() - 1);
        } catch (Exception e) {
            throw new IllegalArgumentException("No existe el estante para el código " +
                    diario.getGrupo() + " del diario " +
                    diario.getNombre());
        }
    }
}
