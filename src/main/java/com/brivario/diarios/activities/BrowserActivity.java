/*
 * Shows one newspaper's site from the shelf in a WebView, with a scrollable row of toggle buttons
 * for the other newspapers in the same shelf group, back/forward buttons, a progress bar and share
 * actions. doOnCreate resolves the Diario from the "id" extra, builds the toggles, configures the
 * WebView and its two clients, loads the page and starts ad loading. Start-up and toggle loads go
 * through executeWebViewLoader, and so do link loads on Honeycomb or later, which keeps the
 * back/forward buttons in step. doOnResume re-reads the user configuration to show or hide the
 * share buttons and the toggle row. Twitter sharing runs a small AsyncTask that shows the loading
 * overlay while the text is built.
 */
package com.brivario.diarios.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdView;
import com.brivario.diarios.Diario;
import com.brivario.diarios.Estanteria;
import com.brivario.diarios.services.ConfiguracionService;
import com.brivario.diarios.services.EstanteriaService;
import com.brivario.diarios.utils.AndroidUtils;
import com.brivario.diarios.utils.helpers.AdLoadingHelper;
import com.brivario.usanews.R;

import java.util.List;

public class BrowserActivity extends DiariosActivity implements AdLoadingHelper.WithAdsActivity {
	int id;//index of Diario in Estantería
	int tipo;
	public String urlToLoad;
	private TextView sectionName;
	private Button btnGoBack;
	private Button btnGoForward;
	private ProgressBar Pbar;
	HorizontalScrollView botoneraContainer;
	private WebView webView;
	private Estanteria estanteria;
	LinearLayout adContainer ;
	private AdView adView ;
	private LinearLayout loading ;
	private TextView loadingHint ;
	private String currentURL = "";
	private TwitterPostTask twitterPostTask ;
	
	/**
	 * Stores the WebView's back/forward history in the same bundle, so onRestoreInstanceState can
	 * rebuild it when the activity is recreated.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	webView.saveState(outState);
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		webView.restoreState(savedInstanceState);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void doOnCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_browser);
    	// The tracker is restarted and then put in never-stop mode, so DiariosActivity.onStop does
    	// not stop it and onPageStarted can send each page view through the running tracker.
    	resetGoogleTracking();
    	setNeverStopTrackingMode();
    	
    	
        this.btnGoBack = (Button)this.findViewById(R.id.btn_goback);
        this.btnGoForward = (Button)this.findViewById(R.id.btn_goforward);
        this.Pbar = (ProgressBar)this.findViewById(R.id.progress_bar);
        this.botoneraContainer = (HorizontalScrollView)this.findViewById(R.id.botonera);
        this.webView = (WebView)this.findViewById(R.id.webview);
        this.sectionName = (TextView)this.findViewById(R.id.section_name);
        
        // The intent must carry extras or this line throws; the value read here is replaced below
        // by the Diario's own URL.
        this.urlToLoad = (String)this.getIntent().getExtras().get("url");
        // A missing "id" extra falls back to index 1. A negative id, or no Estanteria loaded in
        // EstanteriaService, makes the activity go back instead of building the page, leaving the
        // ad, toggle and loading views unset.
        this.id = getIntent().getIntExtra("id", 1);
        this.tipo = getIntent().getIntExtra("tipo", 1);
        this.estanteria = EstanteriaService.getInstance().getEstanteria();
        if (this.estanteria == null || this.id < 0) {
        	this.onBackPressed();
        } else {
	        Diario diario = this.estanteria.getDiario(id);
	        // urlToLoad must hold the Diario URL before loadButtons runs, because loadButtons
	        // checks the toggle whose Diario URL equals it.
	        urlToLoad = diario.getUrl();
	        this.sectionName.setText(this.estanteria.getEstante(diario.getGrupo()).toString());

	        loadButtons();
	
	        WebSettings webSettings = webView.getSettings();
	        // Together with LOAD_NO_CACHE below, each load is fetched from the network rather than
	        // the cache, and form input is not saved.
	        webView.clearCache(true);
	        webSettings.setSaveFormData(false);
	        // Zoom controls are turned on only for Diarios not marked as mobile sites.
	        if (!diario.isMobile())  {
	        	webSettings.setSupportZoom(true);
		        webSettings.setBuiltInZoomControls(true);
	        }
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setSupportMultipleWindows(false);
	        webSettings.setLoadWithOverviewMode(true);
	        webSettings.setUseWideViewPort(true);
	        webSettings.setDomStorageEnabled(true);
	        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
	        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        
	        // Both buttons start visible, but the first updateBackAndFwButtons call after loading
	        // hides each one whose direction has no history.
	        this.btnGoBack.setVisibility(View.VISIBLE);
	        this.btnGoForward.setVisibility(View.VISIBLE);
			webView.setWebViewClient(new WebViewClient() {
	        	// These two flags are read only inside this client. A URL requested before the
	        	// previous page finished sets redirect. Example: A starts (loadingFinished false),
	        	// then A redirects to B (redirect true); onPageFinished(A) keeps loadingFinished
	        	// false and clears redirect, and onPageFinished(B) sets loadingFinished true.
	        	private boolean loadingFinished = true;
	        	private boolean redirect = false;
	        	
	        	@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        		boolean overrideLoading = false;
	        		
	                // On Honeycomb or later every navigation is taken over and reloaded through
	                // executeWebViewLoader in this same WebView, returning true. On older versions
	                // false is returned, so the WebView loads the URL itself.
	                if (AndroidUtils.isHoneycombOrHigher()) {
	                    if(!loadingFinished) {
	                        redirect = true;
	                    }
	
	                    loadingFinished = false;
	                    executeWebViewLoader(url);
	                    overrideLoading = true;
	                }
	                return overrideLoading;
				}
	
	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {
	                super.onPageStarted(view, url, favicon);
	
	                loadingFinished = false;
	                String urlloaded = url.replace("http://", "");
	                trackView(urlloaded);
	            }
	
	            @Override
	            public void onPageFinished(WebView view, String url) {
	                if(!redirect){
	                    loadingFinished = true;
	                }
	
	                if(!loadingFinished || redirect){
	                    redirect = false;
	                }
	
	                // The buttons are refreshed again here because the check made right after
	                // loadUrl runs before the page has finished loading.
	                updateBackAndFwButtons();
	            }
	        });
			
			webView.setWebChromeClient(new WebChromeClient() {
	        	@Override
	            public void onProgressChanged(WebView view, int progress) {
	
	                // The bar appears on the first progress below 100 while it is hidden, and
	                // hides at 100. Progress 10, 60, 100 shows the bar, fills it to 60, then hides
	                // it.
	                if (progress < 100 && Pbar.getVisibility() == ProgressBar.GONE) {
	                	Pbar.setVisibility(ProgressBar.VISIBLE);
	                }
	
	                Pbar.setProgress(progress);
	                if (progress == 100) {
	                	Pbar.setVisibility(ProgressBar.GONE);
	                }
	            }
	        });
			
			// Abrir la pagina web
			executeWebViewLoader(urlToLoad);
	
	        // The loading overlay is only looked up in this branch, and TwitterPostTask shows and
	        // hides it.
	        loading = (LinearLayout)findViewById(R.id.loading_layout_ref);
			loadingHint = (TextView)loading.findViewById(R.id.loading_hint);
	
			
			this.initAds() ;
        }	
	}
	
	/**
	 * This is the common load path for start-up, toggle and intercepted link loads; the buttons
	 * are refreshed straight after loadUrl and again in onPageFinished.
	 */
	private void executeWebViewLoader(String url) {
		webView.loadUrl(url);
		updateBackAndFwButtons();
	}
	
	/**
	 * Verifica si se debe mostrar los botones de back y forward
	 */
	private final void updateBackAndFwButtons() {
		// The views are looked up by the same ids used for btnGoBack and btnGoForward, so they are
		// the same buttons.
		if (webView.canGoForward()){
    		findViewById(R.id.btn_goforward).setVisibility(View.VISIBLE);
    	}else{
    		findViewById(R.id.btn_goforward).setVisibility(View.GONE);
    	}
    	if (webView.canGoBack()){
    		findViewById(R.id.btn_goback).setVisibility(View.VISIBLE);
    	}else{
    		findViewById(R.id.btn_goback).setVisibility(View.GONE);
    	}
	}
	
	/**
	 * The AdView and container stored here are what getAdView and getAdsContainer hand to
	 * AdLoadingHelper through WithAdsActivity. Both stay null when doOnCreate took the go-back
	 * branch, which is why the resume, pause and destroy hooks check adView.
	 */
	private void initAds() {
        this.adView = new AdView(this) ;
        this.adContainer= (LinearLayout)findViewById(R.id.ad_container) ;
        AdLoadingHelper.loadAdvertising(this, getResources().getString(R.string.AD_DETAIL));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Does nothing when there is no history in that direction.
	 */
	public void goBackOnClick(View v) {
       if (webView.canGoBack()) {
            webView.goBack();
       } 
    }
    
    public void goForwardOnClick(View v) {
       if (webView.canGoForward()) {
    	   webView.goForward();
       }
    }
	
	/**
	 * Adds one ToggleButton per Diario in the current Diario's shelf group, tagged with that
	 * Diario. The one whose URL equals urlToLoad starts checked.
	 */
	private void loadButtons() {
		final LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout container = (LinearLayout)this.findViewById(R.id.pad_container);
		ToggleButton button = null;
		LinearLayout btnNewsPaper = null;
		Diario diario = this.estanteria.getDiario(id);
		List<Diario> newsPapersList = this.estanteria.getDiarios(this.estanteria.getEstante(diario.getGrupo()));
		
		for (int i=0; i<newsPapersList.size(); i++) {
			btnNewsPaper = (LinearLayout)inflater.inflate(R.layout.button_newspaper, null);
			button = (ToggleButton)btnNewsPaper.findViewById(R.id.btn_newspaper);
			final Diario np = newsPapersList.get(i);
			button.setTag(np);
			button.setTextOn(np.getNombre());
			button.setTextOff(np.getNombre());
			if (np.getUrl().equals(this.urlToLoad)) {
				button.setChecked(true);
			} else {
				button.setChecked(false);
			}
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((ToggleButton)v).setChecked(true);
					// The toggle is forced to checked so that a second tap on the active paper
					// does not uncheck it. Every other toggle in the container is then unchecked,
					// compared by reference to the clicked toggle's Diario tag.
					urlToLoad = np.getUrl();
					executeWebViewLoader(urlToLoad);
			    	
					int count = container.getChildCount();
			    	for(int i=0; i<count; i++){
				    	// Each child is taken to be a button_newspaper layout with the toggle as
				    	// its first child, as added below.
				    	LinearLayout view = (LinearLayout)container.getChildAt(i);
				    	ToggleButton btn = (ToggleButton)view.getChildAt(0);
				    	if (btn.getTag() != v.getTag()) {
				    		btn.setChecked(false);
				    	}
				    }
				}
			});
			container.addView(btnNewsPaper);
		}
	}
	
	@Override
	public void doOnResume() {
		// Being offline only shows a toast; the rest of the resume still runs.
		if (!AndroidUtils.isNetworkConnected(this)) {
			Toast.makeText(this, R.string.update_offline, Toast.LENGTH_LONG).show();
		}
		
		// Visibility is re-read on every resume, so option changes made in ConfigurationActivity
		// show on return.
		updateShareButtonsVisibility();
		updateBotoneraVisibility();
		
		if (adView != null) {
			adView.resume() ;
		}
	}
	
	
	private void updateShareButtonsVisibility() {
		final ConfiguracionService confService = ConfiguracionService.getInstance(this);
		
		// The compartir option shows or hides all three share buttons together.
		if (confService.isEncendido(ConfiguracionService.CONFIG_ON_OFF_OPTION.compartir)) {
			findViewById(R.id.btn_shareFB).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_shareTW).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_shareWA).setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.btn_shareFB).setVisibility(View.GONE);
			findViewById(R.id.btn_shareTW).setVisibility(View.GONE);
			findViewById(R.id.btn_shareWA).setVisibility(View.GONE);
		}
	}
	
	
	private void updateBotoneraVisibility() {
		final ConfiguracionService confService = ConfiguracionService.getInstance(this);
		
		// The botonera option controls the whole horizontal toggle row.
		if (confService.isEncendido(ConfiguracionService.CONFIG_ON_OFF_OPTION.botonera)) {
			findViewById(R.id.botonera).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.botonera).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void doOnPause() {
		if (adView != null) {
			adView.pause() ;
		}
	}
	
	@Override
	public void onDestroy() {
	  if (adView != null) {
	    adView.destroy();
	  }
	  super.onDestroy();
	}

	///////////////Compartir en facebook////////
    public void shareOnFacebook(View v){
	
	    // Shares the URL currently in the WebView, which after link navigation can differ from
	    // urlToLoad.
	    Intent facebookIntent = findFacebookClient();
	    if (facebookIntent != null){
	        facebookIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
	        startActivity(Intent.createChooser(facebookIntent, getResources().getString(R.string.share_facebook)));
	    }else{
	        Toast.makeText(this, getResources().getString(R.string.ERROR_SHARE_FACEBOOK), Toast.LENGTH_SHORT).show();
	    }
    }

    /**
     * Returns an ACTION_SEND text intent bound to the first handler whose package starts with
     * "com.facebook", or null when none is found, which shareOnFacebook turns into an error toast.
     */
    public Intent findFacebookClient() {

        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
        facebookIntent.setType("text/plain");

        //Creo un listado de todos los posibles clientes que hacen intent
            final PackageManager packManager = getPackageManager();
        final List<ResolveInfo> list = packManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY);

        //Recorro el listado de los posibles clientes para encontrar si existe el cliente de facebook
        for (ResolveInfo resolveInfo : list) {
            final String p = resolveInfo.activityInfo.packageName;
            if (p != null && p.startsWith("com.facebook")) {
                facebookIntent.setPackage(p);
                return facebookIntent;
            }
        }
        return null;
    }
    ///////////////Fin Compartir en facebook////////

	
    ///////////////Compartir en whatsapp////////
    public void shareOnWA(View v){
    	Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        // The shared text is the WhatsApp share title, a space, and the current URL, and the
        // intent is bound to the WhatsApp package.
        String text = getResources().getString(R.string.TITULO_SHARE_WHATSAPP) + " " + webView.getUrl();
        waIntent.setPackage("com.whatsapp");
        if (waIntent != null)
        {
        	waIntent.putExtra(Intent.EXTRA_TEXT, text);
        	startActivity(Intent.createChooser(waIntent, "Share with"));
        }
    }
    ///////////////Fin Compartir en whatsapp////////

	
    ///////////////Compartir en Twitter////////
	public void shareOnTwitter(View v){
		// The URL is read here on the main thread and kept in currentURL, so the background step
		// reads only that field and never the WebView.
		currentURL  = webView.getUrl() ;
		twitterPostTask = new TwitterPostTask() ;
		twitterPostTask.execute();
    }

    public void doTweet(String review){
        // review becomes the shared text; when no listed Twitter client is found, an error toast
        // is shown instead.
        Intent twitterIntent = findTwitterClient();
        if (twitterIntent != null){
            twitterIntent.putExtra(Intent.EXTRA_TEXT, review);
            startActivity(Intent.createChooser(twitterIntent, getResources().getString(R.string.share_twitter)));
        }else{
            Toast.makeText(this, R.string.ERROR_SHARE_TWITTER, Toast.LENGTH_SHORT).show();}
    }

    public Intent findTwitterClient() {
        final String[] twitterApps = {
                "com.twitter.android",
                "com.twidroid",
                "com.handmark.tweetcaster",
                "com.thedeck.android" };

        Intent tweetIntent = new Intent();
        tweetIntent.setType("text/plain");
        final PackageManager packManager = getPackageManager();
        final List<ResolveInfo> list = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // The outer loop over twitterApps sets the priority. If the first and third packages are
        // both installed, the first wins whatever order queryIntentActivities returns. Packages
        // are matched by prefix.
        for (int i = 0; i < twitterApps.length; i++) {
            for (ResolveInfo resolveInfo : list) {
                final String p = resolveInfo.activityInfo.packageName;
                if (p != null && p.startsWith(twitterApps[i])) {
                    tweetIntent.setPackage(p);
                    return tweetIntent;
                }
            }
        }
        return null;
    }
    ///////////////Fin Compartir en Twitter////////
	
    ///Tasks////////////
    private class TwitterPostTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Filled by doInBackground and read in onPostExecute; stays null if building it throws.
		 */
		String review ;
		
		@Override  
        protected void onPreExecute() {
		    // Set up progress before call  
			loadingHint.setText(getResources().getString(R.string.msg_action_send_post)) ;
			loading.setVisibility(View.VISIBLE) ;
        }
		@Override
		protected String[] doInBackground(Void... params) {
			try {
			    // The text is the current URL, a space, then the Twitter share title.
			    review = currentURL + " " + getResources().getString(R.string.TITULO_SHARE_TWITTER) ;
	    	} catch (Exception e) {
	    	    Log.e(getResources().getString(R.string.app_title), "Error at NewsDetail.TwitterPostTask.doInBackground(): " + e);
	    	}  
	    	
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
		    try {
		        // INVISIBLE hides the overlay but keeps its layout space. Any exception from
		        // starting the share chooser is logged.
		        loading.setVisibility(View.INVISIBLE) ;
				doTweet(review);
		    	super.onPostExecute(result);
		    } catch (Exception e) {
				Log.e("ERROR", "Error at BrowserActivity.TwitterPostTask.onPostExecute(): " + e);
			}
		}
	}
	
	@Override
	protected void doOnStart() {
		// Runs after doOnCreate on every start, so urlToLoad is reset from the "url" extra,
		// replacing the Diario URL set in doOnCreate; the extras must be present here too.
		urlToLoad = (String)this.getIntent().getExtras().get("url");
	}

	@Override
	protected void doOnStop() {
		// No hacer nada
	}

    @Override
    public ViewGroup getAdsContainer() {
        return adContainer;
    }

    @Override
    public AdView getAdView() {
        return adView;
    }
}
