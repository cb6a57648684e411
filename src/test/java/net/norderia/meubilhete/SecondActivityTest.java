/*
 * Robolectric tests of the ticket screen. Each test starts from a real add of AB12 on the home
 * screen against the stub server, so SecondActivity gets the same intent an add produces. The
 * screen downloads its matches in the background, and abrir waits until the list has an adapter.
 * The tests then check the header, each match row's texts and colours, and the stored matches.
 * They also cover the 20-second refresh, failure handling, sharing, deletion and closing.
 */
package net.norderia.meubilhete;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static net.norderia.meubilhete.MainActivityTest.adicionar;
import static net.norderia.meubilhete.MainActivityTest.banco;
import static net.norderia.meubilhete.MainActivityTest.linha;
import static net.norderia.meubilhete.MainActivityTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest extends ComServidor {

    /** Adds ticket AB12 on the home screen as a user does, and returns the intent that opens it. */
    private Intent adicionarAB12() throws Exception {
        // The intent is taken with getNextStartedActivity, which removes it from the home screen's
        // queue; the same intent can then open the ticket screen more than once.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        adicionar(main, "AB12");
        esperar(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static SecondActivity abrir(Intent intent) throws Exception {
        final SecondActivity activity = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        // Once the adapter is set, the download has finished and the rows can be laid out.
        esperar(() -> ((RecyclerView) activity.findViewById(R.id.secondRecycler)).getAdapter() != null);
        return activity;
    }

    private static int cor(SecondActivity activity, int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void mostraCabecalhoEPartidasBaixadas() throws Exception {
        SecondActivity activity = abrir(adicionarAB12());

        View tela = activity.getWindow().getDecorView();
        assertEquals("Ana Lima", texto(tela, R.id.apostador));
        assertEquals("Valor apostado: R$20", texto(tela, R.id.valor));
        assertEquals("Prêmio: R$150", texto(tela, R.id.premio));
        assertEquals("Site A", texto(tela, R.id.site));
        // The header mixes the stored ticket with the downloaded data: two matches give "2 Jogos".
        assertEquals("2 Jogos", texto(tela, R.id.jogos));
        assertEquals("PREMIADO", texto(tela, R.id.status));
        assertEquals(cor(activity, R.color.green), ((TextView) activity.findViewById(R.id.status)).getCurrentTextColor());

        RecyclerView lista = activity.findViewById(R.id.secondRecycler);
        // Row 0 is a match still waiting, with a blue status and a zero time in white. Row 1 is a
        // missed pick, with its time of 37 in green and all its details filled in.
        View aguardando = linha(lista, 0);
        assertEquals("Três - Quatro", texto(aguardando, R.id.time1));
        assertEquals("Aguardando", texto(aguardando, R.id.situacao));
        assertEquals(cor(activity, R.color.blue), ((TextView) aguardando.findViewById(R.id.situacao)).getCurrentTextColor());
        assertEquals("00'", texto(aguardando, R.id.tempo));
        assertEquals(cor(activity, R.color.white), ((TextView) aguardando.findViewById(R.id.tempo)).getCurrentTextColor());
        View errou = linha(lista, 1);
        assertEquals("Errou", texto(errou, R.id.situacao));
        assertEquals(cor(activity, R.color.red), ((TextView) errou.findViewById(R.id.situacao)).getCurrentTextColor());
        assertEquals("37'", texto(errou, R.id.tempo));
        assertEquals(cor(activity, R.color.green), ((TextView) errou.findViewById(R.id.tempo)).getCurrentTextColor());
        assertEquals("Copa", texto(errou, R.id.campeonato));
        assertEquals("Futebol", texto(errou, R.id.esporte));
        assertEquals("Casa", texto(errou, R.id.palpite));
        assertEquals("02/12/2026", texto(errou, R.id.data));
        assertEquals("21:30", texto(errou, R.id.hora));
        assertEquals("2.10", texto(errou, R.id.cota));
        assertEquals("1 x 0", texto(errou, R.id.resultado_final));

        // a match with no time1_logo gets both flags from urlGeraLinkBandeira; the other keeps its logos
        Partida comLogo = banco().listarPartidas("11").get(0);
        Partida semLogo = banco().listarPartidas("11").get(1);
        assertEquals(servidor.endereco() + "/logos/tres.png", comLogo.getTime1Logo());
        assertEquals(servidor.endereco() + "/bandeiras/time-um.png", semLogo.getTime1Logo());
        assertEquals(servidor.endereco() + "/bandeiras/time-dois.png", semLogo.getTime2Logo());
    }

    @Test
    public void cartoesEEscanteiosAparecemSoQuandoOGrupoVemCompleto() throws Exception {
        // The first screen is finished, and the same ticket is opened again with the same intent.
        // The second screen must still show the corner and card figures.
        Intent intent = adicionarAB12();
        abrir(intent).finish();
        SecondActivity activity = abrir(intent);

        RecyclerView lista = activity.findViewById(R.id.secondRecycler);
        View completo = linha(lista, 1);
        assertEquals("10", texto(completo, R.id.escanteio));
        assertEquals("3", texto(completo, R.id.cartao_amarelo));
        assertEquals("1", texto(completo, R.id.cartao_vermelho));
        assertEquals(View.VISIBLE, completo.findViewById(R.id.cartaoAmarelo).getVisibility());
        assertEquals(View.VISIBLE, completo.findViewById(R.id.cartao_vermelho).getVisibility());
        assertEquals(View.VISIBLE, completo.findViewById(R.id.escanteioImg).getVisibility());
        View semCartoes = linha(lista, 0);
        // Row 0's corners are stored as "-", and for that row the corner and red-card views are
        // expected to be hidden.
        assertEquals("-", banco().listarPartidas("11").get(0).getEscanteios());
        assertEquals(View.GONE, semCartoes.findViewById(R.id.escanteio).getVisibility());
        assertEquals(View.GONE, semCartoes.findViewById(R.id.cartaoVermelho).getVisibility());
    }

    @Test
    public void aCada20sGravaTempoEPlacarSoDasPartidasConhecidas() throws Exception {
        final SecondActivity activity = abrir(adicionarAB12());
        // The rewritten data file changes the match at 37 minutes to 80 and its score to 2 x 0. It
        // also adds matches 999 and 998, which this ticket does not have.
        escreverDados(textoDados.replace("\"tempo\": \"37\"", "\"tempo\": \"80\"").replace("\"1 x 0\"", "\"2 x 0\"")
                .replace("\"partidas\": []", "\"partidas\": [{\"id\": \"999\", \"tempo\": \"10\", \"resultado_final\": \"0 x 0\"}]")
                .replace("\"escanteios\": \"09\"}", "\"escanteios\": \"09\"}, {\"id\": \"998\", \"tempo\": \"5\", \"resultado_final\": \"1 x 1\"}"));

        // Moving the main looper's clock ahead by 20 seconds fires the screen's periodic refresh;
        // esperar then waits for its background request to store the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        esperar(() -> "80".equals(banco().listarPartidas("11").get(1).getTempo()));

        View linha = linha((RecyclerView) activity.findViewById(R.id.secondRecycler), 1);
        assertEquals("80'", texto(linha, R.id.tempo));
        assertEquals("2 x 0", texto(linha, R.id.resultado_final));
        // Only known matches are updated: the unknown ids are not inserted, and the ticket still
        // has two matches.
        assertFalse(banco().verificaPartidaCadastrada("998"));
        assertEquals(2, banco().verificaQtdJogos("11"));
    }

    @Test
    public void semRespostaDoServidorFechaATela() throws Exception {
        Intent intent = adicionarAB12();
        // The server is stopped after the add, so the ticket screen's download fails; the screen
        // must show the communication error toast and close.
        servidor.parar();

        final SecondActivity activity = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
        esperar(activity::isFinishing);

        assertEquals("Erro na comunicação com o servidor...Tente novamente em alguns minutos!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compartilhaOCodigoPeloWhatsapp() throws Exception {
        SecondActivity activity = abrir(adicionarAB12());
        // checkActivities makes Robolectric check each started intent against the registered
        // activities. With no handler registered, the first share attempt must end in the
        // not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.compartilhar));
        assertEquals("Whatsapp não está instalado!", ShadowToast.getTextOfLatestToast());

        // Registers an activity in that package that accepts plain-text ACTION_SEND. After that,
        // sharing must send the ticket code to that package.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(whatsapp);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_SEND);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        filtro.addDataType("text/plain");
        pm.addIntentFilterForActivity(whatsapp, filtro);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.compartilhar));

        Intent enviada = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", enviada.getPackage());
        assertEquals("AB12", enviada.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void excluirApagaBilheteEPartidasEVoltaAoInicio() throws Exception {
        SecondActivity activity = abrir(adicionarAB12());

        // The confirmation quotes the ticket id, 11, not its code. Confirming must delete the
        // ticket and its matches, show a toast and return to the home screen.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.excluir));
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja excluir o bilhete: 11?", shadowOf(confirmar).getMessage().toString());
        confirmar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bilhete excluído!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, banco().quantidadeRegistros());
        assertEquals(0, banco().verificaQtdJogos("11"));
    }

    @Test
    public void cimaEVoltarFecham() throws Exception {
        Intent intent = adicionarAB12();
        SecondActivity cima = abrir(intent);
        // android.R.id.home is the item id of the action bar's up arrow, passed here as a menu
        // item.
        cima.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(cima.isFinishing());

        SecondActivity voltar = abrir(intent);
        voltar.onBackPressed();
        assertTrue(voltar.isFinishing());
    }
}
