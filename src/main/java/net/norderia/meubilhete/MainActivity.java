/*
 * Main screen of a ticket tracker. It lists the bets saved in the local Sqlite store, shows totals
 * for them, and adds new tickets by code. A code comes from the floating button dialog or from the
 * first path segment of a launch link. It goes through jsonBuscaPorCodigo to buscaBilhete, which
 * reads a per-ticket link from the server; saveInfo then hands that link to buscaUrl, which stores
 * the ticket and opens SecondActivity. The refresh menu item runs atualizaBilhete for each stored
 * bet, which goes through saveInfo with "atualizar" to jsonAtualiza, which updates status and
 * prize and redraws the list. The tasks pass data through activity fields (codigo, acao,
 * link_aposta, link_partidas, PDialog), so each step relies on the earlier step having set them.
 */
package net.norderia.meubilhete;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.stetho.Stetho;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

/**
 * Every AsyncTask below is an inner class, so its background and UI callbacks read and write this
 * activity's fields directly.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback  {
    /**
     * Log tag used by the lifecycle logs and by every task's error and debug output.
     */
    private String TAG = "sistema";
    /**
     * Spinner created in buscaBilhete.onPreExecute and closed by buscaBilhete.onPostExecute or
     * buscaUrl.onPostExecute. It is held in a field so the follow-up task can reach the same
     * dialog.
     */
    ProgressDialog PDialog;
    /**
     * The ticket dialog's OK button sets codigo, and buscaUrl stores it with the record.
     * buscaBilhete and atualizaBilhete clear and refill link_aposta, cliente, bilhete and token.
     * buscaUrl sets link_partidas. The lookup tasks set acao in doInBackground and read it back in
     * onPostExecute.
     */
    String codigo = "", link_aposta = "", link_partidas = "", cliente = "", bilhete = "", token = "", acao = "";
    Util util;
    /**
     * editor and prefs both point at the "configuracoes" file; the "aviso" key records that the
     * warning dialog was acknowledged.
     */
    SharedPreferences.Editor editor;
    public static final String MY_PREFS= "configuracoes";
    SharedPreferences prefs;
    /**
     * Holds the stored bets only for the refresh loop in onOptionsItemSelected.
     */
    List<Aposta> listaAposta;
    RecyclerView recyclerView;
    ArrayList<Aposta> conteudo;
    FloatingActionButton fab;
    TextView qtd_apostas, ganhos, aberto, total;
    private Sqlite mydb;
    /**
     * Every money value on screen is formatted with this pt-BR currency formatter, for example
     * 1234.5 as R$ 1.234,50.
     */
    NumberFormat currencyFormatter;
    Locale locale;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int REQUEST_WRITE_PERMISSION = 786;
    String[] permissions = new String[]{"android.permission.INTERNET"};
    //AlertDialog
    AlertDialog dialog;

    /**
     * onCreate opens the database before the launch link is handled and before initRecyclerView
     * queries it. util is created after the link dialog is built, but util is read only after the
     * user taps OK, by which point onCreate has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Passes the launch intent through the same path as later intents, so a "message" extra is
        // shown on a cold start as well.
        onNewIntent(getIntent());
        locale = new Locale("pt", "BR");
        currencyFormatter = NumberFormat.getCurrencyInstance(locale);
        editor = getSharedPreferences(MY_PREFS, MODE_PRIVATE).edit();
        prefs = getSharedPreferences(MY_PREFS,MODE_PRIVATE);
        // The warning appears on every launch until the user taps its OK button. getString falls
        // back to "" when the key is absent, which is not "1".
        if(!prefs.getString("aviso","").equals("1")){
            showAlertDialog();
        }
        qtd_apostas = findViewById(R.id.qtd_apostas);
        ganhos      = findViewById(R.id.ganhos);
        aberto      = findViewById(R.id.aberto);
        total       = findViewById(R.id.valor);
        // Stetho is initialized with its defaults before the database object is created.
        Stetho.initializeWithDefaults(this);
        mydb = new Sqlite(this);
        mydb.atualizarTabela();
        if (getIntent().getData() != null)
        {
            Uri link = getIntent().getData();
            if (link != null)
            {

                // Only hierarchical URIs have a path to split; an opaque URI is ignored.
                if (link.isHierarchical()) {

                    String mDeeplink = link.getPath();
                    // getPath() starts with "/", so splitting yields an empty string at index 0.
                    // For a path like "/ABC123" the array is ["", "ABC123"], which is why index 1
                    // is read below. An empty or root path has no code, and no dialog opens.
                    String[] segments = mDeeplink.split("/");

                    if (segments.length > 1) {
                        // The ticket code is the first path segment
                        String codigo_bilhete = segments[1];

                        // Pre-fills the ticket dialog with the code from the link. The user still
                        // has to confirm with OK before any lookup starts.
                        exibirAlertDialog(codigo_bilhete);
                    }

                }

            }
        }
        // The tasks build their request URLs and POST bodies from util.
        util = new Util();
        initFloatingActionButton();
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        conteudo  = new ArrayList<Aposta>();
        // onResume calls this again, so the list is also rebuilt whenever the screen returns to
        // the foreground.
        initRecyclerView();
    }

    /**
     * Shows a "message" extra twice: once as a long toast and once as a non-cancelable dialog that
     * only its OK button closes. Intents without that extra are ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("message")) {
            String message = bundle.getString("message");
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Meu bilhete");
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initRecyclerView();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    int firstItemResult = grantResults[0];
                }
                break;
        }
    }

    /**
     * The lifecycle callbacks from here to onDestroy only log their own name under TAG.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "onRestart");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Returns true for every item, including ids that no case matches. The refresh case reloads
     * the stored bets and starts one atualizaBilhete per bet. The requests run independently, so
     * their results and list redraws can arrive in any order.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.refresh:
                //Atualiza o banco de dados
                listaAposta = mydb.listarApostas();
                for (int i = 0; i < listaAposta.size(); i++) {
                    Aposta aposta = listaAposta.get(i);
                    // "atualizar" makes saveInfo choose jsonAtualiza instead of buscaUrl, so
                    // existing rows are updated and no new screen opens.
                    jsonAtualizarBilhetes(aposta.getCodigo(),"atualizar");
                }
                break;
            case R.id.sobre:
                Intent sobre = new Intent(MainActivity.this, SobreActivity.class);
                startActivity(sobre);
                break;
            case R.id.politica_privacidade:
                Intent politica = new Intent(MainActivity.this, PoliticaPrivacidadeActivity.class);
                startActivity(politica);
                break;
            case R.id.configuracoes:
                Intent configuracoes = new Intent(MainActivity.this, ConfiguracoesActivity.class);
                startActivity(configuracoes);
                break;
            case R.id.ajuda:
                Intent ajuda = new Intent(MainActivity.this, AjudaActivity.class);
                startActivity(ajuda);
                break;

        }
        return true;
    }

    private void webViewActivity() {
        Intent politica = new Intent(MainActivity.this, PoliticaPrivacidadeActivity.class);
        startActivity(politica);
    }

    /**
     * Picasso loads the image asynchronously. Only a successful load writes a local copy and opens
     * the share chooser; a failed load does nothing and shows no message.
     */
    public void shareItem(String url) {
        Picasso.with(getApplicationContext()).load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                startActivity(Intent.createChooser(i, "Share Image"));
            }
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 into the app's external Pictures directory. The
     * current millisecond time is in the file name, so each share creates a new file. If an
     * IOException occurs, the method returns null and the share intent carries a null stream.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".jpeg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * The dialog is cancelable by default. Dismissing it with back or an outside tap skips the OK
     * handler, so "aviso" stays unset and the warning shows again on the next launch.
     */
    private void showAlertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Aviso");


        View viewInflated = LayoutInflater.from(this).inflate(R.layout.text, findViewById(android.R.id.content), false);

        final TextView input = viewInflated.findViewById(R.id.text);

        alert.setView(viewInflated);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // commit writes synchronously, so the flag is on disk before the click handler
                // returns.
                editor.putString("aviso", "1");
                editor.commit();
            }
        });

        alert.show();
    }

    /**
     * A new adapter is built on every call from a fresh query. The totals are refreshed only when
     * at least one bet exists; with none, the list is hidden and the summary views keep their
     * previous text.
     */
    private void initRecyclerView(){

        if(mydb.listarApostas().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            ApostaAdapter adapter = new ApostaAdapter(this, mydb.listarApostas());
            recyclerView.setAdapter(adapter);
            updateDados();
        }else{
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the four summary views from database aggregates. Any exception raised while reading or
     * formatting is caught and reported only as the Erro 006 toast.
     */
    public void updateDados(){
        try{
            String qtd_apostas_mysql = String.valueOf(mydb.quantidadeRegistros());
            // Converts whatever the aggregate returns to text and back to a double, so the
            // formatter receives a double.
            double valor_apostas = Double.parseDouble(String.valueOf(mydb.getTotal()));
            String valor = currencyFormatter.format(valor_apostas);
            qtd_apostas.setText(qtd_apostas_mysql + "(" + valor + ")");
            double valor_aberto =  Double.parseDouble(String.valueOf(mydb.buscaAbertas()));
            valor = currencyFormatter.format(valor_aberto);
            aberto.setText(valor);
            valor = currencyFormatter.format(mydb.buscaGanhos());
            ganhos.setText(valor);
            // For example, 80 in winnings against 50 staked passes (80, 50), and calculo_total
            // shows R$ 30,00 in green.
            calculo_total(mydb.buscaGanhos(), valor_apostas);
        }catch (Exception e){

            Toast.makeText(this, "Houve um erro ao atualizar os dados! Tente novamente em alguns minutos... (Erro: 006)", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Net result is winnings minus stakes. A negative value is shown in red, and zero or a
     * positive value in green. For example, winnings 20 and stakes 50 give -30, which is red and
     * formatted as a negative currency amount.
     */
    private void calculo_total(Double ganhos, Double total_aposta){
        double total = ganhos - total_aposta;
        //Define a Cor do texto
        if(total < 0){
            //Recupera cor
            int cor = getResources().getColor(R.color.red);
            this.total.setTextColor(cor);
        }else{
            //Recupera cor
            int cor = getResources().getColor(R.color.green);
            this.total.setTextColor(cor);
        }
        String valor_formatado = currencyFormatter.format(total);
        this.total.setText(valor_formatado);
    }

    private void initFloatingActionButton() {
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty initial code leaves the input blank.
                exibirAlertDialog("");
            }
        });
    }

    /**
     * The AllCaps filter also runs on setText, so a code from a link is uppercased just like typed
     * text. The dialog only collects the code; the network work starts in the OK handler.
     */
    private void exibirAlertDialog(String bilhete_inicial) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Inserir bilhete");
        alert.setMessage(getString(R.string.bilhete));

        View viewInflated = LayoutInflater.from(this).inflate(R.layout.text_input, findViewById(android.R.id.content), false);
        // Set up the input
        final EditText input = viewInflated.findViewById(R.id.input);
        input.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        if(!bilhete_inicial.equals("")){
            input.setText(bilhete_inicial);
        }

        alert.setView(viewInflated);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // A blank entry only shows a toast, and no lookup task is started.
                if(TextUtils.isEmpty(input.getText().toString())){
                    Toast.makeText(MainActivity.this, "Insira o número do bilhete", Toast.LENGTH_SHORT).show();
                }else{
                    // Kept in a field because buscaUrl.onPostExecute stores this code with the new
                    // record after two network round trips.
                    codigo = input.getText().toString();
                    dialog.dismiss();
                    //Deixei a verificação para pegar os dados...
                    jsonBuscaPorCodigo(codigo,"");
                }
            }
        });

        alert.setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Creates a new task on each call, because an AsyncTask instance can be executed only once.
     */
    public void jsonBuscaPorCodigo(String bilhete, String acao) {
        buscaBilhete get_info = new buscaBilhete();
        get_info.execute(bilhete, acao);
    }

    /**
     * Same pattern as jsonBuscaPorCodigo but with the silent task, which shows no spinner and
     * reports errors only to the log.
     */
    public void jsonAtualizarBilhetes(String bilhete, String acao) {
        atualizaBilhete get_info = new atualizaBilhete();
        get_info.execute(bilhete, acao);
    }

    /**
     * Builds a horizontal spinner and label in code, with padding in raw pixels. The window is
     * resized to wrap its content after show(), when getWindow() can return the dialog's window.
     */
    public void setProgressDialog() {
        // Creating a Linear Layout
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Creating the layout parameters, shared by the layout and the ProgressBar
        LinearLayout.LayoutParams relativeParam =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParam.gravity = Gravity.CENTER;
        linearLayout.setPadding(30, 30, 30, 30);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(relativeParam);
        // Creating a ProgressBar inside the layout
        ProgressBar progressBar = new ProgressBar(this);
        progressBar.setIndeterminate(true);
        progressBar.setPadding(0, 0, 30, 0);
        progressBar.setLayoutParams(relativeParam);
        // Creating a TextView inside the layout
        LinearLayout.LayoutParams textParam =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.CENTER;
        TextView tvText = new TextView(this);
        tvText.setText("Buscando bilhete... Aguarde!");
        tvText.setTextColor(Color.parseColor("#000000"));
        tvText.setTextSize(18);
        tvText.setLayoutParams(textParam);
        linearLayout.addView(progressBar);
        linearLayout.addView(tvText);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(linearLayout);
        dialog = builder.create();
        dialog.show();
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Only the exact string "atualizar" selects the update task; any other value, including "",
     * selects buscaUrl, which inserts the ticket and opens it.
     */
    private void saveInfo(String url, String acao) {
        if(acao.equals("atualizar")) {
            jsonAtualiza atualiza = new jsonAtualiza();
            atualiza.execute(url);
        }else {
            buscaUrl info = new buscaUrl();
            info.execute(url);
        }
    }

    /**
     * Sends the bet id and the optional data link as extras. finish() closes this screen once the
     * detail screen has been started.
     */
    private void visualizarBilhete(String id_aposta, String link_dados){
        Intent intent = new Intent(MainActivity.this, SecondActivity.class);
        intent.putExtra("id", id_aposta);
        intent.putExtra("link_dados", link_dados);
        startActivity(intent);
        finish();
    }

    /**
     * Update step of the refresh flow. It POSTs a body built by util from an empty JSON object to
     * the ticket link that atualizaBilhete read, then writes each returned bet's status and prize
     * into the database.
     */
    public class jsonAtualiza extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {

        }

        /**
         * Timeouts are in milliseconds, 7 seconds each. Any exception, including an HTTP error
         * status that makes getInputStream throw, is logged and becomes "".
         */
        protected String doInBackground(String... strArr) {
            JSONObject dataToSend = new JSONObject();
            try {
                String url = strArr[0];
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setReadTimeout(7000);
                con.setConnectTimeout(7000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(util.getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();
                InputStream is = con.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                StringBuffer html = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    // Each line is followed by '\r', so a one-line body {...} comes back as
                    // {...}\r; the JSON parser skips the trailing '\r' as whitespace.
                    html.append(inputLine);html.append('\r');
                }
                in.close();
                return html.toString();
            } catch (Exception e) {
                Log.e(TAG,  "Houve um erro na busca de dados. error: " + e.getMessage());
                return "";
            }
        }

        /**
         * Handles three outcomes: the exact invalid-data text, which is only logged; a non-empty
         * body, which is parsed; and "", the failure value, which shows Erro 006. A body without a
         * "resultado" array, or with an item missing a key, lands in the JSONException catch and
         * is only printed.
         */
        protected void onPostExecute(String resultado) {
            // doInBackground never returns null, so equals can be called here before the emptiness
            // check.
            // Primero validar los datos...

            if (resultado.equals("(1) dados invalidos")) {
                Log.e(TAG,  "Houve um erro na busca de dados. resultado: " + resultado );
                return;
            } else if (resultado != null && !resultado.equals("")){
                try {
                    JSONObject jObject = new JSONObject(resultado);
                    JSONArray json_array = jObject.getJSONArray("resultado");
                    if (json_array.length() > 0) {
                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject json = json_array.getJSONObject(i);
                            // Each item must carry id, premio and situacao; getString throws on a
                            // missing key, and any rows already updated in this loop stay updated.
                            String id_partida = json.getString("id");
                            String premio = json.getString("premio");
                            String situacao = json.getString("situacao");
                            Log.d(TAG,  "Atualizar dados da partida: " + id_partida + "| Premio: " + premio + " | Situacao: " + situacao);
                            mydb.updateAposta(id_partida, situacao, premio);
                        }
                        // Rebuilt once after the whole array is applied, which also recomputes the
                        // totals.
                        initRecyclerView();
                    } else{
                        Toast.makeText(MainActivity.this, "Nenhum bilhete encontrado!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(MainActivity.this, "Houve um erro na busca de dados. Tente novamente! (Erro: 006)", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //TaskService
    public class buscaUrl extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {

        }
        /**
         * Same request as jsonAtualiza: a POST of util's encoding of an empty JSON object with 7
         * second timeouts. Any failure is swallowed and returned as "" without logging.
         */
        protected String doInBackground(String... strArr) {
            JSONObject dataToSend = new JSONObject();
            try {
                String url = strArr[0];
                URL obj = new URL(url);
                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setReadTimeout(7000);
                con.setConnectTimeout(7000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(util.getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();
                InputStream is = con.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String inputLine;
                StringBuffer html = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    html.append(inputLine);html.append('\r');
                }
                in.close();
                return html.toString();
            } catch (Exception ex) {
                return "";
            }
        }
        /**
         * Runs after buscaBilhete has set link_aposta and codigo. A non-empty body that is not the
         * not-found text is parsed as {"resultado":[...]}; each item with a non-empty id is
         * inserted unless already stored, and then opened.
         */
        protected void onPostExecute(String resultado) {
            // Primero validar los datos...

            if (resultado != null && !resultado.equals("")){
                if (resultado.equals("Bilhete nao encontrado!")) {

                    // The not-found reply only closes the spinner; no toast is shown.
                    PDialog.dismiss();

                }else{
                    try {
                        JSONObject jObject = new JSONObject(resultado);
                        JSONArray json_array = jObject.getJSONArray("resultado");
                        if (json_array.length() > 0) {
                            // Declared outside the loop, so an item without "link_dados" reuses
                            // the value from an earlier item, or "" for the first one.
                            String link_dados = "";
                            for (int i = 0; i < json_array.length(); i++) {
                                JSONObject json = json_array.getJSONObject(i);
                                String id          = json.getString("id");
                                //Verificar se vem ok...
                                if (id.equals("")) {
                                    // An empty id marks a code the server does not know. The item
                                    // is skipped, and later items are still processed.
                                    Toast.makeText(MainActivity.this, "Número de bilhete não existe... Tente novamente!", Toast.LENGTH_SHORT).show();
                                    PDialog.dismiss();
                                    continue;
                                }else {
                                    String cliente = json.getString("cliente");
                                    String datahora = json.getString("data");
                                    String valor = json.getString("valor");
                                    String premio = json.getString("premio");
                                    // The value is discarded, but getString still throws if
                                    // "register" is missing, which sends the whole reply to the
                                    // Erro 003 catch.
                                    json.getString("register");
                                    // Expects the date and the time separated by a space. For
                                    // example, "A B" gives data "A" and hora "B"; any pieces after
                                    // the second are ignored.
                                    String[] dataHora = datahora.split(" ");
                                    String data = dataHora[0];
                                    String hora = dataHora[1];
                                    String status = json.getString("situacao");
                                    String site = json.getString("site");
                                    // Written to the field, and that field is what inserirApostas
                                    // receives below.
                                    link_partidas = json.getString("link");
                                    try {
                                        // "link_dados" is optional. Its JSONException is caught
                                        // here, so a missing key does not abort the item.
                                        link_dados = json.getString("link_dados");
                                    } catch (JSONException e) {

                                    }
                                    // codigo is the text the user confirmed in the dialog, not a
                                    // value from this reply.
                                    String bilhete = codigo;
                                    //Verificar se o bilhete já não existe.
                                    // A ticket already stored is neither inserted again nor
                                    // overwritten. The flow still falls through to open it below.
                                    if(mydb.verificaApostaCadastrada(id)) {
                                        Log.d(TAG, "Aposta já cadastrada no banco...");
                                        Toast.makeText(MainActivity.this, "Bilhete já adicionado!", Toast.LENGTH_SHORT).show();
                                    }else {
                                        // link_aposta was filled by buscaBilhete.onPostExecute
                                        // before saveInfo started this task, so the ticket link is
                                        // stored with the row.
                                        mydb.inserirApostas(id, cliente, data, hora, status, valor, premio, link_aposta, link_partidas, bilhete, site, link_dados);
                                    }
                                }
                                // This runs for every item in the array with an id, whether the
                                // ticket is new or a duplicate. visualizarBilhete finishes this
                                // activity each time it is called.
                                PDialog.dismiss();
                                visualizarBilhete(id, link_dados);
                            }
                        } else {
                            Toast.makeText(MainActivity.this, "Nenhum bilhete encontrado!", Toast.LENGTH_SHORT).show();
                            PDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        PDialog.dismiss();
                        Toast.makeText(MainActivity.this, "Erro 003: Houve um erro na comunicação com o servidor...Tente novamente!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }else{

                PDialog.dismiss();
                Toast.makeText(MainActivity.this, "Houve um erro ao adicionar o bilhete! Aguarde e tente novamente em alguns minutos... (Erro: 005)",  Toast.LENGTH_LONG).show();

            }
        }
    }

    //TaskService
    public class buscaBilhete extends AsyncTask<String, Void, String> {

        /**
         * Runs on the UI thread before the request. The spinner is cancelable, so back closes it,
         * but the request keeps running. A new dialog replaces PDialog on every lookup.
         */
        protected void onPreExecute() {
            PDialog = new ProgressDialog(MainActivity.this);
            PDialog.setCancelable(true);
            PDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            PDialog.setMessage("Buscando bilhete... Aguarde!");
            PDialog.show();
        }

        /**
         * The ticket code is appended to util.url as given, without URL encoding. acao is stored
         * in the field here, and onPostExecute reads it after this method returns.
         */
        protected String doInBackground(String... strArr) {
            String bilh = strArr[0];
            acao = strArr[1];
            JSONObject dataToSend = new JSONObject();
            try {
                String url = util.url + bilh;
                URL obj = new URL(url);
                Log.d(TAG,  util.url + bilh);

                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setConnectTimeout(7000);
                con.setReadTimeout(7000);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(util.getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();

                InputStream is = con.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String inputLine;

                StringBuffer html = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    html.append(inputLine);html.append('\r');

                }

                in.close();

                return html.toString();

            }



            catch (Exception e) {
                // Any network or I/O failure becomes "", which onPostExecute reports as Erro 005.
                return "";
            }


        }


        /**
         * Reads only the first element of "resultado". When its "mensagem" is "ok", it takes the
         * ticket link and metadata and starts the next request through saveInfo; any other
         * mensagem text is shown to the user as-is. A NullPointerException anywhere in this method
         * is caught by the outer handler and shown as Erro 003.
         */
        protected void onPostExecute(String resultado) {
            try {

                Log.e(TAG,  ""+resultado);
                // Primero validar los datos...

                if (resultado != null && !resultado.equals("")){

                    try {
                        // Cleared first, so a reply that fails to parse cannot leave values from
                        // an earlier lookup in place for the next step.
                        link_aposta = "";
                        cliente     = "";
                        bilhete     = "";
                        token       = "";
                        JSONObject jObject = new JSONObject(resultado);
                        JSONArray json_array = jObject.getJSONArray("resultado");
                        Log.d("retorno_json",""+json_array);
                        if(json_array.length() > 0) {
                            JSONObject json = json_array.getJSONObject(0);
                            String mensagem = json.getString("mensagem");
                            if (mensagem.equals("ok")) {
                                try {
                                    //Link do bilhete
                                    link_aposta = json.getString("link");
                                    cliente = json.getString("cliente");
                                    bilhete = json.getString("bilhete");
                                    token = json.getString("token");
                                    //função que retorna os dados do bilhete, a partir do link...
                                    saveInfo(link_aposta, acao);
                                } catch (Exception e) {
                                    // A missing "link", "cliente", "bilhete" or "token" key ends
                                    // here with the Erro 005 toast, and no follow-up task starts.
                                    PDialog.dismiss();
                                    Toast.makeText(MainActivity.this, "Houve um erro ao adicionar o bilhete! Aguarde e tente novamente em alguns minutos... (Erro: 005)",  Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(MainActivity.this, mensagem, Toast.LENGTH_SHORT).show();
                            }
                            // Runs right after saveInfo has started the follow-up task, so the
                            // spinner closes before that request finishes. The later
                            // PDialog.dismiss calls in buscaUrl then act on a dialog that is
                            // already closed.
                            PDialog.dismiss();
                        } else {
                            // An empty "resultado" array means no ticket matched the code.
                            Toast.makeText(MainActivity.this, "Nenhum bilhete encontrado!", Toast.LENGTH_SHORT).show();
                            PDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(MainActivity.this, "Erro 003: Houve um erro na comunicação com o servidor...Tente novamente!", Toast.LENGTH_SHORT).show();
                        PDialog.dismiss();
                        e.printStackTrace();
                    }
                }else{
                    PDialog.dismiss();
                    Toast.makeText(MainActivity.this, "Houve um erro ao adicionar o bilhete! Aguarde e tente novamente em alguns minutos... (Erro: 005)",  Toast.LENGTH_LONG).show();
                }

            }catch(NullPointerException ne){

                PDialog.dismiss();

                Toast.makeText(MainActivity.this, "Erro 003: Houve um erro na comunicação com o servidor...Tente novamente!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //TaskService
    public class atualizaBilhete extends AsyncTask<String, Void, String> {

        /**
         * No spinner is shown, because refresh starts one of these tasks for each stored bet at
         * the same time.
         */
        protected void onPreExecute() {

        }

        /**
         * Same request as buscaBilhete. acao is normally "atualizar" here, which routes saveInfo
         * to jsonAtualiza.
         */
        protected String doInBackground(String... strArr) {
            String bilh = strArr[0];
            acao = strArr[1];
            JSONObject dataToSend = new JSONObject();
            try {
                String url = util.url + bilh;
                URL obj = new URL(url);
                Log.d(TAG,  util.url + bilh);

                HttpURLConnection con = (HttpURLConnection) obj.openConnection();
                con.setConnectTimeout(7000);
                con.setReadTimeout(7000);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(util.getPostDataString(dataToSend));
                writer.flush();
                writer.close();
                os.close();

                InputStream is = con.getInputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String inputLine;

                StringBuffer html = new StringBuffer();

                while ((inputLine = in.readLine()) != null) {
                    html.append(inputLine);html.append('\r');

                }

                in.close();

                return html.toString();

            }



            catch (Exception e) {
                return "";
            }


        }


        /**
         * Mirrors buscaBilhete.onPostExecute without any UI. Each failure path only logs its own
         * error code from 008 to 012, and an empty "resultado" array does nothing. All these tasks
         * write the shared link_aposta and other fields, so concurrent refreshes overwrite each
         * other's values, but the link each one needs is passed directly to saveInfo.
         */
        protected void onPostExecute(String resultado) {
            try {

                // Primero validar los datos...

                if (resultado != null && !resultado.equals("")){

                    try {
                        // Cleared first, so a failed parse leaves these fields empty instead of
                        // holding another ticket's values.
                        link_aposta = "";
                        cliente     = "";
                        bilhete     = "";
                        token       = "";
                        JSONObject jObject = new JSONObject(resultado);
                        JSONArray json_array = jObject.getJSONArray("resultado");
                        if(json_array.length() > 0) {
                            JSONObject json = json_array.getJSONObject(0);
                            String mensagem = json.getString("mensagem");
                            if (mensagem.equals("ok")) {
                                try {
                                    //Link do bilhete
                                    link_aposta = json.getString("link");
                                    cliente = json.getString("cliente");
                                    bilhete = json.getString("bilhete");
                                    token = json.getString("token");
                                    //função que retorna os dados do bilhete, a partir do link...
                                    saveInfo(link_aposta, acao);
                                } catch (Exception e) {
                                    // A missing key in an "ok" reply is logged, and that bet is
                                    // left unchanged.
                                    Log.e(TAG, "Houve um erro ao atualizar os bilhetes (Erro: 008)");
                                    e.printStackTrace();
                                }
                            } else {
                                // A mensagem other than "ok" skips the update for this bet only.
                                Log.e(TAG, "Houve um erro ao atualizar os bilhetes (Erro: 009)");
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Houve um erro ao atualizar os bilhetes (Erro: 010)");
                        e.printStackTrace();
                    }
                }else{
                    Log.e(TAG, "Houve um erro ao atualizar os bilhetes (Erro: 011)");
                }

            }catch(NullPointerException ne){
                Log.e(TAG, "Houve um erro ao atualizar os bilhetes (Erro: 012)");
            }
        }
    }

}
