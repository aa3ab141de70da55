/*
 * Shows the about screen and turns taps on its buttons into intents for outside apps. doOnCreate
 * inflates the layout and reads the package name into nombreAplicacion, which calificaClick
 * appends to the Play Store details address. Each click handler takes a View, the signature
 * Android needs for handlers named in a layout's onClick attribute. Four handlers open a web
 * address with ACTION_VIEW and finish the activity on failure; emailClick builds a mail intent and
 * reports a missing mail app with a toast.
 */
package com.brivario.diarios.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.brivario.usanews.R;

public class AboutActivity extends DiariosActivity {

    protected String nombreAplicacion;

    /*
     * (non-Javadoc)
     * @see com.brivario.diarios.activities.DiariosActivity#doOnCreate(android.os.Bundle)
     */
    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        Resources resources = getResources();
        nombreAplicacion = resources.getString(R.string.nombrePaquete);
    }

    /*
     * (non-Javadoc)
     * @see com.brivario.diarios.activities.DiariosActivity#doOnResume()
     */
    @Override
    public void doOnResume() {
    }

    /*
     * (non-Javadoc)
     * @see com.brivario.diarios.activities.DiariosActivity#doOnPause()
     */
    @Override
    protected void doOnPause() {
    }

    /*
     * (non-Javadoc)
     * @see com.brivario.diarios.activities.DiariosActivity#doOnStart()
     */
    @Override
    protected void doOnStart() {
    }

    /*
     * (non-Javadoc)
     * @see com.brivario.diarios.activities.DiariosActivity#doOnStop()
     */
    @Override
    protected void doOnStop() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true with no items added, so the menu stays empty.
        return true;
    }

    public void brivarioClick( View view ) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Resources resources = getResources();
            intent.setData(Uri.parse(resources.getString(R.string.URL_BRIVARIO)));
            startActivity(intent);
        } catch (Exception e) {
            finish();
        }
    }

    public void twitterClick( View view ) {
        try {
            Intent intent = new Intent( Intent.ACTION_VIEW );
            Resources resources = getResources();
            intent.setData(Uri.parse(resources.getString(R.string.URL_TWITTER)));
            startActivity(intent);
        } catch (Exception e) {
            finish();
        }
    }

    public void calificaClick( View view ) {
        try {
            Intent intent = new Intent( Intent.ACTION_VIEW );
            // Depends on nombreAplicacion being set in doOnCreate; the id parameter selects this
            // app's Play Store page.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +
                    nombreAplicacion));
            startActivity(intent);
        } catch (Exception e) {
            finish();
        }
    }

    public void facebookClick( View view ) {
        try {
            Intent intent = new Intent( Intent.ACTION_VIEW );
            Resources resources = getResources();
            intent.setData(Uri.parse(resources.getString(R.string.URL_FACEBOOK)));
            startActivity(intent);
        } catch (Exception e) {
            finish();
        }
    }

    public void emailClick( View view ) {
        try {
            Resources resources = getResources();
            String mailSubject = resources.getString(R.string.EMAIL_SUBJECT);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            String[] recipient = new String[] { getResources().getString(R.string.EMAIL_CONTACT) };
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipient);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
            // resolveActivity returns null when no installed app accepts the intent; the toast is
            // then shown instead of the chooser.
            if ( emailIntent.resolveActivity(getPackageManager()) != null ) {
                startActivity( Intent.createChooser(emailIntent,
                        getResources().getString(R.string.EMAIL_SHARE_TITLE)) );
            } else {
                Toast.makeText(this, R.string.EMAIL_APP_NOT_AVAILABLE, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException ex) {
            Resources resources = getResources();
            Toast.makeText(this, resources.getString(R.string.EMAIL_CLIENT_NOT_AVAILABLE), Toast.LENGTH_SHORT).show();
        }
    }

}
