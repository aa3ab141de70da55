/*
 * Rebuilds a shelf from scratch. Every existing button is cleaned and removed, then one new button
 * per diario of the shelf is inflated and added in list order, each placed to the right of the one
 * before it.
 */
package com.brivario.diarios.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brivario.diarios.Diario;
import com.brivario.diarios.Estante;
import com.brivario.diarios.Estanteria;
import com.brivario.diarios.utils.AndroidScreenUtils;

import java.util.List;

/**
 * Llena un estante pero no reutiliza botones ya existentes, crea todo nuevo
 */
public class EstanteriaRenewFiller extends BaseEstanteriaFiller{
	
	public EstanteriaRenewFiller(Activity activity, AndroidScreenUtils.LAYOUT_TYPE layout) {
		super(activity, layout);
	}

	@Override
	public void fillEstante(Estanteria estanteria, 
						  	LayoutInflater li, 
						  	RelativeLayout container,
						  	Estante estante) {
		this.estanteria = estanteria;
		this.container = container;
		final List<Diario> diarios = this.estanteria.getDiarios(estante);

		removeAllButtonsFromContainer();
		
		// Position starts at 0 and is raised before use, so the first diario gets position 1 and
		// with it the first-button margin.
		int position = 0;
		ImageButton anterior = null;
		
		for (Diario diario : diarios) {
			position++;

			final ImageButton btn = inflateNewDiarioButton(li, estante, diario, position, anterior);
			
			// Add button to container
			container.addView(btn, btn.getLayoutParams());
			
			// Each new button becomes the RIGHT_OF anchor for the next one.
			anterior = btn;
		}
	}

	@Override
	protected void doExtraButtonRemovalPreparation(ImageButton btn) {}

}
