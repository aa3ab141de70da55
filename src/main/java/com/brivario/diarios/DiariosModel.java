/*
 * Empty abstract base with no members, extended by Diario, Estante, Estanteria and ListadoDiarios.
 */
package com.brivario.diarios;

public abstract class DiariosModel {
    
}
