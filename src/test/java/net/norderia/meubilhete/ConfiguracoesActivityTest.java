/*
 * Robolectric tests for the settings screen and the simple screens around it, run without the
 * ticket server. Menu items on the home and settings screens are checked by the class name of the
 * next started activity. Each checkbox is checked by the string it writes to the "configuracoes"
 * preferences, and the text screens by their visible text or the asset they load.
 */
package net.norderia.meubilhete;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesActivityTest {

    /**
     * CAIXAS and CHAVES are parallel arrays: the checkbox at each index is stored under the
     * preference key at the same index.
     */
    private static final int[] CAIXAS = {R.id.checkbox_sons, R.id.checkbox_idioma, R.id.checkbox_bilhete_situacao,
            R.id.checkbox_parceiros, R.id.checkbox_novidades, R.id.checkbox_rede_wifi, R.id.checkbox_rede_3g_4g};
    private static final String[] CHAVES = {"ativar_sons_app", "idioma", "notificacao_bilhete_situacao",
            "notificacao_parceiros", "notificacao_novidades", "notificacao_rede_wifi", "notificacao_rede_3g_4g"};

    /**
     * Reads the same private preferences file the settings screen is expected to write, so
     * assertions see what the screen just stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("configuracoes", Context.MODE_PRIVATE);
    }

    private static ConfiguracoesActivity abrir() {
        return Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so each call sees only the screen
     * opened since the previous call. If nothing was opened it returns null, and the getComponent
     * call then fails.
     */
    private static String aberta(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void menuDoInicioAbreCadaTela() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] itens = {R.id.sobre, R.id.politica_privacidade, R.id.configuracoes, R.id.ajuda};
        Class<?>[] telas = {SobreActivity.class, PoliticaPrivacidadeActivity.class, ConfiguracoesActivity.class, AjudaActivity.class};
        // Items are sent one at a time, so each assertion checks only the screen opened by that
        // item.
        for (int i = 0; i < itens.length; i++) {
            main.onOptionsItemSelected(new RoboMenuItem(itens[i]));
            assertEquals(telas[i].getName(), aberta(main));
        }
    }

    @Test
    public void caixasSaoGravadasERestauradas() {
        ConfiguracoesActivity activity = abrir();
        // First pass: every box starts unchecked on a fresh install, and checking a box writes "1"
        // at once, without saving or leaving the screen.
        for (int i = 0; i < CAIXAS.length; i++) {
            CheckBox caixa = activity.findViewById(CAIXAS[i]);
            assertFalse(CHAVES[i], caixa.isChecked());
            caixa.setChecked(true);
            assertEquals(CHAVES[i], "1", prefs().getString(CHAVES[i], null));
        }

        // A new instance must restore every box as checked from the stored values. Unchecking
        // writes "0", except the idioma box at index 1, which writes an empty string.
        activity = abrir();
        for (int i = 0; i < CAIXAS.length; i++) {
            CheckBox caixa = activity.findViewById(CAIXAS[i]);
            assertTrue(CHAVES[i], caixa.isChecked());
            caixa.setChecked(false);
            assertEquals(CHAVES[i], i == 1 ? "" : "0", prefs().getString(CHAVES[i], null));
        }

        // A third instance confirms that both "0" and "" read back as unchecked.
        activity = abrir();
        for (int caixa : CAIXAS) {
            assertFalse(((CheckBox) activity.findViewById(caixa)).isChecked());
        }
    }

    @Test
    public void mostraVersaoDataEGravaOToken() {
        ConfiguracoesActivity activity = abrir();

        assertEquals("Versão do App: 1.0", ((TextView) activity.findViewById(R.id.versao)).getText().toString());
        String dataHora = ((TextView) activity.findViewById(R.id.data_hora)).getText().toString();
        // Only the date part is compared, in day/month/year form, so the test does not depend on
        // the current minute.
        assertTrue(dataHora, dataHora.contains(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
        // The Firebase instance token is expected under "token" as soon as the screen opens.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("token", null));

        // Tapping the time-adjust button must open the system date settings.
        activity.findViewById(R.id.ajusta_horario).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void menuDasConfiguracoesECaminhosDeVolta() {
        ConfiguracoesActivity activity = abrir();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.ajuda));
        assertEquals(SobreActivity.class.getName(), aberta(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sobre));
        assertEquals(SobreActivity.class.getName(), aberta(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.politica_privacidade));
        assertEquals(PoliticaPrivacidadeActivity.class.getName(), aberta(activity));

        // Back and up must both open the home screen explicitly and also finish the settings
        // screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), aberta(activity));
        assertTrue(activity.isFinishing());

        ConfiguracoesActivity cima = abrir();
        cima.onSupportNavigateUp();
        assertEquals(MainActivity.class.getName(), aberta(cima));
        assertTrue(cima.isFinishing());
    }

    @Test
    public void telasDeTextoMostramSeuTexto() throws Exception {
        SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class).setup().get();
        assertEquals("Meu Bilhete\nVersão 1.0", ((TextView) sobre.findViewById(R.id.texto)).getText().toString());

        AjudaActivity ajuda = Robolectric.buildActivity(AjudaActivity.class).setup().get();
        assertTrue(((TextView) ajuda.findViewById(R.id.texto)).getText().toString().startsWith("Adicionar um bilhete"));

        PoliticaPrivacidadeActivity politica = Robolectric.buildActivity(PoliticaPrivacidadeActivity.class).setup().get();
        // The policy screen's content view is the WebView itself, so it is the first child of
        // android.R.id.content.
        WebView pagina = (WebView) ((ViewGroup) politica.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/politica_privacidade.html", shadowOf(pagina).getLastLoadedUrl());
        try (InputStream in = politica.getAssets().open("politica_privacidade.html")) {
            // The \A delimiter makes the Scanner return the whole asset as a single token, so the
            // shipped file is checked as well as the URL.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Política de privacidade"));
        }
    }
}
