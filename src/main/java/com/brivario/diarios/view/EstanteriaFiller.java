package com.brivario.diarios.view;

import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.brivario.diarios.Estante;
import com.brivario.diarios.Estanteria;

/**
 * Clase encargada de llenar un estante cualquiera de acuerdo a las condiciones que uno le
 * imponga
 *
 */
public interface EstanteriaFiller {
	/**
	 * Fills container with one button per Diario that estanteria lists for estante.
	 */
	void fillEstante(Estanteria estanteria, 
				  	 LayoutInflater li, 
				  	 RelativeLayout container,
				  	 Estante estante);
}
