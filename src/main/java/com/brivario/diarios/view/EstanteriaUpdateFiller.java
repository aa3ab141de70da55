package com.brivario.diarios.view;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.brivario.diarios.Diario;
import com.brivario.diarios.Estante;
import com.brivario.diarios.Estanteria;
import com.brivario.diarios.utils.AndroidScreenUtils;
import com.brivario.diarios.utils.AndroidUtils;

import java.util.List;

/**
 * Llena un estante voy actualizando con los nuevos diarios y quito los que estén de más.
 *  
 */
public class EstanteriaUpdateFiller extends BaseEstanteriaFiller{
	/**
	 * Tag keys are id resources resolved by name. Each button keeps links to its previous and next
	 * neighbour, a chain kept alongside the child order.
	 */
	private static final String TAG_PREVIOUS_BTN = "diario_button_previous_tag";
	private static final String TAG_NEXT_BTN = "diario_button_next_tag";
	
	public EstanteriaUpdateFiller(Activity activity, AndroidScreenUtils.LAYOUT_TYPE layout) {
		super(activity, layout);
	}

	@Override
	public void fillEstante(Estanteria estanteria, LayoutInflater li, RelativeLayout container, Estante estante) {
		this.estanteria = estanteria;
		this.container = container;
		List<Diario> diarios = this.estanteria.getDiarios(estante);
		
		// With nothing to show, the existing buttons are left as they are.
		if (diarios == null || diarios.isEmpty()){
			Log.d(getClass().getName(), "Lista de diarios para actualizar está vacía, abortando..");
			return;
 		}
		
		// Si no hay contenido lo lleno normalmente
		if (container.getChildCount() == 0){
			// An empty container is built from scratch and then linked by tags.
			fillEstanteAndPositionTag(estanteria, li, container, estante);
		}
		//Sino lo voy llenando de a poco o actualizando
		else{
			
			
			// Vamos llenando el contenedor de acuerdo a lo que esté
			for (int i = 0; i < container.getChildCount(); i++) {
				ImageButton currentDiarioBtn = (ImageButton) container.getChildAt(i);
				try{
					// A Diario built from the button's id is searched for in the new list; a
					// negative index means it is no longer on the shelf.
					int indexOfDiario = diarios.indexOf(new Diario(currentDiarioBtn.getId()) );
					if (indexOfDiario < 0){
						removeDiarioBtn(estante, currentDiarioBtn);
						// The removal shifts later children down by one, so the same index is
						// examined again.
						i--;
					}
				}catch(Exception e){
					// A failing button is logged and the loop goes on with the next child.
					Log.e(getClass().getName(), "EstanteriaLoader error on trying update/remove id " +
							currentDiarioBtn.getId());
				}
			}

			// Then each Diario is put at its index in the list, in list order, so every index before
			// it is already final: an existing button is updated and moved there, a new one is added.
			for (int indexOfDiario = 0; indexOfDiario < diarios.size(); indexOfDiario++) {
				Diario diario = diarios.get(indexOfDiario);
				ImageButton currentDiarioBtn = (ImageButton) container.findViewById(diario.getId());
				if (currentDiarioBtn != null){
					updateDiarioButton(estante, currentDiarioBtn, diario, indexOfDiario, determinePreviousButton(currentDiarioBtn));
				}else{
					addDiarioBtn(li, estante, diario, indexOfDiario);
				}
			}
		}
	}
	
	/**
	 * Llena el estante desde cero y enlaza cada botón con su anterior y su siguiente mediante tags
	 * @param estanteria
	 * @param li
	 * @param container
	 * @param estante
	 */
	private void fillEstanteAndPositionTag(Estanteria estanteria, 
											LayoutInflater li,
											RelativeLayout container, 
										   Estante estante) {
		removeAllButtonsFromContainer();
		// The renew filler adds buttons in list order, so child i + 1 is the next neighbour of
		// child i.
		new EstanteriaRenewFiller(activity, layoutType).fillEstante(estanteria, li, container, estante);

		ImageButton anterior = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			ImageButton actual = (ImageButton) container.getChildAt(i);
			actual.setTag(
				activity.getResources().getIdentifier(TAG_PREVIOUS_BTN, "id",  
					activity.getPackageName()), anterior);
			// getChildAt gives null past the last child, so the last button gets a null next link.
			ImageButton siguiente = (ImageButton) container.getChildAt(i + 1);
			actual.setTag(
				activity.getResources().getIdentifier(TAG_NEXT_BTN, "id",  
					activity.getPackageName()), siguiente);
			anterior = (ImageButton) container.getChildAt(i);
		}
	}
	
	private ImageButton determinePreviousButton(Diario diario){
		ImageButton anterior;
		if (diario.getOrdenGrupo() - 1 > 0)
			anterior = ((ImageButton)container.getChildAt(diario.getOrdenGrupo() - 2 ));
		else
			anterior = null;
		return anterior;
	}
	
	/**
	 * Null for the first button or one with no link set.
	 */
	private ImageButton determinePreviousButton(ImageButton diarioBtn){
		ImageButton anterior = null;
		try{
			anterior = (ImageButton)diarioBtn.getTag(activity.getResources()
												  .getIdentifier(TAG_PREVIOUS_BTN, "id", 
													  			 activity.getPackageName()));
		}catch(Exception e){
			Log.w(activity.getClass().getName(), "Could not determine previous button for " 
						+ (diarioBtn == null? null : diarioBtn.getId()));
		}
		return anterior;
	}
	
	private ImageButton determineNextButton(ImageButton diarioBtn){
		ImageButton next = null;
		try{
			next = (ImageButton)diarioBtn.getTag(activity.getResources()
												  .getIdentifier(TAG_NEXT_BTN, "id", 
													  			 activity.getPackageName()));
		}catch(Exception e){
			Log.w(activity.getClass().getName(), "Could not determine next button for " 
						+ (diarioBtn == null? null : diarioBtn.getId()));
		}
		return next;
	}
	
	/**
	 * Actualizar un botón oficiando de diario
	 * @param estante
	 * @param current
	 * @param diario
	 * @param newIndex
	 */
	private void updateDiarioButton(Estante estante, 
									ImageButton current,
									Diario diario,
									final int newIndex, 
									final ImageButton currentPrevious) {
		// The button must already carry this Diario's id.
		if (diario.getId() != current.getId()){
			throw new IllegalArgumentException("Diario and ImageButton given does not match for update");
		}
		
		AndroidUtils.logDebug(activity, "Updating diario view " + diario.getId(), null);
		final int currentIndex = container.indexOfChild(current);

		//if the new position received is the equals to the current then it has not been moved
		if (currentIndex == newIndex){
			AndroidUtils.logDebug(activity, "With no order change", null);
		}else{
			// A move is a removal that relinks the neighbours, followed by reinsertion at newIndex.
			removeDiarioBtn(estante, current);
			moveDiarioBtn(estante, current, newIndex);
		}
		// ordenGrupo serves as the position here, so only ordenGrupo 1 gets the first-button
		// margin. It comes after any move, because the removal clears the logo.
		configureButton(current, diario, estante.getId(), diario.getOrdenGrupo(), currentPrevious);
	}

	/**
	 * Walks next links from the first child newIndex times, so it follows the tag chain rather
	 * than child order: newIndex 2 gives the first child's next's next. A negative index gives
	 * null.
	 */
	private ImageButton findButtonAt(final int newIndex) {
		// Looking for previous ImageButton
		ImageButton anterior;
		if (newIndex < 0)
			anterior = null;
		else{
			anterior = (ImageButton)container.getChildAt(0);
			for (int j = 0; j < newIndex; j++) {
				anterior = determineNextButton(anterior);
			}
		}
		return anterior;
	}

	@Override
	protected void configureDimensionsAndPosition(ImageButton btn,
												  int estanteId, 
												  int position,
												  ImageButton anterior) {
		// The anterior argument is replaced by the previous-button tag, so a freshly inflated
		// button gets no RIGHT_OF rule until connectRelativeButtons links it.
		super.configureDimensionsAndPosition(btn, estanteId, position, 
				(ImageButton)btn.getTag(activity.getResources().getIdentifier(TAG_PREVIOUS_BTN, "id",
									      	  activity.getPackageName())));
	}
	
	private void removeDiarioBtn(Estante estante,
							   	 final ImageButton currentDiarioBtn) 
	{
		Log.d(getClass().toString(), "Removing diario " + 
						   currentDiarioBtn.getId() + " from estante " + estante.getName());
		
		// Read relative buttons before the removal clears the tags
		ImageButton siguiente = determineNextButton(currentDiarioBtn);
		ImageButton anterior = determinePreviousButton(currentDiarioBtn);

		// Remove button
		removeButtonFromContainer(currentDiarioBtn);
		
		// Connect relative buttons; a removed last button leaves its previous with no next.
		connectRelativeButtons(anterior, siguiente);

	}

	private void addDiarioBtn(LayoutInflater li,
					  		  final Estante estante,
					  		  final Diario diario,
					  		  final int indexOfDiario) {
		Log.d(getClass().toString(), "Adding diario " + 
				   diario.getId() + " from estante " + estante.getName());

		// Determine previous button
		ImageButton anterior = findButtonAt(indexOfDiario - 1);

		// Configure new button
		final ImageButton newBtn = inflateNewDiarioButton(li, estante, diario, diario.getOrdenGrupo(),
														  anterior);
		// Add new button to container
		container.addView(newBtn, indexOfDiario, newBtn.getLayoutParams());
		
		// Connect relative buttons
		ImageButton siguiente;
		// With no previous button, the old child now at indexOfDiario + 1 becomes the new button's
		// next.
		if (anterior == null){
			siguiente = (ImageButton) container.getChildAt(indexOfDiario + 1);
			if (siguiente != null)
				connectRelativeButtons(newBtn, siguiente);
		}else{
			// The old next link is read before anterior is relinked to the new button.
			siguiente = determineNextButton(anterior);
			connectRelativeButtons(anterior, newBtn);
			connectRelativeButtons(newBtn, siguiente);
		}
	}

	private void moveDiarioBtn(Estante estante, ImageButton btn, int indexOfDiario) {
		Log.d(getClass().toString(), "Moving diario " + btn.getId() + " from estante " + estante.getName());
		
		// Determine previous button
		ImageButton anterior = findButtonAt(indexOfDiario - 1);
		
		// Add new button to container
		container.addView(btn, indexOfDiario, btn.getLayoutParams());
		
		// Connect relative buttons 		
		ImageButton siguiente;
		if (anterior == null){
			// Moved to the front, it keeps no link to the button it followed before.
			connectRelativeButtons(null, btn);
			siguiente = (ImageButton) container.getChildAt(indexOfDiario + 1); 
			if (siguiente != null)
				connectRelativeButtons(btn, siguiente);
		}else{
			siguiente = determineNextButton(anterior);
			connectRelativeButtons(anterior, btn);			
			connectRelativeButtons(btn, siguiente);
		}
	}
	
	/**
	 * Links both directions and re-applies RIGHT_OF on current; either side may be null.
	 */
	private void connectRelativeButtons(ImageButton previous, ImageButton current){
		Log.d(getClass().toString(), "Connecting buttons : " + 
				(previous == null? null : previous.getId()) + " <--> " + 
				(current == null? null : current.getId()));
		if (previous != null)
			previous.setTag(
			    	 activity.getResources().getIdentifier(TAG_NEXT_BTN, "id",  activity.getPackageName()), 
			    	 current);
		if (current != null){
			current.setTag(
			    	 activity.getResources().getIdentifier(TAG_PREVIOUS_BTN, "id",  activity.getPackageName()), 
			    	 previous);
			configurePosition(previous, current, 
					(RelativeLayout.LayoutParams)current.getLayoutParams());

		}
		
	}

	/**
	 * Clearing the links drops the references this button holds to its neighbours.
	 */
	@Override
	protected void doExtraButtonRemovalPreparation(ImageButton btn) {
		// Clear specific tags
		btn.setTag(activity.getResources().getIdentifier(TAG_PREVIOUS_BTN, "id",  
							activity.getPackageName()), null);
		btn.setTag(activity.getResources().getIdentifier(TAG_NEXT_BTN, "id",  
							activity.getPackageName()), null);
	}
	
}
