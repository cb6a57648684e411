/*
 * Shows one saved bet ("bilhete") from the local Sqlite store and keeps its match list current
 * from a server. onCreate reads the bet id and update endpoint from the Intent, loads the bet's
 * stored match link, takes cliente, bilhete and token from that link's query, and starts a Handler
 * loop. The loop's first run posts to the match link and inserts or updates every returned match.
 * Each later run, every 20 seconds, posts the three values to the update endpoint and writes back
 * each match's time and score. After each write the header and RecyclerView are redrawn from the
 * database, not from the response. The menu shares the bet code through WhatsApp or deletes the
 * bet after confirmation.
 */
package net.norderia.meubilhete;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondActivity extends AppCompatActivity {

    String TAG = "sistema";
    /**
     * The list instance handed to the adapter; getUpdate refills it in place so the adapter keeps
     * pointing at the same object.
     */
    private List<Partida> listaPartidas;
    private PartidaAdapter partidaAdapter;
    NumberFormat currencyFormatter;
    Locale locale;
    private Sqlite mydb;
    /**
     * link_partidas is the full match URL stored for this bet, link_dados is the update endpoint
     * passed in the Intent, and the other three are read from link_partidas' query string.
     */
    String link_partidas, link_dados, cliente, bilhete, token;
    RecyclerView recyclerView;
    ArrayList<Partida> data;
    Handler mHandler;
    String aposta_id;
    TextView valor, premio, jogos, apostador, site, status;
    Util util;
    SharedPreferences prefs;
    Toolbar toolbar;
    /**
     * Shared by both paths: created in buscaPartidasJson.onPreExecute, dismissed by getUpdate or
     * by the failure branch of onPostExecute.
     */
    ProgressDialog dialog;
    /**
     * Delay between polling runs in milliseconds, so 20000 gives one run every 20 seconds.
     */
    private int mInterval = 20000;
    /**
     * Number of completed runs of mStatusChecker; 0 selects the full match fetch, any higher value
     * selects the lighter update, and handlerStop resets it to 0.
     */
    int count=0;
    /**
     * Header values filled by setDados; codigo is the complete bet code that the share action
     * sends.
     */
    String cliente_nome = "", valor_salvo = "", premio_salvo = "", site_link = "", codigo = "", situacao = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        locale = new Locale("pt", "BR");
        currencyFormatter = NumberFormat.getCurrencyInstance(locale);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mydb = new Sqlite(this);
        util = new Util();

        Intent intent = getIntent();
        aposta_id = intent.getStringExtra("id");
        link_dados=intent.getStringExtra("link_dados");

        getSupportActionBar().setSubtitle("Bilhete: " + aposta_id);
        jogos = findViewById(R.id.jogos);
        apostador = findViewById(R.id.apostador);
        valor = findViewById(R.id.valor);
        premio = findViewById(R.id.premio);
        site = findViewById(R.id.site);
        status = findViewById(R.id.status);

        // Both values come from the database row for this bet id, so the bet must already be
        // stored before this screen opens.
        link_partidas = mydb.getLink(aposta_id);
        codigo = mydb.getCodigoCompleto(aposta_id);

        // For a link ending in ?cliente=A&bilhete=B&token=C the three fields become A, B and C;
        // getQueryParameter gives null for any parameter that is absent.
        Uri intentUri = Uri.parse(link_partidas);
        cliente = intentUri.getQueryParameter("cliente");
        bilhete = intentUri.getQueryParameter("bilhete");
        token = intentUri.getQueryParameter("token");

        recyclerView=findViewById(R.id.secondRecycler);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Created on the main thread, so every posted run of mStatusChecker executes on the UI
        // thread, where AsyncTask.execute is meant to be called.
        mHandler = new Handler();

        // Runs the first check at once rather than after mInterval; that run schedules every later
        // one.
        handlerStart();
    }

    /**
     * Fills the header from the stored bet. The loop writes the same indexes 0 to 4 on every pass,
     * so the result equals a single read, and a non-empty list needs at least five entries. An
     * empty list leaves the previous values, "" at first.
     */
    public void setDados() {

        int qtd_jogos = mydb.verificaQtdJogos(aposta_id);
        ArrayList<String> apostas = mydb.listarAposta(aposta_id);

        for (int i = 0; i < apostas.size(); i++) {
            cliente_nome = apostas.get(0).toString();
            valor_salvo = apostas.get(1).toString();
            premio_salvo = apostas.get(2).toString();
            site_link = apostas.get(3).toString();
            situacao=apostas.get(4).toString();
        }

        apostador.setText(cliente_nome);
        apostador.setVisibility(View.VISIBLE);

        site.setText(site_link);
        site.setVisibility(View.VISIBLE);
        site.setTypeface(null, Typeface.BOLD);

        valor.setText("Valor apostado: R$" + valor_salvo);
        valor.setVisibility(View.VISIBLE);

        premio.setText("Prêmio: R$" + premio_salvo);
        premio.setVisibility(View.VISIBLE);
        premio.setTypeface(null, Typeface.BOLD);

        jogos.setText(qtd_jogos + " Jogos");
        jogos.setVisibility(View.VISIBLE);

        status.setText(situacao);
        status.setVisibility(View.VISIBLE);

        // String switch compares with equals, so it is case sensitive; any other value, including
        // "", falls to yellow.
        switch (situacao) {
            case "PERDEU":
                status.setTextColor(getResources().getColor(R.color.red));
                break;
            case "PREMIADO":
                status.setTextColor(getResources().getColor(R.color.green));
                break;
            case "GANHOU":
                status.setTextColor(getResources().getColor(R.color.green));
                break;
            case "AGUAR. RESULTADO":
                status.setTextColor(getResources().getColor(R.color.blue));
                break;
            default:
                status.setTextColor(getResources().getColor(R.color.yellow));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_partida, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sharing targets the WhatsApp package directly with codigo as plain text; without that
        // app startActivity throws ActivityNotFoundException and only a toast is shown.
        switch (item.getItemId()) {
            case R.id.compartilhar:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, codigo);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(SecondActivity.this, "Whatsapp não está instalado!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.excluir:
                alertDialog(aposta_id);
                break;
            // finish() has no break, so control falls into default and returns true as well.
            case android.R.id.home:
                finish();
            default:
                return true;
        }
        return true;
    }

    /**
     * Confirmation before deletion; setCancelable(false) means only the two buttons close it, and
     * only OK calls excluirAposta.
     */
    private void alertDialog(final String aposta_id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Deseja excluir o bilhete: " + aposta_id + "?").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        excluirAposta(aposta_id);
                    }
                })
                .setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * limparTabela reports success as a boolean; on success MainActivity is started and this
     * screen finishes, otherwise the bet stays and the screen remains open.
     */
    private void excluirAposta(String aposta_id) {

        boolean status = mydb.limparTabela(aposta_id);
        if (status) {
            Toast.makeText(SecondActivity.this, "Bilhete excluído!", Toast.LENGTH_SHORT).show();
            Intent myIntent = new Intent(SecondActivity.this, MainActivity.class);
            startActivity(myIntent);
            finish();
        } else {
            Toast.makeText(SecondActivity.this, "Houve um erro ao excluir o bilhete!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the matches from the database on every call. Clearing and refilling the existing
     * list, not replacing it, is what lets notifyDataSetChanged show the new rows. The first call
     * creates the adapter. Any later call also dismisses the loading dialog again.
     */
    private void getUpdate() {
        ArrayList<Partida> partidas = mydb.listarPartidas(aposta_id);
        if (listaPartidas == null) {
            listaPartidas = new ArrayList<>();
        }
        listaPartidas.clear();
        listaPartidas.addAll(partidas);

        if (partidaAdapter == null) {
            partidaAdapter = new PartidaAdapter(this, listaPartidas);
            recyclerView.setAdapter(partidaAdapter);
        } else {
            partidaAdapter.notifyDataSetChanged();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Stops the polling loop so no new run is posted after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handlerStop();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each run picks one of the two tasks by count and reposts itself in finally, so the next run
     * is scheduled even if the chosen branch throws. In that case the exception still propagates
     * after the repost and count is not advanced.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if (count == 0) {
                    buscaPartidas();
                } else {
                    atualizarDados(bilhete, token, cliente);
                }
            } finally {
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
            count++;
        }
    };

    /**
     * Calls run() directly on the caller's thread, so the first fetch starts immediately.
     */
    void handlerStart() {
        mStatusChecker.run();
    }

    /**
     * Removes every pending post of the runnable and resets count, so a later handlerStart begins
     * with the full fetch again.
     */
    void handlerStop() {
        mHandler.removeCallbacks(mStatusChecker);
        count = 0;
    }

    private void buscaPartidas() {
        buscaPartidasJson task = new buscaPartidasJson();
        task.execute(link_partidas);
    }

    private void atualizarDados(String bilhete, String token, String cliente) {
        atualizaDadosPartida task = new atualizaDadosPartida();
        task.execute(bilhete, token, cliente);
    }

    //atualiza os dados do bilhete e a lista de partidas no recyclerview
    private void initRecyclerView() {

        // Header first, then the match list; getUpdate also closes the loading dialog opened by
        // the first fetch.
        setDados();
        getUpdate();

    }

    /**
     * Full fetch of the bet's matches. A non-cancelable spinner is shown on the UI thread before
     * the request. Any exception in the background returns "", which onPostExecute treats as a
     * failed connection and handles by closing the screen.
     */
    public class buscaPartidasJson extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(SecondActivity.this);
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Carregando... Aguarde!");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject dados = null;
            try {

                dados = new JSONObject();
                String link = params[0];

                // Logs the URL with its query removed, keeping cliente, bilhete and token out of
                // the log.
                Log.d("url", "" + Uri.parse(link).buildUpon().clearQuery().build());
                URL url = new URL(link);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both the connect and read limits are 7000 ms; running past either throws, and
                // that becomes the "" result.
                conn.setReadTimeout(7000 /* milliseconds */);
                conn.setConnectTimeout(7000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body encodes an empty JSONObject; the values this request carries are those
                // already in link_partidas' query.
                writer.write(util.getPostDataString(dados));
                writer.flush();
                writer.close();
                os.close();

                InputStream is = conn.getInputStream();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(is));
                StringBuffer resultado = new StringBuffer();

                String linha = "";
                // readLine drops line terminators and each line gets a '\r' appended, so a body of
                // two lines "a" and "b" becomes "a\rb\r"; JSONObject treats '\r' as whitespace.
                while ((linha = buffer.readLine()) != null) {
                    resultado.append(linha);
                    resultado.append('\r');
                }
                buffer.close();
                return resultado.toString();

            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // Empty means the request failed, so the dialog is closed and the screen finishes
            // without reading the database.
            if (result == null || result.equals("")) {
                Toast.makeText(SecondActivity.this, "Erro na comunicação com o servidor...Tente novamente em alguns minutos!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                finish();
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    // Every field read with getString is required; a missing one throws
                    // JSONException, which skips the remaining matches. Matches already written
                    // stay saved, and the screen is still redrawn afterwards.
                    JSONArray partidasJson = object.getJSONArray("resultado");

                    for (int pos = 0; pos < partidasJson.length(); pos++) {
                        JSONObject partida = partidasJson.getJSONObject(pos);

                        String id = partida.getString("id");
                        String time1 = partida.getString("time1");
                        String time2 = partida.getString("time2");
                        String inicio = partida.getString("inicio");
                        String palpite = partida.getString("palpite");
                        String cota = partida.getString("cota");
                        String resultado_final = partida.getString("resultado_final");
                        String resultado_1 = partida.getString("resultado_1");
                        String resultado_2 = partida.getString("resultado_2");
                        String situacao = partida.getString("situacao");
                        String time1_logo = partida.getString("time1_logo");
                        String time2_logo = partida.getString("time2_logo");
                        String escanteios,cartao_amarelo,cartao_vermelho;

                        // The three counts are optional together: if escanteios is present but
                        // cartao_amarelo is missing, all three become "-", escanteios included.
                        try{
                            escanteios=partida.getString("escanteios");
                            cartao_amarelo=partida.getString("cartao_amarelo");
                            cartao_vermelho=partida.getString("cartao_vermelho");
                            Log.e("opcoes","escanteios: "+escanteios+", cartao_amarelo: "+cartao_amarelo+", cartao vermelho: "+cartao_vermelho);
                        }catch (JSONException e){
                            escanteios="-";
                            cartao_amarelo="-";
                            cartao_vermelho="-";
                        }

                        // Only an empty time1_logo triggers this, and then time2_logo is replaced
                        // too. Team names become slugs: " Real Madrid" lowercases and trims to
                        // "real madrid", then becomes "real-madrid", giving
                        // util.urlGeraLinkBandeira + "real-madrid.png"; only spaces are replaced.
                        if (time1_logo.equals("")) {

                            String timeHome_slug = time1.toLowerCase();
                            String timeAway_slug = time2.toLowerCase();

                            timeHome_slug = timeHome_slug.trim();
                            timeAway_slug = timeAway_slug.trim();

                            timeHome_slug = timeHome_slug.replace(' ', '-');
                            timeAway_slug = timeAway_slug.replace(' ', '-');

                            time1_logo = util.urlGeraLinkBandeira + timeHome_slug + ".png";
                            time2_logo = util.urlGeraLinkBandeira + timeAway_slug + ".png";
                        }

                        // inicio is expected as "D T" with one space and is split into date part D
                        // and time part T. A value without a space makes hora_jogo[1] throw
                        // ArrayIndexOutOfBoundsException, which the JSONException handler does not
                        // catch.
                        String[] hora_jogo = inicio.split(" ");
                        inicio = hora_jogo[0];
                        String inicio_hora = hora_jogo[1];

                        String tempo = partida.getString("tempo");
                        String link_aovivo = partida.getString("link_aovivo");
                        String esporte = partida.getString("esporte");
                        String campeonato = partida.getString("campeonato");

                        // Upsert keyed by match id: an existing row is fully overwritten, a new
                        // one is inserted under this aposta_id.
                        boolean existeJogo = mydb.verificaPartidaCadastrada(id);
                        if (existeJogo) {
                            mydb.updatePartidaCompleta(id, aposta_id, time1, time2, inicio, inicio_hora, palpite, cota,
                                    resultado_final, resultado_1, resultado_2, situacao, time1_logo, time2_logo, tempo, link_aovivo, esporte, campeonato,escanteios,cartao_amarelo,cartao_vermelho);
                        } else {
                            mydb.inserirPartidas(id, aposta_id, time1, time2, inicio, inicio_hora, palpite, cota,
                                    resultado_final, resultado_1, resultado_2, situacao, time1_logo, time2_logo, tempo, link_aovivo, esporte, campeonato,escanteios,cartao_amarelo,cartao_vermelho);
                        }

                    }

                } catch (JSONException e) {
                    Toast.makeText(SecondActivity.this, "Erro na comunicação com o servidor...Tente novamente em alguns minutos!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

                initRecyclerView();
            }
        }

    }

    /**
     * Light periodic refresh. It posts bilhete, token and cliente to link_dados and shows no
     * dialog. A failure gives "", which is only logged, so polling keeps running.
     */
    public class atualizaDadosPartida extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            JSONObject dados = null;
            try {

                String bilhete = params[0];
                String token = params[1];
                String cliente = params[2];

                URL url = new URL(link_dados);
                dados = new JSONObject();
                dados.put("bilhete", bilhete);
                dados.put("token", token);
                dados.put("cliente", cliente);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(7000 /* milliseconds */);
                conn.setConnectTimeout(7000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(util.getPostDataString(dados));
                writer.flush();
                writer.close();
                os.close();

                InputStream is = conn.getInputStream();
                BufferedReader buffer = new BufferedReader(new InputStreamReader(is));
                StringBuffer resultado = new StringBuffer();

                String linha = "";
                while ((linha = buffer.readLine()) != null) {
                    resultado.append(linha);
                    resultado.append('\r');
                }
                buffer.close();
                return resultado.toString();

            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Logs the whole raw response, including the empty case.
            Log.e(TAG, "depurandoAtualizaPartidas: " + result);
            if (result == null || result.equals("")) {
                Log.d(TAG, "Não há dados para atualizar!");
            } else {
                try {
                    JSONObject json = new JSONObject(result);

                    JSONArray resultado = json.getJSONArray("resultado");

                    // An empty "resultado" array means no match changed, so nothing is written or
                    // redrawn.
                    if (resultado.length() == 0) {
                        Log.d(TAG, "Não há dados para atualizar!");
                    } else {

                        // Each element updates only time and score for its match id. The screen is
                        // redrawn after every single update, once per element. A malformed element
                        // shows a toast and the loop moves on to the next, while a database error
                        // closes the screen.
                        for (int j = 0; j < resultado.length(); j++) {
                            try {
                                JSONObject partida = resultado.getJSONObject(j);
                                String id = partida.getString("id");
                                String tempo = partida.getString("tempo");
                                String placar = partida.getString("placar");

                                try {
                                    mydb.updatePartidas(id, tempo, placar);
                                    initRecyclerView();
                                } catch (SQLiteException e) {
                                    Toast.makeText(SecondActivity.this, "Erro 002: Houve um erro ao salvar os dados... Tente novamente!", Toast.LENGTH_SHORT).show();
                                    finish();
                                }

                            } catch (JSONException e) {
                                Toast.makeText(SecondActivity.this, "Erro 001: Houve um erro ao carregar os dados do ao vivo... Tente novamente!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks "resultado" is only printed; the screen
                    // stays as it was.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Toolbar up arrow closes the screen, like the back button and the home menu item.
     */
    @Override
    public boolean onSupportNavigateUp(){
        finish();
        return true;
    }
}
