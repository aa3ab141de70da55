package com.brivario.diarios.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.brivario.diarios.Diario;
import com.brivario.diarios.Estante;
import com.brivario.diarios.Estanteria;
import com.brivario.diarios.activities.BrowserActivity;
import com.brivario.diarios.utils.AndroidScreenUtils;
import com.brivario.diarios.utils.AndroidUtils;
import com.brivario.usanews.R;

/**
 * Turns each Diario of a shelf into an ImageButton inflated from a layout. Each button gets the
 * diario's id, a background from a bundled drawable or a remotely loaded logo, size and margins
 * from dimen resources keyed by layout type and shelf id, and a RIGHT_OF rule to the button before
 * it. Clicking a button opens the browser screen for that diario. Subclasses supply fillEstante
 * and a removal hook; container must be set before the removal helpers run, since they use it
 * directly.
 */
public abstract class BaseEstanteriaFiller implements EstanteriaFiller{
	/**
	 * Resource name of the tag key under which the remote logo URL is kept on a button between
	 * configureBackground and requestImage.
	 */
	private static final String TAG_LOGO_URL = "diario_button_logo_tag";
	/**
	 * Positions are 1-based; a button at position 1 gets the first-button left margin.
	 */
	private static final int FIRST = 1;
	protected Activity activity;
	protected RelativeLayout container;
	protected Estanteria estanteria;
	protected AndroidScreenUtils.LAYOUT_TYPE layoutType;

	public BaseEstanteriaFiller(Activity activity, AndroidScreenUtils.LAYOUT_TYPE layout) {
		this.activity = activity;
		this.layoutType = layout;
	}
	
	protected void removeButtonFromContainer(ImageButton btn){
		prepareButtonForRemoval(btn);
		container.removeView(btn);
	}

	/**
	 * Every child is cast to ImageButton, so the container must hold only such buttons; each one
	 * is cleaned through prepareButtonForRemoval before all are dropped at once.
	 */
	protected void removeAllButtonsFromContainer(){
		for (int j = 0; j < container.getChildCount(); j++){
			ImageButton btn = (ImageButton)container.getChildAt(j);
			prepareButtonForRemoval(btn);
		}
		container.removeAllViews();
	}
	
	/**
	 * The background is cleared first, and the subclass hook runs last.
	 */
	private void prepareButtonForRemoval(ImageButton btn){
		recycleBackground(btn);
		changeBackgroundImage(btn, null);
		doExtraButtonRemovalPreparation(btn);
	}

	protected ImageButton inflateNewDiarioButton(LayoutInflater li,
												 Estante estante,
												 Diario diario,
												 int position,
												 ImageButton anterior){
		// Inflating into the window's root attaches the new view there, so the button is looked up
		// in that root and then detached, which leaves it free to be added to a shelf container.
		ImageButton btn = (ImageButton) li.inflate(R.layout.diario_btn,
												   (ViewGroup) activity.getWindow().getDecorView().getRootView())
						   				   .findViewById(R.id.boton_diario_);
		((ViewGroup)btn.getParent()).removeView(btn);
		configureButton(btn, diario, estante.getId(), position, anterior);
		return btn;
	}

	protected void configureButton(final ImageButton btn, 
				  					 	 Diario diario,
				  					 	 final int estanteId, 
				  					 	 final int position,
				  					 	 final ImageButton anterior) {
		// Configure id
		configureId(btn, diario);
		
		// Configure background
		configureBackground(btn, diario);

		// Configure dimensions and position
		configureDimensionsAndPosition(btn, estanteId, position, anterior);

		// Configure callback
		btn.setOnClickListener(new View.OnClickListener() {
			// configureId set the button id to the diario id, so the browser screen learns which
			// diario to open. REORDER_TO_FRONT brings an existing instance forward instead of
			// stacking another, and a failed start closes the current activity.
			public void onClick(View v) {
				try{
					Intent intent = new Intent(activity, BrowserActivity.class);
					intent.putExtra("id", v.getId());
					intent.putExtra("tipo", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				}catch ( Exception e ) {
					activity.finish();
				}
			}
		});
	}

	private void configureBackground(ImageButton btn, Diario diario){
		String strId = diario.getNombreImagen();
		int id = AndroidUtils.getIdentifier(activity, strId, "drawable");
		
		// A positive id means a bundled drawable exists under the diario's image name; otherwise
		// the logo URL is put in a tag and requestImage fetches it.
		if (id > 0){
			Drawable drawable = activity.getResources().getDrawable(id);
			changeBackgroundImage(btn, drawable);

			if (drawable == null)
				Log.w(getClass().toString(), "Cannot find drawable " + strId);
		}
		else{
			Log.w(getClass().toString(), "Could not found id for " + strId);
			btn.setTag(
			    	 activity.getResources().getIdentifier(TAG_LOGO_URL, "id",  activity.getPackageName()), 
			    	 diario.getLogoUrl());
			requestImage(null, btn);
		}
	}

	private void changeBackgroundImage(ImageButton btn, Drawable drawable) {
		recycleBackground(btn);
		btn.setBackgroundDrawable(drawable);
	}
	
	private void recycleBackground(ImageButton btn){
	}

	private void configureId(ImageButton btn, Diario diario){
		btn.setId(diario.getId());
	}

	protected void configureDimensionsAndPosition(final ImageButton btn,
									   			  final int estanteId,
									   			  final int position,
									   			  final ImageButton anterior) {
		// Height and width have no catch, so a missing size dimen for the layout type throws to
		// the caller, while missing margins are only logged.
		if (btn != null){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btn
					.getLayoutParams());

			// Seteo la altura y la anchura
			params.height = (int) activity
					.getResources()
					.getDimension(
							activity
									.getResources()
									.getIdentifier(
											"diario_btn_layout_height_" + layoutType.toString(),
											"dimen", activity.getPackageName()));
			
			params.width = (int) activity.getResources().getDimension(
										activity.getResources().getIdentifier(
											"diario_btn_layout_width_" + layoutType.toString(),
											"dimen", activity.getPackageName()));

			// Seteo el margen izquierdo
			configureLeftMargin(params, position == FIRST? true : false);

			// Seteo el margen superior
			configureTopMargin(params, estanteId);

			configurePosition(anterior, btn, params);

			btn.setLayoutParams(params);
		}

	}

	protected void configurePosition(final ImageButton anterior,
								  	 final ImageButton current,
									 RelativeLayout.LayoutParams params) {

		// Si tengo un anterior lo pongo a la derecha de ese; si no, quito la regla que tuviera
		params.addRule(RelativeLayout.RIGHT_OF, anterior != null ? anterior.getId() : 0);
	}

	private void configureTopMargin(RelativeLayout.LayoutParams params,
									final int estanteId) {
		String dimensNamePrefix = "diario_btn_margin_top_";
		// For example, shelf 3 reads diario_btn_margin_top_<layout>_3. A name with no resource
		// resolves to id 0, getDimension then throws, and the margin keeps its inflated value.
		String dimensName = dimensNamePrefix + layoutType.toString() + "_" + estanteId;

		try {
			params.topMargin = (int) activity
					.getResources()
					.getDimension(
							activity
									.getResources()
									.getIdentifier(dimensName,
										  	       "dimen",
										      		activity.getPackageName()));
		} catch (Exception e) {
			Log.w(getClass().toString(), "Could not set top Margin for " + dimensName, e);
		}
	}

	private void configureLeftMargin(RelativeLayout.LayoutParams params, boolean isFirst) {
		String dimensNamePrefix = "diario_btn_margin_left_";
		String dimensName = dimensNamePrefix + layoutType.toString();
		
		// Position 1 reads diario_btn_margin_left_<layout>_1 and any other position reads the name
		// without a suffix, so the first button can sit at its own distance from the shelf edge.
		if(isFirst)
			dimensName +=  "_" + FIRST;

		try {
			params.leftMargin = (int) activity
										.getResources()
										.getDimension(
										activity
											.getResources()
											.getIdentifier(dimensName,
												  	       "dimen",
												      		activity.getPackageName()));
		} catch (Exception e) {
			Log.w(getClass().toString(), "Could not set left Margin for " + dimensName, e);
		}
	}

	private void requestImage(final View v, final ImageButton btn){
		// The URL is built from the tag set in configureBackground, so this must run only after
		// that tag exists.
		final String imageUrl = AndroidUtils.generateURL(activity, "diarios",
			  										  	  (String)btn.getTag(
			  										  	   activity.getResources().getIdentifier(TAG_LOGO_URL, "id",
			  										  			   								   activity.getPackageName())));

		final Thread threadInvoked = new Thread(new Runnable(){

            @Override
            public void run() {
            	
            	Log.d(getClass().toString(), "Requesting image " + imageUrl + " for diario " + btn.getId() + " background");
                                
                try{
    				AQuery aQuery = new AQuery(activity, btn);
				    // Memory and file caching are both on, and the target width is the button's
				    // current width.
				    aQuery.id(btn.getId()).image(imageUrl, 
				    									   true, 
				    									   true, 
				    									   btn.getWidth(), 
				    									   0, 
				    									   new BitmapAjaxCallback(){
				    		
											                    @Override
											                    public void callback(String url, 
											                    					 ImageView imageView, 
											                    					 Bitmap bitmap, 
											                    					 AjaxStatus status) {
											                        try{
											                            Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
											    				    
											                            // The loaded bitmap replaces the button background
											                            // rather than setting an image source; a null bitmap
											                            // leaves the current background in place and is only
											                            // logged.
											                            if(bitmap != null && drawable != null){
											                            	changeBackgroundImage(btn, drawable);

											                    		} else { 
											                    			Log.w(getClass().toString(), "No se encontró la imagen en el server para " + imageUrl);
											                    		}
											                            
											                        }catch (Exception e){
											                            Log.d(getClass().toString(), "Failed parsing drawable - aquery", e);
											                        }
											                    }
				    						});
			    }catch (Exception e){
		            Log.d(getClass().toString(), "Failed requesting drable - aquery", e);
		        }

            }
    		});
        	threadInvoked.run();
    }

	protected void fillEstanteDummy(LayoutInflater li, 
	  					          	RelativeLayout container,
	  					          	Estante estante) {
		// The placeholder uses a fake diario at position 1 with no predecessor and is made
		// invisible, so it still takes its size and margins in the layout without being seen.
		final ImageButton btn = (ImageButton) li.inflate(R.layout.diario_btn,
										   				 (ViewGroup) activity.getWindow()
										   						 				.getDecorView()
										   						 				.getRootView())
					.findViewById(R.id.boton_diario_);
		((ViewGroup)btn.getParent()).removeView(btn);
		Diario fake = Diario.getFake();
		int estanteId = estante.getId();
		int position = FIRST;
		ImageButton anterior = null;
		configureButton(btn, fake, estanteId, position, anterior);
		btn.setVisibility(View.INVISIBLE);
		container.addView(btn, btn.getLayoutParams());
	}
	
	/**
	 * Runs for each button just before it leaves the container, after its background has been
	 * cleared.
	 */
	protected abstract void doExtraButtonRemovalPreparation(ImageButton btn);
	
}
