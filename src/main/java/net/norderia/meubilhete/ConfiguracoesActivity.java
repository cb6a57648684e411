/*
 * Shows and saves the app's settings screen. Seven checkboxes mirror string flags in the
 * "configuracoes" shared preferences, one label shows the installed version name, and another
 * shows the current weekday, date and time, next to a button that opens the system date settings.
 * onCreate first stores the current Firebase instance token under "token". It then restores each
 * checkbox from its preference, and only afterwards registers onCheckedChanged, which writes every
 * later change back. Back and up navigation both start MainActivity and finish this screen, while
 * the options menu opens the about or privacy policy screens.
 */
package net.norderia.meubilhete;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ConfiguracoesActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Both prefs and editor open this same file, so a value committed through editor is what
     * checkSharedPreferences reads the next time the screen is created.
     */
    public static final String MY_PREFS = "configuracoes";
    CheckBox checkbox_sons, checkbox_idioma, checkbox_bilhete_situacao,
            checkbox_parceiros, checkbox_novidades, checkbox_rede_wifi, checkbox_rede_3g_4g;
    String TAG = "sistema";
    SharedPreferences prefs;

    TextView versao;


    /**
     * Assigned in onCreate and again in getCurrentDay, so it holds whichever instance was made
     * last.
     */
    Calendar calendar;
    private Sqlite mydb;

    /**
     * A single editor is kept for the life of the activity; each onCheckedChanged branch puts one
     * key on it and commits.
     */
    private SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        // Firebase is initialized before FirebaseInstanceId is asked for a token below.
        FirebaseApp.initializeApp(this);
        FirebaseApp.getInstance();


        mydb = new Sqlite(ConfiguracoesActivity.this);

        editor = getSharedPreferences(MY_PREFS, MODE_PRIVATE).edit();

        prefs = getSharedPreferences(MY_PREFS, MODE_PRIVATE);

        // The token is written under "token" every time this screen is created, replacing any
        // earlier value in the same file.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        editor.putString("token", refreshedToken);
        editor.apply();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Button button = findViewById(R.id.ajusta_horario);
        checkbox_sons = findViewById(R.id.checkbox_sons);
        checkbox_idioma = findViewById(R.id.checkbox_idioma);
        // This default does not last: checkSharedPreferences below unchecks the box unless
        // "idioma" holds "1".
        checkbox_idioma.setChecked(true);
        checkbox_bilhete_situacao = findViewById(R.id.checkbox_bilhete_situacao);
        checkbox_parceiros = findViewById(R.id.checkbox_parceiros);
        checkbox_novidades = findViewById(R.id.checkbox_novidades);
        checkbox_rede_wifi = findViewById(R.id.checkbox_rede_wifi);
        checkbox_rede_3g_4g = findViewById(R.id.checkbox_rede_3g_4g);
        versao = findViewById(R.id.versao);
        versao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        String version;
        // If the package lookup throws, the version label is hidden instead of being given text.
        try {
            version = ConfiguracoesActivity.this.getPackageManager().getPackageInfo(ConfiguracoesActivity.this.getPackageName(), 0).versionName;
            versao.setText("Versão do App: "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versao.setVisibility(View.GONE);
        }

        // Checkbox states are restored before the listeners are attached, so these setChecked
        // calls do not reach onCheckedChanged and commit the same values back.
        checkSharedPreferences();

        checkbox_sons.setOnCheckedChangeListener(this);
        checkbox_idioma.setOnCheckedChangeListener(this);
        checkbox_bilhete_situacao.setOnCheckedChangeListener(this);
        checkbox_parceiros.setOnCheckedChangeListener(this);
        checkbox_novidades.setOnCheckedChangeListener(this);
        checkbox_rede_wifi.setOnCheckedChangeListener(this);
        checkbox_rede_3g_4g.setOnCheckedChangeListener(this);




        //Date e Hora:
        TextView dataHora = findViewById(R.id.data_hora);
        dataHora.setTypeface(null, Typeface.BOLD);

        calendar = Calendar.getInstance(Locale.getDefault());

        // The pattern gives day/month/four-digit year, a line break, then the hour in 24-hour form
        // and the minutes. getCurrentDay's short weekday name and a comma are placed in front of
        // it.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy\nHH:mm");
        String formattedDate = df.format(calendar.getTime());
        dataHora.setText(getCurrentDay()+", "+formattedDate);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system date settings screen. The date label is filled only in
                // onCreate.
                startActivityForResult(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS), 0);
            }
        });
    }

    /**
     * Returns the short weekday name in the default locale for the moment of the call. As it does
     * so, it replaces the shared calendar field with a fresh instance.
     */
    public String getCurrentDay(){
        calendar = Calendar.getInstance();
        String dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());

        return dayOfTheWeek;
    }

    /**
     * Each box is checked only when its stored string is exactly "1". A missing key reads as ""
     * and so, like "0" or any other value, leaves its box unchecked.
     */
    private void checkSharedPreferences() {

        String sons = prefs.getString("ativar_sons_app", "");
        String bilhete_situacao = prefs.getString("notificacao_bilhete_situacao", "");
        String parceiros = prefs.getString("notificacao_parceiros", "");
        String novidades = prefs.getString("notificacao_novidades", "");
        String rede_wifi = prefs.getString("notificacao_rede_wifi", "");
        String rede_3g_4g = prefs.getString("notificacao_rede_3g_4g", "");
        String idioma = prefs.getString("idioma", "");

        if (sons.equals("1")) {
            checkbox_sons.setChecked(true);
        } else {
            checkbox_sons.setChecked(false);
        }

        if (bilhete_situacao.equals("1")) {
            checkbox_bilhete_situacao.setChecked(true);
        } else {
            checkbox_bilhete_situacao.setChecked(false);
        }

        if (parceiros.equals("1")) {
            checkbox_parceiros.setChecked(true);
        } else {
            checkbox_parceiros.setChecked(false);
        }

        if (novidades.equals("1")) {
            checkbox_novidades.setChecked(true);
        } else {
            checkbox_novidades.setChecked(false);
        }

        if (rede_wifi.equals("1")) {
            checkbox_rede_wifi.setChecked(true);
        } else {
            checkbox_rede_wifi.setChecked(false);
        }

        if (rede_3g_4g.equals("1")) {
            checkbox_rede_3g_4g.setChecked(true);
        } else {
            checkbox_rede_3g_4g.setChecked(false);
        }

        if (idioma.equals("1")) {
            checkbox_idioma.setChecked(true);
        } else {
            checkbox_idioma.setChecked(false);
        }



    }

    /**
     * Up starts a new MainActivity and finishes this screen, the same as onBackPressed, instead of
     * returning to whatever was below.
     */
    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // close this activity
        return true;
    }
    @Override

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_configuracoes, menu);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    /**
     * Help and About both open SobreActivity, and the home item only finishes. true is returned
     * for every item, including ids not listed, so none of them reach the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ajuda:
                startActivity(new Intent(this, SobreActivity.class));
                return true;

            case R.id.sobre:
                startActivity(new Intent(this, SobreActivity.class));
                return true;

            case R.id.politica_privacidade:
                startActivity(new Intent(this, PoliticaPrivacidadeActivity.class));
                return true;

            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    /**
     * Maps each checkbox id to its preference key and commits "1" when the box is checked.
     * Unchecking writes "0", except for "idioma", which is set to "" instead;
     * checkSharedPreferences reads both as unchecked. commit writes synchronously on the calling
     * thread.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_sons:
                if (isChecked) {
                    editor.putString("ativar_sons_app", "1");
                    editor.commit();
                } else {
                    editor.putString("ativar_sons_app", "0");
                }
                editor.commit();
                break;

            case R.id.checkbox_idioma:
                if (isChecked) {
                    editor.putString("idioma", "1");
                    editor.commit();
                } else {
                    editor.putString("idioma", "");
                }
                editor.commit();
                break;

            case R.id.checkbox_bilhete_situacao:
                if (isChecked) {
                    editor.putString("notificacao_bilhete_situacao", "1");
                    editor.commit();
                } else {
                    editor.putString("notificacao_bilhete_situacao", "0");
                }
                editor.commit();
                break;

            case R.id.checkbox_parceiros:
                if (isChecked) {
                    editor.putString("notificacao_parceiros", "1");
                    editor.commit();
                } else {
                    editor.putString("notificacao_parceiros", "0");
                }
                editor.commit();
                break;

            case R.id.checkbox_novidades:
                if (isChecked) {
                    editor.putString("notificacao_novidades", "1");
                    editor.commit();
                } else {
                    editor.putString("notificacao_novidades", "0");
                }
                editor.commit();
                break;

            case R.id.checkbox_rede_wifi:
                if (isChecked) {
                    editor.putString("notificacao_rede_wifi", "1");
                    editor.commit();
                } else {
                    editor.putString("notificacao_rede_wifi", "0");
                }
                editor.commit();
                break;

            case R.id.checkbox_rede_3g_4g:
                if (isChecked) {
                    editor.putString("notificacao_rede_3g_4g", "1");
                    editor.commit();
                } else {
                    editor.putString("notificacao_rede_3g_4g", "0");
                }
                editor.commit();
                break;
        }
    }
}
