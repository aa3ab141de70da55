/*
 * Shows one ToggleButton per ConfiguracionService on/off option and keeps each toggle in step with
 * the stored setting. addBehaviour finds each toggle by an id built from the option name and syncs
 * it with the stored value. It then attaches a listener that asks ConfiguracionService to change
 * the option and, whether that succeeds or fails, shows the stored value again.
 */
package com.brivario.diarios.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brivario.diarios.activities.listeners.GoBackClickListener;
import com.brivario.diarios.activities.listeners.RedirectClickListener;
import com.brivario.diarios.services.ConfiguracionService;
import com.brivario.diarios.services.exceptions.ConfigurationException;
import com.brivario.diarios.utils.AndroidUtils;
import com.brivario.usanews.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationActivity extends DiariosActivity {

    /**
     * Holds each option's name in enum order, filled by the constructor.
     */
    protected List<String> configurationIds;
    private static final String TOGGLE_ID_BASE_NAME = "config_toggle_";
    private static final String TEXT_SPACE = " ";

    public ConfigurationActivity() {
        // init uses no Context, so it can run in the constructor before onCreate.
        init();
    }

    private void init() {
        configurationIds = new ArrayList<String>();
        for (ConfiguracionService.CONFIG_ON_OFF_OPTION option : ConfiguracionService.CONFIG_ON_OFF_OPTION.values()) {
            this.configurationIds.add(option.toString());
        }
    }

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config);
        adjustLayout();
        addBehaviour();
    }



    private void adjustLayout() {
        TextView aboutLink = (TextView) findViewById(R.id.about_btn);
        // Appends a space and the app title to the about label's text from the layout.
        aboutLink.setText(aboutLink.getText() + TEXT_SPACE + getResources().getString(R.string.app_title));
    }

    private void addBehaviour() {
        // The same listener class is attached both for clicks and for touches on the title.
        this.findViewById(R.id.titleBtn).setOnClickListener(new GoBackClickListener(this));
        this.findViewById(R.id.titleBtn).setOnTouchListener(new GoBackClickListener(this));
        this.findViewById(R.id.about_btn).setOnClickListener(new RedirectClickListener(this, AboutActivity.class));

        for (final ConfiguracionService.CONFIG_ON_OFF_OPTION option : ConfiguracionService.CONFIG_ON_OFF_OPTION.values()) {
            // Each option needs a view id named config_toggle_ plus the option name, for example
            // config_toggle_agitar for the agitar option.
            final ToggleButton button = (ToggleButton) findViewById(AndroidUtils.getIdentifier(this, TOGGLE_ID_BASE_NAME + option.toString(), "id"));
            button.setTextOff(this.getResources().getString(R.string.config_option_toggle_off));
            button.setTextOn(this.getResources().getString(R.string.config_option_toggle_on));
            button.setTag(option);
            // The toggle is synced before the listener is attached, so setting its first state
            // does not call change().
            this.updateToggleButtonStatus(button, option);
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final ToggleButton toggle = (ToggleButton) buttonView;
                    final ConfiguracionService.CONFIG_ON_OFF_OPTION option = (ConfiguracionService.CONFIG_ON_OFF_OPTION) toggle.getTag();
                    Log.d(this.getClass().toString(), toggle.getTag().toString() + " " + isChecked);
                    try {
                        // change() is called whatever isChecked says; the state shown afterwards
                        // comes only from what ConfiguracionService reports.
                        ConfiguracionService.getInstance(ConfigurationActivity.this).change(option);
                    } catch (ConfigurationException e) {
                        Log.e(ConfigurationActivity.this.getClass().toString(), "No se pudo cambiar la config: " + e.getLocalizedMessage());
                        Toast.makeText(ConfigurationActivity.this, getResources().getString(R.string.config_option_failed) + " " + option.toString(), Toast.LENGTH_SHORT).show();
                    } finally {
                        // Detached meanwhile, so showing the stored value after a failed change
                        // does not call change() again.
                        toggle.setOnCheckedChangeListener(null);
                        updateToggleButtonStatus(toggle, option);
                        toggle.setOnCheckedChangeListener(this);
                    }
                }
            });
        }
    }

    private void updateToggleButtonStatus(ToggleButton button, ConfiguracionService.CONFIG_ON_OFF_OPTION option) {
        if (ConfiguracionService.getInstance(this).isEncendido(option)) {
            button.setChecked(true);
        } else {
            button.setChecked(false);
        }
        // Reruns DiariosActivity's resume steps, without the framework's resume: the shaker and the
        // general configuration are re-applied after each toggle and during onCreate.
        initShaker();
        onAppConfigUpdate();
    }

    @Override
    public void doOnResume() {

    }


    @Override
    protected void doOnPause() {

    }

    @Override
    protected void doOnStart() {

    }

    @Override
    protected void doOnStop() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

}
